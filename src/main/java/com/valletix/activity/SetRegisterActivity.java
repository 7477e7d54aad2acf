/*
 * Runs a screen where a new user picks a nickname, which SetNick posts with the stored "nick_id"
 * as user_id to Api.SETNICK_URL. On status 1 the nickname is saved in "userInfo" and
 * MeiLaiShaiActivity is opened with a "wancheng" extra. Status -2 and other results only show
 * toasts. The jump link and the Back key skip this step the same way, by opening
 * MeiLaiShaiActivity and finishing. A text watcher changes the button background depending on
 * whether the field is blank.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.api.Api;
import com.valletix.entity.SetName;
import com.valletix.entity.Zan;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class SetRegisterActivity extends Activity {
	private TextView jump;
	private static final String TAG = null;
	private EditText ed1 = null;
	private ImageButton commitBtn = null;
	SharedPreferences preferences = null;
	/** 获取的昵称 */
	private String nick_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_register);
		jump = (TextView) findViewById(R.id.jump);
		jump.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetRegisterActivity.this,
						MeiLaiShaiActivity.class);
				// Every exit to MeiLaiShaiActivity in this class passes "wancheng" with an empty
				// value.
				intent.putExtra("wancheng", "");
				startActivity(intent);
				finish();
			}
		});

		ed1 = (EditText) findViewById(R.id.ed1);
		commitBtn = (ImageButton) findViewById(R.id.bt);
		commitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text is kept in the field, and is what SetNick sends and stores.
				nick_name = ed1.getText().toString().trim();
				// A blank or all-space entry only shows a toast, and no request is sent.
				if (nick_name.length() == 0) {
					Toast.makeText(getApplicationContext(), "输入完整的信息",
							Toast.LENGTH_SHORT).show();
				} else {
					/** 设置昵称 */
					SetNick(SetRegisterActivity.this, nick_name);
				}

			}
		});
		ed1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Uses the non-blank trimmed text to choose between two drawables from the navisdk
				// R class.
				if (ed1.getText().toString().trim().length() != 0) {
					commitBtn
							.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_peccanrycamera);
				} else {
					commitBtn
							.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_railway);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.set_register, menu);
		return true;
	}

	/**
	 * Sends the same request as SetNick but parses it as SetName and, on success, stores only
	 * "nick_name", read again from the edit box.
	 */
	public void setNick() {
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preferences = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		params.put("user_id", "" + preferences.getString("nick_id", ""));
		params.put("nick_name", "" + ed1.getText().toString().trim());
		Log.i(TAG, "user_id = " + preferences.getString("nick_id", ""));
		Log.i(TAG, "nick_name = " + ed1.getText().toString().trim());
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(getApplication(), Api.SETNICK_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.i(TAG, responseString);
						Gson g = new Gson();
						SetName sname = g.fromJson(responseString,
								SetName.class);
						// Status 1 is success and -2 means the nickname is taken; any other value
						// shows a generic failure toast.
						if (sname.getStatus() == 1) {
							Toast.makeText(getApplication(), "修改成功！",
									Toast.LENGTH_LONG).show();

							SharedPreferences sharedPreferences = SetRegisterActivity.this
									.getSharedPreferences("userInfo",
											MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences
									.edit();
							editor.putString("nick_name", ed1.getText()
									.toString().trim());
							editor.commit();
							Intent intent = new Intent(
									SetRegisterActivity.this,
									MeiLaiShaiActivity.class);
							intent.putExtra("wancheng", "");
							startActivity(intent);
							finish();

						} else if (sname.getStatus() == -2) {
							Toast.makeText(getApplication(),
									"来的太晚，昵称被人抢了！", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getApplication(), "修改失败！",
									Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first Back event, not on auto-repeats, and returns true so the default
		// Back handling does not also finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(SetRegisterActivity.this,
					MeiLaiShaiActivity.class);
			intent.putExtra("wancheng", "");
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The given context is used to read preferences, send the post and build the intent, but the
	 * success branch still stores through, starts from and finishes this activity.
	 */
	public void SetNick(final Context context , final String nick_name){
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preferences = context.getSharedPreferences("userInfo",
				MODE_PRIVATE);
		params.put("user_id", "" + preferences.getString("nick_id", ""));
		params.put("nick_name", nick_name);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(context, Api.SETNICK_URL, requestParams, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				Log.i(TAG, s);
				Gson g=new Gson();
				Zan zan=g.fromJson(s, Zan.class);
				// Parsed as Zan and checked only by its status; the same meanings apply as in
				// setNick: 1 saves and moves on, -2 reports the name taken.
				switch (zan.getStatus()) {
					case 1:
						SharedPreferences sharedPreferences = SetRegisterActivity.this
								.getSharedPreferences("userInfo",MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// Both "user_name" and "nick_name" are set to the chosen nickname, so
						// later reads of either key see it.
						editor.putString("user_name", ""+nick_name);
						editor.putString("nick_name", nick_name);
						editor.commit();
						Intent intent = new Intent(context,MeiLaiShaiActivity.class);
						intent.putExtra("wancheng", "");
						startActivity(intent);
						finish();
						break;
					case -2:
						Toast.makeText(getApplication(), "来的太晚，昵称被人抢了！", Toast.LENGTH_LONG).show();
						break;
					default:
						Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
						break;
				}
			}
			
			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				// Any HTTP failure, whatever its status code, gives the same short failure toast
				// and keeps the user on this screen.
				Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
}
