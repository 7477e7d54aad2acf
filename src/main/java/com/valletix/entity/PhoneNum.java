/*
 * Response to a contact-list upload: the registered users found in it, as PhoneItem entries,
 * read-only.
 */
package com.valletix.entity;

import java.util.List;

/** 上传通讯录接口的返回 */
public class PhoneNum {

	/** 通讯录里已注册的用户 */
	private List<PhoneItem> data;

	public List<PhoneItem> getData() {
		return data;
	}
}
