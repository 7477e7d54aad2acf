/*
 * Read-only message-list response. Status 0 means there are no messages, so check it before
 * reading data.
 */
package com.valletix.entity;

import java.util.List;

/** 消息接口的返回 */
public class XiaoXiZhongXing {

	/** 1 有消息 0 没有消息 */
	private int status;
	/** 消息列表 */
	private List<XiaoXiItem> data;

	public int getStatus() {
		return status;
	}
	public List<XiaoXiItem> getData() {
		return data;
	}
}
