/*
 * One image of a post. It carries the image's own full-size and small URLs plus copies of the
 * post's id, text, date, counts and like state, so it can describe its post on its own. All fields
 * are read-only. The counts are strings, while is_zan is an int where 1 means liked.
 */
package com.valletix.entity;

/** 说说里的一张图片 */
public class TalklistItem {

	/** 图片id */
	private String img_id;
	/** 图片url */
	private String url;
	/** 小图url */
	private String small_url;
	/** 用户id */
	private String user_id;
	/** 说说id */
	private String talk_id;
	/** 说说内容 */
	private String title;
	/** 日期 yyyy-MM-dd */
	private String date;
	/** 点赞数 */
	private String good_count;
	/** 评论数 */
	private String comment_count;
	/** 1 已赞 0 未赞 */
	private int is_zan;

	public String getImg_id() {
		return img_id;
	}
	public String getUrl() {
		return url;
	}
	public String getSmall_url() {
		return small_url;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getTalk_id() {
		return talk_id;
	}
	public String getTitle() {
		return title;
	}
	public String getDate() {
		return date;
	}
	public String getGood_count() {
		return good_count;
	}
	public String getComment_count() {
		return comment_count;
	}
	public int getIs_zan() {
		return is_zan;
	}
}
