/*
 * Shows the member list of one talk, identified by the "talk_id" intent extra, and leads to member
 * management. onCreate wires the views and buttons, starts a frame animation on the loading image,
 * and calls init() to look up the list view. onResume then posts the current user's "nick_id" and
 * the talk id to the member-list endpoint each time the screen comes back to the front. A reply
 * with status 1 replaces the static member list, which getGlItems exposes to other classes, and
 * binds a new adapter.
 */
package com.valletix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.adapter.HuaTiChengYuanAdapter_1;
import com.valletix.api.Api;
import com.valletix.entity.HuaTiChenYuanGL;
import com.valletix.entity.HuaTiChenYuanGLItem;
import com.valletix.util.ImageUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class HuaTiChengYuan_1Activity extends Activity {
	private ListView listView;
	private String[] url;
	/**
	 * Static, so it outlives any one instance and is shared through getGlItems; each successful
	 * fetch replaces the reference rather than refilling the list.
	 */
	private static List<HuaTiChenYuanGLItem> glItems = new ArrayList<HuaTiChenYuanGLItem>();
	private Button bt1;
	private TextView tv;
	private Button htcy_bt1;
	/**
	 * Talk id from the intent; it is sent with every member-list request and forwarded to the
	 * delete screen.
	 */
	String data;
	/**
	 * Compared with the literal "false"; any other value, including null when the extra is absent,
	 * keeps the manage text visible.
	 */
	String is_delete;
	private ImageView loading_iv_htcy1;
	private LinearLayout loading_layout_htcy1;
	private AnimationDrawable ad = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nsdk_layout_rg_main_layout);
		data = getIntent().getStringExtra("talk_id");
		is_delete = getIntent().getStringExtra("is_delete");
		loading_iv_htcy1 = (ImageView) findViewById(com.example.valletix.R.id.loading_iv_htcy1);
		loading_layout_htcy1 = (LinearLayout) findViewById(com.example.valletix.R.id.loading_layout_htcy1);
		// The loading image's background becomes a frame animation, which is cast back and started
		// so it plays until a successful reply hides its layout.
		loading_iv_htcy1.setBackgroundResource(R.anim.nsdk_anim_rg_down_in);
		ad = (AnimationDrawable) loading_iv_htcy1.getBackground();
		ad.start();
		htcy_bt1 = (Button) findViewById(com.example.valletix.R.id.htcy_bt1);
		bt1 = (Button) findViewById(com.example.valletix.R.id.bt1);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tv = (TextView) findViewById(com.example.valletix.R.id.guanli);
		// When deleting is not allowed, the manage text is hidden and an invite button takes its
		// place; the manage listener below is still attached to the hidden view.
		if ("false".equals(is_delete)) {
			tv.setVisibility(View.GONE);
			htcy_bt1.setVisibility(View.VISIBLE);
			htcy_bt1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "邀请好友", Toast.LENGTH_SHORT).show();

				}
			});
		}
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offers two choices: the positive button opens the delete screen for this talk,
				// and the negative one only shows an invite toast.
				AlertDialog.Builder builder = new AlertDialog.Builder(HuaTiChengYuan_1Activity.this);
				builder.setCancelable(false);// 设置用户不能点击系统自带的back退出来取消dialog,必须选择以下两项才能退出
				builder.setMessage("请选择操作类型");
				builder.setTitle("提示");

				builder.setPositiveButton("删除成员", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the talk id is forwarded, so the delete screen receives no
						// "is_delete" or "is_yaoqing" extra from here.
						Intent intent = new Intent(HuaTiChengYuan_1Activity.this, HuaTiChengYuan_2Activity.class);
						intent.putExtra("talk_id", data);
						startActivity(intent);
					}

				});
				builder.setNegativeButton("邀请成员", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(getApplicationContext(), "邀请好友", Toast.LENGTH_SHORT).show();

					}

				});
				builder.create().show();

			}
		});
		// init must run before onResume, because the reply handler sets the adapter on the list
		// view that init finds.
		init();
		setData();
		setListener();

	}

	/**
	 * Returns the list from the most recent successful fetch, or the initial empty list if no
	 * fetch has succeeded yet.
	 */
	public static List<HuaTiChenYuanGLItem> getGlItems() {
		return glItems;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so returning from the delete screen shows the current
		// membership.
		GetCYJieKou();
	}

	private void GetCYJieKou() {
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		// An absent "nick_id" preference sends an empty user_id.
		params.put("user_id", "" + preferences.getString("nick_id", ""));
		params.put("talk_id", data);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(getApplicationContext(), Api.TALKUSERLIST_URL, requestParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String res, Throwable arg3) {

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String res) {
				// Hidden before parsing, so the loading view disappears even when the status is
				// not 1; if the failure callback runs instead, it stays visible.
				loading_layout_htcy1.setVisibility(View.GONE);
				Gson g = new Gson();
				HuaTiChenYuanGL hty = g.fromJson(res, HuaTiChenYuanGL.class);
				if (hty.getStatus() == 1) {
					glItems = hty.getData();
					// A fresh adapter is built on each fetch from the image URL array set in init
					// and the new items.
					listView.setAdapter(new HuaTiChengYuanAdapter_1(HuaTiChengYuan_1Activity.this, url, glItems));

				} else {
					Toast.makeText(getApplication(), "获取成员失败！", Toast.LENGTH_SHORT).show();

				}

			}
		});

	}

	private void init() {
		url = ImageUrl.IMAGES;
		listView = (ListView) findViewById(com.example.valletix.R.id.ht_listView);

	}

	private void setData() {

	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(com.example.valletix.R.menu.hua_ti_cheng_yuan_1, menu);
		return true;
	}

}
