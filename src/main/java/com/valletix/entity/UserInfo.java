/*
 * Read-only profile shown on the personal page: id, nickname, avatar URL and an int is_friend
 * flag. Unlike most flags here it is an int, so compare it with 1, not "1".
 */
package com.valletix.entity;

/** 个人中心的用户信息 */
public class UserInfo {

	/** 用户id */
	private String user_id;
	/** 昵称 */
	private String nick_name;
	/** 头像url */
	private String user_img;
	/** 1 是好友 0 不是好友 */
	private int is_friend;

	public String getUser_id() {
		return user_id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getUser_img() {
		return user_img;
	}
	public int getIs_friend() {
		return is_friend;
	}
}
