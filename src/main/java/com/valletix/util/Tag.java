/*
 * Keeps process-wide flags and counters in static fields, read and written through static
 * accessors, so any class can share them without an instance. Each field starts from a fixed
 * default: the flags are true, and the counters are 0 except huatiyingsi, which is 1. A value
 * keeps any change until something sets it again or the process ends. MyReceiver clears the login
 * flag through setLogin when a tapped notification needs a signed-in user but none is stored.
 */
package com.valletix.util;

public class Tag {
	 /**
	  * These fields are package-private, so classes in com.valletix.util can change them without
	  * going through the setters.
	  */
	 static boolean a = true;
	 static boolean b=true;
	 static boolean c=true;
	 static boolean d=true;
	 /**
	  * MyReceiver and the screens set this to false when the stored user_name or nick_id is empty.
	  */
	 static boolean Login=true;
	 static boolean shangchuangchenggong=true;
	 /**
	  * Independent of Login: setMyLogin leaves Login unchanged, and setLogin leaves this flag
	  * unchanged.
	  */
	 static boolean myLogin=true;
	 static int shangchuang=0;
	 static int shangchuangguo=0;
	 static int huatiyingsi=1;
	public static boolean isB() {
		return b;
	}
	public static void setB(boolean b) {
		Tag.b = b;
	}
	public static boolean isC() {
		return c;
	}
	public static void setC(boolean c) {
		Tag.c = c;
	}
	public static boolean isD() {
		return d;
	}
	public static void setD(boolean d) {
		Tag.d = d;
	}
	public static boolean isMyLogin() {
		return myLogin;
	}
	public static void setMyLogin(boolean myLogin) {
		Tag.myLogin = myLogin;
	}
	public static int getHuatiyingsi() {
		return huatiyingsi;
	}
	public static void setHuatiyingsi(int huatiyingsi) {
		Tag.huatiyingsi = huatiyingsi;
	}
	public static int getShangchuangguo() {
		return shangchuangguo;
	}
	public static void setShangchuangguo(int shangchuangguo) {
		Tag.shangchuangguo = shangchuangguo;
	}
	public static boolean isShangchuangchenggong() {
		return shangchuangchenggong;
	}
	public static void setShangchuangchenggong(boolean shangchuangchenggong) {
		Tag.shangchuangchenggong = shangchuangchenggong;
	}
	public static boolean isA() {
		return a;
	}
	public static int getShangchuang() {
		return shangchuang;
	}
	public static boolean isLogin() {
		return Login;
	}
	public static void setLogin(boolean login) {
		Login = login;
	}
	public static void setShangchuang(int shangchuang) {
		Tag.shangchuang = shangchuang;
	}
	public static void setA(boolean a) {
		Tag.a = a;
	}
	
}
