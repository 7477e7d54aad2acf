/*
 * Shares a static, app-wide activity list and a number preset to nine.
 */
package com.valletix.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay
{  
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int num = 9;
	
}
