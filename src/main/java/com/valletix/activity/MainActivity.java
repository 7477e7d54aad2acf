/*
 * Entry point and login screen. When Tag.isLogin() is true it only routes and finishes without
 * inflating a layout: to MeiLaiShaiActivity when login_one is "1", otherwise to Login_OneActivity.
 * Otherwise it shows the login form. Account login and register share DengLu, which stores the
 * returned account in "userInfo", and reset goes through JK.Reset. Third-party login authorizes
 * with ShareSDK, then waits for JK.Thirdlogin to write nick_id, which the disanfang listener sees
 * before closing the screen.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.api.Api;
import com.valletix.api.JK;
import com.valletix.entity.Users;
import com.valletix.util.StringUtil;
import com.valletix.util.Tag;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 启动页兼登录页。Tag.isLogin() 为 true 时只做跳转：第一次运行进引导页，以后进主页。
 * 为 false 时（各处"请先登录"）显示登录界面：账号登录、注册、QQ/微博/微信登录、重置密码。
 */
public class MainActivity extends Activity implements OnClickListener {
	private EditText login_ed1 = null;
	private EditText login_ed2 = null;
	private Button login_bt2 = null;
	private TextView register = null;
	private TextView czmm = null;
	private Button login_rbutton1 = null;
	private Button login_rbutton2 = null;
	private Button login_rbutton3 = null;
	private String TAG = "MainActivity";
	SharedPreferences preferences = null;

	/** 第三方登录：JK.Thirdlogin 存好 nick_id 后关闭登录页 */
	private OnSharedPreferenceChangeListener disanfang = new OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			if ("nick_id".equals(key) && !"".equals(sp.getString("nick_id", ""))) {
				Tag.setLogin(true);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		// 正常启动：不显示登录页，直接跳转
		if (Tag.isLogin()) {
			Intent intent;
			if ("1".equals(preferences.getString("login_one", ""))) {
				intent = new Intent(MainActivity.this, MeiLaiShaiActivity.class);
				// Both routes into the main page carry an empty wancheng extra.
				intent.putExtra("wancheng", "");
			} else {
				intent = new Intent(MainActivity.this, Login_OneActivity.class);
			}
			startActivity(intent);
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		login_ed1 = (EditText) findViewById(R.id.login_ed1);
		login_ed2 = (EditText) findViewById(R.id.login_ed2);
		login_bt2 = (Button) findViewById(R.id.login_bt2);
		register = (TextView) findViewById(R.id.register);
		czmm = (TextView) findViewById(R.id.czmm);
		login_rbutton1 = (Button) findViewById(R.id.login_rbutton1);
		login_rbutton2 = (Button) findViewById(R.id.login_rbutton2);
		login_rbutton3 = (Button) findViewById(R.id.login_rbutton3);
		login_bt2.setOnClickListener(this);
		register.setOnClickListener(this);
		czmm.setOnClickListener(this);
		login_rbutton1.setOnClickListener(this);
		login_rbutton2.setOnClickListener(this);
		login_rbutton3.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		preferences.unregisterOnSharedPreferenceChangeListener(disanfang);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Read before the switch for every click. The third-party buttons ignore these values.
		String user_name = login_ed1.getText().toString().trim();
		String password = login_ed2.getText().toString().trim();
		switch (v.getId()) {
		case R.id.login_bt2:
		case R.id.register:
		case R.id.czmm:
			// Login, register and reset all need both fields. If either is blank after trimming, a
			// toast is shown and nothing is sent.
			if (user_name.length() == 0 || password.length() == 0) {
				Toast.makeText(getApplication(), "账号或密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (v.getId() == R.id.login_bt2) {
				// 登录
				DengLu(Api.LOGIN_URL, user_name, password, false);
			} else if (v.getId() == R.id.register) {
				// 注册，成功后去设置昵称
				DengLu(Api.REGISTER_URL, user_name, password, true);
			} else {
				// 重置密码：第二栏填的是新密码；失败时 JK.Reset 提示原因
				if (JK.Reset(MainActivity.this, user_name, password)) {
					Toast.makeText(getApplication(), "密码已重置", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.login_rbutton1:
			// The second argument is the source name sent to the server along with the platform's
			// user data.
			DiSanFang(QQ.NAME, "qq");
			break;
		case R.id.login_rbutton2:
			DiSanFang(SinaWeibo.NAME, "sina");
			break;
		case R.id.login_rbutton3:
			DiSanFang(Wechat.NAME, "wechat");
			break;
		default:
			break;
		}
	}

	/**
	 * 登录或注册接口，两者返回同样的用户信息。成功后像 JK.Thirdlogin 一样存账号，
	 * 登录进主页，注册进设置昵称页。
	 */
	public void DengLu(String url, final String user_name, final String password, final boolean zhuce) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_name", user_name);
		// The server receives the StringUtil.md5 hash of the trimmed password, never the typed
		// text.
		params.put("password", StringUtil.md5(password));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(getApplication(), url, requestParams, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Log.i(TAG, responseString);
				Gson g = new Gson();
				Users users = g.fromJson(responseString, Users.class);
				// Status 1 means success; any other status shows the server's info message and the
				// form stays open.
				if (users.getStatus() == 1) {
					SharedPreferences.Editor editor = preferences.edit();
					// Concatenating with "" turns a null field into the text "null" instead of
					// throwing.
					editor.putString("user_name", "" + users.getData().getUser_name());
					editor.putString("password", password);
					editor.putString("user_img", "" + users.getData().getUser_img());
					editor.putString("nick_id", "" + users.getData().getUser_id());
					editor.putString("nick_name", "" + users.getData().getNick_name());
					editor.commit();
					// Setting the flag makes a later start of MainActivity route straight through
					// instead of showing this form.
					Tag.setLogin(true);
					Intent intent;
					// Registering leads to the nickname setup page; logging in goes to the main
					// page.
					if (zhuce) {
						intent = new Intent(MainActivity.this, SetRegisterActivity.class);
					} else {
						intent = new Intent(MainActivity.this, MeiLaiShaiActivity.class);
						intent.putExtra("wancheng", "");
					}
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(getApplication(), users.getInfo(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}
		});
	}

	/**
	 * 第三方登录：平台授权拿到用户后交给 JK.Thirdlogin（在主线程调用）。
	 */
	public void DiSanFang(String name, final String source) {
		Platform platform = ShareSDK.getPlatform(MainActivity.this, name);
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
				// The preference listener is registered only here, right before the call, so only
				// nick_id writes that follow this authorization can close the page.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						preferences.registerOnSharedPreferenceChangeListener(disanfang);
						// The id, name and icon come from the platform's local record of the
						// authorized account.
						JK.Thirdlogin(MainActivity.this, source, platform.getDb().getUserId(),
								platform.getDb().getUserName(), platform.getDb().getUserIcon());
					}
				});
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {

			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});
		// Passing null asks the platform for the current account's info, which triggers
		// authorization if needed. The result arrives in the listener above.
		platform.showUser(null);
	}
}
