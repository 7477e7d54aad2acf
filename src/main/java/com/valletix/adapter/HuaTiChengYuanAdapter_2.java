/*
 * Lists topic members with an avatar, nick name and a marker image whose visibility follows each
 * item's SH flag. In delete mode (is_delete equal to "true"), tapping a row toggles SH between 0
 * and 1 and shows or hides the marker. The item list is held in a static field and also passed to
 * ContactEntry, so other code can read the toggled flags through getGlItems(). Tapping an avatar
 * opens HaoYouGeRenZhongXinActivity for that user.
 */
package com.valletix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.valletix.activity.HaoYouGeRenZhongXinActivity;
import com.valletix.entity.ContactEntry;
import com.valletix.entity.HuaTiChenYuanGLItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class HuaTiChengYuanAdapter_2 extends BaseAdapter{
	
	/**
	 * Static, so every instance shares one list. Each constructor replaces it with its own
	 * argument, and the latest adapter wins.
	 */
	private static List<HuaTiChenYuanGLItem> glItems = new ArrayList<>();
	private Context context;
	private DisplayImageOptions options;
	private String[] url;
	/**
	 * Compared by value with "true"; any other string, or null, leaves rows non-toggleable.
	 */
	private String is_delete;
	private String TAG = "HuaTiChengYuanAdapter_2";
	
	public HuaTiChengYuanAdapter_2(Context context, List<HuaTiChenYuanGLItem> glItems,String is_delete){
		this.context = context;
		this.is_delete = is_delete;
		this.glItems = glItems;
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory() // 设置下载的图片是否缓存在内存中
			.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
		// Passes the same list object to ContactEntry, so SH changes made by taps are visible
		// there too.
		ContactEntry.setGlItems(glItems);
	}
	
	/**
	 * Returns the list from the most recently constructed adapter, including any SH toggles made
	 * by taps.
	 */
	public static List<HuaTiChenYuanGLItem> getGlItems() {
		return glItems;
	}
	
	@Override
	public int getCount() {
		return glItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return glItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	static class ViewHolder{
		ImageView imageView;
		TextView textView;
		ImageView jia;
		RelativeLayout relativelayout;
		TextView user_id;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(com.example.valletix.R.layout.huatichengyuan_2list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(com.example.valletix.R.id.image);
			viewHolder.jia = (ImageView) convertView.findViewById(com.example.valletix.R.id.jia);
			viewHolder.textView = (TextView) convertView.findViewById(com.example.valletix.R.id.text);
			viewHolder.relativelayout = (RelativeLayout) convertView.findViewById(com.example.valletix.R.id.relativelayout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// SH 0 always hides the marker. For SH 1, only SetImg, which runs in delete mode, sets it
		// visible.
		if(glItems.get(position).getSH() == 0){
			viewHolder.jia.setVisibility(View.INVISIBLE);
		}
		viewHolder.textView.setText(glItems.get(position).getNick_name());
		ImageLoader.getInstance().displayImage(glItems.get(position).getUser_img(), viewHolder.imageView, options);
		if("true".equals(is_delete))
		SetImg(viewHolder.relativelayout, glItems.get(position), viewHolder.jia);
		// Reattached on each bind so a recycled avatar targets the user of the current row.
		Jump(viewHolder.imageView, glItems.get(position).getUser_id());
		return convertView;
	}
	
	
	public void Jump(ImageView imageView, final String user_id){
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,HaoYouGeRenZhongXinActivity.class);
				intent.putExtra("userId", user_id);
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Example: an item with SH 0 is tapped, the marker shows and SH becomes 1; a second tap hides
	 * it and SH returns to 0. The state lives on the item, so a recycled row re-renders correctly
	 * through getView().
	 */
	public void SetImg(View view,final HuaTiChenYuanGLItem hty, final ImageView imageView){
		if(hty.getSH() == 1){
			imageView.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(hty.getSH() == 0){
					imageView.setVisibility(View.VISIBLE);
					hty.setSH(1);
				}else{
					imageView.setVisibility(View.INVISIBLE);
					hty.setSH(0);
				}
			}
		});
	}
	
}
