/*
 * Shows a paged list of messages for the stored user, lets them pull to reload or load more, and
 * lets them clear the messages. onCreate starts a loading animation, gives the list an empty
 * adapter and requests page 1. XiaoXiZhongXinJieKou posts the user id and page number, parses the
 * JSON reply with Gson, and switches between the list and an empty-state GIF with hint texts. The
 * pull handlers share page, maxPage and xiItemsAll with that callback: maxPage stays -1 until a
 * page comes back empty, and from then on it caps further loading. Leaving through the first
 * button or any key writes "tuichule" as "0" into the userInfo preferences.
 */
package com.valletix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;
import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.adapter.XiaoXiZhongXinAdapter;
import com.valletix.api.Api;
import com.valletix.api.JK;
import com.valletix.entity.XiaoXiItem;
import com.valletix.entity.XiaoXiZhongXing;
import com.valletix.util.DateTimeUtil;
import com.valletix.util.PullToRefreshView_xq;
import com.valletix.util.PullToRefreshView_xq.OnFooterRefreshListener;
import com.valletix.util.PullToRefreshView_xq.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

// 消息中心
public class XiaoXiZhongXingActivity extends Activity implements
		OnClickListener, OnHeaderRefreshListener, OnFooterRefreshListener {
	String TAG = "XiaoXiZhongXingActivity"; // 打印Log用

	private Button bt1 = null;
	private TextView _null = null; // 无消息提醒
	private TextView _null2 = null; // 无消息提醒
	private TextView set = null; // 清除
	private GifView gf1 = null;

	/**
	 * Items of the latest reply; each success callback replaces it, and it is set to an empty list
	 * when the status shows no messages.
	 */
	private List<XiaoXiItem> xiItems = new ArrayList<XiaoXiItem>();
	/**
	 * List handed to the adapter; after a non-empty reply it holds only that reply's items, not an
	 * accumulation of pages.
	 */
	private List<XiaoXiItem> xiItemsAll = new ArrayList<XiaoXiItem>();

	private XiaoXiZhongXinAdapter adapter = null;
	private ListView listView = null;

    private PullToRefreshView_xq mPullToRefreshView;
    
    /**
     * Tells onRefreshComplete whether to end the header state or the footer state.
     */
    private boolean headerRefresh;

	private int screenHeight;
	private int screenWidth;

	/**
	 * -1 means no empty page has been seen yet; otherwise it is the page number that returned no
	 * items.
	 */
	private int maxPage = -1;
	/**
	 * Page last requested; pull down resets it to 1 and pull up pre-increments it.
	 */
	private int page = 1;
	private AnimationDrawable ad = null;
	private ImageView loading_iv_xxzx;
	private LinearLayout loading_layout_xxzx;

	/**
	 * Runs asynchronously and makes every view change in the callbacks, so callers return before
	 * any reply arrives.
	 */
	private void XiaoXiZhongXinJieKou(final int page) {
		SharedPreferences spf = this.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		Map<String, String> params = new HashMap<String, String>();
		// The user id comes from the "nick_id" entry and is sent as an empty string when that
		// entry is missing.
		params.put("user_id", spf.getString("nick_id", ""));
		params.put("page_num", page + "");
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);

		httpClient.post(getApplication(), Api.MSG_URL, requestParams,
				new TextHttpResponseHandler() {
					public void onSuccess(int statusID, Header[] headers,
							String str) {
						Gson gson = new Gson();
						XiaoXiZhongXing xxzx = gson.fromJson(str,
								XiaoXiZhongXing.class);
						Log.i(TAG, str + "");
						// Assigned before the status check, so a null data field only matters in
						// the status 1 branch, which tests for null.
						xiItems = xxzx.getData();

						// Status 0 means no messages: the loading view, the list and pull view are
						// hidden, the empty-state GIF is set and the clear button is greyed out. Any
						// status other than 0 or 1 changes nothing on screen.
						if (xxzx.getStatus() == 0) {
							loading_layout_xxzx.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
							mPullToRefreshView.setVisibility(View.GONE);
							xiItems = new ArrayList<XiaoXiItem>();
							gf1.setGifImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_s);
							gf1.setShowDimension(300, 300);
							gf1.setGifImageType(GifImageType.SYNC_DECODER);
							set.setEnabled(false);
							set.setTextColor(Color.parseColor("#969696"));
						} else if (xxzx.getStatus() == 1) {
							loading_layout_xxzx.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);

							if (xiItems != null && xiItems.size() > 0) {
								xiItemsAll.clear();
								xiItemsAll.addAll(xiItems);

								// Every page gets a fresh adapter, since the adapter builds its
								// rows only in its constructor.
								adapter = new XiaoXiZhongXinAdapter(
										XiaoXiZhongXingActivity.this,
										screenWidth, screenHeight,
										xiItemsAll);

								listView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} else {
								// A null or empty page at status 1 records its number as maxPage;
								// for example, if page 4 comes back empty, maxPage becomes 4 and
								// pull up stops because 4 < 4 is false.
								maxPage = page;
								Toast.makeText(
										XiaoXiZhongXingActivity.this,
										"没有更多数据了",
										2000).show();
							}

							// Checked after the branch above, so an empty later page leaves the
							// earlier items on screen, while an empty first load falls back to the
							// empty-state GIF.
							if (xiItemsAll.size() == 0) {
								listView.setVisibility(View.GONE);
								mPullToRefreshView.setVisibility(View.GONE);
								xiItems = new ArrayList<XiaoXiItem>();
								gf1.setGifImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_s);
								gf1.setShowDimension(300, 300);
								gf1.setGifImageType(GifImageType.SYNC_DECODER);
								set.setEnabled(false);
							} else {
								// The hint texts and GIF are hidden only when there are items to
								// show, and the clear button gets its active colour.
								_null.setVisibility(View.GONE);
								_null2.setVisibility(View.GONE);
								gf1.setVisibility(View.GONE);
								set.setTextColor(Color.parseColor("#d8234a"));
							}

						}

					}

					public void onFailure(int statusID, Header[] headers,
							String str, Throwable arg3) {
						// Only hides the loading layout; the list, the empty state and maxPage
						// stay as they were, though a pull up has already advanced page.
						loading_layout_xxzx.setVisibility(View.GONE);
						Toast.makeText(XiaoXiZhongXingActivity.this, "刷新失败！", Toast.LENGTH_SHORT).show();
					}
				});

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiao_xi_zhong_xin);
		// 无网络
		ConnectivityManager connectivityManager;
		connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// The check only warns; the request is still sent without a connection.
		if (networkInfo == null || !networkInfo.isAvailable()) {
			Toast.makeText(XiaoXiZhongXingActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
		}

		loading_iv_xxzx = (ImageView) findViewById(R.id.loading_iv_xxzx);
		loading_layout_xxzx = (LinearLayout) findViewById(R.id.loading_layout_xxzx);
		// The loading animation keeps running until a status 0 or 1 reply or a failure hides its
		// layout.
		loading_iv_xxzx
				.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_down_in);
		// The cast requires the resource to give an AnimationDrawable, otherwise onCreate throws
		// ClassCastException.
		ad = (AnimationDrawable) loading_iv_xxzx.getBackground();
		ad.start();

		bt1 = (Button) findViewById(R.id.xxzx_bt1);
		bt1.setOnClickListener(this);
		set = (TextView) findViewById(R.id.set);
		set.setOnClickListener(this);
		_null = (TextView) findViewById(R.id._null);
		_null2 = (TextView) findViewById(R.id._null2);
		gf1 = (GifView) findViewById(R.id.iv1);

		// Full display size in pixels, passed to the adapter built here and to each one built in
		// the callback.
		screenHeight = getResources().getDisplayMetrics().heightPixels - 0;
		screenWidth = getResources().getDisplayMetrics().widthPixels - 0;

		listView = (ListView) findViewById(R.id.mylistview);

		mPullToRefreshView = (PullToRefreshView_xq) findViewById(R.id.main2_fragment_driver_home_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
		// Starts with the empty shared list so the ListView has an adapter before the first reply.
		adapter = new XiaoXiZhongXinAdapter(this, screenWidth, screenHeight,
				xiItemsAll);

		listView.setAdapter(adapter);

		XiaoXiZhongXinJieKou(page); // 接口

	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xxzx_bt1:
			SharedPreferences spf = this.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			// Same preference write as onKeyDown, done before leaving the screen.
			editor.putString("tuichule", "0");
			editor.commit();

			XiaoXiZhongXingActivity.this.finish();
			break;
		// 清除
		case R.id.set:

			// The list is hidden only once the clear request has succeeded.
			if (!JK.Clearmsg(this)) {
				Toast.makeText(XiaoXiZhongXingActivity.this, "操作失败！", Toast.LENGTH_SHORT).show();
				break;
			}

			// Mirrors the empty-state views of the status 0 branch but also shows the hint texts;
			// xiItemsAll and page are left untouched.
			listView.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.GONE);
			gf1.setGifImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_s);
			gf1.setShowDimension(300, 300);
			gf1.setGifImageType(GifImageType.SYNC_DECODER);

			_null.setVisibility(View.VISIBLE);
			_null2.setVisibility(View.VISIBLE);
			gf1.setVisibility(View.VISIBLE);
			// Unlike the reply branches, this uses setClickable rather than setEnabled to stop
			// further clears.
			set.setClickable(false);
			set.setTextColor(Color.parseColor("#969696"));
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key, not only back, before the event is passed to the default handling.
		SharedPreferences spf = this.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("tuichule", "0");
		editor.commit();

		return super.onKeyDown(keyCode, event);
	}

	/** 上拉刷新 */
	@Override
	public void onFooterRefresh(PullToRefreshView_xq view) {
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With maxPage -1, loading always continues; with maxPage 3 and page 2, page 3 is
                // requested, and with page 3 the else branch runs.
                if (maxPage < 0 || page < maxPage) {
					// 无网络
					ConnectivityManager connectivityManager;
					connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo == null || !networkInfo.isAvailable()) {
						Toast.makeText(XiaoXiZhongXingActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
					}
                    
                    headerRefresh = false;
                    // Pre-increment advances to the next page, then sends it. For example, after
                    // page 1 page 2 is sent.
                    XiaoXiZhongXinJieKou(++page);
                    // Ends the footer state right after the request is sent, not when the reply
                    // arrives, once the 1500 ms delay has passed.
                    onRefreshComplete(headerRefresh);
                } else {
                	// Ends the footer state directly and again through onRefreshComplete, which
                	// also stamps the update time.
                	mPullToRefreshView.onFooterRefreshComplete();
                	onRefreshComplete(headerRefresh);
                	Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
        }, 1500);
	}

	/** 下拉刷新 */
	@Override
	public void onHeaderRefresh(PullToRefreshView_xq view) {
		page = 1;
		
		// With page reset to 1, this fails only when maxPage is 1, that is when the first page was
		// empty; then no runnable is posted and no request is sent.
		if (maxPage < 0 || page < maxPage) {
			mPullToRefreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 无网络
					ConnectivityManager connectivityManager;
					connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo == null || !networkInfo.isAvailable()) {
						Toast.makeText(XiaoXiZhongXingActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
					}
					
					headerRefresh = true;
					// Cleared before the request so stale items are gone even if the reply is
					// empty; the adapter is not notified here.
					xiItemsAll.clear();
					XiaoXiZhongXinJieKou(page);
					onRefreshComplete(headerRefresh);
				}
			}, 1500);
		}
	}

	/**
	 * Stops whichever refresh indicator is active and records the current time as the last-updated
	 * text.
	 */
	private void onRefreshComplete(boolean header) {
		if (header) {
			mPullToRefreshView.onHeaderRefreshComplete();
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
		}
		mPullToRefreshView.setLastUpdated(DateTimeUtil.formatMDHM());
	}
	 
}
