/*
 * One Sina Weibo friend: id, name and avatar URL, read-only after parsing.
 */
package com.valletix.entity;

/** 新浪微博好友 */
public class SineWiBoItem {

	/** 用户id */
	private String user_id;
	/** 名字 */
	private String user_name;
	/** 头像url */
	private String user_img;

	public String getUser_id() {
		return user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public String getUser_img() {
		return user_img;
	}
}
