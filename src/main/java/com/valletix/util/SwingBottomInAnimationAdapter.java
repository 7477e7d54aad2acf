/*
 * Wraps another BaseAdapter and forwards every count, item, id, view-type and enabled query to it
 * unchanged. getView adds a slide-up animation the first time each position is shown. A
 * DataSetObserver on the wrapped adapter relays its change and invalidate notices, so a list bound
 * to the wrapper refreshes when the inner data changes.
 */
package com.valletix.util;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 包一层适配器：每一行第一次出现时从下面滑进来。
 * 被包的适配器数据一变，就通知列表。
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {

	private static final long DURATION = 300;

	private BaseAdapter mDecoratedBaseAdapter;
	private AbsListView mAbsListView;
	/** 已经滑进来过的最后一行 */
	private int mLastAnimatedPosition = -1;

	public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
		mDecoratedBaseAdapter = baseAdapter;
		// Without this relay, notifyDataSetChanged on the inner adapter would not reach the list,
		// which observes only the wrapper.
		mDecoratedBaseAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setAbsListView(AbsListView absListView) {
		mAbsListView = absListView;
	}

	@Override
	public int getCount() {
		return mDecoratedBaseAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mDecoratedBaseAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mDecoratedBaseAdapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return mDecoratedBaseAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mDecoratedBaseAdapter.getItemViewType(position);
	}

	@Override
	public boolean hasStableIds() {
		return mDecoratedBaseAdapter.hasStableIds();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mDecoratedBaseAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mDecoratedBaseAdapter.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			// 复用的行先停掉上一次的动画
			convertView.animate().cancel();
			convertView.setTranslationY(0);
		}
		View view = mDecoratedBaseAdapter.getView(position, convertView, parent);
		// Only positions beyond the furthest one already animated slide in. For example, after
		// rows 0 to 9 have appeared, scrolling back to row 3 shows it still; row 10 animates.
		if (position > mLastAnimatedPosition) {
			mLastAnimatedPosition = position;
			// Each new row starts one full list height below its place, or the parent's height
			// when no list was set, and rises to 0 over 300 ms.
			int distance = mAbsListView != null ? mAbsListView.getHeight() : parent.getHeight();
			view.setTranslationY(distance);
			view.animate().translationY(0).setDuration(DURATION).start();
		}
		return view;
	}
}
