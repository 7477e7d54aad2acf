/*
 * Handles JPush broadcasts by logging registration, custom-message and notification events. When a
 * notification is tapped, it parses the notification's JSON extras into a TuiSong and opens a
 * screen chosen by its type. Type "1" opens the topic screen with talk_id. Type "2" opens the
 * message screen, or, when the stored user_name or nick_id is empty, clears Tag's login flag and
 * opens MainActivity. Any other type opens ActionActivity, and the open is then reported back to
 * JPush.
 */
package com.valletix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.valletix.activity.ActionActivity;
import com.valletix.activity.HuaTiXiangQing_Activity;
import com.valletix.activity.MainActivity;
import com.valletix.activity.XiaoXiZhongXingActivity;
import com.valletix.entity.TuiSong;

public class MyReceiver extends BroadcastReceiver {
	public String TAG="Jpush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());

		// Registration broadcasts are matched only so they skip the unhandled-intent log.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
		System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			System.out.println("用户点击打开了通知");
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// Gson yields null for a null or empty string, so the blank TuiSong below makes both
			// type tests fail and sends the tap to ActionActivity.
			TuiSong tuiSong=new Gson().fromJson(extras, TuiSong.class);
			if (tuiSong == null) {
				// A missing or empty extras string carries no type.
				tuiSong = new TuiSong();
			}
			
			if("1".equals(tuiSong.getType())){
				Intent i = new Intent(context, HuaTiXiangQing_Activity.class);
				// A receiver context has no activity task of its own, so NEW_TASK is needed to
				// start an activity from it.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("data", tuiSong.getTalk_id());
				context.startActivity(i);
			}else if("2".equals(tuiSong.getType())){
				SharedPreferences shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String account = shared.getString("user_name", "");
				String nickid = shared.getString("nick_id", "");
				if("".equals(account) || "".equals(nickid)){
					Tag.setLogin(false);
					Intent intent2=new Intent(context,MainActivity.class);  					
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2); 	
				}else{
					Intent i = new Intent(context, XiaoXiZhongXingActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}else{
				Intent i = new Intent(context, ActionActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
			
			
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

}
