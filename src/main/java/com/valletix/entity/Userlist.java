/*
 * A topic member reduced to an id and an avatar URL, listed inside Talkinfo.
 */
package com.valletix.entity;

/** 话题成员头像 */
public class Userlist {

	/** 用户id */
	private String user_id;
	/** 头像url */
	private String user_img;

	public String getUser_id() {
		return user_id;
	}
	public String getUser_img() {
		return user_img;
	}
}
