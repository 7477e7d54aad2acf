/*
 * Lets the user choose a nearby place as the post location. DWAdapter.getData fills the poisItems
 * list passed to it, and the list shows those entries. A tap stores the place in the "baidu" addr
 * preference, which the compose screen reads in onResume, then closes this page.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.example.valletix.R;
import com.valletix.adapter.DWAdapter;
import com.valletix.entity.PoisItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位：列出 JK.Address 存在 "baidu" 的 "baidujiekou" 里的附近地点，选中的存进 "baidu" 的 "addr"。
 */
public class DWActivity extends Activity {
	private Button bt1 = null;
	private ListView lv = null;
	private List<PoisItem> poisItems = new ArrayList<PoisItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_dw);

		bt1 = (Button) findViewById(R.id.bt1);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter and the click handler share poisItems, so position arg2 refers to the same
		// entry the adapter drew.
		DWAdapter adapter = new DWAdapter(this, poisItems);
		adapter.getData();
		lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 存地点名；第一行是商圈，没有商圈时存它的地址
				PoisItem p = poisItems.get(arg2);
				// A null or empty name falls back to the address. A name of "" with address "X
				// Road" stores "X Road".
				String addr = TextUtils.isEmpty(p.getName()) ? p.getAddr() : p.getName();
				SharedPreferences sharedPreferences = getSharedPreferences("baidu", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("addr", addr);
				editor.commit();
				finish();
			}
		});
	}
}
