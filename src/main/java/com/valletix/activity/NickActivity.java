/*
 * A screen for setting a nickname tied to a talk_id, which arrives in the Intent together with the
 * starting "nickname". The activity is itself the click listener for both the back and save
 * buttons. Saving first checks for a network connection, then setNick posts the user id, talk_id,
 * a fixed type and the trimmed name. Status 1 writes the name and several flag keys into
 * "userInfo". Any other status only shows a message, and both cases close the screen.
 */
package com.valletix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.api.Api;
import com.valletix.entity.ContactEntry;
import com.valletix.entity.Nick;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class NickActivity extends Activity implements View.OnClickListener {
	private final static String TAG = "NickActivity";

	private String talk_id = "";
	private Button login_bt1 = null;
	private ImageButton set = null;
	private EditText ed = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nick);
		// This is null if the Intent has no "talk_id" extra, and it is passed into the request as
		// is.
		talk_id = getIntent().getStringExtra("talk_id");
		login_bt1 = (Button) findViewById(R.id.login_bt1);
		login_bt1.setOnClickListener(this);
		set = (ImageButton) findViewById(R.id.set);
		set.setOnClickListener(this);
		ed = (EditText) findViewById(R.id.ed);
		ed.setText(getIntent().getStringExtra("nickname"));
		ed.setFocusable(true);
		ed.setFocusableInTouchMode(true);
		ed.requestFocus();
		
		ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 在输入后触发
				if (ed.getText().toString().trim().length() == 0) {
					set.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_railway);
					set.setClickable(false);
				} else {
					set.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_peccanrycamera);
					set.setClickable(true);
					set.setEnabled(true);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.nick, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id because this one listener serves both buttons.
		switch (v.getId()) {
		case R.id.login_bt1:
			finish();
			break;
		case R.id.set:
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				setNick();
			} else {
				// With no connection, the ContactEntry.NoInt text is shown and no request is sent.
				Toast.makeText(NickActivity.this, ContactEntry.NoInt,
						Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	protected void onResume() {
		super.onResume();

	}

	// 请求修改昵称的网络
	public void setNick() {
		// Captured as final so that the success callback stores the exact name that was sent, not
		// text edited afterwards.
		final String nick_name = ed.getText().toString().trim();
		Map<String, String> params = new HashMap<String, String>();
		// 连接sharepreference文件
		final SharedPreferences preferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		params.put("user_id", preferences.getString("nick_id", "") + "");
		params.put("talk_id", talk_id);
		// The type is always sent as the fixed value "2".
		params.put("type", "2");
		params.put("nick_name", nick_name + "");

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(getApplicationContext(), Api.SETTALKNICK_URL,
				requestParams, new TextHttpResponseHandler() {
					@SuppressLint("ShowToast")
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Gson g = new Gson();
						Nick n = g.fromJson(responseString, Nick.class);
						switch (n.getStatus()) {
						case 1:
							// Writes the nickname and sets four flag keys to "1" in a single
							// commit, before the screen closes.
							SharedPreferences.Editor edit = preferences.edit();
							edit.putString("set_nick", nick_name);
							edit.putString("is_set_nick", "1");
							edit.putString("shuaxinshaiyouquan", "1");
							edit.putString("dandushuaxinshaiyouquan", "1");
							edit.putString("shuaxinhuati2", "1");
							edit.commit();
							 Toast.makeText(NickActivity.this, "成功",
							 Toast.LENGTH_SHORT).show();
							 NickActivity.this.finish();
							break;

						// Any status other than 1 shows the failure message and still closes the
						// screen.
						default:
							 Toast.makeText(NickActivity.this, "失败",
							 Toast.LENGTH_SHORT).show();
							 NickActivity.this.finish();
							break;
						}
					}

					// A transport failure does nothing, so the screen stays open and no message is
					// shown.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {

					}
				});
	}
}
