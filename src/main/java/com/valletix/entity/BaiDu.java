/*
 * Wraps a location reply: a status code and a BaiDuDW result.
 */
package com.valletix.entity;

/** 位置接口的返回（百度逆地理编码格式） */
public class BaiDu {

	/** 0 成功 */
	private int status;
	/** 位置 */
	private BaiDuDW result;

	public int getStatus() {
		return status;
	}
	public BaiDuDW getResult() {
		return result;
	}
}
