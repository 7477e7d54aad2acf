/*
 * One search-history entry. It holds the searched text as a mutable string.
 */
package com.valletix.entity;

/** 搜索历史的一条 */
public class SearchAutoData {

	/** 搜索内容 */
	private String content;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
