/*
 * A pull-to-refresh layout that passes refresh_header_xq and refresh_footer_xq to the base
 * PullToRefreshView. When the base class reports that a header or footer refresh has started, the
 * matching listener registered here is called with this view. A hook whose listener was never set,
 * or was set to null, is silently ignored.
 */
package com.valletix.util;

import android.content.Context;
import android.util.AttributeSet;

import com.example.valletix.R;

/**
 * 话题详情、消息中心用的下拉刷新布局（头部 refresh_header_xq，尾部 refresh_footer_xq）；
 * 监听接口是本类自己的
 */
public class PullToRefreshView_xq extends PullToRefreshView {

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView_xq(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.refresh_header_xq, R.layout.refresh_footer_xq);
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

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * The callback receives the view typed as PullToRefreshView_xq, so a handler can call back
	 * into it, for example to end the refresh, without a cast.
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView_xq view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView_xq view);
	}
}
