/*
 * Shows groups of talk items as rows in a ListView, where each element of talklistItems is one
 * group drawn as a date heading above a GridView of its images. getView binds the row, gives the
 * grid a new ImageAdapter over the group, and ImageShow copies the group's urls, image ids, user
 * ids and talk ids into fresh lists that the grid's click listener captures. A tap on a cell calls
 * imageBrowser, which starts ImagePagerActivity with those arrays, the tapped index and that
 * item's like count, comment count, title and like state. The width passed in sets each cell's
 * size.
 */
package com.valletix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.valletix.entity.TalklistItem;
import com.valletix.view.ImagePagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TableViewAdapter extends BaseAdapter {

	/**
	 * These list fields are reassigned on every getView call; the click listener captures the
	 * lists passed to ImageShow, so a later bind does not change an earlier row's click data.
	 */
	List<TalklistItem> items;
	ArrayList<String> urls;
	ArrayList<String> imgs;
	ArrayList<String> user_id;
	ArrayList<String> talk_id;
	private GridView gView = null;// 声明GridView对象
	WindowManager wm = null;
	LayoutInflater inflater = null;
	private Context context = null;
	int width;
	ListView lv;
	private DisplayImageOptions options;

	int columns;
	List<List<TalklistItem>> talklistItems;
	private int positioncopy;
	private TextView tv1, tv2;
	private ViewHolder vh;

	public TableViewAdapter(Context context, int width, ListView lv,
			int columns, List<List<TalklistItem>> talklistItems) {
		this.context = context;
		this.width = width;
		this.lv = lv;
		this.columns = columns;
		this.talklistItems = talklistItems;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small)
				.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small)
				.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small)
				.resetViewBeforeLoading().cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return talklistItems.size();
	}

	@Override
	public Object getItem(int position) {
		return talklistItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// positioncopy changes only when the parent already holds exactly position children, and
		// it is used only by the log line below.
		if (parent.getChildCount() == position) {
			positioncopy = position;
		}

		Log.i("position", "position  :  " + positioncopy);

		// The row's group; items.get(0) below requires every group to hold at least one item.
		items = talklistItems.get(position);
		urls = new ArrayList<String>();
		imgs = new ArrayList<String>();
		user_id = new ArrayList<String>();
		talk_id = new ArrayList<String>();

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.nsdk_layout_rg_ui_layout,
					null);
			vh = new ViewHolder();
			gView = (GridView) convertView.findViewById(com.example.valletix.R.id.gridview);
			tv1 = (TextView) convertView.findViewById(com.example.valletix.R.id.tv1);
			tv2 = (TextView) convertView.findViewById(com.example.valletix.R.id.tv2);
			vh.gView = gView;
			vh.tv1 = tv1;
			vh.tv2 = tv2;

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A new ImageAdapter is set on every bind because a recycled row may have shown another
		// group.
		vh.gView.setAdapter(new ImageAdapter(items));

		// The date is cut at fixed offsets: characters 5–6 become the month and 8–9 the day,
		// matching a yyyy-MM-dd prefix; a string shorter than ten characters throws.
		vh.tv2.setText(items.get(0).getDate().substring(5, 7) + "月");
		vh.tv1.setText(items.get(0).getDate().substring(8, 10) + "/");
		ImageShow(urls, vh.gView, items, imgs, user_id, position, talk_id);

		return convertView;

	}

	public void ImageShow(final ArrayList<String> urls, GridView gView,
			final List<TalklistItem> items, final ArrayList<String> imgs,
			final ArrayList<String> user_id, final int position,
			final ArrayList<String> talk_id) {

		// The four lists are filled in group order, so index i in each refers to the same item and
		// to grid cell i.
		for (int i = 0; i < talklistItems.get(position).size(); i++) {
			urls.add(talklistItems.get(position).get(i).getUrl());
			imgs.add(talklistItems.get(position).get(i).getImg_id());
			user_id.add(talklistItems.get(position).get(i).getUser_id());
			talk_id.add(talklistItems.get(position).get(i).getTalk_id());
		}

		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {

				// Arrays are built at tap time from the lists captured for this row.
				String[] url = urls.toArray(new String[urls.size()]);
				String[] imgs1 = imgs.toArray(new String[imgs.size()]);
				String[] user_id1 = user_id.toArray(new String[user_id.size()]);
				String[] talk_id1 = talk_id.toArray(new String[talk_id.size()]);
				imageBrowser(position, url, imgs1, user_id1, talk_id1, index,
						items);

			}
		});
	}

	private void imageBrowser(int position, String[] urls, String[] img_id,
			String[] user_id, String[] talk_id, int index,
			List<TalklistItem> items) {

		Intent intent = new Intent(context, ImagePagerActivity.class);
		try {
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", index);
			intent.putExtra("img_id", img_id);
			intent.putExtra("user_id", user_id);
			// The per-item extras come from the tapped item; index is the grid position, which
			// matches the order ImageShow used.
			intent.putExtra("zan", talklistItems.get(position).get(index)
					.getGood_count());
			intent.putExtra("talk_id", talk_id);
			intent.putExtra("pl", talklistItems.get(position).get(index)
					.getComment_count());
			intent.putExtra("title", talklistItems.get(position).get(index)
					.getTitle());
			// Appending "" sends the like state as a String extra.
			intent.putExtra("is_zan", talklistItems.get(position).get(index)
					.getIs_zan() + "");

			context.startActivity(intent);
		} catch (Exception e) {
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", index);
			intent.putExtra("img_id", img_id);
			intent.putExtra("user_id", user_id);
			intent.putExtra("zan", talklistItems.get(position).get(0)
					.getGood_count());
			intent.putExtra("talk_id", talk_id);
			intent.putExtra("pl", talklistItems.get(position).get(0)
					.getComment_count());
			intent.putExtra("title", talklistItems.get(position).get(0)
					.getTitle());
			intent.putExtra("is_zan", talklistItems.get(position).get(0)
					.getIs_zan() + "");

			context.startActivity(intent);
		}

	}

	public class ViewHolder {
		GridView gView;
		TextView tv1;
		TextView tv2;
	}

	/**
	 * An inner class, so it reads the outer context, width and options directly.
	 */
	class ImageAdapter extends BaseAdapter {

		private List<TalklistItem> items;

		public ImageAdapter(List<TalklistItem> items) {
			this.items = items;

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new ImageView is made on every call and convertView is not reused.
			ImageView imageView = new ImageView(context);

			// Integer arithmetic: for width 700 a cell is 700*2/7+7 = 207 pixels wide and 200
			// high.
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					width * 2 / 7 + 7, width * 2 / 7));

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			ImageLoader.getInstance().displayImage(items.get(position).getUrl(),
					imageView, options);
			return imageView;
		}
	}

}
