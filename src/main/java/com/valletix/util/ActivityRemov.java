/*
 * Holds one process-wide map from string keys to Activity instances, read and replaced through
 * static accessors.
 */
package com.valletix.util;

import android.app.Activity;

import java.util.HashMap;

public class ActivityRemov {
	private static HashMap<String, Activity> list = new HashMap<String, Activity>();

	public static HashMap<String, Activity> getList() {
		return list;
	}

	public static void setList(HashMap<String, Activity> list) {
		ActivityRemov.list = list;
	}


}
