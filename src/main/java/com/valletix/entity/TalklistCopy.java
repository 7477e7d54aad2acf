/*
 * Holds one topic entry entirely in static fields, so the class is used without instances and
 * holds one shared set of values. Each setter overwrites that single value for every caller. Only
 * imglist starts non-null; every other field, commentlist and goodlist included, is null until
 * set.
 */
package com.valletix.entity;

import com.valletix.util.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类是 TalkList的  实体类  用来  存储数据
 * 
 *
 */
public class TalklistCopy {
	
	/** 话题id**/
	private static String talk_id;
	/** list列表的用户头像**/
	private static String user_img;
	/** 标题*/
	private static String title;
	/** 用户id*/
	private static String user_id;
	/** 地址*/
	private static String address;
	/**点赞数**/
	private static String good_count;
	/**评论数**/
	private static String comment_count;
	/**创建日期*/
	private static String date;
	/**创建时段*/
	private static String time;
	/**
	 * Unlike its neighbours this field has no note, and it stays null until setStatus runs.
	 */
	private static String status;
	/**评论内容*/
	private static List<Comment> commentlist;
	/**图片列表*/
	private static List<ImageItem> imglist = new ArrayList<ImageItem>();
	/**点赞内容*/
	private static List<GoodlistItem> goodlist;
	/**
	 * Returns the live shared list, not a copy, so changes made through it are visible to every
	 * other caller of getImglist.
	 */
	public static List<ImageItem> getImglist() {
		return imglist;
	}
	/**
	 * Stores the caller's list reference itself, so later edits to that list show up here; passing
	 * null makes getImglist return null.
	 */
	public static void setImglist(List<ImageItem> imglist) {
		TalklistCopy.imglist = imglist;
	}
	public static String getTalk_id() {
		return talk_id;
	}
	public static void setTalk_id(String talk_id) {
		TalklistCopy.talk_id = talk_id;
	}
	public static String getTitle() {
		return title;
	}
	public static void setTitle(String title) {
		TalklistCopy.title = title;
	}
	public static String getUser_id() {
		return user_id;
	}
	public static void setUser_id(String user_id) {
		TalklistCopy.user_id = user_id;
	}
	public static String getAddress() {
		return address;
	}
	public static void setAddress(String address) {
		TalklistCopy.address = address;
	}
	/**
	 * Counts are kept as Strings, so a caller must parse them before any arithmetic, and they read
	 * null until set.
	 */
	public static String getGood_count() {
		return good_count;
	}
	public static void setGood_count(String good_count) {
		TalklistCopy.good_count = good_count;
	}
	public static String getComment_count() {
		return comment_count;
	}
	public static void setComment_count(String comment_count) {
		TalklistCopy.comment_count = comment_count;
	}
	public static String getDate() {
		return date;
	}
	public static void setDate(String date) {
		TalklistCopy.date = date;
	}
	public static String getTime() {
		return time;
	}
	public static void setTime(String time) {
		TalklistCopy.time = time;
	}
	public static String getUser_img() {
		return user_img;
	}
	public static void setUser_img(String user_img) {
		TalklistCopy.user_img = user_img;
	}
	public static String getStatus() {
		return status;
	}
	public static void setStatus(String status) {
		TalklistCopy.status = status;
	}
	/**
	 * Unlike imglist, this list has no initial value, so getCommentlist returns null until
	 * setCommentlist is called.
	 */
	public static List<Comment> getCommentlist() {
		return commentlist;
	}
	public static void setCommentlist(List<Comment> commentlist) {
		TalklistCopy.commentlist = commentlist;
	}

	public static List<GoodlistItem> getGoodlist() {
		return goodlist;
	}

	public static void setGoodlist(List<GoodlistItem> goodlist) {
		TalklistCopy.goodlist = goodlist;
	}

	
}
