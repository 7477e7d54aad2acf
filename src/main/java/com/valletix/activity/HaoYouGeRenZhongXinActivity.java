/*
 * Shows another user's profile page with two switchable lists. onCreate binds the views and starts
 * a loading animation. It then posts the stored nick_id and the intent's "userId" to the talk-list
 * endpoint, and the reply fills the nickname, avatar and add-friend buttons. Two mirrored tab rows
 * call setFragment, which records the visible tab in setid and shows one of two grid fragments.
 * onScrollChanged keeps the floating copies of the back and add buttons in place and toggles a
 * sticky bar. A footer pull calls onFooterRefresh, which after a second asks the visible fragment
 * for its next page using a separate counter per tab.
 */
package com.valletix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.api.Api;
import com.valletix.api.JK;
import com.valletix.entity.GeRen;
import com.valletix.entity.GeRenItem;
import com.valletix.util.CircularImage;
import com.valletix.util.MyScrollView;
import com.valletix.util.PullToRefreshView2;
import com.valletix.util.PullToRefreshView2.OnFooterRefreshListener;
import com.valletix.util.ScrollViewListener;
import com.valletix.util.Tag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 好友 个人空间
 * 
 */
@SuppressLint("ShowToast")
public class HaoYouGeRenZhongXinActivity extends Activity implements
		OnClickListener,ScrollViewListener,OnFooterRefreshListener {
	/**
	 * LOG标记
	 */
	protected static final String TAG = "HaoYouGeRenZhongXinActivity";
	private LinearLayout layout = null;

	/**
	 * Replaced by the response's talk list when the status is 1.
	 */
	List<GeRenItem> geRenItems = new ArrayList<GeRenItem>();
	private ImageView loading_iv_hygrzx;
	private LinearLayout loading_layout_hygrzx;
	// 垂直滚动控件
	private MyScrollView scrollview;
	// 下拉刷新
	private PullToRefreshView2 mPullToRefreshView;
	// 帧动画
	private AnimationDrawable ad = null;
	private Button top_bt1 = null;
	private Button top_bt2 = null;
	private Button bottom_bt1 = null;
	private Button bottom_bt2 = null;
	// 相当于下拉框下方那条黑线在上面的,两个
	private ImageView top_iv1 = null;
	private ImageView top_iv2 = null;
	private ImageView bottom_iv1 = null;
	private ImageView bottom_iv2 = null;
	// 相当于下拉框下方那条黑线在下面的,两个
	private ImageView top_iv3 = null;
	private ImageView top_iv4 = null;
	private ImageView bottom_iv3 = null;
	private ImageView bottom_iv4 = null;
	// 下划线 用最简单的办法,只是用于美化修饰用
	private ImageView line = null;
	// 两个列表页的Fragment
	private HaoYou_GridView_Fragment1 fragment1 = null;
	private HaoYou_GridView_Fragment2 fragment2 = null;
	/**
	 * Each flag turns false after its fragment's first replace transaction, so setFragment commits
	 * at most one transaction per container.
	 */
	private boolean firstShow1 = true;
	private boolean firstShow2 = true;
	/**
	 * Index of the visible tab, 0 or 1. setFragment writes it, and the delayed footer load reads
	 * it to pick which fragment and counter to advance.
	 */
	int setid = 0;
	// 两个列表的父容器控件
	private FrameLayout container1;
	private FrameLayout container2;
	// 滚动后显示的顶部栏
	private LinearLayout linearlayout2;
	// 返回按钮
	private ImageView back;
	private ImageView back_copy;
	// 昵称
	private TextView touxiang_tv;
	// 头像
	private CircularImage touxiang_iv;

	private ImageView button_add;

	// 加好友按钮的copy
	private ImageView button_add_copy;
	/**
	 * Built once in onCreate and reused for the avatar. RGB_565 stores 2 bytes per pixel instead
	 * of 4, and IN_SAMPLE_INT decodes the image downsampled by an integer factor.
	 */
	private DisplayImageOptions options;
	// 下拉加载,用的话,要定义这个，是否是刷新
	boolean headerRefresh;
	// 分页页码
	int page=1;
	/**
	 * Per-tab page counters. Both start at 1 and onFooterRefresh pre-increments the one chosen by
	 * setid, so a tab's first footer load passes 2, then 3.
	 */
	int page2=1;
	// 获取屏幕的宽度和高度为了作判断,
	int screenWidth;
	/**
	 * Read from the default display in onCreate. The height sizes the containers and the width
	 * places the floating add button.
	 */
	int screenHeight;
	int beijing_h;
	int beijing_w;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nsdk_layout_rg_hud_view);


		// 图片加载选项
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small)
				.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small)
				.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
		
		screenWidth =getWindowManager().getDefaultDisplay().getWidth();
		screenHeight=getWindowManager().getDefaultDisplay().getHeight();
		mPullToRefreshView = (PullToRefreshView2) findViewById(com.example.valletix.R.id.main_fragment_driver_home_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// 垂直滚动控件
		scrollview=(MyScrollView)findViewById(com.example.valletix.R.id.hyscrollview);
		scrollview.setScrollViewListener(this);
		// 左右对称两对按钮
		top_bt1 = (Button) findViewById(com.example.valletix.R.id.top_bt1);
		top_bt2 = (Button) findViewById(com.example.valletix.R.id.top_bt2);
		bottom_bt1 = (Button) findViewById(com.example.valletix.R.id.bottom_bt1);
		bottom_bt2 = (Button) findViewById(com.example.valletix.R.id.bottom_bt2);
		//设定点击侦听
		top_bt1.setOnClickListener(this);
		top_bt2.setOnClickListener(this);
		bottom_bt1.setOnClickListener(this);
		bottom_bt2.setOnClickListener(this);
		// 美化界面用
		line = (ImageView) findViewById(com.example.valletix.R.id.line);
		// 美化界面用效果图上有小黑线这 四个id
		top_iv1 = (ImageView) findViewById(com.example.valletix.R.id.top_iv1);
		top_iv2 = (ImageView) findViewById(com.example.valletix.R.id.top_iv2);
		bottom_iv1 = (ImageView) findViewById(com.example.valletix.R.id.bottom_iv1);
		bottom_iv2 = (ImageView) findViewById(com.example.valletix.R.id.bottom_iv2);
		top_iv3 = (ImageView) findViewById(com.example.valletix.R.id.top_iv3);
		top_iv4 = (ImageView) findViewById(com.example.valletix.R.id.top_iv4);
		bottom_iv3 = (ImageView) findViewById(com.example.valletix.R.id.bottom_iv3);
		bottom_iv4 = (ImageView) findViewById(com.example.valletix.R.id.bottom_iv4);

		// 获取GridView 的父容器控件,被点击转换的同时，其余的隐藏
		container1 = (FrameLayout) findViewById(com.example.valletix.R.id.container);
		container2 = (FrameLayout) findViewById(com.example.valletix.R.id.container2);
		// 指定最小高度
		 float density = getResources().getDisplayMetrics().density;
		 // Converts dp to px, rounding to nearest. At density 3, 70 * 3 + 0.5 = 210.5 truncates to
		 // 210, so on a 1920 px screen each container is at least 1710 px tall.
		 int height=(int)(70 * density + 0.5f);
		container1.setMinimumHeight(screenHeight-height);
		container2.setMinimumHeight(screenHeight-height);
		linearlayout2 = (LinearLayout) findViewById(com.example.valletix.R.id.linearlayout2);
		loading_iv_hygrzx = (ImageView) findViewById(com.example.valletix.R.id.loading_iv_hygrzx);
		loading_layout_hygrzx = (LinearLayout) findViewById(com.example.valletix.R.id.loading_layout_hygrzx);
		loading_iv_hygrzx.setBackgroundResource(R.anim.nsdk_anim_rg_down_in);
		// getBackground returns the drawable set on the previous line, and the cast depends on
		// that resource being an animation list. Its layout is hidden in both response callbacks.
		ad = (AnimationDrawable) loading_iv_hygrzx.getBackground();
		ad.start();
		// 重置退出标记
		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("tuichule", "0");
		editor.commit();
		// 返回按钮
		back = (ImageView) findViewById(com.example.valletix.R.id.back);
		back_copy = (ImageView) findViewById(com.example.valletix.R.id.back_copy);
		back.setOnClickListener(this);
		back_copy.setOnClickListener(this);
		// 加载信息 用户的昵称 头像
		touxiang_iv = (CircularImage) findViewById(com.example.valletix.R.id.touxiang_iv);
		touxiang_tv = (TextView) findViewById(com.example.valletix.R.id.touxiang_tv);
		
		getWindowManager();
		
		button_add=(ImageView)findViewById(com.example.valletix.R.id.iv2);
		button_add_copy=(ImageView)findViewById(com.example.valletix.R.id.iv2_copy);
		
		// 请求参数
		Map<String, String> map = new HashMap<String, String>();
		SharedPreferences preferences2 = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Defaults to an empty string when no nick_id is stored, and that value is still posted as
		// my_user_id.
		String my_user_id = preferences2.getString("nick_id", "");
		map.put("my_user_id", my_user_id);
		// 上一个Activity传进来的用户id
		String user_id = this.getIntent().getStringExtra("userId");
		map.put("user_id", user_id);
		// 建立连接
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(map);
		// The post is asynchronous, so setFragment(0) at the end of onCreate attaches the first
		// list before the profile data arrives.
		client.post(getApplicationContext(), Api.USERTALKLIST_URL, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						loading_layout_hygrzx.setVisibility(View.GONE);
						Toast.makeText(HaoYouGeRenZhongXinActivity.this, "刷新失败！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						// The loading view is hidden before the body is parsed, for any status.
						loading_layout_hygrzx.setVisibility(View.GONE);
						Gson gson = new Gson();
						final GeRen geRen = gson.fromJson(arg2,
								GeRen.class);
						// Only status 1 fills the header. Any other status leaves the nickname,
						// avatar and add buttons as laid out, with the loading view already
						// hidden.
						switch (geRen.getStatus()) {
						case 1:
							geRenItems=geRen.getData().getTalklist();
							// An is_friend of 1 hides both add buttons, and 0 shows them and wires
							// the click. Any other value leaves their visibility untouched.
							if(geRen.getData().getUserinfo().getIs_friend()==1){
								button_add.setVisibility(View.GONE);
								button_add_copy.setVisibility(View.GONE);
							}
							
							if(geRen.getData().getUserinfo().getIs_friend()==0){
								button_add.setVisibility(View.VISIBLE);
								button_add_copy.setVisibility(View.VISIBLE);
								
								// Only the floating copy gets a click listener here. It captures
								// the final geRen, so the click targets this profile's own
								// user_id.
								button_add_copy.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
										String nameString = preferences.getString(
												"user_name", "");
										String nickIdString = preferences.getString(
												"nick_id", "");
										// Both the stored name and the nick id must be non-empty.
										// Otherwise the login flag is cleared and MainActivity is
										// started, without finishing this page.
										if (!"".equals(nameString) && !"".equals(nickIdString)) {
											// AddFriend is called on the click, and its boolean
											// result alone decides whether the buttons hide and
											// the refresh mark is written.
											boolean added = JK.AddFriend(getApplicationContext(), geRen.getData().getUserinfo().getUser_id());
											
											if (added) {
												button_add.setVisibility(View.GONE);
												button_add_copy.setVisibility(View.GONE);
												//此处用于刷新“我的好友列表”数据
												SharedPreferences preferences2 = getSharedPreferences("userInfo", MODE_PRIVATE);
												Editor editor = preferences2.edit();
												// Setting shuaxinhaoyou to "1" marks the friend list
												// for reload. This happens only when AddFriend
												// returns true.
												editor.putString("shuaxinhaoyou", "1");
												editor.commit();
											}
										}else {
											Tag.setLogin(false);
											Intent intent2=new Intent(HaoYouGeRenZhongXinActivity.this,MainActivity.class);
											startActivity(intent2);
										}
									
									}
								});
								
							}
							touxiang_tv.setText(geRen.getData().getUserinfo().getNick_name());
							touxiang_iv.setScaleType(ScaleType.CENTER_CROP);
							// The options show the stub drawable while loading and for an empty or
							// failed URI.
							ImageLoader.getInstance().displayImage(geRen.getData().getUserinfo().getUser_img(),
									touxiang_iv, options);

							break;
						}
					}
				});
		// Makes tab 0 the initial state. setid stays 0 until a tab button is clicked.
		setFragment(0);
	}

	@Override
	public void onClick(View v) {
		// The top and bottom tab rows mirror each other. Each case sets the same state on both
		// rows, so they stay in sync whichever row was tapped.
		switch (v.getId()) {
		case com.example.valletix.R.id.top_bt1:
			// 美化界面用效果图上有小黑线这 四个id
			top_iv1.setVisibility(View.VISIBLE);
			top_iv2.setVisibility(View.INVISIBLE);
			bottom_iv1.setVisibility(View.VISIBLE);
			bottom_iv2.setVisibility(View.INVISIBLE);
			// #000000 marks the selected tab's text and #969696 the other one. The _r and _g
			// drawables swap between the two tabs the same way.
			top_bt1.setTextColor(Color.parseColor("#000000"));
			top_bt2.setTextColor(Color.parseColor("#969696"));
			bottom_bt1.setTextColor(Color.parseColor("#000000"));
			bottom_bt2.setTextColor(Color.parseColor("#969696"));
			top_iv3.setBackgroundResource(com.example.valletix.R.drawable.topic_mine_r);
			top_iv4.setBackgroundResource(com.example.valletix.R.drawable.topic_ots_g);
			bottom_iv3.setBackgroundResource(com.example.valletix.R.drawable.topic_mine_r);
			bottom_iv4.setBackgroundResource(com.example.valletix.R.drawable.topic_ots_g);
			setFragment(0);
			break;
		case com.example.valletix.R.id.top_bt2:
			// 美化界面用效果图上有小黑线这 四个id
			top_iv2.setVisibility(View.VISIBLE);
			top_iv1.setVisibility(View.INVISIBLE);
			bottom_iv2.setVisibility(View.VISIBLE);
			bottom_iv1.setVisibility(View.INVISIBLE);
			top_bt2.setTextColor(Color.parseColor("#000000"));
			top_bt1.setTextColor(Color.parseColor("#969696"));
			bottom_bt2.setTextColor(Color.parseColor("#000000"));
			bottom_bt1.setTextColor(Color.parseColor("#969696"));
			top_iv3.setBackgroundResource(com.example.valletix.R.drawable.topic_mine_g);
			top_iv4.setBackgroundResource(com.example.valletix.R.drawable.topic_ots_r);
			bottom_iv3.setBackgroundResource(com.example.valletix.R.drawable.topic_mine_g);
			bottom_iv4.setBackgroundResource(com.example.valletix.R.drawable.topic_ots_r);
			setFragment(1);
			break;
		case com.example.valletix.R.id.bottom_bt1:
			bottom_iv1.setVisibility(View.VISIBLE);
			bottom_iv2.setVisibility(View.INVISIBLE);
			top_iv1.setVisibility(View.VISIBLE);
			top_iv2.setVisibility(View.INVISIBLE);
			top_bt1.setTextColor(Color.parseColor("#000000"));
			top_bt2.setTextColor(Color.parseColor("#969696"));
			bottom_bt1.setTextColor(Color.parseColor("#000000"));
			bottom_bt2.setTextColor(Color.parseColor("#969696"));
			top_iv3.setBackgroundResource(com.example.valletix.R.drawable.topic_mine_r);
			top_iv4.setBackgroundResource(com.example.valletix.R.drawable.topic_ots_g);
			bottom_iv3.setBackgroundResource(com.example.valletix.R.drawable.topic_mine_r);
			bottom_iv4.setBackgroundResource(com.example.valletix.R.drawable.topic_ots_g);
			setFragment(0);
			break;
		case com.example.valletix.R.id.bottom_bt2:
			bottom_iv2.setVisibility(View.VISIBLE);
			bottom_iv1.setVisibility(View.INVISIBLE);
			top_iv2.setVisibility(View.VISIBLE);
			top_iv1.setVisibility(View.INVISIBLE);
			top_bt2.setTextColor(Color.parseColor("#000000"));
			top_bt1.setTextColor(Color.parseColor("#969696"));
			bottom_bt2.setTextColor(Color.parseColor("#000000"));
			bottom_bt1.setTextColor(Color.parseColor("#969696"));
			top_iv3.setBackgroundResource(com.example.valletix.R.drawable.topic_mine_g);
			top_iv4.setBackgroundResource(com.example.valletix.R.drawable.topic_ots_r);
			bottom_iv3.setBackgroundResource(com.example.valletix.R.drawable.topic_mine_g);
			bottom_iv4.setBackgroundResource(com.example.valletix.R.drawable.topic_ots_r);
			setFragment(1);
			break;
		// 下面是返回按钮
		case com.example.valletix.R.id.back:
			this.finish();
			break;
		case com.example.valletix.R.id.back_copy:
			this.finish();
			break;
		}
	}

	/**
	 * 布置界面的(把Fragment对象加入到Fragment中) 左右转换
	 * 
	 * @param i
	 */
	private void setFragment(int i) {
		// setid is recorded before the switch, so a value other than 0 or 1 is stored but changes
		// no view, and a later footer load then does nothing.
		this.setid = i;
		switch (i) {
		case 0:
			// Fragments are created on first selection and then kept for the life of the activity.
			if (fragment1 == null) {
				fragment1 = new HaoYou_GridView_Fragment1();
			}
			container1.setVisibility(View.VISIBLE);
			container2.setVisibility(View.GONE);
			// firstShow1 and firstShow2 make each container's fragment get attached only once. Later switches
			// only toggle container visibility, so a list keeps its loaded pages when the user
			// switches back.
			if (firstShow1) {
				getFragmentManager().beginTransaction()
						.replace(com.example.valletix.R.id.container, fragment1).commit();
				firstShow1 = false;
			}
			break;
		case 1:
			if (fragment2 == null) {
				fragment2 = new HaoYou_GridView_Fragment2();
			}
			container1.setVisibility(View.GONE);
			container2.setVisibility(View.VISIBLE);
			if (firstShow2) {
				getFragmentManager().beginTransaction()
						.replace(com.example.valletix.R.id.container2, fragment2).commit();
				firstShow2 = false;
			}
			break;
		}
	}

	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Every size below is dp converted to px with +0.5f rounding. At density 2, mid_h is 400
		// px.
		float density = getResources().getDisplayMetrics().density;
		//设定处于第二种状态的时候的触发事件长度标准
		int mid_h=(int)(200 * density + 0.5f);
		//设定back_copy返回按钮的位置
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(40 * density + 0.5f),(int)(35 * density + 0.5f));
		// Adding the scroll offset y to the top margin shifts the copy by exactly the scrolled
		// distance. At density 2 and y = 100, the top margin is 40 + 100 = 140 px.
		params2.setMargins((int)(10 * density + 0.5f),(int)(20 * density + 0.5f)+y, 0, 0);
		back_copy.setLayoutParams(params2);
		//设置在第二种模式下添加的按钮
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int)(60 * density + 0.5f),(int)(26 * density + 0.5f));
		// The left margin is the screen width minus 80 dp and the button is 60 dp wide, leaving 20
		// dp to the right edge. At density 2 on a 1080 px screen it spans 920 to 1040 px.
		params3.setMargins(screenWidth-(int)(80 * density + 0.5f), (int)(130 * density + 0.5f)+y, 0, 0);
		button_add_copy.setLayoutParams(params3);
		//状态判定线，定义出两种状态
		if (y>mid_h) {
			linearlayout2.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else {
			line.setVisibility(View.GONE);
			linearlayout2.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Only ends the pull view's footer loading state.
	 */
	private void onRefreshComplete(boolean headerRefresh) {
		mPullToRefreshView.onFooterRefreshComplete();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView2 view) {
		// The load is deferred by 1000 ms on the view's message queue and then routed by setid to
		// the visible tab's fragment.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A user who left during the delay has no lists left to load into.
				if (isFinishing()) {
					return;
				}
				// setid is read when the Runnable runs, not when the pull began, so switching tabs
				// during that second sends the load to the newly shown tab.
				switch (setid) {
				// fragment1 is never null on this path, because onCreate's setFragment(0) creates
				// it.
				case 0:		
					// Pre-increment advances to the next page and then passes it. The first load
					// for each list asks for page 1, and each list keeps its own counter.
					fragment1.SetData(++page);
					HaoYouGeRenZhongXinActivity.this.onRefreshComplete(headerRefresh);
					break;
				case 1:
					// fragment2 exists here because setFragment(1), the only path that sets setid
					// to 1, creates it first.
					fragment2.SetData(++page2);
					HaoYouGeRenZhongXinActivity.this.onRefreshComplete(headerRefresh);
					break;
				default:
					break;
				}
			}
		}, 1000);
	
	}

}
