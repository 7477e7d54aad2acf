/*
 * Holds a phone-book contact's name and number. Both fields have setters, so a contact can be
 * filled in one field at a time.
 */
package com.valletix.entity;

/** 手机通讯录里的联系人 */
public class Peoples {

	/** 姓名 */
	private String name;
	/** 电话号码 */
	private String number;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
}
