/*
 * Builds a location-choice list whose rows come from a reverse-geocode JSON result cached in
 * SharedPreferences. getData() parses that JSON with Gson. It appends one leading row made from
 * the result's formatted address and business field, then every nearby POI from the same result.
 * getView() binds each row's name and address into a recycled two-text layout. The list is never
 * cleared here, so data only accumulates across getData() calls.
 */
package com.valletix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.google.gson.Gson;
import com.valletix.entity.BaiDu;
import com.valletix.entity.BaiDuDW;
import com.valletix.entity.PoisItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * Lists PoisItem rows showing name above address. The list belongs to the caller and is shared, so
 * getData() grows the caller's list in place.
 */
public class DWAdapter extends BaseAdapter{
	
	private Context context = null;
	private List<PoisItem> poisItems = null;
	private DisplayImageOptions options;
	private String[] url;
	
	public DWAdapter(Context context,List<PoisItem> poisItems){
		this.context = context;
		this.poisItems = poisItems;
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory() // 设置下载的图片是否缓存在内存中
			.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.displayer(new RoundedBitmapDisplayer(5)) // 圆角
			.build();
	}
	
	/**
	 * Requires a BaiDu JSON string to have been stored under key "baidujiekou" in prefs file
	 * "baidu". If the result has 3 POIs, the list grows by 4, with the address/business row first.
	 * Calling it twice appends duplicates. It does not call notifyDataSetChanged(), so the caller
	 * must refresh the view.
	 */
	public void getData(){
		PoisItem poisItem = new PoisItem();
		SharedPreferences sharedPreferences = context.getSharedPreferences("baidu", Context.MODE_PRIVATE);
		String jiekou = sharedPreferences.getString("baidujiekou", "");
		Gson g = new Gson();
		BaiDu baiDu = g.fromJson(jiekou, BaiDu.class);
		BaiDuDW baiDuDW = baiDu.getResult();
		poisItem.setAddr(baiDuDW.getFormatted_address());
		poisItem.setName(baiDuDW.getBusiness());
		poisItems.add(poisItem);
		List<PoisItem> ps = baiDuDW.getPois();
		for(int i = 0;i < ps.size();i++){
			poisItems.add(ps.get(i));
		}
		
	}
	
	@Override
	public int getCount() {
		return poisItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return poisItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it is not stable if items are inserted before it.
		return position;
	}
	
	
	/**
	 * Caches the two TextViews on the row view so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView textView1;
		TextView textView2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and builds a holder only for a fresh row; a recycled row carries its holder in
		// its tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(com.example.valletix.R.layout.poisitems, null);
			viewHolder = new ViewHolder();
			viewHolder.textView1 = (TextView) convertView.findViewById(com.example.valletix.R.id.tv1);
			viewHolder.textView2 = (TextView) convertView.findViewById(com.example.valletix.R.id.tv2);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The first TextView shows the name and the second shows the address, for both the
		// synthetic row and the POI rows.
		viewHolder.textView1.setText(poisItems.get(position).getName());
		viewHolder.textView2.setText(poisItems.get(position).getAddr());
		
		return convertView;
	}
	
}
