/*
 * Backs a selectable friend list. The constructor builds row objects into the static youLists2,
 * which every instance shares and getYouLists2 exposes, so building a new adapter replaces the
 * rows of any earlier one. Each row's text field holds "true" or "false" as its selection. An
 * is_jia of "1" marks friends already in ContactEntry's member list; these show a fixed check and
 * cannot be toggled unless preselected. Clicking a row flips its selection and recolors the
 * external yysy_tv by whether any row is selected.
 */
package com.valletix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.valletix.activity.YiYouShaiYouActivity;
import com.valletix.entity.ContactEntry;
import com.valletix.entity.HuaTiChenYuanGLItem;
import com.valletix.entity.ShaiYouItem;
import com.valletix.entity.ShaiYouItem2;
import com.valletix.fragment.ShaiQiLai_Fragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class  YiYouHaoYouAdapter extends BaseAdapter{

	private TextView yysy_tv;
	private Context context;
	/**
	 * Recounted from scratch on every click, never adjusted step by step.
	 */
	private int selectedCount = 0;
	private String url [];
	private static List<ShaiYouItem2> youLists2 = new ArrayList<ShaiYouItem2>();
	private List<ShaiYouItem> youLists;
	List<ShaiYouItem2> list1;
	private DisplayImageOptions options;
	public static List<ShaiYouItem2> getYouLists2() {
		return youLists2;
	}

	private List<HuaTiChenYuanGLItem> chenYuanGLItems;

	public YiYouHaoYouAdapter(Context context, String[] url, List<ShaiYouItem> youLists, TextView yysy_tv) {
		this.context = context;
		this.url = url;
		this.youLists = youLists;					
		this.yysy_tv = yysy_tv;
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small)          // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small)       // 设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory()                                                     // 设置下载的图片是否缓存在内存中
		.cacheOnDisc()                                                       // 设置下载的图片是否缓存在SD卡中
		.bitmapConfig(Bitmap.Config.RGB_565)                                 // 设置图片的解码类型  
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();                                     // 创建配置过得DisplayImageOption对象
		
		// Fills youLists2 before the list view first asks for getCount.
		initData();
	}	
	/**
	 * Rebuilds the rows. The order is: copy the friends, mark the
	 * preselected ones, clear the source list, then set is_jia.
	 */
	public void initData(){	
		//清空列表
		youLists2.clear();
		// A null source gives an empty list instead of failing in the loop.
		if (youLists == null) {
			youLists = new ArrayList<ShaiYouItem>();
		}
		for (int i = 0; i < youLists.size(); i++) {
			ShaiYouItem2 syi = new ShaiYouItem2();
			syi.setF_id(youLists.get(i).getF_id());
			syi.setF_user_id(youLists.get(i).getF_user_id());
			syi.setLetter(youLists.get(i).getLetter());
			syi.setNick_name(youLists.get(i).getNick_name());
			// Every friend starts unselected; the marking below turns some rows to "true".
			syi.setText("false");
			syi.setUser_img(youLists.get(i).getUser_img());
			syi.setUser_name(youLists.get(i).getUser_name());
			youLists2.add(syi);
		}
		//判断是从哪个页面跳进来的
		SharedPreferences userInfo = context.getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
		// An sc of "1" takes the preselection from ShaiQiLai_Fragment; any other value, including
		// the "" returned for a missing key, takes it from YiYouShaiYouActivity.
		String sc = userInfo.getString("sc", "");
		if ("1".equals(sc)){
			list1 = ShaiQiLai_Fragment.getList1();
		} else {
			list1 = YiYouShaiYouActivity.getList2();	
		}	
		if (list1.size() != 0) {
			for (int i = 0; i < list1.size(); i++) {
				ShaiYouItem2 item = list1.get(i);
				for (int j = 0; j < youLists2.size(); j++) {
					// Matched by f_user_id; duplicates in either list only set "true" again, e.g.
					// two entries for one id still mark one row.
					if (item.getF_user_id().equals(youLists2.get(j).getF_user_id())) {
						youLists2.get(j).setText("true");
					}	
				}	
			}		
		}
		// Cleared only after the marking has read it; a later initData call therefore finds no
		// preselection.
		if ("1".equals(sc)){
			ShaiQiLai_Fragment.getList1().clear();
		}else {
			YiYouShaiYouActivity.getList2().clear();
		}
		chenYuanGLItems = ContactEntry.getGlItems();
		for (int i = 0; i < chenYuanGLItems.size(); i++) {
			for (int j = 0; j < youLists2.size(); j++) {			
				// Marks group members by comparing their user_id with the friend's f_user_id.
				if ((chenYuanGLItems.get(i).getUser_id()).equals(youLists2.get(j).getF_user_id())) {
					youLists2.get(j).setIs_jia("1");
				}	
			}
		}			
	}

	@Override
	public int getCount() {
		return youLists2.size();
	}

	@Override
	public Object getItem(int arg0) {
		return youLists2.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(final int position, View view, ViewGroup arg2) { 
		// 声明ViewHolder
		ViewHolder holder;
		// 判断视图是否为空
		if(view==null){
			//加载布局
			view = LayoutInflater.from(context).inflate(com.example.valletix.R.layout.yiyouhaoyou_item_list, null);		
			//实例化ViewHolder对象
			holder=new ViewHolder();	
			// 加载控件
			holder.imageView=(ImageView) view.findViewById(com.example.valletix.R.id.image);
			holder.iv=(ImageView) view.findViewById(com.example.valletix.R.id.gou);
			holder.textView=(TextView) view.findViewById(com.example.valletix.R.id.text);
			holder.item=(TextView) view.findViewById(com.example.valletix.R.id.item);	
			//设置控件的显示标签
			view.setTag(holder);
		} else {
			holder=(ViewHolder) view.getTag();
		}
		// A row that is unselected but has is_jia "1" shows a fixed check and loses any click
		// listener that a recycled view carries. Other rows get the plain check back.
		holder.iv.setBackgroundResource(com.example.valletix.R.drawable.choose);
		if (youLists2.get(position).getText().equals("false")) {
			holder.iv.setVisibility(View.INVISIBLE);
			if ("1".equals(youLists2.get(position).getIs_jia())) {		
				holder.iv.setBackgroundResource(R.drawable.nsdk_drawable_rg_bg_fullview_prj_right_normal_night);
				holder.iv.setVisibility(View.VISIBLE);
				view.setOnClickListener(null);
				view.setClickable(false);
			} else {
				setItemClick(position,view);
			}			
		} else {
			holder.iv.setVisibility(View.VISIBLE);
			setItemClick(position,view);
		}		
		holder.textView.setText(youLists2.get(position).getNick_name());
		// The item text mirrors the selection; setItemClick reads it back from the clicked view.
		holder.item.setText(youLists2.get(position).getText());	
		ImageLoader.getInstance().displayImage(youLists2.get(position).getUser_img(),holder.imageView,options);
		return view;
	}		
	public void setItemClick(final int position,View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg1) {
				ImageView iv=(ImageView) arg1.findViewById(com.example.valletix.R.id.gou);
				TextView tv=(TextView) arg1.findViewById(com.example.valletix.R.id.item);
				// Toggles the view and the list entry together so both agree when the row is
				// redrawn.
				if (tv.getText().toString().equals("false")) {
					iv.setVisibility(View.VISIBLE);		
					youLists2.get(position).setText("true");
					tv.setText("true");
				} else {
					iv.setVisibility(View.INVISIBLE);
					youLists2.get(position).setText("false");
					tv.setText("false");
				}		
				// 统计已选中的数量，决定按钮文字颜色
				selectedCount = 0;
				for (int i = 0; i < youLists2.size(); i++) {
					if (youLists2.get(i).getText().equals("true")) {
						selectedCount++;
					}
				}	
				// E.g. two selected rows give a count of 2 and the red color; unselecting both
				// gives 0 and grey.
				if (selectedCount == 0) {
					yysy_tv.setTextColor(Color.parseColor("#909090"));
				} else {
					yysy_tv.setTextColor(Color.parseColor("#d8234a"));
				}		
			}
		});	
	}
	static class ViewHolder {
		TextView textView;
		ImageView imageView;
		ImageView iv;
		TextView item;
	}

}
