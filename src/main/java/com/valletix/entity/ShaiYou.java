/*
 * Read-only friend-list response: a status code plus the friends as ShaiYouItem entries.
 */
package com.valletix.entity;

import java.util.List;

/** 好友列表接口的返回 */
public class ShaiYou {

	/** 1 成功 */
	private int status;
	/** 好友列表 */
	private List<ShaiYouItem> data;

	public int getStatus() {
		return status;
	}
	public List<ShaiYouItem> getData() {
		return data;
	}
}
