/*
 * Read-only result of setting a nickname. It carries only a status code.
 */
package com.valletix.entity;

/** 设置昵称接口的返回 */
public class SetName {

	/** 1 成功 -2 昵称已被占用 */
	private int status;

	public int getStatus() {
		return status;
	}
}
