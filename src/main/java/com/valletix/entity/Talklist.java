/*
 * One post inside a topic, with its images, likes and comments as nested lists. The counts, the
 * like state and the comment list have setters, so a shown post can be changed in place after
 * parsing; everything else is read-only. The counts are strings while is_zan is an int, so a like
 * toggle must parse good_count, change it and store it back as a string.
 */
package com.valletix.entity;

import java.util.List;

/** 话题里的一条说说 */
public class Talklist {

	/** 说说id */
	private String talk_id;
	/** 发布者id */
	private String user_id;
	/** 发布者头像 */
	private String user_img;
	/** 内容 */
	private String title;
	/** 地址 */
	private String address;
	/** 点赞数 */
	private String good_count;
	/** 评论数 */
	private String comment_count;
	/** 日期 yyyy-MM-dd */
	private String date;
	/** 时间 */
	private String time;
	/** "2" 可删除 */
	private String status;
	/** 1 已赞 0 未赞 */
	private int is_zan;
	/** 图片列表 */
	private List<TalklistItem> imglist;
	/** 点赞列表 */
	private List<GoodlistItem> goodlist;
	/** 评论列表 */
	private List<Comment> commentlist;

	public String getTalk_id() {
		return talk_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getUser_img() {
		return user_img;
	}
	public String getTitle() {
		return title;
	}
	public String getAddress() {
		return address;
	}
	public String getGood_count() {
		return good_count;
	}
	/**
	 * Takes a string, so a caller bumping the count must format the new number itself, e.g. "4"
	 * after a like on "3".
	 */
	public void setGood_count(String good_count) {
		this.good_count = good_count;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public String getDate() {
		return date;
	}
	public String getTime() {
		return time;
	}
	/**
	 * Compared as a string code; only "2" marks a post the viewer may delete.
	 */
	public String getStatus() {
		return status;
	}
	public int getIs_zan() {
		return is_zan;
	}
	public void setIs_zan(int is_zan) {
		this.is_zan = is_zan;
	}
	public List<TalklistItem> getImglist() {
		return imglist;
	}
	public List<GoodlistItem> getGoodlist() {
		return goodlist;
	}
	public List<Comment> getCommentlist() {
		return commentlist;
	}
	/**
	 * Replaces the whole list object, so keep comment_count in step by hand when the list changes.
	 */
	public void setCommentlist(List<Comment> commentlist) {
		this.commentlist = commentlist;
	}
}
