/*
 * Shows three tabs of posts in a ViewPager. All three load from Api.TALKLIST_URL, differing by the
 * "type" parameter (1, 2 or 3), ten rows per page, with pull-to-refresh for paging. Each
 * successful response is stored raw in the "userInfo" preferences, and that stored copy is parsed
 * instead whenever no network is available. Nearly every view, list, adapter and page counter is a
 * static field, so the three loader methods and the static settext/settextgone entry points can
 * reach them without an instance. For the same reason, onAttach must set context, preferences and
 * connectivityManager before any loader runs. onCreateView inflates the layout once and reuses it;
 * onResume and onPageSelected switch tab 0 between its list and an empty or login panel.
 */
package com.valletix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ant.liao.GifView;
import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.activity.MainActivity;
import com.valletix.activity.SearchActivity;
import com.valletix.activity.XinZenShaiYouActivity;
import com.valletix.adapter.ListAdapter1;
import com.valletix.adapter.ListAdapter2;
import com.valletix.adapter.ListAdapter3;
import com.valletix.adapter.MyPagerAdapter;
import com.valletix.api.Api;
import com.valletix.entity.ContactEntry;
import com.valletix.entity.Login;
import com.valletix.entity.LoginItem;
import com.valletix.util.DateTimeUtil;
import com.valletix.util.PullToRefreshView;
import com.valletix.util.SwingBottomInAnimationAdapter;
import com.valletix.util.Tag;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 每日晒
 */
