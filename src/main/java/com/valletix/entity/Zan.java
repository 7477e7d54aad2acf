/*
 * Status-only result shared by several calls. ShaiQiLai_Fragment parses publish responses into it
 * with Gson.
 */
package com.valletix.entity;

/** 点赞、评论等接口的返回，status 1 成功 */
public class Zan {

	/** 1 成功 -2 被禁止 */
	private int status;

	public int getStatus() {
		return status;
	}
}
