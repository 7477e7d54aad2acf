/*
 * One place, a name plus an address line, both plain strings that the setters may overwrite at any
 * time.
 */
package com.valletix.entity;

/** 一个地点 */
public class PoisItem {

	/** 名称 */
	private String name;
	/** 地址 */
	private String addr;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
}
