/*
 * Holds an add-friend reply's status. An unset status stays 0, which reads as failure.
 */
package com.valletix.entity;

/** 加好友接口的返回 */
public class AddFriend {

	/** 0 失败 1 成功 */
	private int status;

	public int getStatus() {
		return status;
	}
}
