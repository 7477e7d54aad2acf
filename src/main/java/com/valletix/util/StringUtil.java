/*
 * Hashes text encoded as UTF-8 with MD5 and returns 32 lowercase hex characters.
 */
package com.valletix.util;

import java.security.MessageDigest;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 文字的MD5值：32位小写十六进制
	 */
	public static String md5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// OR-ing 0x100 keeps a leading zero: byte 0x0f gives "10f", then "0f".
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
