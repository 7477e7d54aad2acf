/*
 * A pull-to-refresh layout that gives the base PullToRefreshView the refresh_header2 header and
 * refresh_footer footer layouts. It turns the base class's onHeaderRefreshing and
 * onFooterRefreshing hooks into calls on listeners typed to this class. Each hook does nothing
 * while its listener is unset.
 */
package com.valletix.util;

import android.content.Context;
import android.util.AttributeSet;

import com.example.valletix.R;

/**
 * 我的、个人中心页用的下拉刷新布局（头部 refresh_header2）；
 * 监听接口是本类自己的
 */
public class PullToRefreshView2 extends PullToRefreshView {

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView2(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.refresh_header2, R.layout.refresh_footer);
	}

	@Override
	protected void onHeaderRefreshing() {
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	@Override
	protected void onFooterRefreshing() {
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	/**
	 * Replaces any earlier listener; passing null turns the header callback off again.
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView2 view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView2 view);
	}
}
