/*
 * One entry of the message list. The int type code decides how the entry is shown. The other
 * fields describe the sender, the text, the time, an image, a topic and that topic's QR code URL,
 * and not every type uses every field.
 */
package com.valletix.entity;

/** 一条消息 */
public class XiaoXiItem {

	/** 1 加好友 2 赞 3 4 5 带图 6 文字 */
	private int type;
	/** 0 不是好友 1 是好友 */
	private int is_friend;
	/** 发送者id */
	private String user_id;
	/** 发送者昵称 */
	private String nick_name;
	/** 发送者头像 */
	private String user_img;
	/** 内容 */
	private String desc;
	/** 时间 */
	private String time;
	/** 图片url */
	private String img_url;
	/** 话题id */
	private String talk_id;
	/** 话题二维码url */
	private String qr_code;

	/**
	 * Codes 3, 4 and 5 all carry an image and 6 is text only, so rendering must group several
	 * codes rather than match single values.
	 */
	public int getType() {
		return type;
	}
	public int getIs_friend() {
		return is_friend;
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
	public String getDesc() {
		return desc;
	}
	public String getTime() {
		return time;
	}
	public String getImg_url() {
		return img_url;
	}
	public String getTalk_id() {
		return talk_id;
	}
	public String getQr_code() {
		return qr_code;
	}
}
