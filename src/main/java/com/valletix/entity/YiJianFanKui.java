/*
 * Read-only result of submitting feedback. It holds just a status code.
 */
package com.valletix.entity;

/** 意见反馈接口的返回 */
public class YiJianFanKui {

	/** 1 成功 */
	private int status;

	public int getStatus() {
		return status;
	}
}
