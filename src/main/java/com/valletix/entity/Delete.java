/*
 * Holds a delete reply's status. The unset default of 0 counts as failure.
 */
package com.valletix.entity;

/** 删除类接口的返回 */
public class Delete {

	/** 1 成功 0 -1 失败 */
	private int status;

	public int getStatus() {
		return status;
	}
}
