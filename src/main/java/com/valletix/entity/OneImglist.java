/*
 * Holds one image record of a topic: its thumbnail and full URLs, image id, owning topic and user
 * ids, a status and a like flag.
 */
package com.valletix.entity;

public class OneImglist {
	/**小图*/
	private String small_url;

	/**图片id**/
	private String img_id;
	/** "is_zan": 1**/
	private int is_zan;
	/** "status": 1,**/
	private String status;
	/** "talk_id": 58, **/
	private String talk_id;
	/** 图片地址 */
	private String url;
	/** 用户id **/
	private String user_id;
	public String getSmall_url() {
		return small_url;
	}
	public void setSmall_url(String small_url) {
		this.small_url = small_url;
	}
	public String getImg_id() {
		return img_id;
	}
	public void setImg_id(String img_id) {
		this.img_id = img_id;
	}
	/**
	 * is_zan is the only int field, so it reads 0 when never set, while every String field here
	 * reads null.
	 */
	public int getIs_zan() {
		return is_zan;
	}
	public void setIs_zan(int is_zan) {
		this.is_zan = is_zan;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTalk_id() {
		return talk_id;
	}
	public void setTalk_id(String talk_id) {
		this.talk_id = talk_id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	
}
