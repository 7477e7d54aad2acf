/*
 * Lets the user type feedback and send it to a server with their stored user id, closing the
 * screen when the server reports success. A TextWatcher on the text field swaps the image of the
 * send view and its clickability as the trimmed text becomes empty or non-empty. A click on that
 * image checks for an active network and non-empty text before SetYiJian posts the form. The JSON
 * reply is parsed into a YiJianFanKui, and its status chooses between a thank-you toast with
 * finish and a failure toast, while bt1 just closes the screen.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.api.Api;
import com.valletix.entity.YiJianFanKui;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class YiJianFanKuiActivity extends Activity {
	private ImageView set = null;
	private EditText ed = null;
	private Button bt1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yi_jian_fan_kui);
		set = (ImageView) findViewById(R.id.set);
		ed = (EditText) findViewById(R.id.ed);
		set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();

				// getActiveNetworkInfo returns null when no network is active, so the null test
				// must come before isAvailable, which would otherwise be called on null.
				if (info != null && info.isAvailable()) {
					// Trimming makes whitespace-only input count as empty, the same test
					// afterTextChanged uses, so the text the user sees as blank is never sent.
					if (ed.getText().toString().trim().length() != 0) {
						SetYiJian();
					} else {
						Toast.makeText(getApplication(), "请输入内容", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(getApplication(), "请检查网络", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Runs after every edit, e.g. typing two spaces leaves a trimmed length of 0, so
				// the first drawable is shown and the view is made unclickable, while typing "ok"
				// restores the second drawable and makes it clickable and enabled again.
				if (ed.getText().toString().trim().length() == 0) {
					set.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_railway);
					set.setClickable(false);
				} else {
					set.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_peccanrycamera);
					set.setClickable(true);
					set.setEnabled(true);
				}
			}
		});
		bt1 = (Button) findViewById(R.id.bt1);
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	public void SetYiJian() {

		Map<String, String> params = new HashMap<String, String>();
		// user_id is read from the "nick_id" entry; when none is stored an empty string is sent.
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);

		params.put("user_id", sp.getString("nick_id", "") + "");
		params.put("content", ed.getText().toString().trim() + "");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params2 = new RequestParams(params);
		client.post(getApplication(), Api.SUBMIT_URL, params2,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String Response) {
						Log.i("YiJianFanKuiActivity", Response);
						Gson g = new Gson();
						YiJianFanKui yjfk = g.fromJson(Response,YiJianFanKui.class);
						// Only status 1 counts as success and closes the screen; any other value
						// shows the failure toast and keeps the typed text so it can be sent
						// again.
						switch (yjfk.getStatus()) {
						case 1:
							Toast.makeText(getApplication(), "感谢您的宝贵意见！",Toast.LENGTH_SHORT).show();
							YiJianFanKuiActivity.this.finish();
							break;
						default:
							Toast.makeText(getApplication(), "提交失败！",Toast.LENGTH_SHORT).show();
							break;
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String Response,
							Throwable arg3) {
					}
				});

	}

}
