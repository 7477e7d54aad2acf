/*
 * Provides auto-complete rows from search history. initSearchHistory reads the comma-joined string
 * stored under SearchActivity.SEARCH_HISTORY into mOriginalValues, and performFiltering copies the
 * matching entries into mObjects, which getCount and getView read. Both lists are static, so every
 * instance and the static ClearObjects method share them, and each new adapter reloads the history
 * in its constructor. A row's arrow carries that row's SearchAutoData as its tag for the listener
 * passed in.
 */
package com.valletix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.valletix.R;
import com.valletix.activity.SearchActivity;
import com.valletix.entity.SearchAutoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史的自动补全：历史存在 search_history 里（逗号连接，最新的在前），
 * 输入时按输入的文字筛选
 */
public class SearchAutoAdapter extends BaseAdapter {

	private Context mContext;
	/** 最多显示几条，-1 不限 */
	private int mMaxMatch;
	private OnClickListener mOnClickListener;
	/** 清空历史的按钮 */
	private Button mClearButton;
	/** 全部历史 */
	private static List<SearchAutoData> mOriginalValues = new ArrayList<SearchAutoData>();
	/** 筛选后显示的 */
	private static List<SearchAutoData> mObjects = new ArrayList<SearchAutoData>();

	public SearchAutoAdapter(Context context, int maxMatch, OnClickListener onClickListener, Button clearButton) {
		this.mContext = context;
		this.mMaxMatch = maxMatch;
		this.mOnClickListener = onClickListener;
		this.mClearButton = clearButton;
		initSearchHistory();
	}

	/** 清空历史条目 */
	public static void ClearObjects() {
		mOriginalValues.clear();
		mObjects.clear();
	}

	/** 重新读取搜索历史，全部显示 */
	public void initSearchHistory() {
		SharedPreferences sp = mContext.getSharedPreferences(SearchActivity.SEARCH_HISTORY, Context.MODE_PRIVATE);
		String longhistory = sp.getString(SearchActivity.SEARCH_HISTORY, "");
		mOriginalValues.clear();
		// split drops trailing empty strings, and the length check skips the empty pieces left by
		// a leading or doubled comma. An empty stored value splits into a single empty piece,
		// which gives no entries.
		for (String content : longhistory.split(",")) {
			if (content.length() > 0) {
				SearchAutoData data = new SearchAutoData();
				data.setContent(content);
				mOriginalValues.add(data);
			}
		}
		performFiltering("");
	}

	/** 按输入的文字筛选历史（空文字显示全部） */
	public void performFiltering(CharSequence prefix) {
		// Trimming makes input of only spaces behave like empty input, which shows the whole
		// history.
		String text = prefix == null ? "" : prefix.toString().trim();
		mObjects.clear();
		for (SearchAutoData data : mOriginalValues) {
			// The limit is checked before each add. With mMaxMatch 3 and five matches, only the
			// first three in stored order are kept.
			if (mMaxMatch != -1 && mObjects.size() >= mMaxMatch) {
				break;
			}
			// This is a case-sensitive substring test, not a prefix test: "ab" matches "cab".
			// Empty text matches every entry.
			if (data.getContent().contains(text)) {
				mObjects.add(data);
			}
		}
		// 有历史显示才出现清空按钮
		if (mObjects.size() > 0) {
			SearchActivity.SetButton();
		} else {
			mClearButton.setVisibility(View.GONE);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.auto_seach_list_item, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.auto_content);
			holder.addButton = (ImageView) convertView.findViewById(R.id.auto_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchAutoData data = mObjects.get(position);
		holder.content.setText(data.getContent());
		// 点箭头把这条历史填进输入框
		holder.addButton.setTag(data);
		holder.addButton.setOnClickListener(mOnClickListener);
		return convertView;
	}

	private class ViewHolder {
		TextView content;
		ImageView addButton;
	}
}