@SuppressLint("ShowToast")
public class MeiLaiShai_Fragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Pull-to-refresh containers. mPullToRefreshView belongs to tab 1, mPullToRefreshView1 to tab
	 * 0 and mPullToRefreshView2 to tab 2, as wired in initList.
	 */
	private PullToRefreshView mPullToRefreshView, mPullToRefreshView1,
			mPullToRefreshView2;

	private List<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Tab index the cursor image currently rests at, used as the start of the next
	 * TranslateAnimation. It starts at 1 because initViewPager opens the pager on tab 1.
	 */
	private static int currIndex = 1;// 当前页卡编号
	/**
	 * Width of one tab title in pixels, read from textView1 the first time it is nonzero, which is
	 * only after layout. The cursor offset for tab i is textViewW * i; with a width of 240, tab 2
	 * sits at 480.
	 */
	private static int textViewW = 0;// 标题栏的宽
	private static ImageView imageView;// 动画图片
	private ViewFlipper viewFlipper;

	/**
	 * Animated image for tab 0's empty panel. Every setup site checks for null first, so it is
	 * configured once and then reused.
	 */
	static GifView gf1 = null;
	static View view1;
	private static View view2;
	private static View view3;
	static ListAdapter1 adapter1;
	static ListAdapter2 adapter2;
	static ListAdapter3 adapter3;
	static ListView listview1;
	private static ListView listview2;
	private static ListView listview3;
	private static ImageView iv;
	private static TextView tv1;
	private static TextView tv2;
	private static TextView tvtv;
	private static RelativeLayout setting_rl;

	private static LinearLayout loading_layout;
	private static LinearLayout loading_layout3;
	private static LinearLayout layout1;
	private static LinearLayout layout2;
	private static LinearLayout layout3;

	View v = null;
	private String TAG = "MeiLaiShaiActivity";
	private static TextView textView1;
	private static TextView textView2;
	private static TextView textView3;
	/**
	 * Last page of rows parsed for tab 1 (type 2); loginItems1 and loginItems2 play the same role
	 * for tabs 0 and 2.
	 */
	private static List<LoginItem> loginItems;
	static List<LoginItem> loginItems1;
	private static List<LoginItem> loginItems2;
	/**
	 * The "userInfo" preferences, holding the login fields user_name and nick_id, the cached
	 * responses and the refresh flags read in onResume.
	 */
	static SharedPreferences preferences;
	private static ImageView loading_iv;
	private static ImageView loading_iv3;
	/**
	 * Rows shown on tab 1. Each *All list is handed to its adapter in initList and afterwards only
	 * cleared and appended to, with notifyDataSetChanged called after each change.
	 */
	private static List<LoginItem> loginItemsAll = new ArrayList<LoginItem>();
	static List<LoginItem> loginItemsAll1 = new ArrayList<LoginItem>();
	private static List<LoginItem> loginItemsAll2 = new ArrayList<LoginItem>();

	private static AnimationDrawable ad = null;
	static Context context;
	private Button dialogButton;
	private Button popupButton;
	private static ProgressDialog progress;
	static RelativeLayout activity_mei_lai_shai_null;
	private static LinearLayout linearLayout1;
	private static ViewPager mViewPager;// 页卡内容
	/**
	 * The three page views in tab order (view1, view2, view3) given to MyPagerAdapter.
	 */
	private static List<View> listViews;
	private LayoutInflater inflater;
	private LayoutInflater layoutInflater;
	private int shaiyou;
	private static ConnectivityManager connectivityManager;
	private static NetworkInfo info;
	/**
	 * 1 when an active network is available, else 0; each loader recomputes it before choosing
	 * between network and cache.
	 */
	private static int net = 1;

	/**
	 * Shows the setting_rl bar with the given text. If the views are not built yet, the resulting
	 * exception is caught and only printed.
	 */
	public static void settext(String text) {
		try {
			tvtv.setText(text);
			setting_rl.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the setting_rl bar and reloads page 1 of all three tabs, which replaces their lists.
	 */
	public static void settextgone(String text) {
		try {
			setting_rl.setVisibility(View.GONE);
			MeiLaiShaiJieKou1(1);
			MeiLaiShaiJieKou(1);
			MeiLaiShaiJieKou2(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The network flag is sampled here and again by each load, which chooses network or cached
	 * JSON by it.
	 */
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		context = getActivity();
		// Both are static and read by the static loaders, so they must be set here before
		// onCreateView triggers the first load.
		preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {	
			net=1;
		} else {
			net=0;
		}
	}
	/**
	 * Tab 0 uses type 1, page1, maxPage1, loginItemsAll1 and adapter1. Tab 1 uses type 2, page,
	 * maxPage, loginItemsAll and adapter2. Tab 2 uses type 3, page2, maxPage2, loginItemsAll2 and
	 * adapter3. A maxPage value stays -1 until a response with status 0 sets it to that page number,
	 * and a header refresh sets it back to -1. Footer refresh stops once the page counter reaches
	 * it.
	 */
	static int maxPage1 = -1;
	private static int page1 = 1;
	private static int maxPage2 = -1;
	private static int page2 = 1;
	private static int maxPage = -1;
	private static int page = 1;
	/**
	 * True when the latest refresh on that tab was a header pull, false for a footer pull.
	 * onRefreshComplete uses it to decide which indicator to close.
	 */
	private static boolean headerRefresh1, headerRefresh2, headerRefresh;

	/**
	 * Loads tab 1 (type 2). Online, it posts the page and merges the parsed rows into
	 * loginItemsAll: page 1 replaces, later pages append. Offline, it parses the cached body and
	 * always replaces the list. A network failure changes nothing, so the loading layout stays
	 * visible until data arrives.
	 */
	private static void MeiLaiShaiJieKou(final int page) {
		info = connectivityManager.getActiveNetworkInfo();
		// Rechecked on every call because connectivity can change after onAttach sampled it.
		net = (info != null && info.isAvailable()) ? 1 : 0;
		if(net==1){
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "2");
			params.put("page_line", "10");
			params.put("page_num", page + "");
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams requestParams = new RequestParams(params);
			client.post(context, Api.TALKLIST_URL, requestParams,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							Log.i("MeiLaiShaiActivity", "type = 2 : " + responseString);
							// The raw body is cached before parsing, whatever its status, so the
							// offline branch later shows the last response received, whichever
							// page it was.
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("loginjiekou2", responseString);
							editor.commit();
							Gson g = new Gson();
							Login login = g.fromJson(responseString, Login.class);
							if(login.getStatus()==1){
								loginItems = login.getData();
								loading_layout.setVisibility(View.GONE);
								listview2.setVisibility(View.VISIBLE);
								// A page-1 response replaces the list; any other page appends. For
								// example, 10 rows from page 1 plus 10 from page 2 leave 20 rows.
								if (page == 1) {
									loginItemsAll.clear();
								}
								if (loginItems != null && loginItems.size() > 0) {
									loginItemsAll.addAll(loginItems);
								}
								adapter2.notifyDataSetChanged();
							}
							// Status 0 marks this page as the last. If page 3 answers with status
							// 0, maxPage becomes 3 and the next footer pull only shows the
							// no-more-data toast.
							if(login.getStatus()==0){
								maxPage = page;
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
						}
					});
		}else{
			String responseString = preferences.getString("loginjiekou2", "");
			Gson g = new Gson();
			Login login = g.fromJson(responseString, Login.class);
			// nothing cached yet
			if (login == null) {
				return;
			}
			if(login.getStatus()==1){
				loginItems = login.getData();
				loading_layout.setVisibility(View.GONE);
				listview2.setVisibility(View.VISIBLE);
				// The cache holds a single response body, so offline data always replaces the list
				// rather than appending.
				loginItemsAll.clear();
				if (loginItems != null && loginItems.size() > 0) {
					loginItemsAll.addAll(loginItems);
				}
				adapter2.notifyDataSetChanged();
			}
			if(login.getStatus()==0){
				maxPage = page;
			}
		}		
	}

	/**
	 * Loads tab 2 (type 3) the same way as tab 1. It also sends the "lng" and "lat" strings from a
	 * second preferences file, or empty strings when they were never stored.
	 */
	private static void MeiLaiShaiJieKou2(final int page) {
		info = connectivityManager.getActiveNetworkInfo();
		net = (info != null && info.isAvailable()) ? 1 : 0;
		if(net==1){
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "3");
			params.put("page_line", "10");
			params.put("page_num", page + "");
			// This file is separate from "userInfo"; only the coordinates are read from it.
			SharedPreferences sharedPreferences = context.getSharedPreferences("baidu", Context.MODE_PRIVATE);
			String lng = sharedPreferences.getString("lng", "");
			String lat = sharedPreferences.getString("lat", "");
			params.put("lng", lng);
			params.put("lat", lat);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams requestParams = new RequestParams(params);
			client.post(context, Api.TALKLIST_URL, requestParams,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("loginjiekou3", responseString);
							editor.commit();
							Gson g = new Gson();
							Login login = g.fromJson(responseString, Login.class);
							if(login.getStatus()==1){
								loginItems2 = login.getData();
								loading_layout3.setVisibility(View.GONE);
								listview3.setVisibility(View.VISIBLE);
								if (page == 1) {
									loginItemsAll2.clear();
								}
								if (loginItems2 != null && loginItems2.size() > 0) {
									loginItemsAll2.addAll(loginItems2);
								}
								adapter3.notifyDataSetChanged();
							}
							// Online, the end of paging is detected by status 0. The offline
							// branch below instead treats an empty cached page as the last one.
							if(login.getStatus()==0){
								maxPage2 = page;
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
						}
					});
		}else{
			String responseString = preferences.getString("loginjiekou3", "");
			Gson g = new Gson();
			Login login = g.fromJson(responseString, Login.class);
			// nothing cached yet
			if (login == null) {
				return;
			}
			if(login.getStatus()==1){
				loginItems2 = login.getData();
				loading_layout3.setVisibility(View.GONE);
				listview3.setVisibility(View.VISIBLE);
				loginItemsAll2.clear();
				if (loginItems2 != null && loginItems2.size() > 0) {
					loginItemsAll2.addAll(loginItems2);
				}else{
					// With an empty cached page, the requested page is recorded as the last, so
					// footer refresh stops on it.
					maxPage2 = page;
				}
				adapter3.notifyDataSetChanged();
			}						
		}			
	}

	/**
	 * Loads tab 0 (type 1) for the user id stored under "nick_id". Besides merging rows like the
	 * other loaders, the online branch switches tab 0 between its list and the empty panel after
	 * every successful response. The offline branch does not touch that panel.
	 */
	private static void MeiLaiShaiJieKou1(final int page) {
		info = connectivityManager.getActiveNetworkInfo();
		net = (info != null && info.isAvailable()) ? 1 : 0;
		if(net==1){
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "1");
			params.put("user_id", preferences.getString("nick_id", ""));
			params.put("page_line", "10");
			params.put("page_num", page + "");
			Log.i("aaa", "responseStringtype=1  " + preferences.getString("nick_id", ""));
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams requestParams = new RequestParams(params);
			client.post(context, Api.TALKLIST_URL, requestParams,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							Log.i("aaa", "responseStringtype=1  " + responseString);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("loginjiekou1", responseString);
							editor.commit();
							Gson g = new Gson();
							Login login = g.fromJson(responseString, Login.class);
							if(login.getStatus()==1){
								loginItems1 = login.getData();
								// Null data becomes an empty list so the size() calls below cannot
								// fail.
								if (loginItems1 == null) {
									loginItems1 = new ArrayList<LoginItem>();
								}
								if (page == 1) {
									loginItemsAll1.clear();
								}
								Log.e("size", loginItems1.size()+ "   size");
								if (loginItems1 != null && loginItems1.size() > 0) {
									loginItemsAll1.addAll(loginItems1);
								}
								adapter1.notifyDataSetChanged();
							}
							if(login.getStatus()==0){
								maxPage1 = page;
							}
							if (loginItemsAll1 == null) {
								loginItemsAll1 = new ArrayList<LoginItem>();
							}
							if (loginItems1 == null) {
								loginItems1 = new ArrayList<LoginItem>();
							}
							// Checked after every successful response, whatever its status. The
							// empty panel appears only when no rows are held at all.
							if (loginItemsAll1.size() == 0 && loginItems1.size() == 0) {
								listview1.setVisibility(View.GONE);
								activity_mei_lai_shai_null = (RelativeLayout) view1.findViewById(R.id.activity_mei_lai_shai_null);
								activity_mei_lai_shai_null.setVisibility(View.VISIBLE);
								// The animated image is configured only on the first empty result;
								// later results reuse it.
								if (gf1 == null) {
									gf1 = (GifView) view1.findViewById(R.id.iv1);
									gf1.setGifImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_s);
									gf1.setShowDimension(300, 300);
									gf1.setGifImageType(GifView.GifImageType.SYNC_DECODER);
								}

								Button bt = (Button) view1.findViewById(R.id.btn);
								bt.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {									
										// The login state is read at click time, so the button
										// opens MainActivity while either field is empty and
										// XinZenShaiYouActivity once both are set.
										SharedPreferences preferences = context.getSharedPreferences(
												"userInfo", Context.MODE_PRIVATE);
										String account = preferences.getString("user_name", "");
										String nick_id = preferences.getString("nick_id", "");
										if ("".equals(account)
												|| "".equals(nick_id)) {
											Tag.setLogin(false);
											Intent intent = new Intent(
													context,
													MainActivity.class);
											context.startActivity(intent);
										} else {
											Intent intent = new Intent(context,
													XinZenShaiYouActivity.class);
											context.startActivity(intent);
										}
									}
								});
							} else {
								listview1.setVisibility(View.VISIBLE);
								activity_mei_lai_shai_null = (RelativeLayout) view1.findViewById(R.id.activity_mei_lai_shai_null);
								activity_mei_lai_shai_null.setVisibility(View.GONE);
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
						}
					});
		}else{
			String responseString = preferences.getString("loginjiekou1", "");
			Gson g = new Gson();
			Login login = g.fromJson(responseString, Login.class);
			// nothing cached yet
			if (login == null) {
				return;
			}
			if(login.getStatus()==1){
				loginItems1 = login.getData();
				loginItemsAll1.clear();
				if (loginItems1 != null && loginItems1.size() > 0) {
					loginItemsAll1.addAll(loginItems1);
				}else{
					maxPage1 = page;
				}
				adapter1.notifyDataSetChanged();
			}					
		}				
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated and wired only while v is null; later calls reuse the same view
		// tree and the static state built from it.
		this.inflater = inflater;
		preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		if (v == null) {
			v = inflater.inflate(R.layout.qlj_tab_index, null);
			SetData(inflater);
		}
		// A reused view may still be attached to the previous container. Android refuses a view
		// that already has a parent, so it is detached first, and the cursor and title colours are
		// then re-synced to the current page.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
			int currentItem = mViewPager.getCurrentItem();
			setTextTitleSelectedColor(currentItem);
			// The margin is reset so the cursor position comes from the translation alone.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			lp.leftMargin = 0;
			imageView.setLayoutParams(lp);
			if (textViewW == 0) {
				textViewW = textView1.getWidth();
			}
			// Moves the cursor from the last recorded tab to the current one. With a width of 240,
			// going from tab 2 to tab 0 animates from 480 to 0.
			Animation animation = new TranslateAnimation(textViewW * currIndex, textViewW * currentItem, 0, 0);
			currIndex = currentItem;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);// 是用ImageView来显示动画的
			setTextTitleSelectedColor(currentItem);
			this.setImageViewWidth(textViewW);
		}
		// Looked up on every call so settext and onResume always act on the view tree being
		// returned.
		setting_rl = (RelativeLayout) v.findViewById(R.id.setting_rl);
		tvtv = (TextView) v.findViewById(R.id.tvtv);
		return v;

	}
	
	/**
	 * Wires the scan and search icons and builds the pager. initControl must run before
	 * initViewPager, which uses mViewPager, and initViewPager starts all three first loads through
	 * initList.
	 */
	public void SetData(final LayoutInflater inflater) {
		// The tab 1 list starts empty rather than null.
		if (loginItems == null) {
			// Ensures the tab 1 list exists before any load.
			loginItems = new ArrayList<LoginItem>();
		}
		ImageView ewm = (ImageView) v.findViewById(R.id.main_1_iv1);
		ewm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						CaptureActivity.class);
				startActivity(intent);
			}
		});

		ImageView search = (ImageView) v.findViewById(R.id.main_1_iv2);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				SharedPreferences sharedPreferences = getActivity()
						.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Stores "sousuo" = "1" in "userInfo" before starting SearchActivity.
				editor.putString("sousuo", "1");
				editor.commit();
				Intent intent = new Intent(getActivity(),
						SearchActivity.class);
				startActivity(intent);
			}
		});

		initControl();
		initViewPager();
		InitTextView();
	}

	/**
	 * 初始化Imageview
	 */
	private void initControl() {
		imageView = (ImageView) v.findViewById(R.id.cursor);
		linearLayout1 = (LinearLayout) v.findViewById(R.id.linearLayout1);
		mViewPager = (ViewPager) v.findViewById(R.id.pvr_user_pager);
		// A limit of 2 keeps all three pages attached, so switching tabs does not rebuild a list
		// and setTextTitleSelectedColor can count three pager children.
		mViewPager.setOffscreenPageLimit(2);
	}

	private void initViewPager() {

		shaiyou = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE).getInt("shaiyou", 0);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		view1 = mInflater.inflate(R.layout.lay, null);
		tv1 = (TextView) view1.findViewById(R.id.tv1);
		tv2 = (TextView) view1.findViewById(R.id.tv2);

		iv = (ImageView) view1.findViewById(R.id.iv);
		view2 = mInflater.inflate(R.layout.lay1, null);
		loading_iv = (ImageView) view2.findViewById(R.id.loading_iv2);
		loading_layout = (LinearLayout) view2.findViewById(R.id.loading_layout);
		// Each loading image runs a frame animation until its first data arrives. ad is reassigned
		// below, so afterwards it holds tab 2's drawable.
		loading_iv.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_down_in);
		ad = (AnimationDrawable) loading_iv.getBackground();
		ad.start();
		view3 = mInflater.inflate(R.layout.lay3, null);
		loading_iv3 = (ImageView) view3.findViewById(R.id.loading_iv);
		loading_layout3 = (LinearLayout) view3.findViewById(R.id.loading_layout);
		loading_iv3.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_down_in);
		ad = (AnimationDrawable) loading_iv3.getBackground();
		ad.start();
		listViews.add(view1);
		listViews.add(view2);
		listViews.add(view3);
		mViewPager.setAdapter(new MyPagerAdapter(listViews));
		// Opening on tab 1 matches currIndex = 1 and the black title set in InitTextView.
		mViewPager.setCurrentItem(1);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		initList();
	}

	/**
	 * 初始化数据
	 */
	private void initList() {
		// For each tab, binds both pull listeners, builds the adapter over the shared *All list,
		// wraps it in SwingBottomInAnimationAdapter and then starts the first load. The load must
		// come after the adapter exists because the offline branch runs at once and calls
		// notifyDataSetChanged.
		layout2 = (LinearLayout) view2.findViewById(R.id.layout1);
		mPullToRefreshView = (PullToRefreshView) view2.findViewById(R.id.main2_fragment_driver_home_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		layout3 = (LinearLayout) view3.findViewById(R.id.layout3);
		mPullToRefreshView2 = (PullToRefreshView) view3.findViewById(R.id.main3_fragment_driver_home_refresh_view);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);
		// 为ListView添加数据
		listview2 = (ListView) view2.findViewById(R.id.mylistview);
		adapter2 = new ListAdapter2(getActivity(), loginItemsAll);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter2);
		// Assign the ListView to the AnimationAdapter and vice versa
		swingBottomInAnimationAdapter.setAbsListView(listview2);
		listview2.setAdapter(swingBottomInAnimationAdapter);
		MeiLaiShaiJieKou(page);

		layout1 = (LinearLayout) view1.findViewById(R.id.layout);
		mPullToRefreshView1 = (PullToRefreshView) view1.findViewById(R.id.main1_fragment_driver_home_refresh_view);
		mPullToRefreshView1.setOnHeaderRefreshListener(this);
		mPullToRefreshView1.setOnFooterRefreshListener(this);
		
		listview1 = (ListView) view1.findViewById(R.id.mylistview);
		adapter1 = new ListAdapter1(getActivity(), loginItemsAll1);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter2 = new SwingBottomInAnimationAdapter(adapter1);
		// Assign the ListView to the AnimationAdapter and vice versa
		swingBottomInAnimationAdapter2.setAbsListView(listview1);
		listview1.setAdapter(swingBottomInAnimationAdapter2);
		MeiLaiShaiJieKou1(page1);

		listview3 = (ListView) view3.findViewById(R.id.mylistview);
		adapter3 = new ListAdapter3(getActivity(), loginItemsAll2);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter3 = new SwingBottomInAnimationAdapter(adapter3);
		// Assign the ListView to the AnimationAdapter and vice versa
		swingBottomInAnimationAdapter3.setAbsListView(listview3);
		listview3.setAdapter(swingBottomInAnimationAdapter3);
		MeiLaiShaiJieKou2(page2);

	}

	/**
	 * 初始化标题
	 */
	private void InitTextView() {
		textView1 = (TextView) v.findViewById(R.id.text1);
		textView2 = (TextView) v.findViewById(R.id.text2);
		// Tab 1 starts selected, so its title starts black.
		textView2.setTextColor(Color.BLACK);
		textView3 = (TextView) v.findViewById(R.id.text3);

		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Pager index this title switches to: 0, 1 or 2.
		 */
		private int index = 1;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// The margin is reset; the page change listener then animates the cursor to the chosen
			// tab.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			lp.leftMargin = 0;
			imageView.setLayoutParams(lp);
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * 初始化标题选中颜色
	 */
	private void setTextTitleSelectedColor(int arg0) {
		// The loop bound is the pager's child count, and the same index selects a title in
		// linearLayout1, so the titles must be laid out in tab order.
		int count = mViewPager.getChildCount();
		TextView mTextView1 = (TextView) linearLayout1.getChildAt(arg0);
		mTextView1.setTextColor(Color.BLACK);

		for (int i = 0; i < count; i++) {
			TextView mTextView = (TextView) linearLayout1.getChildAt(i);
			if (arg0 == i) {
				mTextView.setTextColor(Color.BLACK);
			} else {
				// Opaque grey for titles that are not selected.
				mTextView.setTextColor(0xff969796);
			}
		}
	}

	private void setImageViewWidth(int width) {
		// The width is written only when it differs, avoiding a needless layout pass.
		if (width != imageView.getWidth()) {
			ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
			layoutParams.width = width;
			imageView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Closes any pending refresh indicator on the newly selected tab. For tab 0 it also shows
		 * either the login panel or the list header, runs a pending forced refresh, and finally
		 * moves the cursor and recolours the titles.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				onRefreshComplete(headerRefresh1);
			}
			if (arg0 == 1) {
				onRefreshComplete(headerRefresh);
			}
			if (arg0 == 2) {
				onRefreshComplete(headerRefresh2);
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			lp.leftMargin = 0;
			imageView.setLayoutParams(lp);
			if (arg0 == 0) {
				// These values are captured when the page is selected, so the login button uses
				// the state from that moment.
				final String account = preferences.getString("user_name", "");
				final String nick_id = preferences.getString("nick_id", "");
				if ("".equals(account) || "".equals(nick_id)) {
					activity_mei_lai_shai_null = (RelativeLayout) view1.findViewById(R.id.activity_mei_lai_shai_null);
					activity_mei_lai_shai_null.setVisibility(View.VISIBLE);
					listview1.setVisibility(View.GONE);
					tv1.setVisibility(View.GONE);
					tv2.setVisibility(View.GONE);

					iv.setVisibility(View.VISIBLE);

					// jiazai lets this branch configure the animated image only on the first
					// logged-out display.
					if (jiazai) {
						jiazai = false;
						if (gf1 == null) {
							gf1 = (GifView) view1.findViewById(R.id.iv1);
							gf1.setVisibility(View.VISIBLE);
							gf1.setGifImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_s);
							gf1.setShowDimension(300, 300);
							gf1.setGifImageType(GifView.GifImageType.SYNC_DECODER);
						}
					}

					Button bt = (Button) view1.findViewById(R.id.btn);
					bt.setText("立即登录");
					bt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if ("".equals(account) || "".equals(nick_id)) {
								Tag.setLogin(false);
								Intent intent = new Intent(getActivity(),
										MainActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(),
										XinZenShaiYouActivity.class);
								startActivity(intent);
							}
						}
					});
				} else {
					tv1.setVisibility(View.VISIBLE);
					tv2.setVisibility(View.VISIBLE);
					iv.setVisibility(View.GONE);
					Button bt = (Button) view1.findViewById(R.id.btn);
					bt.setText("添加晒友");

				}
			}
			// shuaxin is set by onResume when the preference flags ask for a refresh. It is
			// cleared here so tab 0 is reloaded from page 1 only once.
			if (arg0 == 0 && shuaxin) {
				loginItemsAll1.clear();
				onHeaderRefresh(mPullToRefreshView1);
				shuaxin = false;
			}

			// The width is read lazily because it is 0 until the titles have been laid out.
			if (textViewW == 0) {
				textViewW = textView1.getWidth();
			}

			Animation animation = new TranslateAnimation(textViewW * currIndex,
					textViewW * arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);// 是用ImageView来显示动画的
			setTextTitleSelectedColor(arg0);
			setImageViewWidth(textViewW);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * shuaxin requests one forced reload of tab 0; jiazai is true until the empty-panel image has
	 * been set up once.
	 */
	boolean shuaxin = false, jiazai = true;
	String data = "";

	/**
	 * Posts the current data as talk_id to Api.TALKDETAIL_URL and stores the raw reply under
	 * "huatijiekou" in "userInfo". Failures are ignored.
	 */
	public void HuaTiJieKou() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("talk_id", data);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		client.post(getActivity().getApplication(), Api.TALKDETAIL_URL,
				requestParams, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Log.i("jiekou", responseString);
						SharedPreferences sharedPreferences = getActivity()
								.getSharedPreferences("userInfo",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("huatijiekou", responseString);
						editor.commit();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
				});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The tab comes from the pager's current item, not from the view argument. Each case waits
		// one second, then either stops at the known last page or loads the next one.
		switch (mViewPager.getCurrentItem()) {
		case 0:
			mPullToRefreshView1.postDelayed(new Runnable() {
				@Override
				public void run() {

					// maxPage1 is -1 until a status-0 response, so paging continues until then.
					// With maxPage1 = 3 and page1 = 3, the pull ends with a toast.
					if (maxPage1 >= 0 && page1 >= maxPage1) {
						mPullToRefreshView1.onFooterRefreshComplete();
						Toast.makeText(getActivity(), "没有更多数据了", 2000).show();
					} else {
						mPullToRefreshView1.post(new Runnable() {
							@Override
							public void run() {
								ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
										.getSystemService(
												Context.CONNECTIVITY_SERVICE);
								NetworkInfo info = connectivityManager
										.getActiveNetworkInfo();
								// Without a network, the loader falls back to the cached single
								// page, so only this toast signals that paging is offline.
								if (info == null || !info.isAvailable()) {
									Toast.makeText(getActivity(), "无网络连接",
											Toast.LENGTH_SHORT).show();
								}
								headerRefresh1 = false;
								// The loader receives the value after the increment. With page1 =
								// 1 it requests page 2 and leaves page1 at 2.
								MeiLaiShaiJieKou1(++page1);
								onRefreshComplete(headerRefresh1);
							}

						});
					}
					// Runs right after the load is posted, not after its response, so the
					// indicator closes without waiting for the network.
					onRefreshComplete(headerRefresh1);
				}

			}, 1000);
			break;
		case 1:
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (maxPage >= 0 && page >= maxPage) {
						mPullToRefreshView.onFooterRefreshComplete();
						Toast.makeText(getActivity(), "没有更多数据了", 2000).show();
					} else {
						mPullToRefreshView.post(new Runnable() {
							@Override
							public void run() {
								ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
										.getSystemService(
												Context.CONNECTIVITY_SERVICE);
								NetworkInfo info = connectivityManager
										.getActiveNetworkInfo();
								if (info == null || !info.isAvailable()) {
									Toast.makeText(getActivity(), "无网络连接",
											Toast.LENGTH_SHORT).show();
								}
								headerRefresh = false;
								// The counter advances before the request: with page at 1, page 2
								// is requested and page stays 2 even if the request fails.
								MeiLaiShaiJieKou(++page);
								onRefreshComplete(headerRefresh);
							}
						});
					}
					onRefreshComplete(headerRefresh);
				}
			}, 1000);
			break;
		case 2:
			mPullToRefreshView2.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (maxPage2 >= 0 && page2 >= maxPage2) {
						mPullToRefreshView2.onFooterRefreshComplete();
						Toast.makeText(getActivity(), "没有更多数据了", 2000).show();
					} else {
						mPullToRefreshView2.post(new Runnable() {
							@Override
							public void run() {
								ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
										.getSystemService(
												Context.CONNECTIVITY_SERVICE);
								NetworkInfo info = connectivityManager
										.getActiveNetworkInfo();
								if (info == null || !info.isAvailable()) {
									Toast.makeText(getActivity(), "无网络连接",
											Toast.LENGTH_SHORT).show();
								}
								headerRefresh2 = false;
								MeiLaiShaiJieKou2(++page2);
								onRefreshComplete(headerRefresh2);
							}
						});
					}
					onRefreshComplete(headerRefresh2);
				}
			}, 1000);
			break;
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		Log.i("abc", "1  :  " + mViewPager.getCurrentItem());
		// Each case resets the tab's page counter and last page after one second, clears that
		// tab's last-page list, and reloads page 1, which the loader treats as a replace.
		switch (mViewPager.getCurrentItem()) {
		case 0:
			mPullToRefreshView2.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A header refresh always restarts from page 1, which the loader treats as a
					// replace, and forgets the last page recorded so far.
					page1 = 1;
					maxPage1 = -1;
					if (maxPage1 < 0 || page1 < maxPage1) {
						mPullToRefreshView2.post(new Runnable() {
							@Override
							public void run() {
								ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
										.getSystemService(
												Context.CONNECTIVITY_SERVICE);
								NetworkInfo info = connectivityManager
										.getActiveNetworkInfo();
								if (info == null || !info.isAvailable()) {
									Toast.makeText(getActivity(), "无网络连接",
											Toast.LENGTH_SHORT).show();
								}
								// Marks this as a header refresh so onRefreshComplete closes the
								// header indicator.
								headerRefresh1 = true;
								if (loginItems1 != null) {
									loginItems1.clear();
								}
								MeiLaiShaiJieKou1(page1);
								// The indicator closes as soon as the request is started; the list
								// updates later, when the callback arrives.
								onRefreshComplete(headerRefresh1);
							}

						});
					}

				}
			}, 1000);
			break;
		case 1:
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Like tab 0, restarts from page 1 and forgets the last page.
					page = 1;
					maxPage = -1;
					if (maxPage < 0 || page < maxPage) {
						mPullToRefreshView.post(new Runnable() {
							@Override
							public void run() {
								ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
										.getSystemService(
												Context.CONNECTIVITY_SERVICE);
								NetworkInfo info = connectivityManager
										.getActiveNetworkInfo();
								if (info == null || !info.isAvailable()) {
									Toast.makeText(getActivity(), "无网络连接",
											Toast.LENGTH_SHORT).show();
								}
								headerRefresh = true;
								if (loginItems != null) {
									loginItems.clear();
								}
								MeiLaiShaiJieKou(page);
								onRefreshComplete(headerRefresh);
							}

						});
					}
				}

			}, 1000);
			break;
		case 2:
			mPullToRefreshView2.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Like the other tabs, restarts from page 1 and forgets the last page.
					page2 = 1;
					maxPage2 = -1;
					if (maxPage2 < 0 || page2 < maxPage2) {
						mPullToRefreshView2.post(new Runnable() {
							@Override
							public void run() {
								ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
										.getSystemService(
												Context.CONNECTIVITY_SERVICE);
								NetworkInfo info = connectivityManager
										.getActiveNetworkInfo();
								if (info == null || !info.isAvailable()) {
									Toast.makeText(getActivity(), "无网络连接",
											Toast.LENGTH_SHORT).show();
								}
								headerRefresh2 = true;
								if (loginItems2 != null) {
									loginItems2.clear();
								}
								MeiLaiShaiJieKou2(page2);
								onRefreshComplete(headerRefresh2);
							}

						});
					}
				}
			}, 1000);
			break;

		}
	}

	/**
	 * Finishes the refresh indicator on whichever tab is current when it runs, which can differ
	 * from the tab that started the refresh if the user swiped meanwhile. The flag picks header or
	 * footer completion, and the last-updated label is stamped with DateTimeUtil.formatMDHM().
	 */
	private void onRefreshComplete(boolean headerRefresh) {
		Log.i("abc", "3  :  " + mViewPager.getCurrentItem());
		switch (mViewPager.getCurrentItem()) {
		case 0:
			if (headerRefresh) {
				mPullToRefreshView1.onHeaderRefreshComplete();
			} else {
				mPullToRefreshView1.onFooterRefreshComplete();
			}
			mPullToRefreshView1.setLastUpdated(DateTimeUtil.formatMDHM());
			break;
		case 1:
			if (headerRefresh) {
				mPullToRefreshView.onHeaderRefreshComplete();
			} else {
				mPullToRefreshView.onFooterRefreshComplete();
			}
			mPullToRefreshView.setLastUpdated(DateTimeUtil.formatMDHM());
			break;
		case 2:
			if (headerRefresh) {
				mPullToRefreshView2.onHeaderRefreshComplete();
			} else {
				mPullToRefreshView2.onFooterRefreshComplete();
			}
			mPullToRefreshView2.setLastUpdated(DateTimeUtil.formatMDHM());
			break;

		}

	}

	@Override
	public void onResume() {
		// Repeats the tab 0 login check from onPageSelected, because returning from login or from
		// adding a contact does not select a page. When logged in, tab 0 is reloaded at its
		// current page counter.
		if (mViewPager.getCurrentItem() == 0) {
			final String account = preferences.getString("user_name", "");
			final String nick_id = preferences.getString("nick_id", "");
			if ("".equals(account) || "".equals(nick_id)) {
				activity_mei_lai_shai_null = (RelativeLayout) view1.findViewById(R.id.activity_mei_lai_shai_null);
				activity_mei_lai_shai_null.setVisibility(View.VISIBLE);
				listview1.setVisibility(View.GONE);
				tv1.setVisibility(View.GONE);
				tv2.setVisibility(View.GONE);

				iv.setVisibility(View.VISIBLE);

				if (jiazai) {
					jiazai = false;
					if (gf1 == null) {
						gf1 = (GifView) view1.findViewById(R.id.iv1);
						gf1.setVisibility(View.VISIBLE);
						gf1.setGifImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_s);
						gf1.setShowDimension(300, 300);
						gf1.setGifImageType(GifView.GifImageType.SYNC_DECODER);
					}
				}

				Button bt = (Button) view1.findViewById(R.id.btn);
				bt.setText("立即登录");
				bt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if ("".equals(account) || "".equals(nick_id)) {
							Tag.setLogin(false);
							Intent intent = new Intent(getActivity(),
									MainActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									XinZenShaiYouActivity.class);
							startActivity(intent);
						}
					}
				});

			} else {
				MeiLaiShaiJieKou1(page1);
				tv1.setVisibility(View.VISIBLE);
				tv2.setVisibility(View.VISIBLE);

				iv.setVisibility(View.GONE);
				Button bt = (Button) view1.findViewById(R.id.btn);
				bt.setText("添加晒友");
			}
		}
		// The setting bar's visibility follows ContactEntry.isCanyuhuati() on every resume.
		if (ContactEntry.isCanyuhuati()) {
			setting_rl.setVisibility(View.VISIBLE);
		} else {
			setting_rl.setVisibility(View.GONE);
		}
		// The static lists may already hold rows from an earlier instance or from the cache, so
		// the loading layouts are hidden without waiting for a response.
		if (loginItemsAll2.size() > 0) {
			loading_layout3.setVisibility(View.GONE);
			listview3.setVisibility(View.VISIBLE);
		}
		if (loginItemsAll.size() > 0) {
			loading_layout.setVisibility(View.GONE);
			listview2.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(preferences.getString("shuaxinshaiyouquan", ""))
				&& "1".equals(preferences.getString("shuaxinshaiyouquan", ""))) {
			// Both flags must be "1". They are reset to "0" before reloading so the next resume
			// does not repeat the reload, and shuaxin queues a fresh load of tab 0 for the next
			// time it is selected.
			if ("1".equals(preferences.getString("dandushuaxinshaiyouquan", ""))) {
				shuaxin = true;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("shuaxinshaiyouquan", "0");
				editor.putString("dandushuaxinshaiyouquan", "0");
				editor.commit();
				MeiLaiShaiJieKou1(1);
				MeiLaiShaiJieKou(1);
				MeiLaiShaiJieKou2(1);
			}
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		// The animated image exists only if an empty or login panel was shown, so clearing its
		// animation and calling System.gc() happen only in that case.
		if (gf1 != null) {
			gf1.clearAnimation();
			System.gc();
		}
		super.onPause();
	}
}
