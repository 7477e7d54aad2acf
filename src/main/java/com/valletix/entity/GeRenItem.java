/*
 * Holds one topic from a personal feed: its id, cover image, QR-code image URL and purview.
 * purview is stored as a String, not a number.
 */
package com.valletix.entity;

/** 个人动态里的话题 */
public class GeRenItem {

	/** 话题id */
	private String talk_id;
	/** 封面图 */
	private String f_img;
	/** 二维码图片url */
	private String qr_code;
	/** "3" 私密 */
	private String purview;

	public String getTalk_id() {
		return talk_id;
	}
	public String getF_img() {
		return f_img;
	}
	public String getQr_code() {
		return qr_code;
	}
	public String getPurview() {
		return purview;
	}
}
