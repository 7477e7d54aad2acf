/*
 * Wraps a topic-member reply: a status code and the member list, which stays null if the reply has
 * no list.
 */
package com.valletix.entity;

import java.util.List;

/** 话题成员列表接口的返回 */
public class HuaTiChenYuanGL {

	/** 1 成功 */
	private int status;
	/** 成员列表 */
	private List<HuaTiChenYuanGLItem> data;

	public int getStatus() {
		return status;
	}
	public List<HuaTiChenYuanGLItem> getData() {
		return data;
	}
}
