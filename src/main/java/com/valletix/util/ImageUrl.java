/*
 * A shared static array of image addresses. It starts empty, and any code may replace it.
 */
package com.valletix.util;

/**
 * 图片地址列表（适配器只保存，不读取）
 */
public class ImageUrl {

	public static String[] IMAGES = new String[] {};
}
