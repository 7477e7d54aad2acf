package com.valletix.entity;

/*
 ***   此实体类  用来    存储  话题成员的item
 *    
 *     用户禁言  用户踢出
 */

public class NickItem {

	/** /权限 全部权限 666  禁发图片 333  禁言  222  踢出 111 */
	private String purview;
	
	/*** 不传  没效果    传值以后 禁言  不让在该话题发声音**/
	private String is_comment;
	
	/*************不传  没效果   传值以后 禁言 不让在该话题发文字**********/
	private String is_msg;
	
	/*****************不传  没效果   传值以后 禁言 不让在该话题发图片**********/
	private String is_top;
	
	/**不传  没效果   传值以后 禁言**************/
	private String is_img;

	/**
	 * Every field is a String and no setter checks its value. Null or unlisted codes are stored as
	 * given.
	 */
	private String t_id;
	/** 分享来源话题id 是话题成员列表 */
	private String talk_id;
	/*****
	 * 昵称 是话题成员列表
	 */
	private String nick_name;
	private String user_id;
	/**头像url 可能会后台取出来为null  稍加判断**/
	private String user_img;

	/**
	 * purview is text, so codes such as 666 or 111 must be compared as strings, not numbers.
	 */
	public String getPurview() {
		return purview;
	}

	public void setPurview(String purview) {
		this.purview = purview;
	}

	public String getIs_comment() {
		return is_comment;
	}

	public void setIs_comment(String is_comment) {
		this.is_comment = is_comment;
	}

	public String getIs_msg() {
		return is_msg;
	}

	public void setIs_msg(String is_msg) {
		this.is_msg = is_msg;
	}

	public String getIs_top() {
		return is_top;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public String getIs_img() {
		return is_img;
	}

	public void setIs_img(String is_img) {
		this.is_img = is_img;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getTalk_id() {
		return talk_id;
	}

	public void setTalk_id(String talk_id) {
		this.talk_id = talk_id;
	}

	public String getT_id() {
		return t_id;
	}

	public void setT_id(String t_id) {
		this.t_id = t_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * The value may be null, so check it before loading an image.
	 */
	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

}
