/*
 * Shows topic search results without any network call. It deserializes the JSON stored under
 * "huatiss" into Login and gives its data to SouSuoHuaTiAdapter.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.valletix.adapter.SouSuoHuaTiAdapter;
import com.valletix.entity.Login;

/**
 * 搜索话题的结果。SearchActivity 把回复存在 "userInfo" 的 "huatiss" 里，这里只读出来显示。
 */
public class SouSuoHuaTiActivity extends Activity {
	private Button bt1 = null;
	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_sou_suo_hua_ti);

		bt1 = (Button) findViewById(R.id.bt1);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Gson g = new Gson();
		// SearchActivity must have stored the response under "huatiss" before starting this
		// screen, because this is the only source of the list.
		Login login = g.fromJson(preferences.getString("huatiss", ""), Login.class);
		// 点击头像、点击话题都在适配器里处理
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new SouSuoHuaTiAdapter(this, login.getData()));
	}
}
