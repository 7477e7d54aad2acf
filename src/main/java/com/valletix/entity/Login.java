/*
 * Wraps a topic-list reply: a status code and a list of LoginItem rows, which is null when absent.
 */
package com.valletix.entity;

import java.util.List;

/** 话题列表接口的返回 */
public class Login {

	/** 1 成功 0 没有更多 */
	private int status;
	/** 话题列表 */
	private List<LoginItem> data;

	public int getStatus() {
		return status;
	}
	public List<LoginItem> getData() {
		return data;
	}
}
