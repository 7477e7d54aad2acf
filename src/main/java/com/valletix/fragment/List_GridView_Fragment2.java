/*
 * Shows one topic's detail screen. At the top is a header with the owner, up to six member
 * avatars, and follow and member controls. Below it the topic's posts appear either as a post list
 * with pictures, likes and comments in main_llayout, or as a date-grouped picture grid in
 * main_llayout2, chosen by setLayout. GetHeader fetches the header and setHeaderData binds it;
 * Init fetches one page of posts, or every page loaded so far, accumulates them in static lists
 * and redraws both containers through SetData and SetData2. onAttach must run before onCreateView
 * binds the views, and onResume then starts the loads. Nearly all state is static, so it is shared
 * by every instance and outlives the view.
 */
package com.valletix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.navisdk.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.activity.DianZanActivity;
import com.valletix.activity.HaoYouGeRenZhongXinActivity;
import com.valletix.activity.HuaTiChengYuan_2Activity;
import com.valletix.activity.HuaTiXiangQing_Activity;
import com.valletix.activity.MainActivity;
import com.valletix.activity.TianJiaShaiYouActivity;
import com.valletix.adapter.TableViewAdapter_2_1;
import com.valletix.api.Api;
import com.valletix.api.JK;
import com.valletix.entity.ContactEntry;
import com.valletix.entity.Comment;
import com.valletix.entity.GoodlistItem;
import com.valletix.entity.Header;
import com.valletix.entity.HuaTiXiangQing;
import com.valletix.entity.HuaTiXiangQingSelect;
import com.valletix.entity.Talklist;
import com.valletix.entity.TalklistCopy;
import com.valletix.entity.TalklistItem;
import com.valletix.entity.Userlist;
import com.valletix.entity.Zan;
import com.valletix.util.CircularImage;
import com.valletix.util.DateTimeUtil;
import com.valletix.util.ImageItem;
import com.valletix.util.MyApplication;
import com.valletix.util.PullToRefreshView_xq;
import com.valletix.util.StringUtil;
import com.valletix.util.Tag;
import com.valletix.view.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题详情 
 */
