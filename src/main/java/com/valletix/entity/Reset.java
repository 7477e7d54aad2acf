/*
 * Read-only result of a password reset: a status code and a message.
 */
package com.valletix.entity;

/** 密码重置接口的返回 */
public class Reset {

	/** 1 成功 */
	private int status;
	/** 提示信息 */
	private String info;

	public int getStatus() {
		return status;
	}
	public String getInfo() {
		return info;
	}
}
