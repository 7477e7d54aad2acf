/*
 * Runs the settings screen for one talk, identified by the "talk_id" intent extra. init wires the
 * share row, the nickname row and four switches, each switch sending a SetPurview request through
 * JK. It also decides from the stored "nick_id" whether the user is the talk's creator, which sets
 * the quit button text, l_1/l_2 visibility and quittalk_type. onResume, when a network is
 * available, calls getNick, which posts to SETTALKNICK_URL and fills the nickname label,
 * purview_type and the switch states from the reply. Several actions set flags in the "userInfo"
 * preferences, and a successful quit sets BACKINDEX to 0 and closes this screen.
 */
package com.valletix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.api.Api;
import com.valletix.api.JK;
import com.valletix.entity.Nick;
import com.valletix.fragment.List_GridView_Fragment1;
import com.valletix.util.ActivityRemov;
import com.valletix.util.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 第二个设置界面的activity
 */
public class MoreActivity extends Activity implements OnClickListener{
	//调试用这个标识，以便和其他activity区别
	protected static final String TAG = "MoreActivity";
	//退出或删除话题后置为0
	public static int BACKINDEX = 1;
	//退出话题时判断是普通用户还是话题创建者，从而做出判断
	private String quittalk_type;
	//话题昵称
private String nickname;
//判断话题类型是否为私密
private String purview_type;
//话题id
private String talk_id;
/**
 * Last values sent to SetPurview: type is "1" to "4" for the switch that changed, and purview is
 * "1" for checked and "0" for unchecked.
 */
private String type;
private String purview;
//定义四个自定义开关控件用于添加监听事件
private SwitchButton button1 = null;
private SwitchButton button2 = null;
private SwitchButton button3 = null;
private SwitchButton button4 = null;
/**
 * Shown only when the current user matches the stored "nick_id"; gone otherwise.
 */
private RelativeLayout l_1 = null;
private RelativeLayout l_2 = null;
//分享的控件
private RelativeLayout rl = null;
//设置话题昵称的控件
private RelativeLayout nick = null;
//退出话题
private Button back = null;
//返回界面
private Button bt1 = null;
//显示当前设置话题昵称按钮
private TextView touxiang = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设定页面无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		
		init();
	}
	//调用初始化，绑定控件id
	public void init(){
		//分享控件点击事件
		rl = (RelativeLayout) findViewById(R.id.rl);
		rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// purview_type is filled only by a successful getNick reply. Until then it is
				// null, "3".equals(null) is false, and sharing goes ahead.
				if ("3".equals(purview_type)) {
					Toast.makeText(getApplicationContext(), "私密话题不可分享", Toast.LENGTH_SHORT).show();
				}else{
				//调用一键分享方法
				showShare();
			}
				}});
		//设置话题昵称点击事件	
		nick = (RelativeLayout) findViewById(R.id.nick);
		nick.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//首先判断网络是否可用
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if((info != null) && (info.isAvailable())){
					Intent intent = new Intent(MoreActivity.this,NickActivity.class);
					//传递话题id
					intent.putExtra("talk_id", talk_id);
					intent.putExtra("nickname", nickname);
					startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
				}
			}});
		//关闭界面
		bt1 = (Button) findViewById(R.id.bt1);
		bt1.setOnClickListener(this);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		//绑定控件id
		l_1 = (RelativeLayout) findViewById(R.id.l_1);
		l_2 = (RelativeLayout) findViewById(R.id.l_2);
		//判断本地储存的用户id是否和列表中的用户id相同
		String user_id = List_GridView_Fragment1.getUser_id();
		//读取本地用户信息
		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		//获取话题id放入成员变量
		talk_id = getIntent().getStringExtra("talk_id");
		//用户id与本地保存的id相同时，quittalk_type值为1;
		if(user_id.equals(preferences.getString("nick_id", ""))){
			l_1.setVisibility(View.VISIBLE);
			l_2.setVisibility(View.VISIBLE);
			back.setText("删除并退出话题");
			quittalk_type = "1";
			//否则为2，即普通用户
		}
		else {
			l_1.setVisibility(View.GONE);
			l_2.setVisibility(View.GONE);
			back.setText("退出话题");
			quittalk_type = "2";
			
		}
		//第一个开关按钮点击事件
		button1 = (SwitchButton)findViewById(R.id.switchbutton1);
		button1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				//首先判断网络是否可用
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if((info != null) && (info.isAvailable())){
				if (isChecked) {
					purview = "1";
				}else{
					purview = "0";
				}
				// Type "1" tags this switch's request; the other switches send "2", "3" and "4".
				type = "1";
				JK.SetPurview(getApplicationContext(),talk_id,type,purview );
				}else{
					Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//第二个开关按钮点击事件
		button2 = (SwitchButton)findViewById(R.id.switchbutton2);
		button2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				//首先判断网络是否可用
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if((info != null) && (info.isAvailable())){
				if (isChecked) {
					purview = "1";
				}else{
					purview = "0";
				}
				type = "2";
				JK.SetPurview(getApplicationContext(),talk_id,type,purview );
				
				// After the request, three refresh flags in "userInfo" are set to "1"; this switch
				// and a successful quit are the only places here that set them.
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				Editor edit = sharedPreferences.edit();
				edit.putString("shuaxin", "1");//其他话题界面的shuaxin
				edit.putString("shuaxinshaiyouquan", "1");//贴贴晒晒界面的shaixin
				edit.putString("dandushuaxinshaiyouquan", "1");//单独分享中界面的shaixin
				edit.commit();
				}else{
					Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		});
	//第三个开关按钮点击事件
	button3 = (SwitchButton)findViewById(R.id.switchbutton3);
	button3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			//首先判断网络是否可用
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if((info != null) && (info.isAvailable())){
			if (isChecked) {
				purview = "1";
			}else{
				purview = "0";
			}
			type = "3";
			
			// photo_ok mirrors the switch, "0" when off and "1" when on, and is stored before the
			// request goes out.
			if ("0".equals(purview)) {
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				Editor edit = sharedPreferences.edit();
				edit.putString("photo_ok", "0");
				edit.commit();
			}else{
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				Editor edit = sharedPreferences.edit();
				edit.putString("photo_ok", "1");
				edit.commit();
			}
			JK.SetPurview(getApplicationContext(),talk_id,type,purview );
			
		}else{
			Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
		}}
	});
	//第四个开关按钮点击事件
	button4 = (SwitchButton)findViewById(R.id.switchbutton4);
	button4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			//首先判断网络是否可用
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if((info != null) && (info.isAvailable())){
			if (isChecked) {
				purview = "1";
			}else{
				purview = "0";
			}
			type = "4";
		
			JK.SetPurview(getApplicationContext(),talk_id,type,purview );
			}else{
				Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
			}
	}});
	}
	@SuppressLint("SdCardPath")
	private void showShare() {
		 // The SDK is initialised before the OnekeyShare dialog is built.
		 ShareSDK.initSDK(this);
	        OnekeyShare oks = new OnekeyShare();
	        //关闭sso授权
	        oks.disableSSOWhenAuthorize(); 

	     // title标题
	     oks.setTitle("晒扒");
	     // titleUrl是标题的网络链接
	     oks.setTitleUrl(Api.SHARE_URL+talk_id);
	     // text是分享文本
	     oks.setText("没有素材，如何晒出趣，加入晒扒共享万千瞬间，总能找到你需要的难忘瞬间");
	     // 分享链接
	     oks.setUrl(Api.SHARE_URL+talk_id);
	     // 分享网络图片
	     oks.setImageUrl("http://203.0.113.10/shaiba/Public/default/icon_80.png");
	     // site是分享此内容的网站名称
	     oks.setSite(getString(com.baidu.navisdk.R.string.nsdk_string_dl_state_finished));
	     // siteUrl是分享此内容的网站地址
	     oks.setSiteUrl(Api.SHARE_URL+talk_id);

	    // 启动分享GUI
	     oks.show(this);

		
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.more, menu);
		return true;
	}
	
	//判断点击控件id，根据不同控件执行不同的操作，在同一个监听器中进行
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt1:
			finish();
			break;
		case R.id.back://删除或退出话题
			//首先判断网络是否可用
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if((info != null) && (info.isAvailable())){
			//退出话题
				boolean quit = JK.Quittalk(getApplicationContext(), quittalk_type, talk_id);
				if(quit){
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				Editor edit = sharedPreferences.edit();
				edit.putString("shuaxin", "1");//其他话题界面的shuaxin
				edit.putString("shuaxinshaiyouquan", "1");//贴贴晒晒界面的shaixin
				edit.putString("dandushuaxinshaiyouquan", "1");//单独分享中界面的shaixin
				edit.commit();
				// Static, so the 0 outlives this activity instance.
				BACKINDEX = 0;
				Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
				//延迟关闭当前页面
				new Thread(){
					public void run(){
						try {
							sleep(500);
							finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					};
				}.start();
					// Also finishes the activity stored under key "1" in ActivityRemov's map.
					HashMap<String, Activity> map = ActivityRemov.getList();
					for(int i = 0 ; i < map.size() ; i++){
						Activity activity = map.get("1");
						activity.finish();
					}
				}else{
					Toast.makeText(getApplicationContext(), "操作失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
			}
			}
	}
	//设置重新绘制界面的方法
	protected void onResume() {
		// Runs after onCreate and again on returning from NickActivity, so the label and switches
		// reload each time the screen comes back.
		super.onResume();
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if((info != null) && (info.isAvailable())){
			//调用方法获取数据并显示
			getNick();
		}else{
			Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
		}}
	
	//从服务器获取话题昵称和各开关状态并显示
		public void getNick() {
			// Posts the stored "nick_id" as user_id, together with talk_id and a fixed type "1".
			Map<String, String> params = new HashMap<String, String>();
			final SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
			
			params.put("user_id", preferences.getString("nick_id", "") + "");
			params.put("talk_id", talk_id);
			params.put("type", "1");
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams requestParams = new RequestParams(params);
			client.post(getApplicationContext(), Api.SETTALKNICK_URL, requestParams,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							Gson g = new Gson();
							// Only status 1 updates the screen; any other status falls to default
							// and leaves it unchanged.
							Nick n = g.fromJson(responseString, Nick.class);
							switch (n.getStatus()) {
							case 1:
								touxiang = (TextView) findViewById(R.id.touxiang);
								//获得服务器返回的话题昵称和话题类型
								nickname = n.getData().getNick_name();
								purview_type = n.getData().getPurview();
								//是否刚设置过话题昵称
								String is_set_nick = preferences.getString("is_set_nick", "0");
								//刚设置的话题昵称
								String set_nick = preferences.getString("set_nick", "");
								//值为1时，说明设置话题昵称是成功的
								if ("1".equals(is_set_nick)) {
									touxiang.setText(set_nick);
									Editor edit = preferences.edit();
									//重置标记
									edit.putString("is_set_nick", "0");
									edit.commit();
								}
								//为0说明上个界面没有设置话题昵称，所以还是显示话题原始昵称
								if("0".equals(is_set_nick)){
									touxiang.setText(nickname);
								}
								// Only a "1" from the server turns a switch on; any other value
								// leaves the switch as it is.
								if ("1".equals(n.getData().getIs_msg())) {
									button1.setChecked(true);
								}
								if ("1".equals(n.getData().getIs_top())) {
									button2.setChecked(true);
								}
								if ("1".equals(n.getData().getIs_img())) {
									button3.setChecked(true);
								}
								if ("1".equals(n.getData().getIs_comment())) {
									button4.setChecked(true);
								}
								break;

							default:
								break;
							}
						}

						// On failure nothing changes, so nickname and purview_type keep their
						// earlier values, which are null on the first load.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable error) {

						}
					});
		}
	
	
	
}
