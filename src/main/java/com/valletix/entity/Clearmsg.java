/*
 * Holds one status code used by both the clear-message reply and the has-message reply. When unset
 * it stays 0.
 */
package com.valletix.entity;

/** 清除消息、是否有消息接口的返回 */
public class Clearmsg {

	/** 1 成功（是否有消息：1 有） */
	private int status;

	public int getStatus() {
		return status;
	}
}
