/*
 * Adds no fields of its own. The constructor passes letter, name, avatar URL and f_user_id
 * straight to ContactEntry.
 */
package com.valletix.entity;

/** 晒友列表里按首字母排序的一项（letter, name, user_img, f_user_id 都在 ContactEntry 里） */
public class Content extends ContactEntry {

	public Content(String letter, String name, String user_img, String f_user_id) {
		super(letter, name, user_img, f_user_id);
	}
}
