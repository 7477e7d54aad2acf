/*
 * Lets the user pick members of one talk and remove them, or open the invite screen. onCreate
 * reads the "talk_id", "is_yaoqing" and "is_delete" extras, sets button visibility from them, and
 * fetches the member list, which setData binds to a HuaTiChengYuanAdapter_2. The confirm button
 * and the delete text both read the adapter's static list back, drop the current user, join the
 * selected ids with commas and hand them to DeleteHT. DeleteHT raises two refresh flags in
 * "userInfo", posts the ids and closes the screen on success. onResume reloads the list when the
 * "yaoqingshaiyoushaxin" flag is "1".
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.adapter.HuaTiChengYuanAdapter_2;
import com.valletix.api.Api;
import com.valletix.entity.Delete;
import com.valletix.entity.HuaTiChenYuanGL;
import com.valletix.entity.HuaTiChenYuanGLItem;
import com.valletix.util.ImageUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class HuaTiChengYuan_2Activity extends Activity {
	private Button bt1;
	private Button htcy_bt1;
	private Button htcy_bt2;
	private Button htcy_bt3;
	private TextView tv;

	private ListView listView;
	private String[] url;
	/**
	 * Null until the first member list arrives; the select button checks it before touching the
	 * list.
	 */
	private HuaTiChengYuanAdapter_2 adapter;
	/**
	 * Holds the fetched items; when a delete is confirmed it is replaced by the list read from the
	 * adapter's static getter.
	 */
	private List<HuaTiChenYuanGLItem> glItems;

	private String data;
	String is_delete;
	/**
	 * Comma-joined ids with a trailing comma, built by the confirm handlers and trimmed in
	 * DeleteHT.
	 */
	private String userids;
	private String is_yaoqing;
	/**
	 * Assigned in GetCYJieKou, which onCreate calls before any click or resume can read it.
	 */
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nsdk_layout_rg_more_horizontal_list_item);
		data = getIntent().getStringExtra("talk_id");
		is_yaoqing = getIntent().getStringExtra("is_yaoqing");
		is_delete = getIntent().getStringExtra("is_delete");
		tv = (TextView) findViewById(com.example.valletix.R.id.delete);
		htcy_bt1 = (Button) findViewById(com.example.valletix.R.id.htcy_bt1);
		htcy_bt2 = (Button) findViewById(com.example.valletix.R.id.htcy_bt2);
		htcy_bt3 = (Button) findViewById(com.example.valletix.R.id.htcy_bt3);
		// An is_yaoqing of exactly "0" hides the invite button but keeps its space, since
		// INVISIBLE still takes up layout room.
		if ("0".equals(is_yaoqing)) {
			htcy_bt3.setVisibility(View.INVISIBLE);
		}
		htcy_bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing to select until the member list has arrived.
				if (adapter == null) {
					return;
				}
				// Switches into selection mode, where only the confirm button stays visible. The
				// current user's own entry is dropped from the shown list before the adapter
				// redraws.
				tv.setVisibility(View.GONE);
				htcy_bt1.setVisibility(View.VISIBLE);
				htcy_bt2.setVisibility(View.GONE);
				htcy_bt3.setVisibility(View.GONE);
				for (int i = 0; i < glItems.size(); i++) {
					if (glItems.get(i).getUser_id().equals(preferences.getString("nick_id", ""))) {
						glItems.remove(i);
					}
				}
				adapter.notifyDataSetChanged();

			}
		});
		// Opens the add-friend screen with the talk id; onResume reloads the list afterwards only
		// if the stored refresh flag reads "1".
		htcy_bt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HuaTiChengYuan_2Activity.this, TianJiaShaiYouActivity.class);
				intent.putExtra("addfrid", "huati");
				intent.putExtra("talk_id", data);
				startActivity(intent);

			}
		});

		bt1 = (Button) findViewById(com.example.valletix.R.id.bt1);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// When deletion is not allowed, the delete text and the select button are both hidden.
		if ("false".equals(is_delete)) {
			tv.setVisibility(View.GONE);
			htcy_bt2.setVisibility(View.GONE);
		}
		htcy_bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuffer sb = new StringBuffer();
				// The adapter's static list is read instead of the local field, so selections made
				// in the rows are seen here; null becomes an empty list and nothing is sent.
				glItems = HuaTiChengYuanAdapter_2.getGlItems();
				if (glItems == null) {
					glItems = new ArrayList<HuaTiChenYuanGLItem>();
				}
				for (int i = 0; i < glItems.size(); i++) {
					if (glItems.get(i).getUser_id().equals(preferences.getString("nick_id", ""))) {
						glItems.remove(i);
					}
				}
				// An empty list, or one with no selected item, leaves userids empty, and the
				// length check then skips the request.
				if (glItems.size() == 0) {
				} else {
					for (int i = 0; i < glItems.size(); i++) {
						// Only items whose getSH() is 1 are sent; with ids 12 and 34 selected the
						// string becomes "12,34,".
						if (glItems.get(i).getSH() == 1) {
							sb.append(glItems.get(i).getUser_id() + ",");
						}
					}
					userids = sb.toString();
					if (!(userids.length() == 0)) {
						DeleteHT();
					}
				}

			}
		});
		// The delete text runs the same collect-and-delete steps as the confirm button, without
		// entering selection mode first.
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StringBuffer sb = new StringBuffer();
				glItems = HuaTiChengYuanAdapter_2.getGlItems();
				if (glItems == null) {
					glItems = new ArrayList<HuaTiChenYuanGLItem>();
				}
				for (int i = 0; i < glItems.size(); i++) {
					if (glItems.get(i).getUser_id().equals(preferences.getString("nick_id", ""))) {
						glItems.remove(i);
					}
				}
				if (glItems.size() == 0) {
				} else {
					for (int i = 0; i < glItems.size(); i++) {
						if (glItems.get(i).getSH() == 1) {
							sb.append(glItems.get(i).getUser_id() + ",");
						}
					}
					userids = sb.toString();
					if (!(userids.length() == 0)) {
						DeleteHT();
					}
				}

			}
		});

		// The list is fetched once here; onResume refetches only when the refresh flag is set.
		init();
		GetCYJieKou();
		setListener();

	}

	/**
	 * 删除成员
	 */
	public void DeleteHT() {
		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Both refresh flags are written before the request is sent, so they are set whether or
		// not the delete succeeds.
		editor.putString("shuaxinhuati1", "1");
		editor.putString("shuaxinhuati2", "1");
		editor.commit();
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_id", data);
		// Drops the trailing comma, so "12,34," is sent as "12,34"; callers reach here only with a
		// non-empty string.
		params.put("userids", userids.substring(0, userids.length() - 1));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(getApplicationContext(), Api.DELTALKUSER_URL, requestParams, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String res, Throwable arg3) {

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String res) {
				Gson g = new Gson();
				Delete d = g.fromJson(res, Delete.class);
				// Status 1 closes this screen after the toast; any other status keeps it open.
				switch (d.getStatus()) {
				case 1:
					Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
				default:
					Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
					break;
				}

			}
		});

	}

	private void GetCYJieKou() {
		Map<String, String> params = new HashMap<String, String>();
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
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
				Gson g = new Gson();
				HuaTiChenYuanGL hty = g.fromJson(res, HuaTiChenYuanGL.class);
				// On status 1 the items replace the field and setData builds a new adapter, which
				// also makes adapter non-null for the select button.
				if (hty.getStatus() == 1) {
					glItems = hty.getData();
					setData();

				} else {
					Toast.makeText(getApplication(), "获取成员失败！", Toast.LENGTH_SHORT).show();

				}

			}
		});

	}

	private void init() {
		url = ImageUrl.IMAGES;
		listView = (ListView) findViewById(com.example.valletix.R.id.listView);

	}

	private void setData() {
		adapter = new HuaTiChengYuanAdapter_2(this, glItems, is_delete);
		listView.setAdapter(adapter);
	}

	private void setListener() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(com.example.valletix.R.menu.hua_ti_cheng_yuan_2, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when the stored flag is "1", then resets it to "0" so later resumes do not
		// refetch.
		if ("1".equals(preferences.getString("yaoqingshaiyoushaxin", ""))) {

			init();
			GetCYJieKou();
			setListener();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("yaoqingshaiyoushaxin", "0");
			editor.commit();
		}
	}

}
