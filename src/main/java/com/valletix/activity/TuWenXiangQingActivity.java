/*
 * Loads one post's detail from the server and builds its page: author, title, time, address, liker
 * avatars, an image grid and a comment list. TuWenXQ runs on every resume. Its first successful
 * reply copies the post into fields, adds the avatar, liker and image views, and then calls init,
 * which fills the text views and wires the comment entry points; later replies only refresh the
 * like colour and count. Liking goes through Zan, which flips is_zantv and patches the count,
 * talkinfo and the liker row. Commenting goes from a tap through PinLun, which opens the input
 * bar, to PingLun, which posts the text and appends a comment view when the server accepts it. A
 * global layout listener shows the input bar while the keyboard is up, the scroll callback moves
 * the floating header top2, and taps on avatars, nicknames, images and the liker list open the
 * profile, image viewer or like list screens.
 */
package com.valletix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.api.Api;
import com.valletix.api.JK;
import com.valletix.entity.GoodlistItem;
import com.valletix.entity.OneCommentlist;
import com.valletix.entity.OneImglist;
import com.valletix.entity.OneTalkinfo;
import com.valletix.entity.TuWenXQ;
import com.valletix.entity.Zan;
import com.valletix.fragment.List_GridView_Fragment2;
import com.valletix.util.MyScrollView;
import com.valletix.util.ScrollViewListener;
import com.valletix.view.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Registers itself with MyScrollView as its ScrollViewListener in onCreate, so scroll events reach
 * onScrollChanged below.
 */
public class TuWenXiangQingActivity extends Activity implements ScrollViewListener{
	private GridView gView = null;
	private ImageView sj = null;
	private ImageView base_btn = null;
	private ImageView ll_zan_iv = null;
	private TextView ll_zan_tv = null;
	private TextView tv1 =null ,tv2 = null;
	private TextView pl_cont = null , timetxt = null , addrs = null;
	/**
	 * llayout_3 is reassigned in init: first to the address row, then to the comment container,
	 * which is what its click listener, the comment loop and PingLun use afterwards.
	 */
	private LinearLayout ll_zan = null , ll_pl = null ,ll_pl_ll = null,llayout_3 = null,llayout_1 =null;
	private EditText ll_pl_ed = null;
	private Button ll_pl_bt = null;
	int height;
	int width;
	private LinearLayout gridview_ll, yincan;
	private MyScrollView scrollview_twxq;
	private AnimationDrawable ad = null;
	private ImageView loading_iv_tw;
	private LinearLayout loading_layout_tw;
	private RelativeLayout top, top2, inner;
	private int scrollview_twxq_y;
	/**
	 * True until the first successful detail reply has built the page; after that, replies only
	 * refresh the like state and count, and a failed request no longer closes the page.
	 */
	private boolean firstLoad;
	/**
	 * Both lists are replaced by the server's lists on first load and may then be null when the
	 * JSON lacks them, which is why imglists is defaulted there and commentlists is checked in
	 * init and PingLun.
	 */
	List<OneImglist> imglists = new ArrayList<OneImglist>();
	List<OneCommentlist> commentlists = new ArrayList<OneCommentlist>();
	/**
	 * String copies of the post fields, taken from talkinfo on first load. is_zantv holds "1" when
	 * the current user has liked the post and "0" otherwise.
	 */
	private String talk_id, talk_name, title, address, comment_count,
	good_count, nick_name, time, date, user_img, user_id,
	is_zantv, is_comment ;
	private List<GoodlistItem> userlist ;
	private DisplayImageOptions options;
	int ll_pl_ll_h,heightDifference;
	/**
	 * The post record from the latest successful reply. Zan writes the changed like count back
	 * into it, and the comment click reads is_comment and the author's user_id from it.
	 */
	OneTalkinfo talkinfo;
	/**
	 * Static, so the flag is shared by every instance of this activity. PingLun's handler sets it
	 * true for an accepted comment and false for any other outcome.
	 */
	static boolean commentOk = true ;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, because the window no longer
		// accepts feature requests once content has been set.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tu_wen_xiang_qing);
		firstLoad = true;
		top2 = (RelativeLayout) findViewById(R.id.top2);
		top = (RelativeLayout) findViewById(R.id.top);
		
		ll_pl_ll = (LinearLayout) findViewById(R.id.ll_pl_ll);
		final float density = getResources().getDisplayMetrics().density;
		// Converts 50dp to pixels with rounding. At density 3.0, 50 * 3 + 0.5 = 150.5, which is
		// cast to 150 px.
		ll_pl_ll_h = (int) (50.0f * density + 0.5f);
		
		inner = (RelativeLayout) findViewById(R.id.inner);
		

