/*
 * Holds one topic row in the form SouSuoHuaTiAdapter shows it. Every field is a String except
 * is_update, an int whose value 1 selects the row's image-count background. img_count is a String
 * so it can go straight into setText. is_update is the only field with a setter, so it is the only
 * value that can change after the object is built.
 */
package com.valletix.entity;

/** 话题列表的一项 */
public class LoginItem {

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
	/** 封面图 */
	private String f_img;
	/** 图片数 */
	private String img_count;
	/** 时间 */
	private String time;
	/** 二维码图片url */
	private String qr_code;
	/** 1 有更新 */
	private int is_update;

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
	public String getF_img() {
		return f_img;
	}
	public String getImg_count() {
		return img_count;
	}
	public String getTime() {
		return time;
	}
	public String getQr_code() {
		return qr_code;
	}
	public int getIs_update() {
		return is_update;
	}
	public void setIs_update(int is_update) {
		this.is_update = is_update;
	}
}
