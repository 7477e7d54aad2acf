/*
 * Read-only response shared by login, registration and third-party login. It holds a status code
 * where both 1 and 2 mean success, a failure message, and a nested Data with the user's id,
 * account name, nickname and avatar URL.
 */
package com.valletix.entity;

/** 登录、注册和第三方登录接口的返回 */
public class Users {

	/** 1 或 2 成功 */
	private int status;
	/** 失败原因 */
	private String info;
	/** 用户信息 */
	private Data data;

	/**
	 * Callers must accept both 1 and 2 as success before reading data; testing for 1 alone would
	 * reject the other successful case.
	 */
	public int getStatus() {
		return status;
	}
	public String getInfo() {
		return info;
	}
	public Data getData() {
		return data;
	}

	/** 登录用户 */
	public static class Data {
		private String user_id;
		/** 账号 */
		private String user_name;
		private String nick_name;
		/** 头像url */
		private String user_img;

		public String getUser_id() {
			return user_id;
		}
		public String getUser_name() {
			return user_name;
		}
		public String getNick_name() {
			return nick_name;
		}
		public String getUser_img() {
			return user_img;
		}
	}
}