		scrollview_twxq = (MyScrollView) findViewById(R.id.scrollview_twxq);
		scrollview_twxq.setScrollViewListener(this);
		// Any touch on the scroll view hides the keyboard opened for ll_pl_ed. Returning false
		// leaves the event unconsumed, so the scroll view still scrolls.
		scrollview_twxq.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(findViewById(R.id.ll_pl_ed).getWindowToken(), 0);
				return false;
		}
		});	
		yincan = (LinearLayout) findViewById(R.id.yincan);
		loading_iv_tw = (ImageView) findViewById(R.id.loading_iv_tw);
		loading_layout_tw = (LinearLayout) findViewById(R.id.loading_layout_tw);
		loading_iv_tw.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_down_in);
		// The cast holds only because the background set above inflates to an AnimationDrawable.
		// The spinner runs until the first successful reply hides loading_layout_tw.
		ad = (AnimationDrawable) loading_iv_tw.getBackground();
		ad.start();
		// Registered here, before any data arrives, because the listener depends only on views
		// from the inflated layout.
		SoftListener();
		// UIL显示方式定义
		options = new DisplayImageOptions.Builder().showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory().cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(); // 创建配置过得DisplayImageOption对象
	}
	
	/**
	 * Runs the detail request on every resume, so coming back from the image viewer or like list
	 * re-reads the like state and count from the server.
	 */
	@Override
	protected void onResume() {
		TuWenXQ();
		ll_zan = (LinearLayout) findViewById(R.id.ll_zan);// 赞
		ll_zan_tv =  (TextView) findViewById(R.id.ll_zan_tv);
		ll_zan_iv = (ImageView) findViewById(R.id.ll_zan_iv);
		SharedPreferences prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
		String set_zan  = prefs.getString("set_zan", "");// 是否点赞
		Log.i("set_zan", "set_zan : "+set_zan);
		// Until the reply arrives, the like button is styled from the launching intent. A missing
		// or 0 "set_zan" extra shows the liked colour and icon and sets is_zantv to "1"; any other
		// value shows the unliked style.
		if (getIntent().getIntExtra("set_zan", 0)==0) {
			is_zantv = "1";
			ll_zan_tv.setTextColor(Color.parseColor("#d8234a"));
			ll_zan_iv.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_in_disabled);
		}else{
			is_zantv = "0";
			ll_zan_tv.setTextColor(Color.parseColor("#969696"));
			ll_zan_iv.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector_night);
		}
		// Liking requires both user_name and nick_id in the userInfo prefs. If either is empty,
		// the tap opens MainActivity instead of calling Zan.
		ll_zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
				String userId = prefs.getString("user_name", "");
				String nick_id = prefs.getString("nick_id", "");
				if (!("".equals(userId)) && !("".equals(nick_id))) {
					Zan();
				} else {
					Intent intent = new Intent(TuWenXiangQingActivity.this, MainActivity.class);
					startActivity(intent);
				}
			}
		});
		super.onResume();
	};

	/*************************************************
	 * FUNC:控件初始化；赋值；点击触发相应事件
	 *************************************************/
	public void init(){		
		// Relies on TuWenXQ having already set nick_name, title, time, address, commentlists and
		// talkinfo. Both header buttons simply close the page.
		Button bt1 = (Button) findViewById(R.id.bt1);
		bt1.setOnClickListener(new OnClickListener() {            
		    public void onClick(View v) {    
		    	TuWenXiangQingActivity.this.finish();
		    }   
		    });  
		
		Button bt2 = (Button) findViewById(R.id.bt2);
		bt2.setOnClickListener(new OnClickListener() {            
		    public void onClick(View v) {    
		    	TuWenXiangQingActivity.this.finish();
		    }   
		    });  
		
		ll_pl_ed = (EditText) findViewById(R.id.ll_pl_ed);
		ll_pl_bt = (Button) findViewById(R.id.ll_pl_bt);// 评论提交按钮
		addrs = (TextView) findViewById(R.id.addrs);// 地址
		addrs.setText(address);
		sj = (ImageView) findViewById(R.id.sj);// 评论三角形
		tv1 = (TextView) findViewById(R.id.tv1);// 名称文本框
		tv2 = (TextView) findViewById(R.id.tv2);// 标题文本框
		pl_cont = (TextView) findViewById(R.id.pl_cont);// 评论数
		timetxt = (TextView) findViewById(R.id.time);// 发表时间
		llayout_3 = (LinearLayout) findViewById(R.id.llayout_1);// 地址布局
		
		// Hides the address row for a null or empty address and for two fixed placeholder texts;
		// any other value is shown.
		if (("".equals(address))||(address==null)||("所在位置".equals(address))||("当前位置".equals(address))) {
			llayout_3.setVisibility(View.GONE);
		}else{
			llayout_3.setVisibility(View.VISIBLE);
		}
		// From here on, llayout_3 refers to the comment container, not the address row.
		llayout_3 = (LinearLayout) findViewById(R.id.llayout_3);// 评论布局
		// The comment input bar starts hidden; PinLun and the keyboard listener make it visible.
		ll_pl_ll.setVisibility(View.GONE);

		ll_pl = (LinearLayout) findViewById(R.id.ll_pl);// 评论
		ll_pl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				

				// Checks run in this order: network first (toast and stop), then login (both prefs
				// values non-empty, otherwise MainActivity), then the post's comment permission.
				if (info != null && info.isAvailable()) {
					SharedPreferences prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
					String userId = prefs.getString("user_name", "");
					String nick_id = prefs.getString("nick_id", "");
					if (!("".equals(userId)) && !("".equals(nick_id))) {
						// Commenting is refused only when is_comment is not "0" and the viewer's
						// nick_id differs from the author's user_id, so the author can always
						// comment. Example: is_comment "1", author "12", viewer "12" → PinLun
						// opens.
						if (!"0".equals(talkinfo.getIs_comment()) && !prefs.getString("nick_id", "").equals(talkinfo.getUser_id())) {
							Toast.makeText(getApplicationContext(), "楼主已禁止评论",Toast.LENGTH_SHORT).show();	
						}else{
							PinLun();
						}
					}else {
						Intent intent = new Intent(TuWenXiangQingActivity.this,MainActivity.class);
						startActivity(intent);
					}					
				} else {
				 Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
				 return;
				}
			}
		});
		
		// Tapping the comment list opens the input bar after the same network and login checks,
		// but without the is_comment check used by ll_pl.
		llayout_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
						SharedPreferences prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
						String userId = prefs.getString("user_name", "");
						String nick_id = prefs.getString("nick_id", "");
						if (!("".equals(userId)) && !("".equals(nick_id))) {
							PinLun();
						}else {
							Intent intent = new Intent(TuWenXiangQingActivity.this,MainActivity.class);
								startActivity(intent);
						}
				} else {
					 Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
					 return;
				}
				}
			});

		tv1.setText(nick_name);// 名称
		tv2.setText(title);// 标题
		timetxt.setText(time);// 日期
		
		// A null list from the reply is replaced with an empty one, so the size-based code below
		// and the add in PingLun can work on it.
		if (commentlists == null) {
			commentlists = new ArrayList<OneCommentlist>();
			pl_cont.setText("0");
		}else{
			pl_cont.setText(commentlists.size()+"");
		}
	
		
			// Adds one TextView per comment in list order, each built by GetSpan so the nickname
			// opens that commenter's profile. With no comments, the container stays hidden until
			// PingLun adds one.
			if (commentlists.size() != 0) {
				sj.setVisibility(View.GONE);
				for (int i = 0; i < commentlists.size(); i++) {
					final LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							1.0f);
					final TextView tv = new TextView(getApplicationContext());
					tv.setId(120);
					lp1.rightMargin = 10;
					lp1.leftMargin = 10;
					String text = commentlists.get(i).getNick_name() + " :  " + commentlists.get(i).getContent();	
					tv.setText(GetSpan(text, commentlists.get(i).getNick_name(), commentlists.get(i).getUser_id()));
					// LinkMovementMethod is what lets the ClickableSpan inside the text receive
					// taps.
					tv.setMovementMethod(LinkMovementMethod.getInstance());
					tv.setTextSize(13.0f);
					llayout_3.addView(tv, lp1);
				}
			} else {
				sj.setVisibility(View.GONE);
				llayout_3.setVisibility(View.GONE);
			}
	}



	/*************************************************
	 * FUNC:加载图文详情
	 *************************************************/
	public boolean TuWenXQ() {
	    // Sends talk_id from the launching intent and the current nick_id (an empty string when
	    // logged out) to ONETALKDETAIL_URL. The reply is handled in the callbacks below, and the
	    // method returns true without waiting for it.
	    Map<String, String> params = new HashMap<String, String>();
	    params.put("talk_id", getIntent().getStringExtra("talk_id"));
	    SharedPreferences prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
		params.put("user_id", prefs.getString("nick_id","")+"");
	
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(getApplicationContext(), Api.ONETALKDETAIL_URL, requestParams, new TextHttpResponseHandler() {

			@SuppressLint("ShowToast")
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Gson g = new Gson();
				TuWenXQ xq = g.fromJson(arg2, TuWenXQ.class);
				// Status 1 is the only success case; any other status shows the failure toast and
				// closes the page, even after first load.
				switch (xq.getStatus()) {
				case 1:
					// The like state and count are refreshed on every successful reply, before the
					// firstLoad check, so they follow the server after each resume.
					if("1".equals(xq.getData().getTalkinfo().getIs_zan())){
						is_zantv = "1";
						ll_zan_tv.setTextColor(Color.parseColor("#d8234a"));
						ll_zan_iv.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_in_disabled);						
					}else{
						is_zantv = "0";
						ll_zan_tv.setTextColor(Color.parseColor("#969696"));
						ll_zan_iv.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector_night);
					}
					talkinfo = xq.getData().getTalkinfo();
					good_count = talkinfo.getGood_count() ;
					ll_zan_tv.setText(good_count) ;

					// The page body is built only on the first reply because every view below is
					// added with addView; running it again would append a second copy of the
					// avatars, images and comments.
					if (firstLoad) {
						yincan.setVisibility(View.VISIBLE);
						loading_layout_tw.setVisibility(View.GONE);
		
						talk_id = talkinfo.getTalk_id();
						user_id = talkinfo.getUser_id();
						talk_name = talkinfo.getTalk_name();
						title = talkinfo.getTitle();
						address = talkinfo.getAddress();
						comment_count = talkinfo.getComment_count();
						time = talkinfo.getTime();
						date = talkinfo.getDate();
						user_img = talkinfo.getUser_img();
						nick_name = talkinfo.getNick_name();
			
						userlist = xq.getData().getGoodlist();
						imglists = xq.getData().getImglist();
						if (imglists == null) {
							imglists = new ArrayList<OneImglist>();
						}
						commentlists = xq.getData().getCommentlist();
		
						WindowManager wm = (WindowManager) getApplicationContext()
								.getSystemService(Context.WINDOW_SERVICE);
						// Screen width in pixels sizes the images. For width 1080, a single image
						// is 1080*3/7 = 462 by 540, and grid cells are 270 by 270.
						width = wm.getDefaultDisplay().getWidth();
						height = wm.getDefaultDisplay().getHeight();
		
						base_btn = (ImageView) findViewById(R.id.base_btn);
						base_btn.setScaleType(ScaleType.CENTER_CROP);
						base_btn.setOnClickListener(new MyFriendClick(user_id));
						com.nostra13.universalimageloader.core.ImageLoader
								.getInstance().displayImage(user_img, base_btn,
										options);
		
						gView = (GridView) findViewById(R.id.gridview);
						gridview_ll = (LinearLayout) findViewById(R.id.gridview_ll);
						LinearLayout layout = (LinearLayout) findViewById(R.id.llayout_2);
						// One LayoutParams object is shared by all liker avatars: 50 by 50 pixels,
						// weight 1, right margin 10.
						LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(50, 50, 1.0f);
						
						if (userlist == null) {
							userlist = new ArrayList<GoodlistItem>();
						}
						int zan = userlist.size();
						// At most five liker avatars are shown; above five, a " ..." text follows
						// them and opens the full list. Example: 7 likers → avatars 0 to 4 plus
						// "...", while 3 likers → three avatars and no "...".
						if (zan != 0) {
							layout.setVisibility(View.VISIBLE);
							if (zan != 0) {
								if (zan > 5) {
									for (int i = 0; i < 5; i++) {
										final ImageView myiv = new ImageView(
												getApplicationContext());
										// Each avatar's view id is its user id parsed as an int,
										// so Zan can later find and remove the current user's
										// avatar by id; user ids therefore must be numeric
										// strings.
										myiv.setId(Integer.parseInt(userlist
												.get(i).getUser_id()));
										lp1.rightMargin = 10;
										myiv.setScaleType(ScaleType.CENTER_CROP);
		
										layout.addView(myiv, lp1);
		
										com.nostra13.universalimageloader.core.ImageLoader
												.getInstance().displayImage(
														userlist.get(i)
																.getUser_img(),
														myiv, options);
										myiv.setOnClickListener(new MyFriendClick(userlist.get(i).getUser_id()));
									}
									
									TextView textView = new TextView(getApplicationContext());
									textView.setText(" ...");
									textView.setTextSize(15.0f);
									layout.addView(textView);
		
									// The like list's talk id is read from the first liker entry,
									// which is sure to exist because this branch runs only with
									// more than five likers.
									textView.setOnClickListener(new MyDianZan(
											userlist, userlist.get(0)
													.getTalk_id()));
		
								} else {
									for (int i = 0; i < zan; i++) {
										final ImageView myiv = new ImageView(
												getApplicationContext());
										myiv.setId(Integer.parseInt(userlist
												.get(i).getUser_id()));
										lp1.rightMargin = 10;
		
										layout.addView(myiv, lp1);
										myiv.setScaleType(ScaleType.CENTER_CROP);
		
										com.nostra13.universalimageloader.core.ImageLoader
												.getInstance().displayImage(
														userlist.get(i)
																.getUser_img(),
														myiv, options);
		
										myiv.setOnClickListener(new MyFriendClick(userlist.get(i).getUser_id()));

		
									}
		
								}
							}
						} else {
							layout.setVisibility(View.GONE);
						}
		
						LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						LinearLayout layout2 = new LinearLayout(TuWenXiangQingActivity.this);
						layout2.setLayoutParams(parms);
						layout2.setOrientation(LinearLayout.HORIZONTAL);
		
						// Lays out images by count: 1 image is shown large, exactly 4 form a 2 by
						// 2 grid, and any other non-zero count fills rows of three; 0 images adds
						// nothing.
						if (imglists.size() == 1) {// 显示大图
		
							LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(
									width * 3 / 7, width / 2);
							ImageView imageView = new ImageView(
									TuWenXiangQingActivity.this);
							imageView.setScaleType(ScaleType.CENTER_CROP);
							imageView.setLayoutParams(parms2);
							com.nostra13.universalimageloader.core.ImageLoader
									.getInstance().displayImage(
											imglists.get(0).getSmall_url(),
											imageView, options);
							gridview_ll.addView(imageView);
							// Each image tap opens the full-size viewer at that image's index,
							// with the whole list passed along.
							imageView.setOnClickListener(new MySetImgShow(ll_zan_tv,ll_zan_tv, 0, imglists, imglists.get(0).getIs_zan(), comment_count));

		
						} else if (imglists.size() == 4) {// 显示四格田
		
							LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(
									width / 4, width / 4);
							// A row is added after every second image (k = 1 and k = 3) and a
							// fresh row is started, which gives two rows of two.
							for (int k = 0; k < 4; k++) {
								ImageView imageView = new ImageView(
										TuWenXiangQingActivity.this);
								imageView.setScaleType(ScaleType.CENTER_CROP);
								// parms2 is one object shared by every image in the grid, so each
								// setMargins call sets the same margins for all of them.
								parms2.setMargins(0, 5, 5, 0);
								imageView.setLayoutParams(parms2);
								layout2.addView(imageView);							
		
								com.nostra13.universalimageloader.core.ImageLoader
										.getInstance().displayImage(
												imglists.get(k).getSmall_url(),
												imageView, options);
		
								if ((k + 1) % 2 == 0) {
									gridview_ll.addView(layout2);
									layout2 = new LinearLayout(TuWenXiangQingActivity.this);
									layout2.setLayoutParams(parms);
									layout2.setOrientation(LinearLayout.HORIZONTAL);
								}
								 imageView.setOnClickListener(new MySetImgShow(ll_zan_tv,ll_zan_tv, k, imglists, imglists.get(k).getIs_zan(), comment_count));

		
							}
		
						} else if(imglists.size()!=0) {// 显示多格田
							LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(
									width / 4, width / 4);
							for (int j = 0; j < imglists.size(); j++) {
								ImageView imageView2 = new ImageView(
										TuWenXiangQingActivity.this);
								imageView2.setScaleType(ScaleType.CENTER_CROP);
								parms2.setMargins(0, 0, 5, 0);
								imageView2.setLayoutParams(parms2);
								layout2.addView(imageView2);							
		
								com.nostra13.universalimageloader.core.ImageLoader
										.getInstance().displayImage(
												imglists.get(j).getSmall_url(),
												imageView2, options);
		
								// Adds a full row of three at j = 2, 5, 8, … and starts a new row
								// with 5px top padding.
								if ((j + 1) % 3 == 0) {
									gridview_ll.addView(layout2);
		
									layout2 = new LinearLayout(TuWenXiangQingActivity.this);
									layout2.setLayoutParams(parms);
									layout2.setPadding(0, 5, 0, 0);
									layout2.setOrientation(LinearLayout.HORIZONTAL);
								}
		
								// Adds the last row only when it is partial. Example: 5 images → a
								// row of three at j = 2 and a row of two at j = 4; with 3 images,
								// the empty row started after j = 2 is never added.
								if ((imglists.size() % 3 != 0)
										&& (j == (imglists.size() - 1))) {
									gridview_ll.addView(layout2);
								}
								 imageView2.setOnClickListener(new MySetImgShow(ll_zan_tv,ll_zan_tv, j, imglists, imglists.get(j).getIs_zan(), comment_count));
								
							}
		
						}
		
						// init must run after the fields above are filled, because it reads
						// nick_name, title, time, address and commentlists.
						init();
		
						// Cleared only after init has run, so every later reply skips the build
						// above.
						firstLoad = false;
					}

					break;

				default:
					Toast.makeText(getApplication(), "操作失败！", 	Toast.LENGTH_SHORT).show();
					finish();
					break;
				}

				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// The toast appears for every failed request, including the refresh on each later
				// resume.
				Toast.makeText(getApplication(), "操作失败！", 	Toast.LENGTH_SHORT).show();
				// Without a first reply there is nothing to show.
				if (firstLoad) {
					finish();
				}
			}

		});

		return true;
	}

	/*************************************************
	 * FUNC:图片点击事件(大图显示页面)
	 *************************************************/
	private void imageBrowser(int position, String[] urls, String[] img_id, String[] user_id, String[] talk_id, List<OneImglist> items, int is_zan, TextView comment_count, TextView zan_tv, TextView is_zantext ) {
		// Opens ImagePagerActivity with parallel per-image arrays and the start index. The like
		// count comes from zan_tv's text, the comment count from pl_cont, and the "is_zan" extra
		// from the activity's is_zantv field.
		Intent intent = new Intent(TuWenXiangQingActivity.this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("img_id", img_id);
		intent.putExtra("user_id", user_id);
		intent.putExtra("zan", zan_tv.getText().toString());
		intent.putExtra("talk_id", talk_id);
		intent.putExtra("pl", pl_cont.getText().toString());
		intent.putExtra("title", "");
		intent.putExtra("is_zan", is_zantv);	
		TuWenXiangQingActivity.this.startActivity(intent);
		
	}

	/*************************************************
	 * FUNC:点赞和取消点赞操作
	 *************************************************/
	public void Zan(){
		// is_zantv "1" means the current user has liked the post. The flag flips only when the
		// server call succeeds, so it keeps matching what is shown.
		if ("1".equals(is_zantv)) {
			// On success, the count text is parsed, changed by one and written back, both on
			// screen and into talkinfo. Example: "7" becomes "6" on unlike, or "8" on like. The
			// text must be a plain integer for parseInt.
			boolean success = JK.SetCleZan(getApplicationContext(),talk_id, "2");
			if (success) {
				is_zantv = "0";
				ll_zan_tv.setText(Integer.parseInt(ll_zan_tv.getText().toString()) - 1+ "");
				talkinfo.setGood_count(ll_zan_tv.getText().toString());
				ll_zan_tv.setTextColor(Color.parseColor("#969696"));
				ll_zan_iv.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector_night);
				SharedPreferences prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
				SharedPreferences.Editor et = prefs.edit();
				// Writes "set_zan" to userInfo prefs as "1" after an unlike and "0" after a like.
				et.putString("set_zan", "1");
				et.commit();
				LinearLayout layout = (LinearLayout) findViewById(R.id.llayout_2);
				layout.setVisibility(View.VISIBLE);
				// Removes the current user's avatar from the liker row by the id it was given
				// (nick_id parsed as an int); the row is made visible even if that leaves it
				// empty.
				layout.removeView(layout.findViewById(Integer.parseInt(prefs.getString("nick_id", ""))));

			}
		} else {
			boolean success = JK.SetZan(getApplicationContext(),talk_id, "2");
		
			if (success) {
				is_zantv = "1";
				ll_zan_tv.setText(Integer.parseInt(ll_zan_tv.getText().toString()) + 1+ "");
				talkinfo.setGood_count(ll_zan_tv.getText().toString());
				ll_zan_tv.setTextColor(Color.parseColor("#d8234a"));
				ll_zan_iv.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_in_disabled);	
				SharedPreferences prefs = getSharedPreferences("userInfo", MODE_PRIVATE);
				SharedPreferences.Editor et = prefs.edit();
				et.putString("set_zan", "0");
				et.commit();
				LinearLayout layout = (LinearLayout) findViewById(R.id.llayout_2);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(50, 50, 1.0f);
				layout.setVisibility(View.VISIBLE);
				ImageView myiv = new ImageView(getApplicationContext());
				myiv.setId(Integer.parseInt(prefs.getString("nick_id", "")));
				lp1.rightMargin = 10;
				
				myiv.setScaleType(ScaleType.CENTER_CROP);
				myiv.setLayoutParams(lp1);
				// Inserts the user's own avatar at index 0, ahead of the other likers, with the id
				// the unlike branch uses to remove it.
				layout.addView(myiv, 0);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(prefs.getString("user_img", ""),myiv, options);
				
				myiv.setOnClickListener(new MyFriendClick(prefs.getString("nick_id", "")));
			}
		}
	}
	
	/*************************************************
	 * FUNC:软键盘弹出评论框
	 *************************************************/
	public void PinLun(){		
		// Opens the keyboard with toggleSoftInput and shows the input bar. The submit listener is
		// set again on each call, replacing the previous one.
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		ll_pl_ll.setVisibility(View.VISIBLE);
		
		ll_pl_bt.setOnClickListener(new OnClickListener() {         	

			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty and is not sent. Otherwise the trimmed
				// text is posted, and the bar and keyboard close at once, before the reply
				// arrives.
				if (ll_pl_ed.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "请输入要评论的内容",Toast.LENGTH_SHORT).show();
				}else {
					PingLun(getApplicationContext(), talk_id, ll_pl_ed.getText().toString().trim());
					ll_pl_ll.setVisibility(View.GONE);
					InputMethodManager imm = (InputMethodManager) TuWenXiangQingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}				
			}

		});
	
	}
	
	/*************************************************
	 * FUNC:提交评论/刷新评论列表
	 *************************************************/
	public boolean PingLun(final Context context, String talk_id, final String comment) {
    	 
		 // Posts the current nick_id as user_id, the talk_id and the comment text to COMMENT_URL;
		 // the page is updated only in the success callback.
		 Map<String, String> params = new HashMap<String, String>();
		 final SharedPreferences prefs2 = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		 params.put("user_id", prefs2.getString("nick_id", "")+"");
		 params.put("talk_id", talk_id);
		 params.put("content", comment);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(context, Api.COMMENT_URL, requestParams, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Gson g = new Gson();
				Zan zan = g.fromJson(arg2, Zan.class);
				// The reply is parsed with the Zan entity and read only for its status: 1 means
				// accepted, -2 means the author has disabled comments, and anything else is a
				// generic failure.
				switch (zan.getStatus()) {
				case 1:
					SharedPreferences.Editor et = prefs2.edit();
					et.putString("shuaxinhuati2", "1");
					et.commit();
					// The input is kept until the comment is accepted.
					ll_pl_ed.setText("");

					// Scrolls inner to its bottom, where the new comment view is appended below.
					scrollToBottom(scrollview_twxq, inner);
					final LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							1.0f);
					final TextView tv = new TextView(getApplicationContext());
					tv.setId(120);
					lp1.rightMargin = 10;
					lp1.leftMargin = 10;
					OneCommentlist OC = new OneCommentlist();
					OC.setContent(comment);
					
					prefs2.getString("nick_name", "");
					// The shown name is the current user's nickname from talkinfo, and the span
					// links it to the user's own profile through nick_id.
					String text = talkinfo.getCurrent_nick_name() + " :  " + comment;	
					tv.setTextSize(13.0f);
					tv.setText(GetSpan(text, talkinfo.getCurrent_nick_name(), prefs2.getString("nick_id", "")));
					tv.setMovementMethod(LinkMovementMethod.getInstance());
					if (commentlists==null) {
						commentlists = new ArrayList<OneCommentlist>();
					}
					// The new entry goes to the front of commentlists, while its view is appended
					// at the end of llayout_3. The count is taken from the list size, so 3
					// comments → "4".
					commentlists.add(0, OC);
					llayout_3.addView(tv, lp1);
					pl_cont.setText(commentlists.size()+ "");
					sj.setVisibility(View.GONE);
					llayout_3.setVisibility(View.VISIBLE);
					commentOk = true ;
					break;
				case  -2:									
					Toast.makeText(context, "楼主已禁止评论",Toast.LENGTH_SHORT).show();
					commentOk = false ;
					break;
				default:
					Toast.makeText(context, "失败",	Toast.LENGTH_SHORT).show();
					commentOk = false ;
				}
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				Toast.makeText(context, "失败",	Toast.LENGTH_SHORT).show();
				commentOk = false ;
			}
		});
		 // Returns the static commentOk as it stands when post returns; the handler sets it once
		 // the reply arrives.
		 return commentOk ;
    }

	/**
	 * Adapter over imglists for gView. getView picks the column count from the total image count:
	 * 1 → one column at width*3/7 by width/2, 2 or 4 → two columns, and otherwise three, all with
	 * cells width/4 square. Each call makes a new ImageView instead of reusing convertView.
	 */
	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imglists.size();
		}

		@Override
		public Object getItem(int position) {
			return imglists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(TuWenXiangQingActivity.this);

			switch (imglists.size()) {
			case 1:
				gView.setNumColumns(1);
				imageView.setLayoutParams(new GridView.LayoutParams(width * 3
						/ 7, width / 2));
				imageView.setScaleType(ScaleType.CENTER_CROP);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance()
						.displayImage(imglists.get(position).getSmall_url(),
								imageView, options);
						
				break;
			case 2:
				gView.setNumColumns(2);
				imageView.setLayoutParams(new GridView.LayoutParams(width / 4,
						width / 4));
				imageView.setScaleType(ScaleType.CENTER_CROP);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance()
						.displayImage(imglists.get(position).getSmall_url(),
								imageView, options);
				break;
			case 4:
				gView.setNumColumns(2);
				imageView.setLayoutParams(new GridView.LayoutParams(width / 4,
						width / 4));
				imageView.setScaleType(ScaleType.CENTER_CROP);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance()
						.displayImage(imglists.get(position).getSmall_url(),
								imageView, options);
				break;
			default:
				gView.setNumColumns(3);
				imageView.setLayoutParams(new GridView.LayoutParams(width / 4,
						width / 4));
				imageView.setScaleType(ScaleType.CENTER_CROP);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance()
						.displayImage(imglists.get(position).getSmall_url(),
								imageView, options);
				break;
			}

			return imageView;
		}
	}
	
	/*************************************************
	 * FUNC:用户头像点击事件(进入个人中心)
	 *************************************************/
	public class MyFriendClick implements OnClickListener {
	
		/**
		 * The user id whose profile to open; each click starts HaoYouGeRenZhongXinActivity with it
		 * as the "userId" extra.
		 */
		private String user_id ;
		
		public MyFriendClick(String user_id){
			this.user_id = user_id ;
		}

		@Override
		public void onClick(View v) {			
		    	Intent intent = new Intent(TuWenXiangQingActivity.this, HaoYouGeRenZhongXinActivity.class);
		    	intent.putExtra("userId", user_id);
				startActivity(intent);			
		}
	}
	
	/*************************************************
	 * FUNC:软键盘弹出时显示评论框，收起时隐藏
	 *************************************************/
	public void SoftListener(){
	// Looks up ll_pl_ll again only if onCreate has not already set it.
	if(ll_pl_ll==null){
		ll_pl_ll = (LinearLayout) findViewById(R.id.ll_pl_ll);
	}	

	// onGlobalLayout runs after every layout change in the tree, including when the keyboard
	// resizes the visible window.
	yincan.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

	@Override
	public void onGlobalLayout() {
		
		Rect r = new Rect();
		yincan.getWindowVisibleDisplayFrame(r);
		DisplayMetrics dm = new DisplayMetrics();
		try {
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 屏幕高度
			int mScreenheight = dm.heightPixels;
			// Root height minus visible frame height is the space covered at the bottom. Example:
			// root 1920 with a visible frame of 75..1100 → 1920 - 1025 = 895, above 100, so the
			// bar shows; a frame of 75..1920 → 75, so the bar hides.
			final int heightDiff = yincan.getRootView().getHeight()-(r.bottom-r.top);	
			int rootViewHeight = yincan.getRootView().getHeight();
			int heightDifference = rootViewHeight - (r.bottom- r.top);
			
			// 状态栏高度
			int top = r.top;
			
			// 标题栏高度
			int contentTop = getWindow()
					.findViewById(Window.ID_ANDROID_CONTENT).getTop();
			
			if(heightDiff>100){
				int n = mScreenheight - heightDifference - top - contentTop;
				px2dip(n);
				ll_pl_ll.setVisibility(View.VISIBLE);
			}else{
				ll_pl_ll.setVisibility(View.GONE);					
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	});	
	}
	
	/*************************************************
	 * FUNC:评论文本，昵称部分着色并可点击
	 *************************************************/	
	public SpannableString GetSpan(String text, String name, String id){
		// Assumes text starts with name: colours and links the first name.length() characters and
		// greys the rest.
		String string = text ;
		
		OnClickListener listener = new  OnClickListener(){

			@Override
			public void onClick(View v) {
			}			
			
		};
		// A null name becomes "null" because the callers' string concatenation also writes a null
		// nickname as "null", so the span length still matches the text.
		if (name==null) {
			name = "null";
		}
		String nickName =name;
		SpannableString spanString = new SpannableString(string);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#909090"));	
		ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#577fa1"));
		// Four spans cover the text. Over the nickname range, Clickable opens the profile for id,
		// NoUnderlineSpan drops the underline, and span2 sets the name colour; span greys
		// everything after the name.
		spanString.setSpan(new Clickable(id), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();
		spanString.setSpan(noUnderlineSpan, 0, nickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	    spanString.setSpan(span,nickName.length(), string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    spanString.setSpan(span2, 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
		return spanString; 
	
	} 
	
    /**
     * A ClickableSpan whose onClick opens the profile for the stored id, the same screen
     * MyFriendClick opens. Taps reach it only because the TextView uses LinkMovementMethod.
     */
    class Clickable extends ClickableSpan implements OnClickListener {    
        private final String user_id ;    
        public Clickable(String id) {    
            user_id = id ; 
        }    
        @Override    
        public void onClick(View v) {
        	Intent intent = new Intent(TuWenXiangQingActivity.this, HaoYouGeRenZhongXinActivity.class);
        	intent.putExtra("userId", user_id);
			startActivity(intent);    
        }      
    }
	
	
	/*************************************************
	 * FUNC:删除下划线
	 *************************************************/	
    public static class NoUnderlineSpan extends UnderlineSpan{  
        /**
         * Placed over the nickname so that range is drawn in this colour with no underline.
         */
        @Override  
        public void updateDrawState(TextPaint ds) {  
            ds.setColor(Color.parseColor("#9bcbf1"));  
            ds.setUnderlineText(false);  
        }  
    }
    
	/*************************************************
	 * FUNC:像素和dp转换
	 *************************************************/	
	public int px2dip(float pxValue) {
		// Converts pixels to dp with rounding: 300 px at density 2.0 → 150 + 0.5 → 150.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/*************************************************
	 * FUNC:跳转点赞列表
	 *************************************************/	
	public class MyDianZan implements OnClickListener {

		/**
		 * The full liker list and talk id. The list is passed through the static
		 * List_GridView_Fragment2.setGoodlist, and only talk_id goes into the intent.
		 */
		private List<GoodlistItem> goodlist ;
		private String talk_id ;
		
		public MyDianZan(List<GoodlistItem> goodlist , String talk_id){
			this.goodlist = goodlist ;
			this.talk_id = talk_id ;
		}

		@Override
		public void onClick(View v) {
			//获取当前网络连接信息  
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 

			//判断是否有可用的网络连接  
			if (info != null && info.isAvailable()) {
				// Runs only with an available network; without one, a toast is shown and nothing
				// opens.
				List_GridView_Fragment2.setGoodlist(goodlist);
				Intent intent = new Intent(TuWenXiangQingActivity.this, DianZanActivity.class);
				intent.putExtra("talk_id", talk_id);
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	/*************************************************
	* FUNC:图片点击事件
	*************************************************/	
	public class MySetImgShow implements OnClickListener{

		/**
		 * Captures one image's index and the list when the view is built. On click, the list is
		 * split into parallel url, img_id, user_id and talk_id arrays in the same order, so the
		 * index points at the same image in each array.
		 */
		private List<OneImglist> items ;
		private int position , is_zan ;
		private TextView comment_count, zan_tv, is_zantv ;
		
		public MySetImgShow(TextView is_zantv, TextView zan_tv , int position , List<OneImglist> imglists , int is_zan , String comment_count){
			this.position = position ;
			this.items = imglists ;
			this.is_zan = is_zan ;
			this.zan_tv = zan_tv ;
			this.is_zantv = is_zantv ;
		}

		@Override
		public void onClick(View v) {
			//获取当前网络连接信息  
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
			//判断是否有可用的网络连接  
			if (info != null && info.isAvailable()) {
			try {
				ArrayList<String> urls = new ArrayList<String>();
				ArrayList<String> imgs = new ArrayList<String>();
				ArrayList<String> user_id = new ArrayList<String>();
				ArrayList<String> talk_id = new ArrayList<String>();
				 for (int j = 0; j < items.size(); j++) {
					 urls.add(items.get(j).getUrl());
					 imgs .add(items.get(j).getImg_id());
					 user_id.add(items.get(j).getUser_id());
					 talk_id.add(items.get(j).getTalk_id());
				 }
				 String[] url = urls.toArray(new String[urls.size()]);
				 String[] img_ids = imgs.toArray(new String[imgs.size()]);
				 String[] user_ids = user_id.toArray(new String[user_id.size()]);
				 String[] talk_ids = talk_id.toArray(new String[talk_id.size()]);
				
				 imageBrowser(position, url, img_ids, user_ids, talk_ids, items, is_zan, comment_count, zan_tv, is_zantv);
				
				
			} catch (Exception e) {
			e.printStackTrace();
			}
			}else{
			Toast.makeText(getApplicationContext(), "无网络连接", Toast.LENGTH_SHORT).show();
		}
		}	
		
	}
	
	/*************************************************
	 * FUNC:评论自动滑到底部
	 *************************************************/	
	public static void scrollToBottom(final View scroll, final View inner) {
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the main thread.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}				
				// Example: an inner height of 2400 px with a scroll height of 1700 → 700. A
				// shorter inner gives a negative value, which is clamped to 0.
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}
				scroll.scrollTo(0, offset);
			}
		});
	}
	
	/*************************************************
	 * FUNC:滚动时显示悬浮标题栏top2并隐藏top
	 *************************************************/
	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx,int oldy) {
		// Each scroll event moves top2 down by a top margin equal to the scroll offset y, shows it
		// and hides top, whatever the value of y, including y = 0.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, y, 0, 0);
		top2.setLayoutParams(lp);
		top2.setVisibility(View.VISIBLE);
		top.setVisibility(View.INVISIBLE);
	}






}
