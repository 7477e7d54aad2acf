/*
 * Settings screen with back, feedback and logout. Logout blanks the stored account keys in
 * "userInfo", sets tuichule to "1" and closes the screen. The page underneath reacts to that flag
 * when it restarts.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.valletix.R;

/**
 * 设置：意见反馈、退出登录、返回。
 */
public class SheZhiActivity extends Activity implements OnClickListener {
	private Button bt1 = null;
	private Button sz_bt1 = null;
	private LinearLayout layout1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_she_zhi);
		bt1 = (Button) findViewById(R.id.bt1);
		sz_bt1 = (Button) findViewById(R.id.sz_bt1);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		bt1.setOnClickListener(this);
		sz_bt1.setOnClickListener(this);
		layout1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt1:
			finish();
			break;
		case R.id.layout1:
			// 意见反馈
			Intent intent = new Intent(SheZhiActivity.this, YiJianFanKuiActivity.class);
			startActivity(intent);
			break;
		case R.id.sz_bt1:
			// 退出登录：清掉账号，回到主页后显示首页（MeiLaiShaiActivity.onRestart 读 tuichule）
			SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			// Keys are set to "" rather than removed. Readers using "" as their default see the
			// same value as on a fresh install.
			editor.putString("user_name", "");
			editor.putString("password", "");
			editor.putString("nick_id", "");
			editor.putString("nick_name", "");
			editor.putString("user_img", "");
			editor.putString("login_ok", "");
			editor.putString("tuichule", "1");
			// commit writes synchronously, so the flag is stored before finish returns control to
			// the previous page.
			editor.commit();
			finish();
			break;
		default:
			break;
		}
	}
}
