package com.valletix.entity;

/** 全局静态数据（都在 ContactEntry 的静态部分里），不实例化 */
public class A extends ContactEntry {

	private A() {
		super(null, null);
	}
}
