/*
 * Shows which of the user's Weibo friends already use the app. onCreate sets up the list with a
 * non-selectable header and an empty adapter, then calls SinaFriend. That method posts the user id
 * and the id string from the "str" extra. The response's data array is appended to items and the
 * adapter is refreshed.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.adapter.SinaWiBoAdapter;
import com.valletix.api.Api;
import com.valletix.entity.SineWiBoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 微博好友中的晒友。extra "str" 是逗号分隔的微博好友id，服务器回答其中已用晒扒的人。
 */
public class SineWiBoActivity extends Activity {
	private Button bt1 = null;
	private ListView sina = null;
	/**
	 * The same list is shared with the adapter and is filled only once per instance, by
	 * SinaFriend.
	 */
	private List<SineWiBoItem> items = new ArrayList<SineWiBoItem>();
	private SinaWiBoAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_sine_wi_bo);

		bt1 = (Button) findViewById(R.id.bt1);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		sina = (ListView) findViewById(R.id.sina);
		// The header is added before setAdapter, which older Android versions require. It also
		// shifts adapter positions by one within the ListView.
		sina.addHeaderView(LayoutInflater.from(this).inflate(R.layout.sina_heard, null), null, false);
		adapter = new SinaWiBoAdapter(this, items);
		sina.setAdapter(adapter);
		SinaFriend();
	}

	/*
	 * 微博好友请求网络
	 */
	private void SinaFriend() {
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		params.put("user_id", preferences.getString("nick_id", ""));
		// The extra is passed through unchanged. It is null if the caller did not set it.
		params.put("ids", getIntent().getStringExtra("str"));

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(getApplication(), Api.SINAFRIEND_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Gson g = new Gson();
						// 只取 "data" 数组，没有人时 status 为 0、data 为空
						JsonObject o = g.fromJson(responseString, JsonObject.class);
						// A missing or JSON-null data field deserializes to null, and the check
						// below then leaves items unchanged.
						List<SineWiBoItem> data = g.fromJson(o.get("data"),
								new TypeToken<List<SineWiBoItem>>() {}.getType());
						if (data != null) {
							items.addAll(data);
						}
						adapter.notifyDataSetChanged();
						// The toast also covers the case where data was null, since items stays
						// empty.
						if (items.size() == 0) {
							Toast.makeText(getApplication(), "还没有微博好友加入晒扒", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
