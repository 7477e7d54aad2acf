/*
 * A vertical LinearLayout that wraps one list or scroll view between a header hidden above the top
 * and a footer hidden below the bottom. It reveals them by scrolling the whole layout.
 * onInterceptTouchEvent takes over a drag once the inner view sits at its top (pulling down) or
 * its bottom (pulling up). onTouchEvent then scrolls by half the drag and switches the header or
 * footer to the release state once it is fully shown. Releasing in that state parks it in view and
 * notifies the listener. The owner must then call the matching complete method to hide it and
 * allow new pulls.
 */
package com.valletix.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.valletix.R;

/**
 * 下拉刷新、上拉加载的布局：头部在上，尾部在下，中间是XML里放的ListView或ScrollView。
 * 往下拉过头部的高度再松手就刷新，在列表底部往上拉过尾部的高度再松手就加载更多。
 */
public class PullToRefreshView extends LinearLayout {

	/** 拉的方向 */
	private static final int PULL_NONE = 0;
	private static final int PULL_UP = 1;
	private static final int PULL_DOWN = 2;
	/** 头部、尾部的状态 */
	private static final int PULL_TO_REFRESH = 3;
	private static final int RELEASE_TO_REFRESH = 4;
	private static final int REFRESHING = 5;

	/**
	 * Layout resources for the header and footer, fixed at construction.
	 */
	private int headerLayout, footerLayout;
	private View mHeaderView, mFooterView;
	/**
	 * Natural measured heights. They set how far a pull must go to trigger and where the header or
	 * footer parks while busy.
	 */
	private int mHeaderViewHeight, mFooterViewHeight;
	private ImageView mHeaderImageView, mFooterImageView;
	private ProgressBar mHeaderProgressBar, mFooterProgressBar;
	private TextView mHeaderTextView, mFooterTextView, mHeaderUpdateTextView;

	/** 中间的列表或滚动视图 */
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;

