/*
 * Shows user search results. Tapping a row opens that user's profile page, using the id displayed
 * in the tapped row.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valletix.R;
import com.valletix.adapter.SouSuoChengYuanAdapter;
import com.valletix.util.ImageUrl;

/**
 * 搜索用户的结果。适配器自己从 "userInfo" 的 "yonghuss" 读 SearchActivity 存下的回复。
 */
public class SouSuoChengYuanActivity extends Activity {
	private Button bt1 = null;
	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_sou_suo_cheng_yuan);

		bt1 = (Button) findViewById(R.id.bt1);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new SouSuoChengYuanAdapter(this, ImageUrl.IMAGES));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 用户id取自这一行的 user_id
				TextView tv = (TextView) arg1.findViewById(R.id.user_id);
				Intent intent = new Intent(SouSuoChengYuanActivity.this, HaoYouGeRenZhongXinActivity.class);
				intent.putExtra("userId", tv.getText().toString());
				startActivity(intent);
			}
		});
	}
}
