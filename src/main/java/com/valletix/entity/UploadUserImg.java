/*
 * Read-only avatar upload response. The new avatar URL sits one level down, in the nested Data
 * object, so check data for null before reading it.
 */
package com.valletix.entity;

/** 头像上传接口的返回 */
public class UploadUserImg {

	/** 1 成功 */
	private int status;
	/** 新头像 */
	private Data data;

	public int getStatus() {
		return status;
	}
	public Data getData() {
		return data;
	}

	/** 上传后的头像 */
	public static class Data {
		/** 头像url */
		private String user_img;

		public String getUser_img() {
			return user_img;
		}
	}
}
