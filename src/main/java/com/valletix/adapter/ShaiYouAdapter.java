/*
 * Shows friends sorted by letter, each row with an avatar, a name and an f_user_id, and a letter
 * header above the first row of each letter group. A section is the char code of the first
 * character of an item's letter, so getSectionForPosition and getPositionForSection map between
 * rows and letters without a separate index table. The list must already be grouped by letter, or
 * a letter's header appears only above its first occurrence.
 */
package com.valletix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.valletix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valletix.entity.Content;
import com.valletix.entity.ShaiYouItem;

import java.util.List;

/**
 * 晒友列表：按字母排好的好友，每个字母的第一行上面显示这个字母；
 * 实现 SectionIndexer 给 SideBar 跳转用（分区就是字母本身）
 */
public class ShaiYouAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	/** 按字母排好的好友 */
	private List<Content> list;
	/** 服务器原来顺序的好友 */
	private List<ShaiYouItem> youLists;
	private DisplayImageOptions options;

	public ShaiYouAdapter(Context mContext, List<Content> list, List<ShaiYouItem> youLists) {
		this.mContext = mContext;
		this.list = list;
		this.youLists = youLists;
		options = new DisplayImageOptions.Builder()
		.showStubImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small)          // 设置图片下载期间显示的图片
		.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small)       // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory()                                                     // 设置下载的图片是否缓存在内存中
		.cacheOnDisc()                                                       // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)                                 // 设置图片的解码类型
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shaiyou_item, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.user_id = (TextView) convertView.findViewById(R.id.user_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Content content = list.get(position);
		// 每个字母的第一行显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(content.getLetter());
		} else {
			// The header is hidden explicitly because a recycled row may still show the header
			// from the position it held before.
			holder.catalog.setVisibility(View.GONE);
		}
		holder.name.setText(content.getName());
		holder.user_id.setText(content.getF_user_id());
		ImageLoader.getInstance().displayImage(content.getUser_img(), holder.img, options);
		return convertView;
	}

	/** 这个字母的第一行，没有就是-1 */
	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan from the top, and getView runs one per row. section holds a char
		// code, for example 65 for 'A'.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getLetter().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/** 这一行的字母 */
	@Override
	public int getSectionForPosition(int position) {
		// getLetter must return a non-null, non-empty string, or charAt(0) throws. The char widens
		// to its int code.
		return list.get(position).getLetter().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	private class ViewHolder {
		TextView catalog;
		ImageView img;
		TextView name;
		TextView user_id;
	}
}
