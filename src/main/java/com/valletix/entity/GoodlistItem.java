/*
 * Holds one user who liked a post. is_friend is a String, so it is checked against the text "1".
 * setIs_friend is the only setter, which lets a list mark someone as a friend locally.
 */
package com.valletix.entity;

/** 点赞的人 */
public class GoodlistItem {

	/** 用户id */
	private String user_id;
	/** 昵称 */
	private String nick_name;
	/** 头像url */
	private String user_img;
	/** 说说id */
	private String talk_id;
	/** "1" 是好友 */
	private String is_friend;

	public String getUser_id() {
		return user_id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getUser_img() {
		return user_img;
	}
	public String getTalk_id() {
		return talk_id;
	}
	public String getIs_friend() {
		return is_friend;
	}
	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}
}
