/*
 * Mixes process-wide static state with per-contact instance data. The statics hold two MD5
 * strings, the upload-in-progress and upload-done flags with their hint text, a
 * topic-participation flag, a pause flag and a list of topic-member items; every caller reads and
 * writes the same copies through the static accessors. Each instance holds one contact: its
 * letter, name, avatar URL and user id. Nothing links the statics to the instances.
 */
package com.valletix.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @declaration   Contact Entry实体类,用来存储联系人信息
 * */
public class ContactEntry {
	/**
	 * Public and not final, so callers read this message directly and any code can reassign it.
	 */
	public static String NoInt = "网络出错，请检查网络连接！";
	
	
	
	/**本用户初始化的那个MD5值*/
	private static String MD5Init;
	/**本用户请求头时候的那个MD5值*/
	private static String MD5GetHeader;
	/**
	 * Null until setMD5Init is called; no default value is set here.
	 */
	public static String getMD5Init() {
		return MD5Init;
	}
	public static void setMD5Init(String mD5Init) {
		MD5Init = mD5Init;
	}
	public static String getMD5GetHeader() {
		return MD5GetHeader;
	}
	public static void setMD5GetHeader(String mD5GetHeader) {
		MD5GetHeader = mD5GetHeader;
	}
	
	
	/**
	 * 上传完成
	 */
	private static boolean shangchuanwancheng = true;//上传之后
	/**
	 * Starts true, while shangchuanzhong below starts false; the two flags are set separately and
	 * nothing keeps them consistent.
	 */
	public static boolean isShangchuanwancheng() {
		return shangchuanwancheng;
	}
	public static void setShangchuanwancheng(boolean shangchuanwancheng) {
		ContactEntry.shangchuanwancheng = shangchuanwancheng;
	}
	
	
	/**
	 * 上传中的提示文字
	 */
	private static String shangchuanzhongtext;
	public static String getShangchuanzhongtext() {
		return shangchuanzhongtext;
	}
	public static void setShangchuanzhongtext(String shangchuanzhongtext) {
		ContactEntry.shangchuanzhongtext = shangchuanzhongtext;
	}
	
	
	
	
	/**
	 * 正在上传中
	 */
	private static boolean shangchuanzhong = false;//上传之前
	public static boolean isShangchuanzhong() {
		return shangchuanzhong;
	}
	public static void setShangchuanzhong(boolean shangchuanzhong) {
		ContactEntry.shangchuanzhong = shangchuanzhong;
	}
	
	
	
	/**
	 * 是否参与管理话题
	 * @return true 参与
	 */
	private static boolean canyuhuati = false;
	public static boolean isCanyuhuati() {
		return canyuhuati;
	}
	public static void setCanyuhuati(boolean canyuhuati) {
		ContactEntry.canyuhuati = canyuhuati;
	}
	
	
	
	/**放歌继续按钮*/
	private static boolean pause = true;
	/**
	 * Starts true before any call to setPause.
	 */
	public static boolean isPause() {
		return pause;
	}
	public static void setPause(boolean pause) {
		ContactEntry.pause = pause;
	}
	
	/**
	 * 存储管理话题成员的item得列表*/
	private static  List<HuaTiChenYuanGLItem> glItems = new ArrayList<HuaTiChenYuanGLItem>();
	
	/**
	 * Returns the live shared list, so items added or removed through it change what every other
	 * caller sees; the list starts empty and setGlItems swaps in the caller's own list reference.
	 */
	public static List<HuaTiChenYuanGLItem> getGlItems() {
		return glItems;
	}
	public static void setGlItems(List<HuaTiChenYuanGLItem> glItems) {
		ContactEntry.glItems = glItems;
	}




	/**
	 * Only the four-argument constructor or setF_user_id fills this; the other constructors leave
	 * it null.
	 */
	private String f_user_id;

	public String getF_user_id() {
		return f_user_id;
	}

	public void setF_user_id(String f_user_id) {
		this.f_user_id = f_user_id;
	}
	
	/**头像url*/
	private String user_img;
	
	

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	/**联系人姓名**/
	private String name;
	
	/**大写的首字符(如果是非英文字符，以’#'代替**/
	private String letter;
	
	/**
	 * There is no no-argument constructor, and any field not passed here, such as user_img and
	 * f_user_id, stays null.
	 */
	public ContactEntry(String letter, String name) {
		this.letter = letter;
		this.name = name;
	}
	public ContactEntry(String letter, String name,String user_img) {
		this.letter = letter;
		this.name = name;
		this.user_img = user_img;
	}
	public ContactEntry(String letter, String name,String user_img,String f_user_id) {
		this.letter = letter;
		this.name = name;
		this.user_img = user_img;
		this.f_user_id = f_user_id;
	}
	/**
	 * Returns the letter exactly as passed in; this class does not uppercase it or replace
	 * non-English characters with '#'.
	 */
	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
