/*
 * Read-only result of a user search: a status code and the matching users as SCHShaiYou entries.
 */
package com.valletix.entity;

import java.util.List;

/** 找人接口的返回 */
public class SCH {

	/** 1 找到 */
	private int status;
	/** 用户列表 */
	private List<SCHShaiYou> data;

	public int getStatus() {
		return status;
	}
	public List<SCHShaiYou> getData() {
		return data;
	}
}
