/*
 * Wraps the set-topic-nickname reply: a status code and a NickItem payload.
 */
package com.valletix.entity;

/** 设置话题昵称接口的返回 */
public class Nick {

	/** 1 成功 */
	private int status;
	/** 话题内的昵称和权限 */
	private NickItem data;

	public int getStatus() {
		return status;
	}
	public NickItem getData() {
		return data;
	}
}
