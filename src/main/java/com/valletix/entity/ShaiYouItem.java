/*
 * One friend as the friend list returns it. It is read-only, so its fields are filled only by
 * reflection-based parsing; ShaiYouItem2 carries the same fields plus local selection state.
 */
package com.valletix.entity;

/** 好友 */
public class ShaiYouItem {

	private String f_id;
	/** 好友的用户id */
	private String f_user_id;
	/** 昵称首字母 */
	private String letter;
	/** 昵称 */
	private String nick_name;
	/** 头像url */
	private String user_img;
	/** 账号 */
	private String user_name;

	public String getF_id() {
		return f_id;
	}
	public String getF_user_id() {
		return f_user_id;
	}
	public String getLetter() {
		return letter;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getUser_img() {
		return user_img;
	}
	public String getUser_name() {
		return user_name;
	}
}
