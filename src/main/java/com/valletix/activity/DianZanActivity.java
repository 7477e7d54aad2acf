/*
 * Lists the users who liked an item. Nothing is fetched here. The list is read from the static
 * List_GridView_Fragment2.getGoodlist(), so the opening screen must fill it before starting this
 * activity.
 */
package com.valletix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.example.valletix.R;
import com.valletix.adapter.DianZanAdapter;
import com.valletix.fragment.List_GridView_Fragment2;

/**
 * 点赞的人。名单由打开这里的页面放在 List_GridView_Fragment2.setGoodlist() 里。
 */
public class DianZanActivity extends Activity {
	private Button bt1 = null;
	private ListView dz_list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_dian_zan);

		bt1 = (Button) findViewById(R.id.bt1);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 头像打开个人空间、加好友都在适配器里
		dz_list = (ListView) findViewById(R.id.dz_list);
		dz_list.setAdapter(new DianZanAdapter(this, List_GridView_Fragment2.getGoodlist()));
	}
}
