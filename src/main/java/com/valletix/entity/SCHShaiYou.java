/*
 * One user found by a search: id, nickname and avatar URL. There are only getters, so the fields
 * get values only by reflection-based parsing.
 */
package com.valletix.entity;

/** 找到的用户 */
public class SCHShaiYou {

	/** 用户id */
	private String user_id;
	/** 昵称 */
	private String nick_name;
	/** 头像url */
	private String user_img;

	public String getUser_id() {
		return user_id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getUser_img() {
		return user_img;
	}
}
