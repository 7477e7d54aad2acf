/*
 * Extra data attached to a push message: a string type code, "1" or "2", and a topic id.
 */
package com.valletix.entity;

/** 推送附加信息 */
public class TuiSong {

	/** "1" 话题 "2" 消息 */
	private String type;
	/** 话题id */
	private String talk_id;

	public String getType() {
		return type;
	}
	public String getTalk_id() {
		return talk_id;
	}
}
