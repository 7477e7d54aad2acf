/*
 * Builds a profile tab: a nickname and an avatar read from the "userInfo" preferences, two tabs
 * that each hold a child grid fragment, and a scroll view wrapped in pull-to-refresh. onAttach
 * prepares the image options and the screen size, and onCreateView inflates the layout once and
 * hands it to SetData, which finds the views and selects tab 0. onResume reloads the profile and,
 * when the "shuaxin" flag asks for it, rebuilds the tabs. setFragment stores the chosen tab in
 * setid, and the delayed footer refresh reads setid to ask the matching grid for its next page
 * through page or page2.
 */
package com.valletix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.navisdk.R;
import com.valletix.activity.GeRenZhongXingActivity;
import com.valletix.activity.SheZhiActivity;
import com.valletix.activity.XiaoXiZhongXingActivity;
import com.valletix.api.JK;
import com.valletix.entity.GeRenItem;
import com.valletix.util.CircularImage;
import com.valletix.util.MyScrollView;
import com.valletix.util.PullToRefreshView2;
import com.valletix.util.PullToRefreshView2.OnFooterRefreshListener;
import com.valletix.util.PullToRefreshView2.OnHeaderRefreshListener;
import com.valletix.util.ScrollViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class My_Fragment extends Fragment implements OnClickListener,
		ScrollViewListener, OnHeaderRefreshListener, OnFooterRefreshListener {
	/**
	 * Shared image options for the avatar: stub, empty and failure all show the same drawable, and
	 * images are cached in memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions options;
	private ViewFlipper viewFlipper;
	private ImageView iv1 = null, iv2 = null, iv1_copy = null, iv2_copy = null,
			new_iv = null;
	private CircularImage touxiang = null, touxiang_copy = null;

	private RelativeLayout layout = null, beijing = null, rlayout_copy = null;
	private TextView nichen = null;
	/**
	 * screenWidth and screenHeight are read in onAttach, before any view exists, so SetData and
	 * onScrollChanged can size views from them.
	 */
	int width, screenWidth, beijing_w, beijing_h, screenHeight;
	private LinearLayout linearlayout2;
	private String url = "";
	private Button top_bt1 = null, top_bt2 = null, bottom_bt1 = null,
			bottom_bt2 = null;
	private ImageView top_iv1 = null, top_iv2 = null, bottom_iv1 = null,
			bottom_iv2 = null, top_iv3 = null, top_iv4 = null,
			bottom_iv3 = null, bottom_iv4 = null;
	private FrameLayout container1, container2;
	private My_GridView_Fragment1 fragment1 = null;
	private My_GridView_Fragment2 fragment2 = null;
	private View v;
	private MyScrollView scrollview;
	/**
	 * addFragment1 and addFragment2 record whether each child fragment still has to be committed
	 * into its container. Each replace runs once per fragment instance, and later tab switches only
	 * toggle container visibility.
	 */
	private boolean addFragment1 = true;
	private boolean addFragment2 = true;
	private PullToRefreshView2 mPullToRefreshView;
	boolean headerRefresh;
	List<GeRenItem> geRenItems;
	private LayoutInflater inflater;
	private boolean firstSetData = true;
	AnimationDrawable ad = null;
	String TAG = "My_Fragment";
	/**
	 * Index of the selected tab (0 or 1), written by setFragment and read by the footer refresh
	 * when its delayed task runs.
	 */
	int setid = 0;
	/**
	 * Last page requested from the first grid; it starts at 1, goes up by one per footer refresh,
	 * and goes back to 1 when onResume rebuilds the tabs.
	 */
	int page = 1;
	/**
	 * Same counter as page, for the second grid.
	 */
	int page2 = 1;

	@Override
	public void onAttach(Activity activity) {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small)
				.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small)
				.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Set before any view is built because SetData uses screenHeight to give each container
		// its minimum height.
		screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences sp = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Runs on every resume, so changes saved to nick_name or user_img on another screen show
		// up when the user returns.
		nichen.setText(sp.getString("nick_name", ""));
		touxiang.setScaleType(ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(
				sp.getString("user_img", ""), touxiang, options);
		// When the shared "shuaxin" flag is "1", both child fragments are dropped and their commit
		// flags and page counters reset. Tab 0 is then rebuilt. The flag is written back to "0" so
		// this happens only once per request.
		if ("1".equals(sp.getString("shuaxin", ""))) {
			addFragment1 = true;
			addFragment2 = true;
			fragment1 = null;
			fragment2 = null;
			page = 1;
			page2 = 1;
			Editor editor = sp.edit();
			editor.putString("shuaxin", "0");
			editor.commit();
			setFragment(0);
		}
		// JK.Ismsg decides whether the new-message badge is shown; it is checked again on each
		// resume.
		if (JK.Ismsg(getActivity(), new_iv)) {
			new_iv.setVisibility(View.VISIBLE);
		} else {
			new_iv.setVisibility(View.GONE);
		}
	}

	@SuppressLint("CutPasteId")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The inflated view is kept in v and reused when the view is recreated, so SetData and the
		// first tab selection run only once for each fragment instance.
		if (v == null) {
			v = inflater.inflate(com.example.valletix.R.layout.qlj_tab_expert_online, null);// 从布局文件获取
			SetData();
		}
		ViewGroup parent = (ViewGroup) v.getParent();
		// A cached view may still belong to the container it was attached to before; it is removed
		// first because Android will not add a view that already has a parent.
		if (parent != null) {
			parent.removeView(v);
		}
		mPullToRefreshView = ((PullToRefreshView2) v
				.findViewById(com.example.valletix.R.id.main_fragment_driver_home_refresh_view));

		// Listeners are set on every call, not only on first inflation, and they rebind to the
		// same cached PullToRefreshView2.
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		return v;
	}

	/**
	 * Must run only after v is inflated and screenHeight is set, because it finds every field in v
	 * and sizes from the screen height.
	 */
	public void SetData() {
		linearlayout2 = (LinearLayout) v.findViewById(com.example.valletix.R.id.linearlayout2);
		rlayout_copy = (RelativeLayout) v.findViewById(com.example.valletix.R.id.rlayout_copy);
		scrollview = (MyScrollView) v.findViewById(com.example.valletix.R.id.scrollview);
		scrollview.setScrollViewListener(this);
		top_bt1 = (Button) v.findViewById(com.example.valletix.R.id.top_bt1);
		top_bt2 = (Button) v.findViewById(com.example.valletix.R.id.top_bt2);
		bottom_bt1 = (Button) v.findViewById(com.example.valletix.R.id.bottom_bt1);
		bottom_bt2 = (Button) v.findViewById(com.example.valletix.R.id.bottom_bt2);
		top_bt1.setOnClickListener(this);
		top_bt2.setOnClickListener(this);
		bottom_bt1.setOnClickListener(this);
		bottom_bt2.setOnClickListener(this);
		top_iv1 = (ImageView) v.findViewById(com.example.valletix.R.id.top_iv1);
		top_iv2 = (ImageView) v.findViewById(com.example.valletix.R.id.top_iv2);
		bottom_iv1 = (ImageView) v.findViewById(com.example.valletix.R.id.bottom_iv1);
		bottom_iv2 = (ImageView) v.findViewById(com.example.valletix.R.id.bottom_iv2);
		container1 = (FrameLayout) v.findViewById(com.example.valletix.R.id.container);
		container2 = (FrameLayout) v.findViewById(com.example.valletix.R.id.container2);
		float d = getResources().getDisplayMetrics().density;
		// Converts 125dp to pixels with rounding; at density 2.0 this gives (int)(250.5) = 250, so
		// on a 1920px screen each container is at least 1670px tall.
		int height = (int) (125 * d + 0.5f);
		container1.setMinimumHeight(screenHeight - height);
		container2.setMinimumHeight(screenHeight - height);
		top_iv3 = (ImageView) v.findViewById(com.example.valletix.R.id.top_iv3);
		top_iv4 = (ImageView) v.findViewById(com.example.valletix.R.id.top_iv4);
		bottom_iv3 = (ImageView) v.findViewById(com.example.valletix.R.id.bottom_iv3);
		bottom_iv4 = (ImageView) v.findViewById(com.example.valletix.R.id.bottom_iv4);

		new_iv = (ImageView) v.findViewById(com.example.valletix.R.id.new_iv);

		iv1_copy = (ImageView) v.findViewById(com.example.valletix.R.id.iv1_copy);
		iv1_copy.setOnClickListener(this);
		iv2_copy = (ImageView) v.findViewById(com.example.valletix.R.id.iv2_copy);
		iv2_copy.setOnClickListener(this);
		iv1 = (ImageView) v.findViewById(com.example.valletix.R.id.iv1);
		iv1.setOnClickListener(this);
		iv2 = (ImageView) v.findViewById(com.example.valletix.R.id.iv2);
		iv2.setOnClickListener(this);
		touxiang = (CircularImage) v.findViewById(com.example.valletix.R.id.touxiang);
		touxiang_copy = (CircularImage) v.findViewById(com.example.valletix.R.id.touxiang_copy);
		touxiang.setOnClickListener(this);
		touxiang_copy.setOnClickListener(this);
		SharedPreferences sp = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		nichen = (TextView) v.findViewById(com.example.valletix.R.id.nichen);
		nichen.setText(sp.getString("nick_name", ""));
		WindowManager wm = getActivity().getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		// The guide popup shows only while popup_2 is empty and is then marked "1", so it appears
		// once for each set of saved preferences.
		if (TextUtils.isEmpty(sp.getString("popup_2", ""))) {
			popup(v.getContext(), wm, inflater, v);
			Editor editor = sp.edit();
			editor.putString("popup_2", "1");
			editor.commit();
		}
		// firstSetData makes sure the initial tab is selected only on the first SetData call.
		if (firstSetData) {
			setFragment(0);
			firstSetData = false;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case com.example.valletix.R.id.iv2:
			intent = new Intent(getActivity(), SheZhiActivity.class);
			startActivity(intent);
			break;
		case com.example.valletix.R.id.touxiang:
			intent = new Intent(getActivity(), GeRenZhongXingActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case com.example.valletix.R.id.iv2_copy:
			intent = new Intent(getActivity(), SheZhiActivity.class);
			startActivity(intent);
			break;
		case com.example.valletix.R.id.bottom_bt1:
			setFragment(0);
			break;
		case com.example.valletix.R.id.bottom_bt2:
			setFragment(1);
			break;
		case com.example.valletix.R.id.top_bt1:
			setFragment(0);
			break;
		case com.example.valletix.R.id.top_bt2:
			setFragment(1);
			break;

		case com.example.valletix.R.id.touxiang_copy:
			intent = new Intent(getActivity(), GeRenZhongXingActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case com.example.valletix.R.id.iv1:
			intent = new Intent(getActivity(), XiaoXiZhongXingActivity.class);
			// Request code 1 is the one onActivityResult checks before it hides the badge.
			startActivityForResult(intent, 1);
			break;
		case com.example.valletix.R.id.iv1_copy:
			intent = new Intent(getActivity(), XiaoXiZhongXingActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a full-screen popup the size of the display, holding a ViewFlipper. Tapping anywhere
	 * on the popup content or on the speed button dismisses it.
	 */
	public void popup(Context context, WindowManager wm, LayoutInflater lf,
			final View v) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final int screenWidth = wm.getDefaultDisplay().getWidth(); // 屏幕宽度
		final int screenHeight = wm.getDefaultDisplay().getHeight(); // 屏幕高度
		final PopupWindow popup = new PopupWindow(v);
		popup.setWidth(screenWidth);
		popup.setHeight(screenHeight);
		View parent = inflater.inflate(com.example.valletix.R.layout.popupwindow_4, null);
		popup.setContentView(parent);
		viewFlipper = (ViewFlipper) parent.findViewById(com.example.valletix.R.id.viewFlipper);
		// Auto-flip interval in milliseconds, so the flipper advances once a minute.
		viewFlipper.setFlipInterval(60000);
		popup.setAnimationStyle(com.example.valletix.R.style.popwin_anim_style);
		popup.setFocusable(true);
		// Shown once v is attached to a window; before that the show fails.
		v.post(new Runnable() {
			@Override
			public void run() {
				try {
					popup.showAtLocation(v, Gravity.CENTER, 0, 0);
				} catch (Exception e) {

				}
			}
		});
		// Flipping starts right away, even though the popup only appears once the posted show task
		// runs.
		viewFlipper.startFlipping();
		parent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tuichu(popup);
			}
		});
		Button b = (Button) parent.findViewById(com.example.valletix.R.id.speed);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tuichu(popup);
			}
		});
	}

	// 退出
	public void tuichu(final PopupWindow popup) {
		popup.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the message screen clears the badge, whatever resultCode is.
		if (requestCode == 1) {
			new_iv.setVisibility(View.GONE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx,
			int oldy) {
		float d = getResources().getDisplayMetrics().density;
		// Scroll threshold in pixels; at density 2.0 it is 400, so linearlayout2 appears only when
		// y is more than 400.
		int height = (int) (200 * d + 0.5f);
		int top_userimg = (int) (60 * d + 0.5f) + y;
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.setLayoutDirection(14);
		// Centres the 74dp-wide avatar block: with width 1080 and density 2.0, the left margin is
		// 540 - 74 = 466 and the top margin is 120 + y.
		lp.setMargins(screenWidth / 2 - (int) (37 * d + 0.5f), top_userimg, 0,
				0);
		rlayout_copy.setLayoutParams(lp);
		LayoutParams lp2 = new LayoutParams((int) (35 * d + 0.5f),
				(int) (35 * d + 0.5f));
		// The icon is a 35dp square set 45dp in from the right edge; at density 2.0 that is 70px,
		// with left margin 1080 - 90 = 990 and top margin 20 + y.
		lp2.setMargins(screenWidth - (int) (45 * d + 0.5f), (int) (10 * d + 0.5f)
				+ y, 0, 0);
		iv2_copy.setLayoutParams(lp2);
		if (y > height) {
			linearlayout2.setVisibility(View.VISIBLE);
		} else {
			linearlayout2.setVisibility(View.GONE);
		}

	}

	// 切换
	private void setFragment(int i) {
		this.setid = i;
		switch (i) {
		case 0:
			top_iv1.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the hidden indicator's space, so the tab layout
			// does not shift when the selection changes.
			top_iv2.setVisibility(View.INVISIBLE);
			bottom_iv1.setVisibility(View.VISIBLE);
			bottom_iv2.setVisibility(View.INVISIBLE);
			// Black marks the selected tab and grey (#969696) the other one, on both bars.
			top_bt1.setTextColor(Color.parseColor("#000000"));
			top_bt2.setTextColor(Color.parseColor("#969696"));
			bottom_bt1.setTextColor(Color.parseColor("#000000"));
			bottom_bt2.setTextColor(Color.parseColor("#969696"));
			top_iv3.setBackgroundResource(com.example.valletix.R.drawable.topic_mine_r);
			top_iv4.setBackgroundResource(com.example.valletix.R.drawable.topic_ots_g);
			bottom_iv3.setBackgroundResource(com.example.valletix.R.drawable.topic_mine_r);
			bottom_iv4.setBackgroundResource(com.example.valletix.R.drawable.topic_ots_g);
			// The child fragment is created lazily the first time its tab opens, and after
			// onResume clears it, it is created again.
			if (fragment1 == null) {
				fragment1 = new My_GridView_Fragment1();
			}
			// The container is shown before the commit is queued; commit runs later, so the grid
			// appears on a later frame.
			container1.setVisibility(View.VISIBLE);
			container2.setVisibility(View.GONE);
			if (addFragment1) {
				getFragmentManager().beginTransaction()
						.replace(com.example.valletix.R.id.container, fragment1).commit();
				addFragment1 = false;
			}

			break;
		case 1:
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
			if (fragment2 == null) {
				fragment2 = new My_GridView_Fragment2();
			}

			container1.setVisibility(View.GONE);
			container2.setVisibility(View.VISIBLE);

			if (addFragment2) {
				getFragmentManager().beginTransaction()
						.replace(com.example.valletix.R.id.container2, fragment2).commit();
				addFragment2 = false;
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Clears the footer's loading state once a page request has been handed to a grid.
	 */
	private void onRefreshComplete(boolean isHeader) {
		mPullToRefreshView.onFooterRefreshComplete();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView2 view) {
		// The load starts after a 1000ms delay and reads setid only when it runs, so switching
		// tabs during that second changes which grid gets the request.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				switch (setid) {
				case 0:
					// Pre-increment advances to the next page and then passes it. The grids
					// load page 1 themselves, so the first footer refresh loads page 2. Each
					// tab keeps its own counter.
					fragment1.SetData(++page);
					onRefreshComplete(headerRefresh);
					break;
				case 1:
					fragment2.SetData(++page2);
					onRefreshComplete(headerRefresh);
					break;
				default:
					break;
				}
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView2 view) {
		// Pulling the header only ends the refresh at once; no data is reloaded.
		mPullToRefreshView.onHeaderRefreshComplete();
	}
}
