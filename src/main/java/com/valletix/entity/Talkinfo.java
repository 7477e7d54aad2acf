/*
 * Header data for one topic: its name, its creator, the member count, permission flags and a few
 * member avatars as Userlist entries. Every flag is a string code, so callers must compare with
 * strings such as "1" or "3", never with ints. All fields are read-only.
 */
package com.valletix.entity;

import java.util.List;

/** 话题头部信息 */
public class Talkinfo {

	/** 话题id */
	private String talk_id;
	/** 话题名 */
	private String talk_name;
	/** 创建者id */
	private String user_id;
	/** 创建者昵称 */
	private String nick_name;
	/** 创建者头像 */
	private String user_img;
	/** 参与人数 */
	private String user_count;
	/** "1" 已参与 "0" 未参与 */
	private String is_follow;
	/** "3" 私密 */
	private String purview;
	/** "0" 谁都可以晒图 */
	private String is_img;
	/** "0" 谁都可以评论 */
	private String is_comment;
	/** 当前用户在话题里的昵称 */
	private String current_nick_name;
	/** 成员头像 */
	private List<Userlist> userlist;

	public String getTalk_id() {
		return talk_id;
	}
	public String getTalk_name() {
		return talk_name;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getUser_img() {
		return user_img;
	}
	/**
	 * The count is kept as a string, so parse it before doing any arithmetic.
	 */
	public String getUser_count() {
		return user_count;
	}
	public String getIs_follow() {
		return is_follow;
	}
	public String getPurview() {
		return purview;
	}
	public String getIs_img() {
		return is_img;
	}
	public String getIs_comment() {
		return is_comment;
	}
	/**
	 * This is the viewer's own nickname inside this topic, which can differ from the creator's
	 * nick_name above.
	 */
	public String getCurrent_nick_name() {
		return current_nick_name;
	}
	public List<Userlist> getUserlist() {
		return userlist;
	}
}
