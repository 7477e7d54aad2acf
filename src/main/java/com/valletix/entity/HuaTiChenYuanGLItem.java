/*
 * Holds one topic member. is_friend is an int here, where GoodlistItem uses a String. It and the
 * local selection flag SH both have setters so a list can change them, and unset ints default to
 * 0.
 */
package com.valletix.entity;

/** 话题成员 */
public class HuaTiChenYuanGLItem {

	/** 用户id */
	private String user_id;
	/** 昵称 */
	private String nick_name;
	/** 头像url */
	private String user_img;
	/** 0 不是好友 1 是好友 */
	private int is_friend;
	/** 本地选中标记 1 选中（不来自接口） */
	private int SH;

	public String getUser_id() {
		return user_id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getUser_img() {
		return user_img;
	}
	public int getIs_friend() {
		return is_friend;
	}
	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}
	public int getSH() {
		return SH;
	}
	public void setSH(int SH) {
		this.SH = SH;
	}
}
