/*
 * Wraps a personal-feed reply: a status code and a GeRenData payload, which stays null when the
 * reply has none.
 */
package com.valletix.entity;

/** 个人动态列表接口的返回 */
public class GeRen {

	/** 1 成功 0 没有更多 -1 失败 */
	private int status;
	/** 用户信息和话题列表 */
	private GeRenData data;

	public int getStatus() {
		return status;
	}
	public GeRenData getData() {
		return data;
	}
}
