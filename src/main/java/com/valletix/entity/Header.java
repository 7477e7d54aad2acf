/*
 * Wraps the topic-detail header reply around a single Talkinfo object.
 */
package com.valletix.entity;

/** 话题详情头部接口的返回 */
public class Header {

	/** 话题头部信息 */
	private Talkinfo data;

	public Talkinfo getData() {
		return data;
	}
}
