/*
 * Drives an activity that takes an id from the "data" extra, saves it as "data_id" in the
 * "userInfo" preferences and wires exit, more, list-toggle and posting buttons. A background
 * thread then downloads the image named by the "qr_code" extra into mBitmap, and the popup's save
 * action writes that bitmap to external storage. Most branching reads flags that other screens
 * share through "userInfo" or through static fields of ContactEntry, List_GridView_Fragment2,
 * MoreActivity and ActivityRemov, so the outcome depends on values written elsewhere. Work running
 * off the UI thread reports back through two Handlers, which show the Toasts. setFragment flips
 * mIndex between 0 and 1, so each list click toggles the fragment's layout.
 */
package com.valletix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.navisdk.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.api.Api;
import com.valletix.entity.ContactEntry;
import com.valletix.entity.Header;
import com.valletix.entity.HuaTiChenYuanGL;
import com.valletix.fragment.List_GridView_Fragment1;
import com.valletix.fragment.List_GridView_Fragment2;
import com.valletix.util.ActivityRemov;
import com.valletix.util.Tag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * On create the instance is registered in ActivityRemov under key "1". Both exit paths check key
 * "2" to decide whether MeiLaiShaiActivity must be started before this screen finishes.
 */
@SuppressWarnings("deprecation")
public class HuaTiXiangQing_Activity extends Activity{
	private FrameLayout container;
	private FrameLayout container2;
	/**
	 * Resolved once when the class loads; saveFile writes images into this directory.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/Photo_LJ";
	private ProgressDialog mSaveDialog = null;
	private int is_set_zan = 0;
	private ImageView listiv=null;
	private  ImageView iv_1=null;
	private List_GridView_Fragment2 fragment1=null;
	private List_GridView_Fragment1 fragment2=null;
	/**
	 * Holds only 0 or 1; setFragment picks its branch from the value passed in and then stores the
	 * other value.
	 */
	private int mIndex=0;
	private Button bt1=null;
	private Button bt2=null;
	private RelativeLayout setting_rl;
	/**
	 * Static so GetEdTxt and SetEdTxt can be called without an instance; it refers to the EditText
	 * of whichever instance ran onCreate last.
	 */
	private static EditText ed;
	/**
	 * The id from the "data" extra, passed on as "talk_id" to other screens and to GetCYJieKou,
	 * and used as the prefix of mFileName.
	 */
	private String data="";
	/**
	 * Written by connectNet on its own thread and read by saveFileRunnable on another; it stays
	 * null until a decode succeeds.
	 */
	private Bitmap mBitmap;
	private Button mBtnSave;
	/**
	 * Built as data + "_test.JPEG"; for example, data "42" gives "42_test.JPEG".
	 */
	private String mFileName;
	private ImageView mImageView;
	/**
	 * Set by saveFileRunnable just before it posts to messageHandler, which then shows this text.
	 */
	private String mSaveMessage;
	private String filePath;
	private static boolean HF = true;
	private ImageView imageView1=null;
	private ViewFlipper viewFlipper;
	private ImageView speed=null;
	private boolean firstShow=true;
	private int set_zan;
	private DisplayImageOptions options;
	
	/**
	 * Needs onCreate to have run at least once so that ed is assigned.
	 */
	public static String GetEdTxt() {
		return ed.getText().toString().trim();
	}
	public static void SetEdTxt() {
		ed.setText("");
	}
	@SuppressLint("ShowToast") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both ContactEntry values are cleared each time the screen is created.
		ContactEntry.setMD5GetHeader("");
		ContactEntry.setMD5Init("");
		ActivityRemov.getList().put("1", this);
		//设置软件盘
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// If the window was set to show the keyboard on entry, it is switched to hidden both on
		// the window and in the copied params.
		if (params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
		}
		// The "data" extra is read from getExtras without a null check, so the starting Intent
		// must carry extras.
		Bundle bd = getIntent().getExtras();
		data = bd.getString("data");
		SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Stored as "data_id" so other screens can read the current id.
		editor.putString("data_id",data);
		editor.commit();
		setContentView(R.layout.nsdk_layout_rg_selectpt_view);
		
