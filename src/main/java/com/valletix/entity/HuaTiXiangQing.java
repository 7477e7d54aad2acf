/*
 * Wraps a topic-detail reply: a status code and a HuaTiXiangQingNeiRong payload.
 */
package com.valletix.entity;

/** 话题详情（列表）接口的返回 */
public class HuaTiXiangQing {

	/** 1 成功 */
	private int status;
	/** 话题详情 */
	private HuaTiXiangQingNeiRong data;

	public int getStatus() {
		return status;
	}
	public HuaTiXiangQingNeiRong getData() {
		return data;
	}
}