	/**
	 * Raw Y of the last ACTION_DOWN, used to measure a drag before any pull starts.
	 */
	private int mLastMotionY;
	/** 开始拉时手指的位置 */
	private int mPullStartY;
	/**
	 * System touch slop; drags no longer than this never start a pull.
	 */
	private int mTouchSlop;
	/**
	 * Set by isRefreshViewScroll and reset to PULL_NONE on every up or cancel.
	 */
	private int mPullState = PULL_NONE;
	/**
	 * While either state is REFRESHING, new pulls are refused until the matching complete method
	 * runs.
	 */
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		// Uses the default header and footer layouts.
		this(context, attrs, R.layout.refresh_header, R.layout.refresh_footer);
	}

	/** 子类用自己的头部、尾部布局 */
	protected PullToRefreshView(Context context, AttributeSet attrs, int headerLayout, int footerLayout) {
		super(context, attrs);
		this.headerLayout = headerLayout;
		this.footerLayout = footerLayout;
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Only the header is added here. The footer waits for onFinishInflate so that it lands
		// after the XML children.
		addHeaderView();
	}

	private void addHeaderView() {
		mHeaderView = LayoutInflater.from(getContext()).inflate(headerLayout, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		// Measured unconstrained to get the natural height before any layout pass.
		mHeaderViewHeight = measureHeight(mHeaderView);
		// 头部藏在上边外面
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative margin equal to its height puts the header just above the top edge, so
		// scrolling to −height brings it fully into view.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);
	}

	private void addFooterView() {
		mFooterView = LayoutInflater.from(getContext()).inflate(footerLayout, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterViewHeight = measureHeight(mFooterView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	private int measureHeight(View view) {
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// XML里的子视图都已加进来，尾部放最后
		addFooterView();
		// If several children match, the last AdapterView and the last ScrollView win. Both fields
		// may be set, and other children play no part in pull detection.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) child;
			} else if (child instanceof ScrollView) {
				mScrollView = (ScrollView) child;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 尾部总在下边外面，中间的视图矮一些也看不到它
		mFooterView.layout(0, b - t, r - l, b - t + mFooterViewHeight);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen Y is used so the reading does not shift while this view itself scrolls.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			// A move counts once it passes the slop and the inner view cannot scroll any further
			// that way. Returning true sends the rest of the gesture to onTouchEvent. mPullStartY
			// is the finger position at that moment, so the pull starts from an offset of zero.
			if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
				mPullStartY = y;
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * 中间的视图到了顶上往下拉，或到了底下往上拉时，由本视图接手滑动
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull can start while either end is busy.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (mAdapterView != null) {
			if (deltaY > 0) {
				// An empty list counts as being at the top, so it can always be pulled down.
				View first = mAdapterView.getChildAt(0);
				if (first == null || (mAdapterView.getFirstVisiblePosition() == 0
						&& first.getTop() >= mAdapterView.getPaddingTop())) {
					mPullState = PULL_DOWN;
					return true;
				}
			} else {
				// Pulling up needs the last item to be visible with its bottom inside the bottom
				// padding; an empty list cannot be pulled up.
				View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				if (last != null && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
						&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()) {
					mPullState = PULL_UP;
					return true;
				}
			}
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			// A ScrollView counts as at the top only at scroll offset 0.
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN;
				return true;
			} else if (deltaY < 0 && child != null
					&& child.getMeasuredHeight() <= mScrollView.getHeight() + mScrollView.getScrollY()) {
				// This is the bottom: the content height fits within the visible height plus the
				// current scroll offset.
				mPullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true on down keeps this view receiving the rest of the gesture when no
			// child has taken it.
			mLastMotionY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE) {
				// 按下时没有子视图接手，这里再看一次能不能拉
				int deltaY = y - mLastMotionY;
				if (Math.abs(deltaY) > mTouchSlop && isRefreshViewScroll(deltaY)) {
					mPullStartY = y;
				}
				// If the state is still PULL_NONE after the check, the finger keeps moving with no
				// effect.
				return true;
			}
			// 拉的距离减半，手感更沉
			int offset = (mPullStartY - y) / 2;
			if (mPullState == PULL_DOWN) {
				// Clamped to zero or less, so a down pull that reverses past its start never
				// reveals the footer. With a 120 px header, the release state begins at a 240 px
				// drag.
				scrollTo(0, Math.min(offset, 0));
				setHeaderState(-getScrollY() >= mHeaderViewHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			} else {
				// Mirror of the down case: clamped to zero or more, and the release state begins
				// once the whole footer shows.
				scrollTo(0, Math.max(offset, 0));
				setFooterState(getScrollY() >= mFooterViewHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up and cancel end a pull the same way. In the release state the header or footer
			// parks and refreshes; otherwise the layout jumps back to 0 without animation.
			if (mPullState == PULL_DOWN) {
				if (mHeaderState == RELEASE_TO_REFRESH) {
					headerRefreshing();
				} else {
					scrollTo(0, 0);
				}
			} else if (mPullState == PULL_UP) {
				if (mFooterState == RELEASE_TO_REFRESH) {
					footerRefreshing();
				} else {
					scrollTo(0, 0);
				}
			}
			mPullState = PULL_NONE;
			return true;
		}
		// Other actions get LinearLayout's default handling.
		return super.onTouchEvent(e);
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		// The arrow hides while busy and turns 180° once releasing will trigger.
		mHeaderImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mHeaderProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mHeaderImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		if (state == RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开刷新");
		} else if (state == REFRESHING) {
			mHeaderTextView.setText("正在刷新...");
		} else {
			mHeaderTextView.setText("下拉刷新");
		}
	}

	private void setFooterState(int state) {
		mFooterState = state;
		mFooterImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mFooterProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mFooterImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		if (state == RELEASE_TO_REFRESH) {
			mFooterTextView.setText("松开加载更多");
		} else if (state == REFRESHING) {
			mFooterTextView.setText("正在加载...");
		} else {
			mFooterTextView.setText("上拉加载更多");
		}
	}

	/** 头部停在可见处并通知刷新 */
	private void headerRefreshing() {
		setHeaderState(REFRESHING);
		// The header stays fully in view while the refresh runs.
		scrollTo(0, -mHeaderViewHeight);
		onHeaderRefreshing();
	}

	/** 尾部停在可见处并通知加载 */
	private void footerRefreshing() {
		setFooterState(REFRESHING);
		// The footer stays fully in view while loading runs.
		scrollTo(0, mFooterViewHeight);
		onFooterRefreshing();
	}

	/** 通知头部监听（子类换成自己的监听类型） */
	protected void onHeaderRefreshing() {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/** 通知尾部监听（子类换成自己的监听类型） */
	protected void onFooterRefreshing() {
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/** 刷新完成，藏起头部 */
	public void onHeaderRefreshComplete() {
		scrollTo(0, 0);
		// Leaving REFRESHING lifts the block in isRefreshViewScroll, so pulls work again.
		setHeaderState(PULL_TO_REFRESH);
	}

	/** 加载完成，藏起尾部 */
	public void onFooterRefreshComplete() {
		scrollTo(0, 0);
		// Leaving REFRESHING lets new pulls in either direction start again.
		setFooterState(PULL_TO_REFRESH);
	}

	/** 头部显示的最近更新时间 */
	public void setLastUpdated(CharSequence lastUpdated) {
		// null hides the line rather than showing a blank time.
		if (lastUpdated != null) {
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
			mHeaderUpdateTextView.setText("最近更新：" + lastUpdated);
		} else {
			mHeaderUpdateTextView.setVisibility(View.GONE);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * Called once for each triggering release, from onTouchEvent, with this view as the argument.
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
