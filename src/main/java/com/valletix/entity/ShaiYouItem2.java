/*
 * Mutable friend entry built locally while friends are picked. Unlike ShaiYouItem it has setters,
 * plus two string flags: text for the selection and is_jia for existing membership.
 * ShaiQiLai_Fragment reads getNick_name for the names it shows and getF_user_id for the ids it
 * uploads.
 */
package com.valletix.entity;

/** 选择好友时的好友（本地用） */
public class ShaiYouItem2 {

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
	/** "true" 选中 "false" 未选中 */
	private String text;
	/** "1" 已是话题成员 */
	private String is_jia;

	public void setF_id(String f_id) {
		this.f_id = f_id;
	}
	public String getF_user_id() {
		return f_user_id;
	}
	public void setF_user_id(String f_user_id) {
		this.f_user_id = f_user_id;
	}
	public void setLetter(String letter) {
		this.letter = letter;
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
	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	/**
	 * Holds a string, so compare it with "true" or "false" rather than treating it as a boolean.
	 */
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * "1" is compared as a string; any other value, including null, means not yet a member.
	 */
	public String getIs_jia() {
		return is_jia;
	}
	public void setIs_jia(String is_jia) {
		this.is_jia = is_jia;
	}
}
