/*
 * A screen for changing the user's own nickname, which is kept in the "userInfo" preferences under
 * "nick_name". A text watcher turns the save button on or off: it is off when the trimmed input is
 * empty or matches the stored nickname. When the button is clicked, the code checks for a network
 * connection and repeats both checks. Only then does setNick post the user id and the new name. A
 * reply with status 1 stores the name locally and closes the screen.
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
import com.valletix.entity.SetName;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class NameActivity extends Activity {
	
	private EditText ed=null;
	private ImageButton set=null;
	private Button login_bt1=null;
	private String TAG="NameActivity";
	SharedPreferences preferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		
		// The click handler and the text watcher both read this field, so each check compares
		// against the nickname as it is stored at that moment.
		preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		setContentView(R.layout.activity_name);

		ed = (EditText) findViewById(R.id.ed);
		// Fills the box with the stored nickname, or with nothing if none is saved yet.
		ed.setText(preferences.getString("nick_name", ""));
		ed.setFocusable(true);
		ed.setFocusableInTouchMode(true);
		ed.requestFocus();

		set = (ImageButton) findViewById(R.id.set);
		set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// A null active network means there is no connection, so the input checks run only
				// when a network is available.
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();if (info != null && info.isAvailable()) {
				if(ed.getText().toString().trim().length()==0){
					Toast.makeText(getApplicationContext(), "昵称不可为空！", Toast.LENGTH_SHORT).show();
				}else{
					// The comparison uses trimmed text. If "Tom" is stored and " Tom " is typed,
					// both sides become "Tom" and the request is refused.
					if(preferences.getString("nick_name", "").equals(ed.getText().toString().trim())){
						Toast.makeText(getApplicationContext(), "昵称相同不可修改！", Toast.LENGTH_SHORT).show();		
					}else{
				setNick();
                }
				
			  }
			}else{
			Toast.makeText(NameActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
             }
			}
			
		});
		
		ed.addTextChangedListener(new TextWatcher() {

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
				// 在输入后触发
				if(ed.getText().toString().trim().length()==0 || preferences.getString("nick_name", "").equals(ed.getText().toString().trim())){
					set.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_railway);
					set.setClickable(false);
				}else{
					set.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_peccanrycamera);
					set.setClickable(true);
					// Setting enabled only in this branch means a button that was disabled
					// elsewhere becomes usable again once the input is valid.
					set.setEnabled(true);
				}
			}
		});

		login_bt1 = (Button) findViewById(R.id.login_bt1);
		login_bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/*
	 * 修改昵称请求网络
	 */

	public void setNick() {
		
		Map<String, String> params = new HashMap<String, String>();
		
		SharedPreferences preferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		
		// The user id is stored under the "nick_id" key and defaults to an empty string.
		params.put("user_id", preferences.getString("nick_id", "")+"");
		params.put("nick_name", ed.getText().toString().trim()+"");
		Log.i(TAG, "user_id = " + preferences.getString("nick_id", ""));
		Log.i(TAG, "nick_name = " + ed.getText().toString().trim());
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		// The post runs asynchronously, so setNick returns at once and the result arrives later in
		// one of the two callbacks.
		client.post(getApplication(), Api.SETNICK_URL, requestParams,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						Toast.makeText(getApplication(), "修改失败！", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.i(TAG, responseString);
						Gson g = new Gson();
						// Parses the JSON reply. Only status 1 counts as success, and every other
						// status shows the failure message.
						SetName mname = g.fromJson(responseString, SetName.class);
                        if (mname.getStatus()==1){
                        	Toast.makeText(getApplication(), "修改成功！", Toast.LENGTH_LONG).show();
                        	SharedPreferences settings = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
    			            SharedPreferences.Editor editor = settings.edit();
    			            // Stores the box's current trimmed text, read again when the reply
    			            // arrives, so that later checks treat it as unchanged.
    			            editor.putString("nick_name", ed.getText().toString().trim());
    			            editor.commit();
    			            NameActivity.this.finish();
                        }else{
                        	Toast.makeText(getApplication(), "修改失败！", Toast.LENGTH_LONG).show();
                        }
						
					}

				});
	}
}
