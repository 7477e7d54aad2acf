/*
 * Read-only post-detail response: a status code and one TuWenXQItem as its data.
 */
package com.valletix.entity;

/** 说说详情接口的返回 */
public class TuWenXQ {

	/** 1 成功 */
	private int status;
	/** 说说详情 */
	private TuWenXQItem data;

	public int getStatus() {
		return status;
	}
	public TuWenXQItem getData() {
		return data;
	}
}
