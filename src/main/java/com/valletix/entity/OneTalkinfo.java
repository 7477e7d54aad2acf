/*
 * Holds the full details of one post, with every field stored as a String, including the like and
 * comment counts. A count must therefore be parsed before any arithmetic. The flags is_zan and
 * is_comment are Strings as well. good_count is the only field with a setter, so the like count is
 * the only value that can change after construction. Everything else is read-only.
 */
package com.valletix.entity;

/** 说说详情 */
public class OneTalkinfo {

	/** 说说id */
	private String talk_id;
	/** 发布者id */
	private String user_id;
	/** 发布者头像 */
	private String user_img;
	/** 发布者昵称 */
	private String nick_name;
	/** 话题名 */
	private String talk_name;
	/** 内容 */
	private String title;
	/** 地址 */
	private String address;
	/** 时间 */
	private String time;
	/** 日期 */
	private String date;
	/** 点赞数 */
	private String good_count;
	/** 评论数 */
	private String comment_count;
	/** "1" 已赞 */
	private String is_zan;
	/** "0" 允许评论 */
	private String is_comment;
	/** 当前用户在话题里的昵称 */
	private String current_nick_name;

	public String getTalk_id() {
		return talk_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getUser_img() {
		return user_img;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getTalk_name() {
		return talk_name;
	}
	public String getTitle() {
		return title;
	}
	public String getAddress() {
		return address;
	}
	public String getTime() {
		return time;
	}
	public String getDate() {
		return date;
	}
	public String getGood_count() {
		return good_count;
	}
	public void setGood_count(String good_count) {
		this.good_count = good_count;
	}
	public String getComment_count() {
		return comment_count;
	}
	public String getIs_zan() {
		return is_zan;
	}
	public String getIs_comment() {
		return is_comment;
	}
	public String getCurrent_nick_name() {
		return current_nick_name;
	}
}
