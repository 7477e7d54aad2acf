/*
 * Read-only result of a password change: a status code and a message to show.
 */
package com.valletix.entity;

/** 修改密码接口的返回 */
public class SetMiMa {

	/** 1 成功 0 -1 -2 失败 */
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
