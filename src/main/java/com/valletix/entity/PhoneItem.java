/*
 * Holds one registered user matched from the phone book, as TongXunLuActivity lists them.
 * is_friend is an int and is 0 when unset. user_name and nick_name have setters, while the id,
 * avatar and is_friend are read-only.
 */
package com.valletix.entity;

/** 通讯录里的用户 */
public class PhoneItem {

	/** 用户id */
	private String user_id;
	/** 账号（手机号） */
	private String user_name;
	/** 昵称 */
	private String nick_name;
	/** 头像url */
	private String user_img;
	/** 0 不是好友 1 是好友 */
	private int is_friend;

	public String getUser_id() {
		return user_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getUser_img() {
		return user_img;
	}
	public int getIs_friend() {
		return is_friend;
	}
}
