/*
 * Holds a personal chat-list result: a list of GeRenItem entries and one UserInfo, both null until
 * their setters run.
 */
package com.valletix.entity;

import java.util.List;

/*** 请求个人聊天列表实体类**/
public class GeRenData {
	/**聊天列表*/
	private List<GeRenItem> talklist;
	private UserInfo userinfo;
	public List<GeRenItem> getTalklist() {
		return talklist;
	}
	public void setTalklist(List<GeRenItem> talklist) {
		this.talklist = talklist;
	}
	public UserInfo getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}
}