		//如果无网络
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Without a network only a Toast is shown; the view setup and the image download still go
		// ahead.
		if(null == info || !info.isAvailable()) {
		    Toast.makeText(getApplicationContext(), ContactEntry.NoInt, Toast.LENGTH_SHORT).show();
		}
		//评论
		setting_rl = (RelativeLayout) findViewById(com.example.valletix.R.id.setting_rl);
		ed = (EditText) findViewById(com.example.valletix.R.id.ll_pl_ed);
		//二维码图片
		imageView1=(ImageView)findViewById(com.example.valletix.R.id.imageview_ewm);
		container = (FrameLayout)findViewById(com.example.valletix.R.id.container);
		container2 = (FrameLayout)findViewById(com.example.valletix.R.id.container2);
		// Hides the soft keyboard, then opens the popup that shows the image from ewm and offers a
		// save link.
		imageView1.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				WindowManager wm = HuaTiXiangQing_Activity.this.getWindowManager();
				LayoutParams params = getWindow().getAttributes();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
				popup(v.getContext(),wm,v);
			}
		});
		
		//退出
		bt1 = (Button) findViewById(com.example.valletix.R.id.htxq_bt1);
		// Does the same as the back key in onKeyDown: writes "tuichule" = "0", starts
		// MeiLaiShaiActivity only when ActivityRemov has nothing under key "2", then finishes.
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				Editor editor = sharedPreferences.edit();
				editor.putString("tuichule","0");
				editor.commit();
				Activity activity = ActivityRemov.getList().get("2");
				if(activity==null){
					Intent intent = new Intent(HuaTiXiangQing_Activity.this, MeiLaiShaiActivity.class);
					intent.putExtra("wancheng","");
					startActivity(intent);
				}
				HuaTiXiangQing_Activity.this.finish();
			}
		});
		//更多
		bt2 = (Button) findViewById(com.example.valletix.R.id.htxq_bt2);
		// Parses the Header JSON cached as "huatijiekou". When is_follow is "0", the click goes on
		// only if "more_guanzhu" is "1"; otherwise a Toast asks the user to follow first. A
		// user_name and nick_id that are both non-empty then open MoreActivity with talk_id; if
		// either is empty, login is flagged false and MainActivity opens. For example, is_follow
		// "1" skips the "more_guanzhu" check.
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String responseString = preferences.getString("huatijiekou", "");
				String more_guanzhu = preferences.getString("more_guanzhu", "");
				Gson g = new Gson();
				Header h = g.fromJson(responseString, Header.class);
				if("0".equals(h.getData().getIs_follow())){
					if("1".equals(more_guanzhu)) {
					
						String account = preferences.getString("user_name", "");
						String nick_id = preferences.getString("nick_id","");
						if(!"".equals(account) && !"".equals(nick_id)){
							Intent intent = new Intent(HuaTiXiangQing_Activity.this, MoreActivity.class);
							intent.putExtra("talk_id", data);
							startActivity(intent);
						}else{
							Tag.setLogin(false);
							Intent intent = new Intent(HuaTiXiangQing_Activity.this, MainActivity.class);
							startActivity(intent);
						}
					}else{
						Toast.makeText(getApplicationContext(), "请先关注话题！", Toast.LENGTH_SHORT).show();
					}
				}else{
					String account = preferences.getString("user_name", "");
					String nick_id = preferences.getString("nick_id","");
					if(!"".equals(account) && !"".equals(nick_id)){
						Intent intent = new Intent(HuaTiXiangQing_Activity.this, MoreActivity.class);
						intent.putExtra("talk_id", data);
						startActivity(intent);
					}else{
						Tag.setLogin(false);
						Intent intent = new Intent(HuaTiXiangQing_Activity.this, MainActivity.class);
						startActivity(intent);
					}
				}
				
			}
		});
		//列表
		listiv = (ImageView)findViewById(com.example.valletix.R.id.list);
		// The first call passes mIndex 0, which attaches fragment1 to the container.
		setFragment(mIndex);
		listiv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					setFragment(mIndex);
			}
		});
		//晒太忙
		iv_1 = (ImageView)findViewById(com.example.valletix.R.id.iv_1);
		iv_1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String responseString = preferences.getString("huatijiekou", "");
				String is_img = preferences.getString("is_img", "");
				String more_guanzhu = preferences.getString("more_guanzhu", "");
				// Reads the static header that List_GridView_Fragment2 holds, so that header must
				// already be loaded. When its is_img is not "0", only the user whose nick_id
				// equals the header's user_id may go on.
				if(!"0".equals(List_GridView_Fragment2.xiangQing_header.getData().getIs_img())){
					String user_id = preferences.getString("nick_id","");
					if(!user_id.equals(List_GridView_Fragment2.xiangQing_header.getData().getUser_id())){
						Toast.makeText(getApplicationContext(), "楼主禁止晒照片！", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Gson g = new Gson();
				Header h = g.fromJson(responseString, Header.class);
				// Uses the same follow and login rules as the "more" button, but opens
				// CanYuHuaTiActivity.
				if("0".equals(h.getData().getIs_follow())){
					if("1".equals(more_guanzhu)) {
					
						String account = preferences.getString("user_name", "");
						String nick_id = preferences.getString("nick_id","");
						if(!"".equals(account) && !"".equals(nick_id)){
							Intent intent = new Intent(HuaTiXiangQing_Activity.this, CanYuHuaTiActivity.class);
							intent.putExtra("talk_id", data);
							startActivity(intent);
						}else{
							Tag.setLogin(false);
							Intent intent = new Intent(HuaTiXiangQing_Activity.this, MainActivity.class);
							startActivity(intent);
						}
					}else{
						Toast.makeText(getApplicationContext(), "请先关注话题！", Toast.LENGTH_SHORT).show();
					}
				}else{
					// The member request is asynchronous, so CanYuHuaTiActivity starts before
					// ContactEntry.setGlItems is filled. sc_talk_id is committed first so the next screen can
					// read it.
					GetCYJieKou(data);
					Intent intent = new Intent(HuaTiXiangQing_Activity.this, CanYuHuaTiActivity.class);
					SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();
					editor.putString("sc_talk_id", data);
					editor.commit();
					startActivity(intent);
				}
			}
		});
		// Starts the image download only after every view and listener is set up.
		HuaTiJieKou();
	}
	
	private String ewm = "";
	/**
	 * ewm must be read before the thread starts, because connectNet uses it as the URL.
	 */
	public void HuaTiJieKou(){
		Intent intent = getIntent();
		ewm = intent.getStringExtra("qr_code");
		new Thread(connectNet).start();
	}
	@SuppressLint("ShowToast") @Override
	protected void onResume() {
		// The comment bar is shown or hidden on every resume, following ContactEntry.isCanyuhuati.
		if(ContactEntry.isCanyuhuati()){
			setting_rl.setVisibility(View.VISIBLE);
		}else{
			setting_rl.setVisibility(View.GONE);
		}
		// Each resume resets shared state: "sc_cs" becomes "0", both "sql_ed*txt" keys and the
		// "baidu" "addr" key become empty, and YiYouShaiYouActivity's second list is cleared.
		set_sc_cs();
		YiYouShaiYouActivity.getList2().clear();
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("sql_ed1txt","");
		editor.putString("sql_ed2txt","");
		editor.commit();
		SharedPreferences preferences2 = getSharedPreferences("baidu", Context.MODE_PRIVATE);
		Editor editor2 = preferences2.edit();
		editor2.putString("addr", "");
		editor2.commit();
		super.onResume();
		// When MoreActivity.BACKINDEX is 0 this screen finishes on return. It is then set back to
		// 1 in every case, so later resumes keep the screen open.
		if (MoreActivity.BACKINDEX == 0) {
			Intent intent = new Intent(HuaTiXiangQing_Activity.this, MeiLaiShaiActivity.class);
			intent.putExtra("wancheng", "");
			finish();
		}
		MoreActivity.BACKINDEX = 1;
		String is_img = sharedPreferences.getString("is_img", "");
		String photo_ok = sharedPreferences.getString("photo_ok", "");
		// iv_1 is hidden when either flag is "1". photo_ok is reset to "0" so it hides the button
		// only once, while is_img keeps it hidden for as long as it stays "1".
		if("1".equals(is_img)||"1".equals(photo_ok)){
			iv_1.setVisibility(View.INVISIBLE);
			Editor editor21 = sharedPreferences.edit();
			editor21.putString("photo_ok","0");
			editor21.commit();
		}else{
			iv_1.setVisibility(View.VISIBLE);
		}
	}
	// 根据传入的index参数来设置选中的fragment  
	public void setFragment(int index ) {   
		// Trace: the first call with 0 replaces the container and sets mIndex to 1. A click then
		// passes 1, which calls setBottom and setLayout(1) and sets mIndex to 0. The next click
		// passes 0, and because firstShow is now false it calls setLayout(0) and getBottom, then
		// sets mIndex to 1.
		SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
		switch (index) {   
		case 0:
			String is_follow = preferences.getString("is_follow", "");
			// An "is_follow" flag of "1" forces a fresh fragment into the container and resets the
			// flag to "0", so the reload happens once per flag.
			if("1".equals(is_follow)){
				fragment1 = new List_GridView_Fragment2();
				getFragmentManager().beginTransaction().replace(com.example.valletix.R.id.container, fragment1).commit();  
				Editor editor = preferences.edit();
				editor.putString("is_follow", "0");
				editor.commit();
			}
			// Makes sure fragment1 exists before the layout calls that follow.
			if (fragment1 == null){
				fragment1 = new List_GridView_Fragment2();
			}
			listiv.setImageResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_pressed_night);
			// firstShow is true only on the first call, so the replace transaction runs once and later
			// calls only switch the layout.
			if (firstShow) {
				getFragmentManager().beginTransaction().replace(com.example.valletix.R.id.container, fragment1).commit();
			firstShow = false;
			} else {
				fragment1.setLayout(mIndex);
				List_GridView_Fragment2.getBottom();
			}
			mIndex = 1;  
			
			break;  
		case 1: 			 
			 listiv.setImageResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector);
			List_GridView_Fragment2.setBottom();
			// Relies on fragment1 having been created by an earlier call with index 0.
			fragment1.setLayout(mIndex);
			mIndex= 0; 
			break;  
		}   
	}
	public void popup(Context context,WindowManager wm,View v){
		// Uses the same placeholder for loading, empty URI and failure. It caches in memory and on
		// disk and decodes in RGB_565 with power-of-two sampling.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.nsdk_drawable_rg_ic_userinfo).showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_userinfo).showImageOnFail(R.drawable.nsdk_drawable_rg_ic_userinfo).cacheInMemory().cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		LayoutInflater inflater = LayoutInflater.from(this);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The popup covers the whole display, since its width and height are taken from the
		// default display.
		final PopupWindow popup  = new PopupWindow(v);
		popup.setWidth(width);
		popup.setHeight(height);
		View popView = inflater.inflate(com.example.valletix.R.layout.popupwindow_3, null);
		//设置二维码在popview里  
		TextView xiazai=(TextView)popView.findViewById(com.example.valletix.R.id.xiazai);
		ImageView imageView=(ImageView)popView.findViewById(com.example.valletix.R.id.imageView1);
		// Saving writes mBitmap, the copy decoded by connectNet, not the image ImageLoader shows
		// here, so it only succeeds once that download has finished.
		xiazai.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 开启线程保存图片  
				new Thread(saveFileRunnable).start();
			}
		});
		imageView.setScaleType(ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(ewm, imageView,options);
		
		//动画  
		popup.setContentView(popView);
		viewFlipper = (ViewFlipper)popView.findViewById(com.example.valletix.R.id.viewFlipper);
		 // The flip interval is 60000 ms, so the ViewFlipper changes child once a minute.
		 viewFlipper.setFlipInterval(60000);
		 popup.setAnimationStyle(com.example.valletix.R.style.popwin_anim_style);
		// Focusable so the popup takes touch and key events while it is shown.
		popup.setFocusable(true);
		popup.showAtLocation(v, Gravity.CENTER, 0,0);
		viewFlipper.startFlipping();
		
		speed = (ImageView)popView.findViewById(com.example.valletix.R.id.speed);
		// The speed view closes the popup through tuichu.
		speed.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tuichu(popup);
				
			}
		});
	}
	public void tuichu(PopupWindow popup){
		popup.dismiss();
	}
	
	//影响收藏次数的置0
	public void set_sc_cs(){
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("sc_cs","0");
		editor.commit();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SharedPreferences preferences = getSharedPreferences("userInfo",MODE_PRIVATE);
		if(TextUtils.isEmpty(preferences.getString("popup_3",""))){
			WindowManager wm = this.getWindowManager();
			popup2(getApplication(),wm,imageView1);
			Editor editor = preferences.edit();
			editor.putString("popup_3","1");
			editor.commit();
		}
	}
	
	/**
	 * Builds the same full-screen, animated popup as popup but from popupwindow_5. Both the speed
	 * button and a tap anywhere on the content dismiss it.
	 */
	public void popup2(Context context,WindowManager wm,View v){
		LayoutInflater inflater = LayoutInflater.from(context);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		final PopupWindow popup  = new PopupWindow(v);
		popup.setWidth(width);
		popup.setHeight(height);
		View popView = inflater.inflate(com.example.valletix.R.layout.popupwindow_5, null);
		popup.setContentView(popView);
		//动画  
		viewFlipper = (ViewFlipper)popView.findViewById(com.example.valletix.R.id.viewFlipper);
		 viewFlipper.setFlipInterval(60000);
		 popup.setAnimationStyle(com.example.valletix.R.style.popwin_anim_style);
		popup.setFocusable(true);
		popup.showAtLocation(v, Gravity.CENTER, 0,0);
		viewFlipper.startFlipping();
		
		Button b = (Button)popView.findViewById(com.example.valletix.R.id.speed);
		b.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tuichu(popup);
			}
		});
		popView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				tuichu(popup);
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only back leaves the screen.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("tuichule","0");
		editor.commit();
		Activity activity = ActivityRemov.getList().get("2");
		if(activity==null){
			Intent intent = new Intent(HuaTiXiangQing_Activity.this, MeiLaiShaiActivity.class);
			intent.putExtra("wancheng","");
			startActivity(intent);
		}
		HuaTiXiangQing_Activity.this.finish();
		// After finish the super result is still returned, so the default back handling runs as
		// well.
		return super.onKeyDown(keyCode, event);
	}

	
	 /**
	  * Runs on its own thread. getImage fetches the body, and then a second stream from the same
	  * URL is decoded with inSampleSize 2, halving each side (for example 400x400 becomes
	  * 200x200). A null body sends message 2, which shows "Image error!". Any exception, such as a
	  * null or malformed ewm thrown from new URL, sends message 1, which is ignored.
	  */
	 private Runnable connectNet = new Runnable() {
		public void run() {
			try {
				filePath=ewm;
				Log.i("aaaa", filePath+" filePath");
				mFileName = data + "_test" + ".JPEG";
				byte[] bytes = getImage(filePath);
				URL url = new URL(filePath);
				BitmapFactory.Options opts=new BitmapFactory.Options();  
				opts.inJustDecodeBounds=false;
				opts.inSampleSize=2;
				mBitmap = BitmapFactory.decodeStream(url.openStream(), null, opts);
				if (bytes == null) {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		}
	};

	/**
	 * 使用Handler
	 * 1.发送消息
	 * 2.更新UI
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			default:
				Toast.makeText(HuaTiXiangQing_Activity.this, "Image error!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Connect timeout is 5 seconds. The whole body is read only on HTTP 200; any other status
	 * returns null.
	 */
	public  byte[]  getImage(String path) throws Exception{
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
			
			return readStream(inStream);
		}
		return null;
	}
	/**
	 * Returns the open response stream only on HTTP 200 and null otherwise; the caller must close
	 * it.
	 */
	public  InputStream getImageStream(String path) throws Exception{
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
			return conn.getInputStream();
		}
		return null;
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes the input stream;
	 * an empty stream gives an empty array.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while( (len=inStream.read(buffer)) != -1){
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}
	/**
	 * Any IOException from saveFile, including the no-image case, turns into the failure message;
	 * either outcome is posted to messageHandler.
	 */
	private Runnable saveFileRunnable = new Runnable(){
		public void run() {
			try {
				saveFile(mBitmap, mFileName);
				mSaveMessage = "图片保存成功！";
			} catch (IOException e) {
				mSaveMessage = "图片保存失败！";
				e.printStackTrace();
			}
			messageHandler.sendMessage(messageHandler.obtainMessage());
		}
	};
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// The QR image may not have arrived (fetch failed or still running).
		if (bm == null) {
			throw new IOException("no image");
		}
		// mkdir creates only the last directory level, so the external storage root must already
		// exist.
		File dirFile = new File(ALBUM_PATH);
		if(!dirFile.exists()){
			dirFile.mkdir();
		}
		// The path comes from the mFileName field, and FileOutputStream replaces any existing file
		// of that name.
		File myCaptureFile = new File(ALBUM_PATH +"/"+ mFileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		// JPEG quality 80 on a 0 to 100 scale.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close(); 
	}
	/**
	 * Created on the UI thread, so the Toast shown for the save result runs there.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Log.d("HuaTiXiangQing_Activity", mSaveMessage);
			Toast.makeText(HuaTiXiangQing_Activity.this,mSaveMessage,Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	private static final String TAG = "ImagePagerActivity";
	
	/**
	 * Posts user_id (the stored "nick_id") and talk_id to Api.TALKUSERLIST_URL. A reply with
	 * status 1 stores its data through ContactEntry.setGlItems; any other status shows a Toast,
	 * and a failed request is ignored.
	 */
	private void GetCYJieKou(final String id) {
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		params.put("user_id", preferences.getString("nick_id",""));
		params.put("talk_id", id);
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		asyncHttpClient.post(getApplicationContext(), Api.TALKUSERLIST_URL,requestParams, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseString) {
				Gson g = new Gson();
				HuaTiChenYuanGL hty = g.fromJson(responseString, HuaTiChenYuanGL.class);
				if(hty.getStatus()==1){
					ContactEntry.setGlItems(hty.getData());
				}else{
					Toast.makeText(getApplication(), "获取成员失败！", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString,Throwable throwable) {
			}
		});
	}
}