public class List_GridView_Fragment2 extends Fragment implements
		PullToRefreshView_xq.OnHeaderRefreshListener,PullToRefreshView_xq.OnFooterRefreshListener {
	private TableViewAdapter_2_1 adapter;
	private ViewFlipper viewFlipper;
	
	/**
	 * True until the first onResume, which does the initial header and page load; later resumes
	 * reload only when the "shuaxinhuati2" preference asks for it.
	 */
	private boolean one_get = true;

	/**
	 * Static so the static onRefreshComplete can close its indicators; bound in onCreateView and
	 * null before that.
	 */
	private static PullToRefreshView_xq mPullToRefreshView;
	
	/**
	 * Frame animation behind the loading spinner, started in onCreateView; Init hides the loading
	 * layout once a status-1 reply arrives.
	 */
	private static AnimationDrawable ad = null;

	/**
	 * Bottom bar that getBottom and setBottom toggle; it stays null until onCreateView, which is
	 * why both methods check it.
	 */
	private static LinearLayout bottom = null;
	/**
	 * Declared but never assigned here; the groups of posts are kept in list1 and loginItemsAll.
	 */
	private static List<List<Talklist>> lists;
	/**
	 * Groups of posts from the most recent reply only; each group is itself a list of Talklist.
	 * onHeaderRefresh empties it before reloading page 1.
	 */
	private List<List<Talklist>> list1 = new ArrayList<List<Talklist>>();
	/**
	 * Topic id sent as talk_id by every request here. onAttach reads it from the "data_id"
	 * preference, and setHeaderData replaces it with the talk id the header reply carries.
	 */
	private static String data = "";
	/**
	 * Owner id from the last header; the owner avatar's click listener reads this field when
	 * tapped, so it sees the value set later in setHeaderData.
	 */
	private static String user_id;
	/**
	 * MD5 of the last post-list reply Init received, compared with ContactEntry's stored value to
	 * skip unchanged replies.
	 */
	private static String responseStringMD5Init;
	/**
	 * MD5 of the last header reply, used the same way by GetHeader.
	 */
	private static String responseStringMD5GetHeader;
	/**
	 * Last parsed header, read by click listeners and getEdit for the follow state, comment
	 * permission, owner id and current nick name. It stays null until the first header reply
	 * succeeds.
	 */
	public static  Header xiangQing_header;
	/**
	 * "0" while the user does not follow the topic and "1" otherwise; passed to the member list
	 * screen as is_yaoqing.
	 */
	private static String is_yaoqing;
	/**
	 * "true" when the current user owns the topic and "false" otherwise; passed to the member list
	 * screen.
	 */
	private static String is_delete;
	/**
	 * Last page number requested. onCreateView and onHeaderRefresh reset it to 1, onFooterRefresh
	 * pre-increments it, and Init(200) uses it to size a reload of every loaded page.
	 */
	private static int page = 1;
	private static ImageView chengyuan;
	private static ImageView jiantou;
	private static CircularImage user_img;
	private static ImageView imageView1;
	private static ImageView tixing;
	private static ImageView guanzhu;
	private static ImageView htxq_iv1;

	private static ImageView htxq_iv2;
	private static ImageView htxq_iv3;
	private static ImageView htxq_iv4;
	private static ImageView htxq_iv5;
	private static ImageView htxq_iv6;
	private static TextView nichen;
	private static TextView talk_name;
	private static TextView user_count;
	private static DisplayImageOptions options;
	/**
	 * The hosting activity stored in onAttach; static methods and listeners cast it to Activity to
	 * reach views outside this fragment's layout.
	 */
	private static Context context = null;	

	/**
	 * Tells onRefreshComplete which indicator to close: true after a pull-down, false after a
	 * pull-up.
	 */
	private boolean headerRefresh;

	private static View rootView;
	private static ListView lv;
	private static List<List<TalklistItem>> talklistItems;
	private static HuaTiXiangQing xiangQing;

	private static int zan_is;
	private static LinearLayout list_header;
	private static String is_img;
	private static String is_comment;
	/**
	 * Flat list of every post loaded so far, rebuilt from loginItemsAll on each new reply and
	 * drawn by SetData. onCreateView creates it empty, and show_pro removes deleted posts from it.
	 */
	private static List<Talklist> talklist;
	/**
	 * Picture groups from the most recent reply, appended to talklist2All when that reply
	 * contained posts.
	 */
	private static List<List<TalklistItem>> talklist2;
	/**
	 * Picture groups from every loaded page, drawn as the picture grid by SetData2; cleared on
	 * page 1 and by Init(200).
	 */
	private static List<List<TalklistItem>> talklist2All = new ArrayList<List<TalklistItem>>();
	private static LinearLayout main_llayout;
	private static LinearLayout main_llayout2;

	/**
	 * Scroll view wrapping the content; its touches close the comment bar, and comment actions
	 * move it down by set pixel amounts.
	 */
	private static ScrollView myscrollview;

	private static View view_heard;

	/**
	 * Screen width in pixels, stored in onCreateView; every thumbnail size is a fraction of it.
	 */
	private static int width;

	/**
	 * Private and never reassigned in this class, so it never blocks the last-page test in Init.
	 */
	private static boolean nullSJ = true;

	/**
	 * Hand-off slot for one post's likers: MyDianZan stores the list here just before starting
	 * DianZanActivity, and getGoodlist reads it back.
	 */
	private static List<GoodlistItem> goodlist = new ArrayList<GoodlistItem>();
	/**
	 * Groups of posts from every loaded page in arrival order; Init flattens it into talklist each
	 * time a page adds posts.
	 */
	private static List<List<Talklist>> loginItemsAll = new ArrayList<List<Talklist>>();//数据

	/**
	 * Page on which an empty or short reply was seen, or -1 while unknown; onHeaderRefresh resets
	 * it to -1.
	 */
	private int maxPage = -1;

	private static LinearLayout loading_layout_ht;
	private static ImageView loading_iv_ht;
	/**
	 * Inflater kept from onCreateView so SetData and addView can build rows later, from network
	 * callbacks and dialogs.
	 */
	private static LayoutInflater myinflater;

	/**
	 * The "userInfo" preferences. Static code paths may run before onCreateView assigns it, so
	 * Init and GetHeader fill it lazily when it is null.
	 */
	private static SharedPreferences preferences = null;

	 @Override  
	    public void onAttach(Activity activity) {  
	        super.onAttach(activity);  
	        // The context must be stored first, because the preference read and every later static
	        // method depend on it.
	        context = activity;  
			data = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("data_id", ""); 
				// One set of display options shared by all image loads here: a placeholder while
				// loading, for an empty URI and on failure, with memory and disc caching. RGB_565
				// bitmaps use two bytes per pixel, and IN_SAMPLE_INT decodes with whole-number
				// subsampling.
				options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build(); // 创建配置过得DisplayImageOption对象
	 }

	/**
	 * Returns whatever list MyDianZan last handed off; before any hand-off it is an empty list.
	 */
	public static List<GoodlistItem> getGoodlist() {
		return goodlist;
	}
	/**
	 * Replaces the static hand-off list; this holds a reference to the caller's list rather than a
	 * copy.
	 */
	public static void setGoodlist(List<GoodlistItem> goodlist) {
		List_GridView_Fragment2.goodlist = goodlist;
	}

	/**
	 * 设置话题内容
	 */
	public void Init(final int pages) {
		// pages 200 is a sentinel for reloading everything loaded so far. It clears both
		// accumulators at once and asks for page 1 with page*5 rows, so with page 3 the request is
		// page_num 1 and page_line 15. Any other value asks for that page with 5 rows.
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_id", data);
		if(pages==200){
			loginItemsAll.clear();
			talklist2All.clear();
			params.put("page_num", "1");
			params.put("page_line", page*5+"");
		}else{
			params.put("page_num", pages+"");
			params.put("page_line", "5");
		}
		// preferences may still be null when this runs before onCreateView, so it is read through
		// the application context.
		if(preferences==null){
			preferences = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		}
		// The current user's id is taken from the "nick_id" preference, or an empty string when
		// nobody is logged in.
		params.put("user_id", preferences.getString("nick_id", ""));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(MyApplication.getContext(),Api.TALKDETAILLIST_URL,requestParams,new TextHttpResponseHandler() {
			@Override
			@SuppressLint("ShowToast")
			public void onSuccess(int statusCode, org.apache.http.Header[] headers,String responseString) {
				// The MD5 of the raw body is compared with the one kept in ContactEntry. An identical reply
				// skips parsing and redrawing, but the refresh indicator is still closed below.
				responseStringMD5Init =StringUtil.md5(responseString);
				Log.e("version","responseStringMD5Init   :  " +responseStringMD5Init);
				Log.e("version","ContactEntry.getMD5Init()   :  " +ContactEntry.getMD5Init());
				if(!responseStringMD5Init.equals(ContactEntry.getMD5Init())){
					ContactEntry.setMD5Init(responseStringMD5Init);
					Gson g = new Gson();
					// 字符流转换为Java对象
					xiangQing = g.fromJson(responseString,HuaTiXiangQing.class);
					// Only status 1 updates the screen; any other status leaves the loading layout
					// showing and the lists unchanged.
					if(xiangQing.getStatus()==1){
						list1 = xiangQing.getData().getTalklist();
						HuaTiXiangQingSelect.setTalklist(list1);
						talklistItems = xiangQing.getData().getImglist();
						// The header section is revealed and the spinner hidden only after the
						// first good reply.
						list_header.setVisibility(View.VISIBLE);
						loading_layout_ht.setVisibility(View.GONE);
						talklist2 = xiangQing.getData().getImglist(); 
						// A page-1 reply replaces everything accumulated, so a pull-down does not
						// append duplicates onto older pages.
						if(pages==1){
							loginItemsAll.clear();
							talklist2All.clear();
						}
						// A page with posts is appended, and then all groups are flattened in
						// order. For example, loginItemsAll [[a,b],[c]] becomes talklist [a,b,c],
						// and the whole list is redrawn, not only the new page.
						if(list1!=null && list1.size()>0){
							loginItemsAll.addAll(list1);
							talklist2All.addAll(talklist2);
							talklist.clear();
							for(int i=0;i<loginItemsAll.size();i++){
								for(int j=0;j<loginItemsAll.get(i).size();j++){
									talklist.add(loginItemsAll.get(i).get(j));
								}
							}
							// Both containers are emptied before redrawing; SetData empties them
							// again and may insert the just-published post at the top.
							main_llayout.removeAllViews();
							main_llayout2.removeAllViews();
							SetData(talklist,myinflater);
							SetData2(talklist2All,myinflater);
						}else{
							// An empty page marks the end, so maxPage holds the page that came
							// back empty.
							maxPage = pages;
						}
						// A later page with fewer than 5 groups is also taken as the last one; for
						// example, page 3 returning 2 groups sets maxPage to 3. A short first page
						// never sets it here.
						if(list1!=null && (list1.size()<5 || list1.size()==0) && pages!=1&& nullSJ){
							maxPage = pages;
						}
					}
				} 
				// Runs even when the MD5 matched, so an unchanged reply still closes the pull
				// indicator chosen by headerRefresh.
				onRefreshComplete(headerRefresh);
			}

			// Failures are not handled; pull-to-refresh callers close their indicator themselves
			// right after calling Init.
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,String responseString, Throwable throwable) {
			}
		});
	}

	/**
	 * 得到话题信息
	 */
	public static void GetHeader() {
		// Loads the topic header: owner, members and permissions. Like Init, it skips all work
		// when the reply's MD5 matches the last one stored in ContactEntry.
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_id", data);
		// GetHeader is static and may run before onCreateView, so the preferences come from the
		// application context when still null.
		if(preferences==null){
			preferences = MyApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		}
		params.put("user_id", preferences.getString("nick_id", ""));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(MyApplication.getContext(),Api.MAINTALKDETAIL_URL,requestParams,new TextHttpResponseHandler() {
			@Override
			@SuppressLint("ShowToast")
			public void onSuccess(int statusCode, org.apache.http.Header[] headers,String responseString) {
				responseStringMD5GetHeader =StringUtil.md5(responseString);
				Log.e("version","--------------------------------------------------------   :  ");
				Log.e("version","responseStringMD5GetHeader   :  " +responseStringMD5GetHeader);
				Log.e("version","ContactEntry.getMD5GetHeader()   :  " +ContactEntry.getMD5GetHeader());
				if(!responseStringMD5GetHeader.equals(ContactEntry.getMD5GetHeader())){
					ContactEntry.setMD5GetHeader(responseStringMD5GetHeader);
					// A second lazy read, this time through the stored activity context, in case
					// the field was cleared in the meantime.
					if(preferences==null){
						preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					}
					// The raw header reply is kept under "huatijiekou" before it is parsed, so
					// other screens can read the same data.
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("huatijiekou", responseString);
					editor.commit(); 
					Gson g = new Gson();
					xiangQing_header = g.fromJson(responseString,Header.class);
					// setHeaderData reads views from rootView, so a header reply that arrives
					// before onCreateView cannot be bound.
					setHeaderData();
				}
			}

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers,String responseString, Throwable throwable) {
			}
		});
	}


	/**
	 * Makes the bottom bar visible; does nothing before onCreateView.
	 */
	public static void getBottom() {
		if (bottom != null) {
			bottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the bottom bar; does nothing before onCreateView.
	 */
	public static void setBottom() {
		if (bottom != null) {
			bottom.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Each new view starts again from page 1, because page is static and would otherwise keep
		// the previous screen's value.
		page = 1;
		rootView = inflater.inflate(com.example.valletix.R.layout.list_gridview, container, false);
		bottom = (LinearLayout) rootView.findViewById(com.example.valletix.R.id.bottom);
		// Assigned here unconditionally, so later Init and GetHeader calls find it set.
		preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		list_header = (LinearLayout) rootView.findViewById(com.example.valletix.R.id.list_header);
		loading_iv_ht = (ImageView) rootView.findViewById(com.example.valletix.R.id.loading_iv_ht);
		loading_layout_ht = (LinearLayout) rootView.findViewById(com.example.valletix.R.id.loading_layout_ht);
		// The spinner's background is set to an animation-list drawable and then cast back to
		// start it.
		loading_iv_ht.setBackgroundResource(R.anim.nsdk_anim_rg_down_in);
		ad = (AnimationDrawable) loading_iv_ht.getBackground();
		ad.start();
		myscrollview = ((ScrollView) rootView.findViewById(com.example.valletix.R.id.myscrollview));
		// Any touch on the scroll view closes the comment bar. It hides the keyboard using the
		// input field's window token, hides ll_pl and shows the header, list, ewm and iv_1 views
		// of the host activity again. Returning false lets the scroll view still scroll.
		myscrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ll_pll is looked up in the activity, not in rootView, so the host layout must
				// contain these ids.
				RelativeLayout ll_pll = (RelativeLayout) ((Activity)context).findViewById(com.example.valletix.R.id.ll_pll);
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ll_pll.findViewById(com.example.valletix.R.id.ll_pl)
						.getWindowToken(), 0);
				ll_pll.findViewById(com.example.valletix.R.id.ll_pl).setVisibility(View.GONE);
				ll_pll.findViewById(com.example.valletix.R.id.heard).setVisibility(View.VISIBLE);
				ll_pll.findViewById(com.example.valletix.R.id.list).setVisibility(View.VISIBLE);
				ll_pll.findViewById(com.example.valletix.R.id.imageview_ewm).setVisibility(View.VISIBLE);
				ll_pll.findViewById(com.example.valletix.R.id.iv_1).setVisibility(View.VISIBLE);
				return false;
			}
		});
		//动态插入布局
		main_llayout = (LinearLayout) rootView.findViewById(com.example.valletix.R.id.main_llayout);
		main_llayout2 = (LinearLayout) rootView.findViewById(com.example.valletix.R.id.main_llayout2);
		myinflater = inflater;
		// SoftListener registers on main_llayout, so it must be called after main_llayout is
		// found.
		SoftListener();
		// A fresh list per view; Init rebuilds it from loginItemsAll on each new reply.
		talklist = new ArrayList<Talklist>();
		//获得屏幕宽度
		WindowManager wm = ((Activity) context)  
				.getWindowManager();  
		// Pixel width of the default display, used to size thumbnails in SetData, SetData2 and
		// addView.
		width = wm.getDefaultDisplay().getWidth();  
		//刷新加载
		mPullToRefreshView = (PullToRefreshView_xq) rootView
				.findViewById(com.example.valletix.R.id.main2_fragment_driver_home_refresh_view);
		// This fragment handles both pull directions, through onHeaderRefresh and onFooterRefresh.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shared ContactEntry list is emptied on every resume, before any reload.
		ContactEntry.getGlItems().clear();
		// The first resume loads the header and the current page. Later resumes reload only if
		// "shuaxinhuati2" is "1", which getEdit sets when a comment is sent. The flag is then
		// reset to "0" so the next resume does not reload again.
		if(one_get){
			GetHeader();
			Init(page);
			one_get = false;
		}else{
			SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			if("1".equals(sp.getString("shuaxinhuati2", ""))){
				GetHeader();
				// The 200 sentinel reloads every page loaded so far, so the list keeps its length
				// after returning to this screen.
				Init(200);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("shuaxinhuati2", "0");
				editor.commit();
			}
		}
	}

	/**
	 * Inserts at the top the post the user has just published. It is built from TalklistCopy's
	 * local bitmaps and shown as "刚刚". It runs only when both ContactEntry.isCanyuhuati() and
	 * ContactEntry.isShangchuanwancheng() are true, and clears both afterwards so the post is added once.
	 */
	public void addView(){
		// When not taking part in the topic, the upload-done flag is set, but the test below then
		// fails. So nothing is inserted, and the flag is left true for the next call.
		if(!ContactEntry.isCanyuhuati()){
			ContactEntry.setShangchuanwancheng(true);
		}
		Log.e("addview", ContactEntry.isCanyuhuati()+"  addView   "+ContactEntry.isShangchuanwancheng());
		if (ContactEntry.isCanyuhuati() && ContactEntry.isShangchuanwancheng()) {
			Log.e("addview",  "  addView   ");
			// Inflated without a parent, so root layout parameters from the XML are not applied
			// until main_llayout adds the row.
			View view = myinflater.inflate(com.example.valletix.R.layout.activity_list_view_table2_2, null);
			
			LinearLayout linAddImg = (LinearLayout) view.findViewById(com.example.valletix.R.id.layout_gridview);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout layout = new LinearLayout(rootView.getContext());
			layout.setLayoutParams(parms);
			layout.setOrientation(LinearLayout.HORIZONTAL);

			// Thumbnails use local bitmaps and follow the same layout rules as SetData. With width
			// 1080, one picture is 462 by 540 pixels, four pictures form a 2 by 2 grid of
			// 270-pixel squares, and any other non-zero count fills rows of three.
			List<ImageItem> items = TalklistCopy.getImglist();
			if(items.size()==1){
				LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams((width*3/7), width/2);
				ImageView imageView = new ImageView(rootView.getContext());
				//设置图片的缩小填充
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				//设置图片的宽和高
				imageView.setLayoutParams(parms2);

				imageView.setImageBitmap(items.get(0).getBitmap());

				linAddImg.addView(imageView);
			}else if(items.size()==4){
				LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(width/4, width/4);
				// A row is closed after every second picture, so the 4-picture case never leaves
				// an unfinished row.
				for (int i= 0;i<4;i++) {
					ImageView imageView = new ImageView(rootView.getContext());
					//设置图片的缩小填充
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					//设置图片的宽和高
					parms2.setMargins(0, 5, 5 ,0);
					imageView.setLayoutParams(parms2);

					layout.addView(imageView);
					imageView.setImageBitmap(items.get(i).getBitmap());
					if((i+1)%2==0){
						linAddImg.addView(layout);
						layout = new LinearLayout(rootView.getContext());
						layout.setLayoutParams(parms);
						layout.setOrientation(LinearLayout.HORIZONTAL);
					}

				}
			}else if(items.size()!=0){
				// Rows hold three pictures. For 5 pictures, the first row is added at index 2, and
				// the second, partial row at index 4 by the leftover check below.
				LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(width/4, width/4);
				for (int i= 0;i<items.size();i++) {
					ImageView imageView = new ImageView(rootView.getContext());
					//设置图片的缩小填充
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					//设置图片的宽和高
					parms2.setMargins(0, 0, 5 ,0);

					imageView.setLayoutParams(parms2);

					layout.addView(imageView);
					imageView.setImageBitmap(items.get(i).getBitmap());
					if((i+1)%3==0){
						linAddImg.addView(layout);
						layout = new LinearLayout(rootView.getContext());
						layout.setLayoutParams(parms);
						// Rows after the first get 5 pixels of top padding to separate them.
						layout.setPadding(0, 5, 0, 0);
						layout.setOrientation(LinearLayout.HORIZONTAL);
					}
					// Adds the last partial row when the count is not a multiple of three; a full
					// last row was already added above.
					if(items.size()%3!=0 && i==items.size()-1){
						linAddImg.addView(layout);
					}

				}
			}

			LinearLayout llayout_1 = (LinearLayout) view.findViewById(com.example.valletix.R.id.llayout_1);
			TextView addrs = (TextView) view.findViewById(com.example.valletix.R.id.addrs);	
			// The address row shows only for a real place. It is hidden for an empty or null
			// address and for the two placeholder texts shown when no location was chosen.
			if(!"".equals(TalklistCopy.getAddress()) && TalklistCopy.getAddress()!=null && !"所在位置".equals(TalklistCopy.getAddress()) && !"当前位置".equals(TalklistCopy.getAddress())){
				llayout_1.setVisibility(View.VISIBLE);
				addrs.setText(TalklistCopy.getAddress());
			}else{
				llayout_1.setVisibility(View.GONE);
			}
			TextView title = (TextView) view.findViewById(com.example.valletix.R.id.title);
			title.setText(TalklistCopy.getTitle());

			TextView tv1 = (TextView) view.findViewById(com.example.valletix.R.id.lltv_1);
			// The local copy has no delete link, shows "刚刚" as its time, and blanks its date
			// labels.
			tv1.setVisibility(View.INVISIBLE);
			TextView time = (TextView) view.findViewById(com.example.valletix.R.id.time);
			time.setText("刚刚");

			TextView time_tv1 = (TextView) view.findViewById(com.example.valletix.R.id.tv1);
			TextView time_tv2 = (TextView) view.findViewById(com.example.valletix.R.id.tv2);
			time_tv2.setText("");
			time_tv1.setText("");
			
			CircularImage base_btn = (CircularImage) view.findViewById(com.example.valletix.R.id.base_btn);
			SharedPreferences preferences = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
			// The current user's avatar comes from the "user_img" preference, since this post has
			// not come from the server.
			ImageLoader.getInstance().displayImage(preferences.getString("user_img", ""), base_btn, options);
			
			LinearLayout llayout_3 = (LinearLayout) view.findViewById(com.example.valletix.R.id.llayout_3);
			ImageView sj = (ImageView) view.findViewById(com.example.valletix.R.id.sj);
			// The comment box and its pointer are hidden, because a just-published post has no
			// comments yet.
			llayout_3.setVisibility(View.GONE);
			sj.setVisibility(View.GONE);

			// Index 0 puts the new post above all posts from the server.
			main_llayout.addView(view,0);
			// Both flags are cleared so that redraws for later pages do not insert the same post
			// again.
			ContactEntry.setShangchuanwancheng(false);
			ContactEntry.setCanyuhuati(false);
		}
	}

	@Override
	@SuppressLint("ShowToast")
	public void onFooterRefresh(PullToRefreshView_xq view) {
		// The load starts after a one-second delay. The network check only shows a toast when
		// offline; the request is still sent.
		mPullToRefreshView.postDelayed(new Runnable() {  
			@Override  
			public void run() {  
				mPullToRefreshView.post(new Runnable() {
					@Override
					public void run() {

						// 检查网络是否连接
						ConnectivityManager connectivityManager = (ConnectivityManager) getActivity() 
								.getSystemService(Context.CONNECTIVITY_SERVICE); 
						NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
						if (info != null && info.isAvailable()){ 
							//网络已连接
						}else{
							//若是没有网络
							Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT).show(); 
						}
						headerRefresh = false;
						// Pre-increment: page moves to the next one, which is then requested.
						Init(++page);
						// Closes the footer indicator straight away; Init's success callback
						// closes it again when the reply arrives.
						onRefreshComplete(headerRefresh);
					}
				});
				// Runs as soon as the inner runnable is posted, before it runs, so the indicator
				// closes before any reply.
				mPullToRefreshView.onFooterRefreshComplete();
				onRefreshComplete(headerRefresh);
			}  
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView_xq view) {
		// page and the last page seen are reset before the check, so the refresh always runs.
		page = 1;
		maxPage = -1;

		// This test is always true here, because page is 1 and maxPage is -1.
		if (maxPage < 0 || page < maxPage) {
			mPullToRefreshView.postDelayed(new Runnable() {

				@Override
				public void run() {
					// 检查网络是否连接
					ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo info = connectivityManager.getActiveNetworkInfo();
					if (info != null && info.isAvailable()) {
						// 网络已连接
					} else {
						// 若是没有网络
						Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT).show();
					}
					// Set before Init so that both the immediate onRefreshComplete call and the
					// success callback close the header indicator.
					headerRefresh = true;
					list1.clear();
					// page is 1, so a good reply replaces the accumulated posts instead of
					// appending to them.
					Init(page);
					GetHeader();
					onRefreshComplete(headerRefresh);
				}

			}, 1000);
		}
	}

	/**
	 * Closes the indicator for the given pull direction and stamps the "last updated" text with
	 * DateTimeUtil.formatMDHM().
	 */
	public static void onRefreshComplete(boolean headerRefresh) {
		if (headerRefresh) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
		}
		mPullToRefreshView.setLastUpdated(DateTimeUtil.formatMDHM());
	}

	/**
	 * Type 1 shows the picture grid in main_llayout2; any other value shows the post list in
	 * main_llayout.
	 */
	public void setLayout(int type) {
		Log.i("xuigai", type + "");

		if (type == 1) {
			main_llayout.setVisibility(View.GONE);
			main_llayout2.setVisibility(View.VISIBLE);
		} else {
			main_llayout.setVisibility(View.VISIBLE);
			main_llayout2.setVisibility(View.GONE);
		}
	}
	public static void setHeaderData(){
		// Purview "3" hides imageview_ewm in the host activity; other values leave its visibility
		// as it was.
		if("3".equals(xiangQing_header.getData().getPurview())){
			RelativeLayout ll_pll = (RelativeLayout)((Activity)context).findViewById(com.example.valletix.R.id.ll_pll);
			ll_pll.findViewById(com.example.valletix.R.id.imageview_ewm).setVisibility(View.GONE);
		}
		// The views are looked up from rootView on every call, so each call rebinds them and their
		// listeners.
		nichen = (TextView) rootView.findViewById(com.example.valletix.R.id.tv1);
		talk_name = (TextView) rootView.findViewById(com.example.valletix.R.id.tv2);
		user_count = (TextView) rootView.findViewById(com.example.valletix.R.id.htxq_tvtv);
		user_img = (CircularImage) rootView.findViewById(com.example.valletix.R.id.iv1);
		htxq_iv1 = (ImageView) rootView.findViewById(com.example.valletix.R.id.htxq_iv1);
		htxq_iv2 = (ImageView) rootView.findViewById(com.example.valletix.R.id.htxq_iv2);
		htxq_iv3 = (ImageView) rootView.findViewById(com.example.valletix.R.id.htxq_iv3);
		htxq_iv4 = (ImageView) rootView.findViewById(com.example.valletix.R.id.htxq_iv4);
		htxq_iv5 = (ImageView) rootView.findViewById(com.example.valletix.R.id.htxq_iv5);
		htxq_iv6 = (ImageView) rootView.findViewById(com.example.valletix.R.id.htxq_iv6);
		imageView1 = (ImageView) rootView.findViewById(com.example.valletix.R.id.imageView1);
		tixing = (ImageView) rootView.findViewById(com.example.valletix.R.id.tixing);
		chengyuan = (ImageView) rootView.findViewById(com.example.valletix.R.id.chengyuan);
		jiantou = (ImageView) rootView.findViewById(com.example.valletix.R.id.jiantou);
		guanzhu = (ImageView) rootView.findViewById(com.example.valletix.R.id.guanzhu);
		//点击跳转
		user_count.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if("+成员".equals(user_count.getText())){
					Intent intent = new Intent(context,TianJiaShaiYouActivity.class);
					// 如果是所有好友，就传递话题
					intent.putExtra("addfrid","huati");
					intent.putExtra("talk_id",data);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,HuaTiChengYuan_2Activity.class);
					intent.putExtra("talk_id", data);
					intent.putExtra("is_yaoqing", is_yaoqing);
					intent.putExtra("is_delete", is_delete);
					context.startActivity(intent);
				}
			}});
		//成员添加
		chengyuan.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if("+成员".equals(user_count.getText())){
					String more_guanzhu = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE).getString("more_guanzhu","");
					if("1".equals(xiangQing_header.getData().getIs_follow())){
						Intent intent = new Intent(context,TianJiaShaiYouActivity.class);
						intent.putExtra("addfrid","huati");
						intent.putExtra("talk_id",data);
						context.startActivity(intent);
					}else{
						Toast.makeText(context, "请先关注话题！", Toast.LENGTH_SHORT).show();
						
					}
				}else{
					Intent intent = new Intent(context,HuaTiChengYuan_2Activity.class);
					intent.putExtra("talk_id", data);
					intent.putExtra("is_yaoqing", is_yaoqing);
					intent.putExtra("is_delete", is_delete);
					context.startActivity(intent);
				}
			}});

		// One editor serves the whole binding and is captured by the follow listener, which
		// commits through it later.
		final SharedPreferences.Editor editor = preferences.edit();
		// The follow button shows only while the header says the user does not follow, and
		// "is_follow" is stored as "0" to match.
		if ("0".equals(xiangQing_header.getData().getIs_follow())) {
			is_yaoqing = "0";
			guanzhu.setVisibility(View.VISIBLE);
			editor.putString("is_follow", "0");
			editor.commit();
			guanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences preferences = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
					String account = preferences.getString("user_name", "");
					String nick_id = preferences.getString("nick_id", "");
					// Following requires both "user_name" and "nick_id" in the preferences;
					// otherwise the login flag is cleared and MainActivity is opened.
					if(!"".equals(account) && !"".equals(nick_id)){
						boolean yes = JK.Talkfollow(context, data);
						if(yes){
							// The count is the header's count plus one; for example, "7" becomes
							// "共8人参与". A non-numeric count makes parseInt throw.
							user_count.setText("共"+(Integer.parseInt(xiangQing_header.getData().getUser_count()) + 1)+"人参与");
							is_yaoqing = "1";
							// These flags are written so other screens can tell that a follow
							// happened and reload.
							editor.putString("is_follow", "1");
							editor.putString("more_guanzhu", "1");
							editor.putString("shuaxin", "1");
							editor.putString("shuaxinshaiyouquan", "1");
							editor.commit();
							guanzhu.setVisibility(View.GONE);
						}
					}else{
						Tag.setLogin(false);
						Intent intent = new Intent(context,MainActivity.class);
						context.startActivity(intent);
					}
				}
			});
		} else {
			is_yaoqing = "1";
			guanzhu.setVisibility(View.GONE);
		}
		if("1".equals(preferences.getString("is_follow", ""))){
			guanzhu.setVisibility(View.GONE);
		}
		nichen.setText(xiangQing_header.getData().getNick_name());
		talk_name.setText(xiangQing_header.getData().getTalk_name());
		// This text may be replaced by "+成员" below when the member list is empty.
		user_count.setText("共"+xiangQing_header.getData().getUser_count()+"人参与");
		// Requests made from now on use the talk id from the header reply.
		data = xiangQing_header.getData().getTalk_id();
		// The owner's id is passed to List_GridView_Fragment1 through its static setter.
		List_GridView_Fragment1.setUser_id(xiangQing_header.getData().getUser_id());
		//设置点击事件
		user_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,HaoYouGeRenZhongXinActivity.class);
				intent.putExtra("userId", user_id);
				context.startActivity(intent);
			}
		});
		// Only the owner gets imageView1 and the is_delete flag that is passed to the member list.
		if (preferences.getString("nick_id", "").equals(xiangQing_header.getData().getUser_id())) {
			imageView1.setVisibility(View.VISIBLE);
			is_delete = "true";
		} else {
			imageView1.setVisibility(View.INVISIBLE);
			is_delete = "false";
		}
		user_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(xiangQing_header.getData().getUser_img(), user_img, options);
		
		List<Userlist> list = xiangQing_header.getData().getUserlist();
		user_id = xiangQing_header.getData().getUser_id();
		is_img = xiangQing_header.getData().getIs_img();
		is_comment = xiangQing_header.getData().getIs_comment();
		// Comment and picture permissions are saved so other screens can read them without this
		// header.
		editor.putString("is_comment", is_comment);
		editor.putString("is_img", is_img);
		editor.commit();
		// A missing member list is treated as empty, which shows the "+成员" state.
		if (list == null){
			list = new ArrayList<Userlist>();
		}
		// Up to six member avatars are shown: with n members the first n slots show and the rest
		// are hidden. Each shown avatar opens that member's profile. Zero members instead shows
		// the add controls and hides the arrow.
		switch (list.size()) {
		case 0:
			htxq_iv1.setVisibility(View.GONE);
			htxq_iv2.setVisibility(View.GONE);
			htxq_iv3.setVisibility(View.GONE);
			htxq_iv4.setVisibility(View.GONE);
			htxq_iv5.setVisibility(View.GONE);
			htxq_iv6.setVisibility(View.GONE);
			user_count.setText("+成员");
			user_count.setVisibility(View.GONE);
			tixing.setBackgroundResource(com.example.valletix.R.drawable.tixing);
			tixing.setVisibility(View.VISIBLE);
			chengyuan.setVisibility(View.VISIBLE);
			jiantou.setVisibility(View.GONE);
			break;
		case 1:
			ImageLoader.getInstance().displayImage(list.get(0).getUser_img(),htxq_iv1, options);
			ImageLoader.getInstance().displayImage(list.get(0).getUser_img(),htxq_iv1);
			htxq_iv1.setVisibility(View.VISIBLE);
			htxq_iv2.setVisibility(View.GONE);
			htxq_iv3.setVisibility(View.GONE);
			htxq_iv4.setVisibility(View.GONE);
			htxq_iv5.setVisibility(View.GONE);
			htxq_iv6.setVisibility(View.GONE);
			tixing.setVisibility(View.GONE);
			chengyuan.setVisibility(View.GONE);
			user_count.setVisibility(View.VISIBLE);
			jiantou.setVisibility(View.VISIBLE);
			htxq_iv1.setOnClickListener(new MyFriendClick(list.get(0).getUser_id()));
			break;
		case 2:
			ImageLoader.getInstance().displayImage(list.get(0).getUser_img(),htxq_iv1, options);
			ImageLoader.getInstance().displayImage(list.get(0).getUser_img(),htxq_iv1);
			ImageLoader.getInstance().displayImage(list.get(1).getUser_img(),htxq_iv2, options);
			ImageLoader.getInstance().displayImage(list.get(1).getUser_img(),htxq_iv2);
			htxq_iv1.setVisibility(View.VISIBLE);
			htxq_iv2.setVisibility(View.VISIBLE);
			htxq_iv3.setVisibility(View.GONE);
			htxq_iv4.setVisibility(View.GONE);
			htxq_iv5.setVisibility(View.GONE);
			htxq_iv6.setVisibility(View.GONE);
			tixing.setVisibility(View.GONE);
			chengyuan.setVisibility(View.GONE);
			user_count.setVisibility(View.VISIBLE);
			jiantou.setVisibility(View.VISIBLE);
			htxq_iv1.setOnClickListener(new MyFriendClick(list.get(0).getUser_id()));
			htxq_iv2.setOnClickListener(new MyFriendClick(list.get(1).getUser_id()));
			break;
		case 3:

			ImageLoader.getInstance().displayImage(list.get(0).getUser_img(),htxq_iv1, options);
			ImageLoader.getInstance().displayImage(list.get(0).getUser_img(),htxq_iv1);
			ImageLoader.getInstance().displayImage(list.get(1).getUser_img(),htxq_iv2, options);
			ImageLoader.getInstance().displayImage(list.get(1).getUser_img(),htxq_iv2);
			ImageLoader.getInstance().displayImage(list.get(2).getUser_img(),htxq_iv3, options);
			ImageLoader.getInstance().displayImage(list.get(2).getUser_img(),htxq_iv3);
			htxq_iv1.setVisibility(View.VISIBLE);
			htxq_iv2.setVisibility(View.VISIBLE);
			htxq_iv3.setVisibility(View.VISIBLE);
			htxq_iv4.setVisibility(View.GONE);
			htxq_iv5.setVisibility(View.GONE);
			htxq_iv6.setVisibility(View.GONE);
			tixing.setVisibility(View.GONE);
			chengyuan.setVisibility(View.GONE);
			user_count.setVisibility(View.VISIBLE);
			jiantou.setVisibility(View.VISIBLE);

			htxq_iv1.setOnClickListener(new MyFriendClick(list.get(0).getUser_id()));
			htxq_iv2.setOnClickListener(new MyFriendClick(list.get(1).getUser_id()));
			htxq_iv3.setOnClickListener(new MyFriendClick(list.get(2).getUser_id()));
			break;
		case 4:

			ImageLoader.getInstance().displayImage(list.get(0).getUser_img(),htxq_iv1, options);
			ImageLoader.getInstance().displayImage(list.get(0).getUser_img(),htxq_iv1);
			ImageLoader.getInstance().displayImage(list.get(1).getUser_img(),htxq_iv2, options);
			ImageLoader.getInstance().displayImage(list.get(1).getUser_img(),htxq_iv2);
			ImageLoader.getInstance().displayImage(list.get(2).getUser_img(),htxq_iv3, options);
			ImageLoader.getInstance().displayImage(list.get(2).getUser_img(),htxq_iv3);
			ImageLoader.getInstance().displayImage(list.get(3).getUser_img(),htxq_iv4, options);
			ImageLoader.getInstance().displayImage(list.get(3).getUser_img(),htxq_iv4);
			htxq_iv1.setVisibility(View.VISIBLE);
			htxq_iv2.setVisibility(View.VISIBLE);
			htxq_iv3.setVisibility(View.VISIBLE);
			htxq_iv4.setVisibility(View.VISIBLE);
			htxq_iv5.setVisibility(View.GONE);
			htxq_iv6.setVisibility(View.GONE);
			tixing.setVisibility(View.GONE);
			chengyuan.setVisibility(View.GONE);
			user_count.setVisibility(View.VISIBLE);
			jiantou.setVisibility(View.VISIBLE);
			htxq_iv1.setOnClickListener(new MyFriendClick(list.get(0).getUser_id()));
			htxq_iv2.setOnClickListener(new MyFriendClick(list.get(1).getUser_id()));
			htxq_iv3.setOnClickListener(new MyFriendClick(list.get(2).getUser_id()));
			htxq_iv4.setOnClickListener(new MyFriendClick(list.get(3).getUser_id()));
			break;
		case 5:
			ImageLoader.getInstance().displayImage(list.get(0).getUser_img(),htxq_iv1, options);
			ImageLoader.getInstance().displayImage(list.get(0).getUser_img(),htxq_iv1);
			ImageLoader.getInstance().displayImage(list.get(1).getUser_img(),htxq_iv2, options);
			ImageLoader.getInstance().displayImage(list.get(1).getUser_img(),htxq_iv2);
			ImageLoader.getInstance().displayImage(list.get(2).getUser_img(),htxq_iv3, options);
			ImageLoader.getInstance().displayImage(list.get(2).getUser_img(),htxq_iv3);
			ImageLoader.getInstance().displayImage(list.get(3).getUser_img(),htxq_iv4, options);
			ImageLoader.getInstance().displayImage(list.get(3).getUser_img(),htxq_iv4);
			ImageLoader.getInstance().displayImage(list.get(4).getUser_img(),htxq_iv5, options);
			ImageLoader.getInstance().displayImage(list.get(4).getUser_img(),htxq_iv5);
			htxq_iv1.setVisibility(View.VISIBLE);
			htxq_iv2.setVisibility(View.VISIBLE);
			htxq_iv3.setVisibility(View.VISIBLE);
			htxq_iv4.setVisibility(View.VISIBLE);
			htxq_iv5.setVisibility(View.VISIBLE);
			htxq_iv6.setVisibility(View.GONE);
			tixing.setVisibility(View.GONE);
			chengyuan.setVisibility(View.GONE);
			user_count.setVisibility(View.VISIBLE);
			jiantou.setVisibility(View.VISIBLE);

			htxq_iv1.setOnClickListener(new MyFriendClick(list.get(0).getUser_id()));
			htxq_iv2.setOnClickListener(new MyFriendClick(list.get(1).getUser_id()));
			htxq_iv3.setOnClickListener(new MyFriendClick(list.get(2).getUser_id()));
			htxq_iv4.setOnClickListener(new MyFriendClick(list.get(3).getUser_id()));
			htxq_iv5.setOnClickListener(new MyFriendClick(list.get(4).getUser_id()));
			break;
		case 6:

			ImageLoader.getInstance().displayImage(list.get(0).getUser_img(),htxq_iv1, options);
			ImageLoader.getInstance().displayImage(list.get(0).getUser_img(),htxq_iv1);
			ImageLoader.getInstance().displayImage(list.get(1).getUser_img(),htxq_iv2, options);
			ImageLoader.getInstance().displayImage(list.get(1).getUser_img(),htxq_iv2);
			ImageLoader.getInstance().displayImage(list.get(2).getUser_img(),htxq_iv3, options);
			ImageLoader.getInstance().displayImage(list.get(2).getUser_img(),htxq_iv3);
			ImageLoader.getInstance().displayImage(list.get(3).getUser_img(),htxq_iv4, options);
			ImageLoader.getInstance().displayImage(list.get(3).getUser_img(),htxq_iv4);
			ImageLoader.getInstance().displayImage(list.get(4).getUser_img(),htxq_iv5, options);
			ImageLoader.getInstance().displayImage(list.get(4).getUser_img(),htxq_iv5);
			ImageLoader.getInstance().displayImage(list.get(5).getUser_img(),htxq_iv6, options);
			ImageLoader.getInstance().displayImage(list.get(5).getUser_img(),htxq_iv6);
			htxq_iv1.setVisibility(View.VISIBLE);
			htxq_iv2.setVisibility(View.VISIBLE);
			htxq_iv3.setVisibility(View.VISIBLE);
			htxq_iv4.setVisibility(View.VISIBLE);
			htxq_iv5.setVisibility(View.VISIBLE);
			htxq_iv6.setVisibility(View.VISIBLE);
			tixing.setVisibility(View.GONE);
			chengyuan.setVisibility(View.GONE);
			user_count.setVisibility(View.VISIBLE);
			jiantou.setVisibility(View.VISIBLE);
			htxq_iv1.setOnClickListener(new MyFriendClick(list.get(0).getUser_id()));
			htxq_iv2.setOnClickListener(new MyFriendClick(list.get(1).getUser_id()));
			htxq_iv3.setOnClickListener(new MyFriendClick(list.get(2).getUser_id()));
			htxq_iv4.setOnClickListener(new MyFriendClick(list.get(3).getUser_id()));
			htxq_iv5.setOnClickListener(new MyFriendClick(list.get(4).getUser_id()));
			htxq_iv6.setOnClickListener(new MyFriendClick(list.get(5).getUser_id()));
			break;
		// More than six members: only the first six are shown.
		default:
			ImageLoader.getInstance().displayImage(list.get(0).getUser_img(), htxq_iv1, options);
			ImageLoader.getInstance().displayImage(list.get(0).getUser_img(), htxq_iv1);
			ImageLoader.getInstance().displayImage(list.get(1).getUser_img(), htxq_iv2, options);
			ImageLoader.getInstance().displayImage(list.get(1).getUser_img(), htxq_iv2);
			ImageLoader.getInstance().displayImage(list.get(2).getUser_img(), htxq_iv3, options);
			ImageLoader.getInstance().displayImage(list.get(2).getUser_img(), htxq_iv3);
			ImageLoader.getInstance().displayImage(list.get(3).getUser_img(), htxq_iv4, options);
			ImageLoader.getInstance().displayImage(list.get(3).getUser_img(), htxq_iv4);
			ImageLoader.getInstance().displayImage(list.get(4).getUser_img(), htxq_iv5, options);
			ImageLoader.getInstance().displayImage(list.get(4).getUser_img(), htxq_iv5);
			ImageLoader.getInstance().displayImage(list.get(5).getUser_img(), htxq_iv6, options);
			ImageLoader.getInstance().displayImage(list.get(5).getUser_img(), htxq_iv6);
			htxq_iv1.setVisibility(View.VISIBLE);
			htxq_iv2.setVisibility(View.VISIBLE);
			htxq_iv3.setVisibility(View.VISIBLE);
			htxq_iv4.setVisibility(View.VISIBLE);
			htxq_iv5.setVisibility(View.VISIBLE);
			htxq_iv6.setVisibility(View.VISIBLE);
			tixing.setVisibility(View.GONE);
			chengyuan.setVisibility(View.GONE);
			user_count.setVisibility(View.VISIBLE);
			jiantou.setVisibility(View.VISIBLE);

			htxq_iv1.setOnClickListener(new MyFriendClick(list.get(0).getUser_id()));
			htxq_iv2.setOnClickListener(new MyFriendClick(list.get(1).getUser_id()));
			htxq_iv3.setOnClickListener(new MyFriendClick(list.get(2).getUser_id()));
			htxq_iv4.setOnClickListener(new MyFriendClick(list.get(3).getUser_id()));
			htxq_iv5.setOnClickListener(new MyFriendClick(list.get(4).getUser_id()));
			htxq_iv6.setOnClickListener(new MyFriendClick(list.get(5).getUser_id()));
			break;
		}
	}
	// 界面正式部分
	public void SetData(final List<Talklist> talklist, LayoutInflater inflater) {
		// Clears both containers, then addView may put the just-published post at the top before
		// the rows from the server are added.
		main_llayout.removeAllViews();
		main_llayout2.removeAllViews();

		addView();
		Log.e("version", "SetData");
		// Holds each inflated row only until it is added; the entry is set back to null right
		// after.
		View[] view = new View[talklist.size()];//这里就是子View
		for (int i = 0; i < talklist.size(); i++) {
			final Talklist talklistitem = talklist.get(i);
			view[i] = inflater.inflate(com.example.valletix.R.layout.activity_list_view_table2_2, null);
			List<TalklistItem> items = talklistitem.getImglist();
			List<Comment> comments = talklistitem.getCommentlist();
			// A null comment or like list is treated as empty, so those sections are hidden
			// instead of failing.
			if(comments == null){
				comments = new ArrayList<Comment>();
			}

			List<GoodlistItem> goodlist = talklistitem.getGoodlist();
			LinearLayout linAddImg = (LinearLayout) view[i].findViewById(com.example.valletix.R.id.layout_gridview);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout layout = new LinearLayout(rootView.getContext());
			layout.setLayoutParams(parms);
			layout.setOrientation(LinearLayout.HORIZONTAL);



			// The server's comment count string is shown as is; getEdit and MySetCommentOnClick
			// later parse it as an int.
			final TextView comment_count = (TextView) view[i].findViewById(com.example.valletix.R.id.pinlun);	
			comment_count.setText(talklistitem.getComment_count());


			LinearLayout pl_ll = (LinearLayout) view[i].findViewById(com.example.valletix.R.id.pl_ll);
			final LinearLayout llayout_3 = (LinearLayout) view[i].findViewById(com.example.valletix.R.id.llayout_3);
			final ImageView sj = (ImageView) view[i].findViewById(com.example.valletix.R.id.sj);
			// With no comments the comment box and its pointer are hidden; getEdit shows them
			// again after the first comment is sent.
			if(comments.size()==0){
				llayout_3.setVisibility(View.GONE);
				sj.setVisibility(View.GONE);
			}
			// Row index i is passed so getEdit can tell whether this is the last row when it
			// scrolls.
			pl_ll.setOnClickListener(new MySetCommentOnClick(i,context,talklistitem,llayout_3,comment_count,sj));

			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each comment starts with the commenter's nick name, which GetSpan makes clickable
			// and links to that user's profile. LinkMovementMethod is what lets the span receive
			// taps.
			for (int j = 0; j < comments.size(); j++) {
				TextView textView = new TextView(rootView.getContext());
				textView.setPaddingRelative(10, 0, 5, 5);
				String text = comments.get(j).getNick_name()+" :  "+ comments.get(j).getContent();
				textView.setTextSize(13);
				textView.setText(GetSpan(text, comments.get(j).getNick_name(), comments.get(j).getUser_id()));
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				llayout_3.addView(textView,p);
			}
			LinearLayout llayout_2 = (LinearLayout) view[i].findViewById(com.example.valletix.R.id.llayout_2);
			if(goodlist == null){
				goodlist = new ArrayList<GoodlistItem>();
			}
			// At most five liker avatars are drawn, each 50 by 50 pixels. With more than five, a "
			// ..." label follows and opens the full list. For example, 8 likes give five avatars
			// and the label.
			int zan = goodlist.size();
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(50, 50, 1.0f);


			if(zan!=0){
				llayout_2.setVisibility(View.VISIBLE);
				if(zan>5){
					for (int j = 0; j < 5; j++) {
						ImageView myiv = new ImageView(rootView.getContext());
						// The avatar's view id is the liker's numeric user id, so MySetGoodOnClick
						// can later find and remove the current user's avatar by id. A non-numeric
						// id throws NumberFormatException.
						myiv.setId(Integer.parseInt(goodlist.get(j).getUser_id()));
						lp1.rightMargin = 10;
						llayout_2.addView(myiv, lp1);
						ImageLoader.getInstance().displayImage(goodlist.get(j).getUser_img(),myiv, options);
						myiv.setOnClickListener(new MyFriendClick(goodlist.get(j).getUser_id()));
					}
					TextView textView = new TextView(rootView.getContext());
					textView.setText(" ...");
					textView.setTextSize(13);
					llayout_2.addView(textView);
					textView.setTextColor(Color.parseColor("#909090"));
					// The full list is opened with the first liker's talk id.
					textView.setOnClickListener(new MyDianZan(goodlist,goodlist.get(0).getTalk_id()));
				}else{
					for (int j = 0; j < zan; j++) {
						ImageView myiv = new ImageView(rootView.getContext());
						myiv.setId(Integer.parseInt(goodlist.get(j).getUser_id()));
						lp1.rightMargin = 10;
						llayout_2.addView(myiv, lp1);
						ImageLoader.getInstance().displayImage(goodlist.get(j).getUser_img(),myiv, options);
						myiv.setOnClickListener(new MyFriendClick(goodlist.get(j).getUser_id()));
					}
				}
			}else{
				llayout_2.setVisibility(View.GONE);
			}

			LinearLayout zan_ll = (LinearLayout) view[i].findViewById(com.example.valletix.R.id.zan_ll);	

			ImageView zan_iv = (ImageView) view[i].findViewById(com.example.valletix.R.id.zan_iv);	
			TextView zan_tv = (TextView) view[i].findViewById(com.example.valletix.R.id.zan);	
			TextView is_zantv = (TextView) view[i].findViewById(com.example.valletix.R.id.is_zantv);
			// is_zantv keeps the liked state as "1" or "0"; MySetGoodOnClick updates it and
			// imageBrowser forwards it.
			zan_tv.setText(talklistitem.getGood_count());
			if(talklistitem.getIs_zan()==1){//该用户给这个话题点过赞了，无论是否在该页点赞，页面板上都设置为红色的
				zan_iv.setImageResource(R.drawable.nsdk_drawable_rg_btn_zoom_in_disabled);
				zan_tv.setTextColor(Color.parseColor("#d8234a"));
				is_zantv.setText("1");
			}else{
				zan_iv.setImageResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector_night);
				zan_tv.setTextColor(Color.parseColor("#909090"));
				is_zantv.setText("0");
			}

			// The row's views and its Talklist are handed over so that liking updates this row in
			// place.
			zan_ll.setOnClickListener(new MySetGoodOnClick(is_zantv,context, zan_iv,zan_tv,zan_ll,talklistitem.getGood_count(),talklistitem.getTalk_id(),llayout_2,talklistitem));

			// Server thumbnails follow the same layout rules as addView, loaded from small_url.
			// Each thumbnail opens the full-size browser at its own index.
			if(items == null){
				items = new ArrayList<TalklistItem>();
			}
			if(items.size()==1){
				LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams((width*3/7), width/2);
				ImageView imageView = new ImageView(rootView.getContext());
				//设置图片的缩小填充
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				//设置图片的宽和高
				imageView.setLayoutParams(parms2);


				ImageLoader.getInstance().displayImage(items.get(0).getSmall_url() , imageView, options);
				linAddImg.addView(imageView);
				imageView.setOnClickListener(new MySetImgShow(is_zantv,zan_tv,0,items,talklistitem.getIs_zan(),comment_count));
			}else if(items.size()==4){
				LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(width/4, width/4);
				for (int k= 0;k<4;k++) {
					ImageView imageView = new ImageView(rootView.getContext());
					//设置图片的缩小填充
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					parms2.setMargins(0, 5, 5 ,0);
					imageView.setLayoutParams(parms2);
					layout.addView(imageView);
					ImageLoader.getInstance().displayImage(items.get(k).getSmall_url() , imageView, options);
					if((k+1)%2==0){
						linAddImg.addView(layout);
						layout = new LinearLayout(rootView.getContext());
						layout.setLayoutParams(parms);
						layout.setOrientation(LinearLayout.HORIZONTAL);
					}
					imageView.setOnClickListener(new MySetImgShow(is_zantv,zan_tv,k,items,talklistitem.getIs_zan(),comment_count));
				}
			}else if(items.size()!=0){
				LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(width/4, width/4);
				for (int j= 0;j<items.size();j++) {
					ImageView imageView = new ImageView(rootView.getContext());
					//设置图片的缩小填充
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					//设置图片的宽和高
					parms2.setMargins(0, 0, 5 ,0);
					imageView.setLayoutParams(parms2);
					layout.addView(imageView);
					ImageLoader.getInstance().displayImage(items.get(j).getSmall_url() , imageView, options);
					if((j+1)%3==0){
						linAddImg.addView(layout);
						layout = new LinearLayout(rootView.getContext());
						layout.setLayoutParams(parms);
						layout.setPadding(0, 5, 0, 0);
						layout.setOrientation(LinearLayout.HORIZONTAL);
					}
					if(items.size()%3!=0 && j==items.size()-1){
						linAddImg.addView(layout);
					}
					imageView.setOnClickListener(new MySetImgShow(is_zantv,zan_tv,j,items,talklistitem.getIs_zan(),comment_count));
				}
			}

			LinearLayout llayout_1 = (LinearLayout) view[i].findViewById(com.example.valletix.R.id.llayout_1);
			TextView addrs = (TextView) view[i].findViewById(com.example.valletix.R.id.addrs);	
			if(!"".equals(talklistitem.getAddress()) && talklistitem.getAddress()!=null && !"所在位置".equals(talklistitem.getAddress()) && !"当前位置".equals(talklistitem.getAddress())){
				llayout_1.setVisibility(View.VISIBLE);
				addrs.setText(talklistitem.getAddress());
			}else{
				llayout_1.setVisibility(View.GONE);
			}
			TextView title = (TextView) view[i].findViewById(com.example.valletix.R.id.title);
			title.setText(talklistitem.getTitle());

			TextView tv1 = (TextView) view[i].findViewById(com.example.valletix.R.id.lltv_1);
			// The delete link shows only on the current user's own posts whose status is "2".
			if(talklistitem.getUser_id().equals(preferences.getString("nick_id", "")) && "2".equals(talklistitem.getStatus())){
				tv1.setVisibility(View.VISIBLE);
				tv1.setOnClickListener(new MySetDeleteOnClick(talklistitem.getTalk_id(),inflater));
			}else{
				tv1.setVisibility(View.INVISIBLE);
			}
			TextView time = (TextView) view[i].findViewById(com.example.valletix.R.id.time);
			time.setText(talklistitem.getTime());
			TextView time_tv1 = (TextView) view[i].findViewById(com.example.valletix.R.id.tv1);
			TextView time_tv2 = (TextView) view[i].findViewById(com.example.valletix.R.id.tv2);
			// A date header shows on the first row and wherever a row's date differs from the one
			// above. Characters 5–6 of the date become the month and characters 8–9 the day. So a
			// date shorter than 10 characters throws.
			if(i!=0){
				if(talklist.get(i).getDate().equals(talklist.get(i-1).getDate())){
					time_tv1.setVisibility(View.GONE);
					time_tv2.setVisibility(View.GONE);
				}else{
					time_tv1.setVisibility(View.VISIBLE);
					time_tv2.setVisibility(View.VISIBLE);
					time_tv2.setText(talklistitem.getDate().substring(5,7)+"月");
					time_tv1.setText(talklistitem.getDate().substring(8,10)+"/");
				}
			}else{
				time_tv2.setText(talklistitem.getDate().substring(5,7)+"月");
				time_tv1.setText(talklistitem.getDate().substring(8,10)+"/");
			}
			CircularImage base_btn = (CircularImage) view[i].findViewById(com.example.valletix.R.id.base_btn);
			base_btn.setOnClickListener(new MyFriendClick(talklistitem.getUser_id()));
			ImageLoader.getInstance().displayImage(talklistitem.getUser_img(), base_btn, options);

			// Row ids are positions in talklist, starting at 0 for each redraw.
			view[i].setId(i);
			main_llayout.addView(view[i]);
			view[i] = null;
		}

	}
	/**
	 * Draws one block per picture group, each with a date label taken from the group's first
	 * picture. Thumbnails are 2/7 of the width plus 7 pixels wide and 2/7 tall: with width 1080,
	 * that is 315 by 308 pixels, three to a row. An empty group throws when the date label reads
	 * item 0.
	 */
	public void SetData2(final List<List<TalklistItem>> talklistItems,LayoutInflater inflater) {

		View[] view = new View[talklistItems.size()];//这里就是子View
		for (int i = 0; i < talklistItems.size(); i++) {
			final List<TalklistItem> items = talklistItems.get(i);
			view[i] = inflater.inflate(R.layout.nsdk_layout_rg_ui_layout, null);
			LinearLayout linAddImg = (LinearLayout) view[i].findViewById(com.example.valletix.R.id.gridview);
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout layout = new LinearLayout(rootView.getContext());
			layout.setLayoutParams(parms);
			layout.setOrientation(LinearLayout.HORIZONTAL);


			LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams((width*2/7)+7, width*2/7);
			for (int j= 0;j<items.size();j++) {
				ImageView imageView = new ImageView(rootView.getContext());
				//设置图片的缩小填充
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				//设置图片的宽和高
				parms2.setMargins(0, 0, 5, 0);
				imageView.setLayoutParams(parms2);

				layout.addView(imageView);
				ImageLoader.getInstance().displayImage(items.get(j).getSmall_url() , imageView, options);
				if((j+1)%3==0){
					linAddImg.addView(layout);
					layout = new LinearLayout(rootView.getContext());
					layout.setLayoutParams(parms);
					layout.setPadding(0, 5, 0, 0);
					layout.setOrientation(LinearLayout.HORIZONTAL);
				}
				// Adds the last partial row; for 4 pictures, one full row of three is added at
				// index 2 and a row of one at index 3.
				if(items.size()%3!=0 && j==items.size()-1){
					linAddImg.addView(layout);
				}
				// Opens the browser over this group's pictures only, starting at the tapped one.
				imageView.setOnClickListener(new MySetImgShow2(j,items));
			}


			TextView time_tv1 = (TextView) view[i].findViewById(com.example.valletix.R.id.tv1);
			TextView time_tv2 = (TextView) view[i].findViewById(com.example.valletix.R.id.tv2);
			time_tv2.setText(items.get(0).getDate().substring(5,7)+"月");
			time_tv1.setText(items.get(0).getDate().substring(8,10)+"/");

			view[i].setId(i);
			main_llayout2.addView(view[i]);
			view[i] = null;
		}
	}

	/**
	 * 半屏评论
	 */
	public void getEdit(final int i,final Talklist talklistitem,final LinearLayout llayout_3, final String nick_name,final TextView comment_count,final ImageView sj) {
		// Puts the host activity into comment mode: the input bar ll_pl shows and the header,
		// list, ewm and iv_1 views are hidden. Focus then moves to the input and the keyboard is
		// toggled.
		final RelativeLayout ll_pll = (RelativeLayout)((Activity)context).findViewById(com.example.valletix.R.id.ll_pll);
		ll_pll.findViewById(com.example.valletix.R.id.ll_pl).setVisibility(View.VISIBLE);
		ll_pll.findViewById(com.example.valletix.R.id.heard).setVisibility(View.GONE);
		ll_pll.findViewById(com.example.valletix.R.id.list).setVisibility(View.GONE);
		ll_pll.findViewById(com.example.valletix.R.id.imageview_ewm).setVisibility(View.GONE);
		ll_pll.findViewById(com.example.valletix.R.id.iv_1).setVisibility(View.GONE);

		final Button bt = (Button) ll_pll.findViewById(com.example.valletix.R.id.ll_pl_bt);
		final EditText ed = (EditText) ll_pll.findViewById(com.example.valletix.R.id.ll_pl_ed);
		ed.setFocusable(true);
		ed.setFocusableInTouchMode(true);
		ed.requestFocus();
		InputMethodManager inputManager =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// toggleSoftInput switches the keyboard's state, so it hides the keyboard if it was
		// already showing.
		inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 

		// Each call sets a new listener on the activity's shared send button, so the last opened
		// row receives the comment.
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Empty or all-space input only shows a toast. The request itself takes its
				// content from HuaTiXiangQing_Activity.GetEdTxt(), while the line added locally
				// uses this trimmed text.
				final String edtxt = ed.getText().toString().trim();
				if (edtxt.length()==0) {
					Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
				} else {

					Map<String, String> params = new HashMap<String, String>();
					final SharedPreferences preferences = context.getSharedPreferences(
							"userInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();

					
					// Both refresh flags are set before the request, so the next onResume here
					// reloads everything whatever the reply.
					editor.putString("shuaxinhuati1", "1");
					editor.putString("shuaxinhuati2", "1");
					editor.commit();

					params.put("user_id", preferences.getString("nick_id", ""));
					params.put("talk_id", talklistitem.getTalk_id());
					params.put("content", HuaTiXiangQing_Activity.GetEdTxt());														
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams requestParams = new RequestParams(params);
					client.post(context,Api.COMMENT_URL,requestParams,new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, org.apache.http.Header[] headers,String responseString) {
							Gson g = new Gson();
							Zan zan = g.fromJson(responseString, Zan.class);
							// Status 1 clears the input, leaves comment mode and appends the
							// comment under the current user's nick name from the header. Status
							// -2 means commenting is disabled. Any other status shows a failure
							// toast and clears the input.
							switch (zan.getStatus()) {
							case 1:
								HuaTiXiangQing_Activity.SetEdTxt();//首先要清空
								ll_pll.findViewById(com.example.valletix.R.id.ll_pl).setVisibility(View.GONE);
								ll_pll.findViewById(com.example.valletix.R.id.heard).setVisibility(View.VISIBLE);
								ll_pll.findViewById(com.example.valletix.R.id.list).setVisibility(View.VISIBLE);
								ll_pll.findViewById(com.example.valletix.R.id.iv_1).setVisibility(View.VISIBLE);
								ll_pll.findViewById(com.example.valletix.R.id.imageview_ewm).setVisibility(View.VISIBLE);
								
								LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								TextView textView = new TextView(context);
								textView.setPaddingRelative(10, 0, 5, 5);
								if(talklist.size() == i+1){
									llayout_3.setPaddingRelative(10, 10, 10, 10);
								}else{
									llayout_3.setPaddingRelative(10, 10, 10, 10);
								}
								
								String text = xiangQing_header.getData().getCurrent_nick_name()+" :  "+edtxt;
								textView.setTextSize(13);
								textView.setText(GetSpan(text, xiangQing_header.getData().getCurrent_nick_name(), preferences.getString("nick_id", "")));
								textView.setMovementMethod(LinkMovementMethod.getInstance());
								llayout_3.addView(textView,p);
								
								// The count is read back from the label; if it was 0, the hidden
								// comment box and pointer are shown again. Then 3 becomes 4, for
								// example.
								int sum = Integer.parseInt(comment_count.getText().toString());
								if(sum == 0){
									llayout_3.setVisibility(View.VISIBLE);
									sj.setVisibility(View.VISIBLE);
								}
								comment_count.setText(sum+1 + "");
								break;
							case -2:
								Toast.makeText(context, "楼主已禁止评论", Toast.LENGTH_SHORT).show();
								break;
							default:
								Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
								HuaTiXiangQing_Activity.SetEdTxt();//首先要清空
								break;
							}
						}

						@Override
						public void onFailure(int statusCode, org.apache.http.Header[] headers,String responseString, Throwable throwable) {
						}
					});

					// The keyboard is toggled as soon as the request is sent, without waiting for
					// the reply.
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					// For the last row, the view scrolls 500 pixels further so the new comment can
					// come into view.
					if(talklist.size() == i+1){
						myscrollview.setScrollY(myscrollview.getScrollY() +500);
					}
				}
				
			}
		});
	}

	/**
	 * Posts the scroll so it runs after the pending layout. The offset is the inner height minus
	 * the scroll view's height, clamped at 0: for example, 1800 and 1200 give 600. Creating the
	 * Handler requires a thread with a looper.
	 */
	public static void scrollToBottom(final View scroll, final View inner) {

		Handler mHandler = new Handler();

		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}

				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}

				scroll.scrollTo(0, offset);
			}
		});
	}
	/**
	 * Opens the full-size browser with parallel arrays for all pictures of one post and the
	 * starting index. The like count, comment count and liked state are read from the row's
	 * current labels, so taps made since drawing are included.
	 */
	private void imageBrowser(int position, String[] urls, String[] img_id,
			String[] user_id, String[] talk_id, List<TalklistItem> items,int is_zan,TextView comment_count,TextView zan_tv,TextView is_zantv) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("img_id", img_id);
		intent.putExtra("user_id", user_id);
		intent.putExtra("zan", zan_tv.getText().toString());
		intent.putExtra("talk_id", talk_id);
		intent.putExtra("pl", comment_count.getText().toString());
		intent.putExtra("title", items.get(position).getTitle());
		intent.putExtra("is_zan", is_zantv.getText().toString());
		context.startActivity(intent);
	}

	/**
	 * Same browser, but the counts and liked state come from the tapped picture's own data,
	 * because grid blocks have no labels.
	 */
	private void imageBrowser2(int position, String[] urls, String[] img_id,
			String[] user_id, String[] talk_id, List<TalklistItem> items) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("img_id", img_id);
		intent.putExtra("user_id", user_id);
		intent.putExtra("zan", items.get(position).getGood_count());
		intent.putExtra("talk_id", talk_id);
		intent.putExtra("pl", items.get(position).getComment_count());
		intent.putExtra("title", items.get(position).getTitle());
		intent.putExtra("is_zan", items.get(position).getIs_zan());
		context.startActivity(intent);
	}

	/**
	 * Confirmation dialog. JK.Deltalk returns its result directly, and on success posts with the
	 * deleted id are removed from talklist before the list is redrawn. All pages loaded so far are
	 * then fetched again, which rebuilds the page accumulator and the picture grid.
	 */
	private void show_pro(final String talk_id,final LayoutInflater inflater) {
		AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
		// The dialog cannot be dismissed with back or an outside tap, so the user must confirm or
		// cancel.
		builder.setCancelable(false);
		builder.setMessage("是否删除话题");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean yes = JK.Deltalk(context, talk_id);
				if(yes){
					for (int i = 0; i < talklist.size(); i++) {
						if (talk_id.equals(talklist.get(i).getTalk_id())){
							talklist.remove(i);
						}
					}
					// The remaining posts are redrawn straight away; Init(200) then clears the
					// accumulators and refetches every loaded page.
					main_llayout.removeAllViews();
					SetData(talklist,inflater);
					Init(200);
				}else{
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	//软键盘显示管理…………
	public void SoftListener(){
		//监听虚拟键盘回收时或其它原因而手动关闭键盘时
		//监听main_llayout这个父布局的大小变得事件,在方法中获得的是键盘高度,由键盘高度进行判断键盘显示隐藏状态再做处理
				main_llayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
						// Runs on every layout pass of the window. The keyboard counts as visible
						// when the root view's height minus the visible frame's height is over 200
						// pixels: for example, 1920 minus 1100 is 820. In that case comment mode
						// is shown; otherwise the normal views come back. This overrides any
						// visibility that getEdit or the touch handler set.
						@Override  
						public void onGlobalLayout() {  
				//获取当前根视图在屏幕上显示的大小  
				Rect r = new Rect(); 
				main_llayout.getWindowVisibleDisplayFrame(r);  
				DisplayMetrics dm = new DisplayMetrics();   
				try {   
				//获取屏幕的高度    
					((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);   
				int mScreenHeight =  dm.heightPixels;
				
				//计算得出键盘的高度    
				int heightDiff =  main_llayout.getRootView().getHeight() - (r.bottom - r.top);
				
				int screenHeight =main_llayout.getRootView().getHeight(); 
				int heightDifference = screenHeight - (r.bottom - r.top);
			
				// Top of the content area, used with the status bar height from r.top to work out
				// the space left above the keyboard.
				int contentTop = ((Activity)context).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
				
				//根据键盘高度来判定键盘是否显示出来  
				boolean visible = heightDiff > 200;  
				if(visible){
					 //mScreenHeight 屏幕高度  r.top 状态栏的高度   mKeyheight  底部软键盘键盘高度   
					    int n = mScreenHeight - heightDifference-r.top-contentTop;  
					    px2dip(n);
					// 键盘显示时展开评论栏
					 RelativeLayout ll_pll = (RelativeLayout)((Activity)context).findViewById(com.example.valletix.R.id.ll_pll);
						ll_pll.findViewById(com.example.valletix.R.id.ll_pl).setVisibility(View.VISIBLE);
						ll_pll.findViewById(com.example.valletix.R.id.heard).setVisibility(View.GONE);
						ll_pll.findViewById(com.example.valletix.R.id.list).setVisibility(View.GONE);
						ll_pll.findViewById(com.example.valletix.R.id.imageview_ewm).setVisibility(View.GONE);
						ll_pll.findViewById(com.example.valletix.R.id.iv_1).setVisibility(View.GONE);
				}else{
					 RelativeLayout ll_pll = (RelativeLayout)((Activity)context).findViewById(com.example.valletix.R.id.ll_pll);
						ll_pll.findViewById(com.example.valletix.R.id.ll_pl).setVisibility(View.GONE);
						ll_pll.findViewById(com.example.valletix.R.id.heard).setVisibility(View.VISIBLE);
						ll_pll.findViewById(com.example.valletix.R.id.list).setVisibility(View.VISIBLE);
						ll_pll.findViewById(com.example.valletix.R.id.imageview_ewm).setVisibility(View.VISIBLE);
						ll_pll.findViewById(com.example.valletix.R.id.iv_1).setVisibility(View.VISIBLE);
				}
				}catch (Exception e) {    
					e.printStackTrace();
				}
				}
				});
			}
	/**
	 * Converts pixels to density-independent pixels by dividing by the screen density and rounding
	 * half up; 301 pixels at density 2.0 gives 150.5 plus 0.5, which is 151.
	 */
	public  int px2dip (float pxValue) {
			final  float scale = context.getResources().getDisplayMetrics().density ;
			return  ( int ) (pxValue / scale + 0.5f );
		}
	/**
	 * Builds a comment line in which the first nickname-length characters link to the user's
	 * profile and the rest is drawn in a second colour. For "abc :  hi" with nickname "abc",
	 * characters 0–3 are the link.
	 */
	public SpannableString GetSpan(String text,
			String nickname,String id) {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		};
		// A null nickname is replaced by "null", whose length matches the "null" that string
		// concatenation put at the start of the text.
		if (nickname == null) {
			nickname = "null";
		}
		SpannableString spanString = new SpannableString(text);
		// 创建前景色背景
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#909090"));
		ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#577fa1"));
		Clickable clickableSpan = new Clickable(id);//创建点击事件  
		spanString.setSpan(clickableSpan, 0, nickname.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置点击事件  
		NoUnderlineSpan noUnderlineSpan = new NoUnderlineSpan();//创建样式  
		// Removes the underline and sets the colour of the nickname part.
		spanString.setSpan(noUnderlineSpan, 0, nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//设置为新建的样式	
		spanString.setSpan(span, nickname.length(), text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(span2, 0, nickname.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanString;
	}
	/**
	 * Clickable span that opens the given user's profile; ClickableSpan and OnClickListener both
	 * declare onClick(View), so one method serves both.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {    

		private final String user_id;    

		public Clickable(String id) {      
			user_id = id;    
		}      

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,HaoYouGeRenZhongXinActivity.class);
			intent.putExtra("userId", user_id);
			context.startActivity(intent);

		}      

	}  
	/**
	 * Underline span that draws its range in a fixed colour and without an underline.
	 */
	public static class NoUnderlineSpan extends UnderlineSpan {  
		@Override  
		public void updateDrawState(TextPaint ds) {  
			ds.setColor(Color.parseColor("#9bcbf1"));  
			ds.setUnderlineText(false);  
		}  
	}  
	/**
	 * Opens the comment input for one row. It checks, in order, that the network is available,
	 * that the user is logged in, and that comments are open or the user owns the topic.
	 */
	public class MySetCommentOnClick implements View.OnClickListener {  
		private Context mContext;  
		private Talklist talklistitem;
		private LinearLayout llayout_3;
		private ImageView sj;
		private TextView comment_count;
		private int i;
		public MySetCommentOnClick(int i,Context c,Talklist t,LinearLayout l,TextView comment_count,ImageView sj) { 
			mContext = c;  
			talklistitem = t;
			llayout_3 = l;
			this.comment_count = comment_count;
			this.sj = sj;
			this.i = i;
		}  
		@Override
		public void onClick(View v) {  
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
			if (info != null && info.isAvailable()){ 
				SharedPreferences preferences = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
				String account = preferences.getString("user_name", "");
				String nick_id = preferences.getString("nick_id", "");
				String nick_name = preferences.getString("nick_name", "");
				if(!"".equals(account) && !"".equals(nick_id)){
					try {
					// is_comment "0" means anyone may comment; the owner may always comment.
					// Before the header loads, xiangQing_header is null, and the
					// NullPointerException is caught and printed.
					if("0".equals(xiangQing_header.getData().getIs_comment()) || preferences.getString("nick_id", "").equals(xiangQing_header.getData().getUser_id())){
						// Scrolls down 100 pixels per comment plus one; for example, 3 comments
						// scroll 400 pixels.
						myscrollview.setScrollY(myscrollview.getScrollY() + (Integer.parseInt(comment_count.getText().toString())+1)*100);
						getEdit(i,talklistitem,llayout_3,nick_name,comment_count,sj);
					}else{
						Toast.makeText(getActivity(), "楼主已禁止评论", Toast.LENGTH_SHORT).show();
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Tag.setLogin(false);
					Intent intent = new Intent(context,MainActivity.class);
					context.startActivity(intent);
				}
			}else{
				Toast.makeText(context, "无互联网连接", Toast.LENGTH_SHORT).show();
			}
		}  
	} 
	/**
	 * Asks for confirmation before deleting a post, but only while a network is available.
	 */
	public class MySetDeleteOnClick implements View.OnClickListener {  
		private String talk_id;
		private LayoutInflater inflater;
		public MySetDeleteOnClick(String talk_id,LayoutInflater inflater) { 
			this.talk_id = talk_id;
			this.inflater = inflater;
		}  
		@Override
		public void onClick(View v) {  
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
			if (info != null && info.isAvailable()){ 
				try {
					show_pro(talk_id,inflater);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(context, "无互联网连接", Toast.LENGTH_SHORT).show();
			}
		}  
	} 
	/**
	 * Static, so it can be attached from static setHeaderData; it reaches the activity through the
	 * static context.
	 */
	public static class MyFriendClick implements View.OnClickListener {  
		private String user_id;
		public MyFriendClick(String user_id) { 
			this.user_id = user_id;
		}  
		@Override
		public void onClick(View v) {  
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
			if (info != null && info.isAvailable()){ 
				Intent intent = new Intent(context,HaoYouGeRenZhongXinActivity.class);
				intent.putExtra("userId", user_id);
				context.startActivity(intent);
			}else{
				Toast.makeText(context, "无互联网连接", Toast.LENGTH_SHORT).show();
			}
		}  
	}

	/**
	 * Toggles the current user's like on one row. The choice follows the Talklist's is_zan, not
	 * the label. On success it updates the model, the label, the count and the avatar strip in
	 * place, and stores "set_zan".
	 */
	public class MySetGoodOnClick implements View.OnClickListener {  
		private Context mContext;  
		private ImageView zan_iv;
		private TextView zan_tv;
		private LinearLayout zan_ll;
		private TextView is_zantv;
		private String good_count;
		private String talk_id;
		private LinearLayout llayout_2;
		private Talklist talklistitem;
		@SuppressWarnings("static-access")
		public MySetGoodOnClick(TextView is_zantv,Context context, ImageView z_iv,TextView z_tv,LinearLayout z_ll,String good_count,String talk_id,LinearLayout llayout_2,Talklist talklistitem) { 
			mContext = context;
			this.zan_iv = z_iv;
			this.zan_tv = z_tv;
			this.zan_ll = z_ll;
			this.good_count = good_count;
			this.talk_id = talk_id;
			this.llayout_2 = llayout_2;
			this.talklistitem = talklistitem;
			this.is_zantv = is_zantv;
		}  
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {  
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
			if (info != null && info.isAvailable()){ 

				SharedPreferences preferences = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
				String account = preferences.getString("user_name", "");
				String nick_id = preferences.getString("nick_id", "");
				//点赞设置写进缓存区
				if(!"".equals(account) && !"".equals(nick_id)){		
					if(talklistitem.getIs_zan()==0){
						try {	
							boolean yes = JK.SetZan(mContext, talk_id, "1");
							if(yes){
								talklistitem.setIs_zan(1);
								is_zantv.setText("1");
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("set_zan", "1");
								editor.commit();
								talklistitem.setIs_zan(1);
								zan_iv.setImageResource(R.drawable.nsdk_drawable_rg_btn_zoom_in_disabled);
								// The count is taken from the label and increased by one; for
								// example, "4" becomes "5". It is then written back into the
								// Talklist as well.
								zan_tv.setText((Integer.parseInt(zan_tv.getText().toString())+1)+"");
								talklistitem.setGood_count(zan_tv.getText().toString());

								zan_tv.setTextColor(Color.parseColor("#d8234a"));

								LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(50, 50, 1.0f);
								llayout_2.setVisibility(View.VISIBLE);
								ImageView myiv = new ImageView(v.getContext());
								// The new avatar's id is the user's numeric nick_id, so unliking
								// can find it and remove it; a non-numeric id throws, which the
								// catch prints.
								myiv.setId(Integer.parseInt(preferences.getString("nick_id", "")));
								myiv.setLayoutParams(lp1);
								lp1.rightMargin = 10;
								// Index 0 puts the user's own avatar first in the strip.
								llayout_2.addView(myiv, 0); 
								ImageLoader.getInstance().displayImage(preferences.getString("user_img", ""),myiv, options);
								myiv.setOnClickListener(new MyFriendClick(preferences.getString("nick_id", "")));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// Unliking runs outside the try block, so a parse failure here is not
						// caught.
						boolean yes = JK.SetCleZan(mContext, talk_id, "1");
						if(yes){
							talklistitem.setIs_zan(0);
							is_zantv.setText("0");
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("set_zan", "0");
							editor.commit();
							talklistitem.setIs_zan(0);
							zan_iv.setImageResource(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector_night);
							zan_tv.setText((Integer.parseInt(zan_tv.getText().toString())-1)+"");
							talklistitem.setGood_count(zan_tv.getText().toString());
							zan_tv.setTextColor(Color.parseColor("#969696"));
							llayout_2.setVisibility(View.VISIBLE);
							// Removes the avatar whose view id equals the user's nick_id, whether
							// SetData or a like tap added it.
							llayout_2.removeView(llayout_2.findViewById(Integer.parseInt(preferences.getString("nick_id", ""))));
						}
					}
				}else{
					Tag.setLogin(false);
					Intent intent = new Intent(context,MainActivity.class);
					context.startActivity(intent);
				}
			}else{
				Toast.makeText(context, "无互联网连接", Toast.LENGTH_SHORT).show();
			}
		}  
	}
	/**
	 * Passes one post's picture list to imageBrowser, together with the row's labels, so the
	 * browser shows the current counts.
	 */
	public class MySetImgShow implements View.OnClickListener {  
		private int position;
		private List<TalklistItem> items;
		private int is_zan;
		private TextView comment_count;
		private TextView zan_tv;
		private TextView is_zantv;
		public MySetImgShow(TextView is_zantv,TextView zan_tv,int i,List<TalklistItem> items,int is_zan,TextView comment_count) { 
			this.position = i;
			this.items = items;
			this.is_zan = is_zan;
			this.comment_count = comment_count;
			this.zan_tv = zan_tv;
			this.is_zantv = is_zantv;

		}   
		@Override
		public void onClick(View v) {  
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
			if (info != null && info.isAvailable()){ 
				try {
					ArrayList<String> urls = new ArrayList<String>();
					ArrayList<String> imgs = new ArrayList<String>();
					ArrayList<String> user_id = new ArrayList<String>();
					ArrayList<String> talk_id = new ArrayList<String>();
					// Builds parallel arrays of full-size URLs, image ids, user ids and talk ids
					// in the same picture order.
					for (int j = 0; j < items.size(); j++) {
						urls.add(items.get(j).getUrl());
						imgs.add(items.get(j).getImg_id());
						user_id.add(items.get(j).getUser_id());
						talk_id.add(items.get(j).getTalk_id());
					}
					String[] url = urls.toArray(new String[urls.size()]);
					String[] img_ids = imgs.toArray(new String[imgs.size()]);
					String[] user_ids = user_id.toArray(new String[user_id.size()]);
					String[] talk_ids = talk_id.toArray(new String[talk_id.size()]);
					imageBrowser(position,url,img_ids,user_ids,talk_ids,items,is_zan,comment_count,zan_tv,is_zantv);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(context, "无互联网连接", Toast.LENGTH_SHORT).show();
			}
		}  
	} 
	/**
	 * Same as MySetImgShow for a picture-grid block, using imageBrowser2 and each picture's own
	 * counts.
	 */
	public class MySetImgShow2 implements View.OnClickListener {  
		private int position;
		private List<TalklistItem> items;
		public MySetImgShow2(int i,List<TalklistItem> items) { 
			this.position = i;
			this.items = items;
		}  
		@Override
		public void onClick(View v) {  
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
			if (info != null && info.isAvailable()){ 
				try {
					ArrayList<String> urls = new ArrayList<String>();
					ArrayList<String> imgs = new ArrayList<String>();
					ArrayList<String> user_id = new ArrayList<String>();
					ArrayList<String> talk_id = new ArrayList<String>();
					for (int j = 0; j < items.size(); j++) {
						urls.add(items.get(j).getUrl());
						imgs.add(items.get(j).getImg_id());
						user_id.add(items.get(j).getUser_id());
						talk_id.add(items.get(j).getTalk_id());
					}
					String[] url = urls.toArray(new String[urls.size()]);
					String[] img_ids = imgs.toArray(new String[imgs.size()]);
					String[] user_ids = user_id.toArray(new String[user_id.size()]);
					String[] talk_ids = talk_id.toArray(new String[talk_id.size()]);
					imageBrowser2(position,url,img_ids,user_ids,talk_ids,items);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(context, "无互联网连接", Toast.LENGTH_SHORT).show();
			}
		}  
	} 
	
	/**
	 * Opens the full liker list: the list is handed over through the static goodlist first, and
	 * the talk id goes in the intent.
	 */
	public class MyDianZan implements View.OnClickListener {  
		private List<GoodlistItem> goodlist;
		private String talk_id;
		public MyDianZan(List<GoodlistItem> goodlist ,String talk_id) { 
			this.goodlist = goodlist;
			this.talk_id = talk_id;
		}  
		@Override
		public void onClick(View v) {  
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = connectivityManager.getActiveNetworkInfo(); 
			if (info != null && info.isAvailable()){ 
				List_GridView_Fragment2.setGoodlist(goodlist);
				Intent intent = new Intent(context,DianZanActivity.class);
				intent.putExtra("talk_id", talk_id);
				context.startActivity(intent);
			}else{
				Toast.makeText(context, "无互联网连接", Toast.LENGTH_SHORT).show();
			}
		}  
	}


}
