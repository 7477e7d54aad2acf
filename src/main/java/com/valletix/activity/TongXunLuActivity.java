/*
 * Lists contacts from a phone-book reply saved earlier. The JSON stored under "tongxunlujiekou" in
 * the "userInfo" preferences is parsed with Gson into PhoneNum, its data list goes to a
 * TongXunLuAdapter along with ImageUrl.IMAGES, and the back button finishes the activity.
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
import com.valletix.adapter.TongXunLuAdapter;
import com.valletix.entity.PhoneItem;
import com.valletix.entity.PhoneNum;
import com.valletix.util.ImageUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录。XinZenShaiYouActivity 上传通讯录后把回复存在 "userInfo" 的 "tongxunlujiekou"，
 * 加好友和短信邀请都在适配器里。
 */
public class TongXunLuActivity extends Activity {
	private Button bt1 = null;
	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_tong_xun_lu);

		bt1 = (Button) findViewById(R.id.bt1);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Gson g = new Gson();
		// When nothing was stored, the empty default string is what gets parsed.
		PhoneNum phoneNum = g.fromJson(preferences.getString("tongxunlujiekou", ""), PhoneNum.class);
		// 通讯录里没有已注册的人时 data 为空，只列出邀请
		List<PhoneItem> phoneItems = new ArrayList<PhoneItem>();
		// Both checks are needed: phoneNum is null when no usable JSON was stored, and data is
		// null when the reply carried no list. In either case the adapter receives an empty list
		// instead of null.
		if (phoneNum != null && phoneNum.getData() != null) {
			phoneItems = phoneNum.getData();
		}
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new TongXunLuAdapter(this, ImageUrl.IMAGES, phoneItems));
	}
}
