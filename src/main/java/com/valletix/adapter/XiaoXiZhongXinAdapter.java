/*
 * Turns a list of message items into rows for a list view. The constructor flattens each
 * XiaoXiItem of type 1 to 6 into a string-keyed map in mList, and getCount, getItem and getView
 * all read that map list rather than the items. getView picks one of three layouts from the pic2
 * value: an add-friend button, no side image, or a loaded side image. It then calls Jump to set
 * the row's click targets. setAdd sends the add-friend request on click and rewrites pic2 in mList
 * so the row redraws as added.
 */
package com.valletix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.valletix.activity.HaoYouGeRenZhongXinActivity;
import com.valletix.activity.HuaTiXiangQing_Activity;
import com.valletix.api.JK;
import com.valletix.entity.XiaoXiItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoXiZhongXinAdapter extends BaseAdapter{
	// 定义Context
	private Context context;
	// 定义整型变量，表示当前屏幕宽度的像素值，单位为px
	int width;
	// 定义整型变量，表示当前屏幕高度的像素值，单位为px
	int height;
	// 定义一个集合，用于存放数据
	private List<Map<String, Object>> mList = null;
	// 定义一个集合对象
	private List<XiaoXiItem> xiItems;
	// 定义LayoutInflater  对象
	private LayoutInflater inflater = null; 
	// 创建显示图片的异步加载器初始化的参数，用于显示图片
	private DisplayImageOptions options;
	// 构造方法
	public XiaoXiZhongXinAdapter(Context context,int width, int height, List<XiaoXiItem> xiItems) {
		// 把传递进来的参数传递给成员变量
		this.context = context;
		// Screen width in px; getView sizes iv2 from it, e.g. a width of 720 gives 120 by 60 for
		// the friend button and 120 by 120 for a picture.
		this.width = width;
		this.height = height;
		// Kept besides mList because Jump reads qr_code from this list at the row position.
		this.xiItems = xiItems;
		// 得到LayoutInflater  对象
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 调用getData()方法，把数据填入到集合中
		getData();
		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small)          // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small)  // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small)       // 设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory()                                                     // 设置下载的图片是否缓存在内存中
		.bitmapConfig(Bitmap.Config.RGB_565)                                 // 设置图片的解码类型  
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheOnDisc()
		.build();                                                            // 创建配置过得DisplayImageOption对象
	}
	// 定义getData()方法，把数据填入到集合中 
	private List<Map<String, Object>> getData() {
		// 实例化一个集合
		mList = new ArrayList<Map<String, Object>>();
		// for循环，把调用接口获取到的数据填入到集合中
		for (int i = 0; i < xiItems.size(); i++) {
			// 定义一个XiaoXiItem对象，用于存放数据
			XiaoXiItem xx = xiItems.get(i);
			// switch语句，按消息类型分情况处理
			switch (xx.getType()) {
			// Friend request. The pic2 value here is a marker text, not an image address: getView
			// and setAdd compare it with these two exact strings to choose the button, so all
			// three places must use the same spelling.
			case 1:	
				// 如果字段是好友为0，表示要填入的是加好友
				if ((xx.getIs_friend() == 0)) {
					// 实例化一个Map集合
					Map< String, Object> map1=new HashMap<String, Object>();
					map1.put("pic", xx.getUser_img());
					map1.put("pic2","R.drawable.button_xxs_red_t");
					map1.put("nicheng", xx.getNick_name());
					map1.put("jiahaoyou", "   加你为好友");
					map1.put("neirong", xx.getDesc());
					map1.put("tian", xx.getTime());
					map1.put("f_user_id", xx.getUser_id());
					// "0" is the value the topic click handlers in Jump treat as no topic.
					map1.put("talk_id", "0");
					mList.add(map1);		
				} else {	
					// 实例化一个Map集合
					Map< String, Object> map1=new HashMap<String, Object>();
					map1.put("pic", xx.getUser_img());
					map1.put("pic2","R.drawable.button_yitianjia");
					map1.put("nicheng", xx.getNick_name());
					map1.put("jiahaoyou", "   加你为好友");
					map1.put("neirong", xx.getDesc());
					map1.put("tian", xx.getTime());
					map1.put("f_user_id", xx.getUser_id());
					map1.put("talk_id", "0");
					mList.add(map1);	
				}
				break;
			// Like: the content is the fixed text 赞了 instead of the item description.
			case 2:
				// 实例化一个Map集合
				Map< String, Object> map2=new HashMap<String, Object>();
				map2.put("pic", xx.getUser_img());
				map2.put("pic2",xx.getImg_url());
				map2.put("nicheng", xx.getNick_name());
				map2.put("neirong", "赞了");
				map2.put("tian", xx.getTime());
				map2.put("f_user_id", xx.getUser_id());
				map2.put("talk_id", xx.getTalk_id());
				mList.add(map2);
				break;
			case 3:
				// 实例化一个Map集合
				Map< String, Object> map3=new HashMap<String, Object>();
				map3.put("pic", xx.getUser_img());
				map3.put("pic2",xx.getImg_url());
				map3.put("nicheng", xx.getNick_name());
				map3.put("neirong", xx.getDesc());
				map3.put("tian", xx.getTime());
				map3.put("f_user_id", xx.getUser_id());
				map3.put("talk_id", xx.getTalk_id());
				mList.add(map3);
				break;
			case 4:
				// 实例化一个Map集合
				Map< String, Object> map4=new HashMap<String, Object>();
				map4.put("pic", xx.getUser_img());
				map4.put("pic2",xx.getImg_url());
				map4.put("nicheng", xx.getNick_name());
				map4.put("neirong", xx.getDesc());
				map4.put("tian", xx.getTime());
				map4.put("f_user_id", xx.getUser_id());		
				map4.put("talk_id", xx.getTalk_id());
				mList.add(map4);
				break;
			case 5:
				// 实例化一个Map集合
				Map< String, Object> map5=new HashMap<String, Object>();
				map5.put("pic", xx.getUser_img());
				map5.put("pic2",xx.getImg_url());
				map5.put("nicheng", xx.getNick_name());
				map5.put("neirong", xx.getDesc());
				map5.put("tian", xx.getTime());
				map5.put("f_user_id", xx.getUser_id());	
				map5.put("talk_id", xx.getTalk_id());
				mList.add(map5);
				break;
			case 6:
				// 实例化一个Map集合
				Map< String, Object> map6=new HashMap<String, Object>();
				map6.put("pic", xx.getUser_img());
				// The text "null", not a null reference, is the marker getView checks to hide the
				// side image, time and label; getView calls equals on pic2, so the key must hold a
				// non-null value.
				map6.put("pic2", "null");
				map6.put("nicheng", xx.getNick_name());
				map6.put("neirong", xx.getDesc());
				map6.put("tian", xx.getTime());
				map6.put("f_user_id", xx.getUser_id());
				map6.put("talk_id", xx.getTalk_id());
				mList.add(map6);
				break;
			// Any other type adds no row, so mList can be shorter than xiItems.
			default:
				break;
			}
		}
		// The constructor ignores this return value; the adapter reads the field mList.
		return mList;
	}

	@Override
	public int getCount() {	
		// 返回集合中元素的数量
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// 返回集合中指定位置的项数据
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// 返回集合中指定位置的项标识
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// 定义一个自定义的ViewHolder类
		ViewHolder vh;
		// 判断convertView的值是否为空
		if (convertView == null) {
			// 加载布局
			convertView = inflater.inflate(com.example.valletix.R.layout.xiaoxizhongxin_item, null); 
			// 实例化vh
			vh = new ViewHolder();
			// 加载控件
			ImageView iv1 = (ImageView) convertView.findViewById(com.example.valletix.R.id.iv1);
			ImageView iv2 = (ImageView) convertView.findViewById(com.example.valletix.R.id.iv2);
			TextView talk_id = (TextView) convertView.findViewById(com.example.valletix.R.id.talk_id);
			TextView user_id = (TextView) convertView.findViewById(com.example.valletix.R.id.user_id);
			TextView tv1 = (TextView) convertView.findViewById(com.example.valletix.R.id.nichen);
			TextView tv2 = (TextView) convertView.findViewById(com.example.valletix.R.id.neirong);
			TextView tv3 = (TextView) convertView.findViewById(com.example.valletix.R.id.tian);
			TextView tv5 = (TextView) convertView.findViewById(com.example.valletix.R.id.jiahaoyou);
			LinearLayout linlayout = (LinearLayout) convertView.findViewById(com.example.valletix.R.id.linlayout);
			RelativeLayout relayout = (RelativeLayout) convertView.findViewById(com.example.valletix.R.id.relayout);
			// 对控件进行赋值
			vh.iv1 = iv1;
			vh.iv2 = iv2;
			vh.tv1 = tv1;
			vh.tv2 = tv2;
			vh.talk_id = talk_id;
			vh.user_id = user_id;
			vh.linlayout = linlayout;
			vh.relayout = relayout;
			vh.tv3 = tv3;
			vh.tv5 = tv5;
			// 设置控件的显示标签
			convertView.setTag(vh);
		} else {
			// 判断convertView的值不为空，直接得到convertView的值
			vh = (ViewHolder)convertView.getTag();	
		}
		// 设置控件加载图片
		ImageLoader.getInstance().displayImage(mList.get(position).get("pic").toString(),vh.iv1,options);
		// A recycled view may still carry the add-friend listener of another row; only setAdd wires iv2.
		vh.iv2.setOnClickListener(null);
		// Needed after clearing the listener, since Android's setOnClickListener marks the view
		// clickable even when given null.
		vh.iv2.setClickable(false);
		// 判断pic2的值是 R.drawable.button_xxs_red_t 或 R.drawable.button_yitianjia 。
		if ((mList.get(position).get("pic2").equals("R.drawable.button_xxs_red_t")) || (mList.get(position).get("pic2").equals("R.drawable.button_yitianjia"))) {
			ViewGroup.LayoutParams params = vh.iv2.getLayoutParams();
			// The button area is half as tall as it is wide.
			params.height = width / 12;
			params.width = width / 6;
			// 需要将更改过的LayoutParams重新赋值进ImageView   
			vh.iv2.setLayoutParams(params);
			if ((mList.get(position).get("pic2").equals("R.drawable.button_xxs_red_t"))) {
				vh.iv2.setImageResource(R.drawable.nsdk_drawable_rg_assist_slip);
				// Only a not-yet-friend row gets a click handler; the added state keeps the
				// listener cleared above.
				setAdd(vh.iv2, mList.get(position).get("f_user_id").toString(), position);
			}
			if ((mList.get(position).get("pic2").equals("R.drawable.button_yitianjia"))) {
				vh.iv2.setImageResource(R.drawable.nsdk_drawable_rg_assist_tunnel);
			}
			// A recycled view may come from a type 6 row that hid these.
			vh.iv2.setVisibility(View.VISIBLE);
			vh.tv3.setVisibility(View.VISIBLE);
			vh.tv5.setVisibility(View.VISIBLE);
			vh.talk_id.setText(""+ mList.get(position).get("talk_id"));
			vh.user_id.setText(""+ mList.get(position).get("f_user_id"));
			vh.tv1.setText(""+ mList.get(position).get("nicheng"));
			vh.tv2.setTextColor(Color.BLACK);
			vh.tv2.setText(""+ mList.get(position).get("neirong"));
			vh.tv3.setText(""+ mList.get(position).get("tian"));
			vh.tv5.setText(""+ mList.get(position).get("jiahaoyou"));
			// Mode 0 removes the topic handlers, so tapping a friend-request row does nothing
			// except on the avatar, which opens the profile.
			Jump(vh.linlayout,vh.relayout,vh.iv1,vh.talk_id,vh.user_id,position,0);//跳转页面
		} else if (mList.get(position).get("pic2").equals("null")) {
			vh.iv2.setVisibility(View.GONE);
			vh.tv3.setVisibility(View.GONE);
			vh.tv5.setVisibility(View.GONE);
			vh.talk_id.setText(""+ mList.get(position).get("talk_id"));
			vh.user_id.setText(""+ mList.get(position).get("f_user_id"));
			vh.tv1.setText(""+ mList.get(position).get("nicheng"));		
			// Red marks a like; black is set in the other case because a recycled view keeps its
			// previous text color.
			if ("赞了".equals(mList.get(position).get("neirong"))) {
				vh.tv2.setTextColor(Color.parseColor("#d8234a"));
				vh.tv2.setText(""+ mList.get(position).get("neirong"));
			} else {
				vh.tv2.setTextColor(Color.BLACK);
				vh.tv2.setText(""+ mList.get(position).get("neirong"));
			}
			vh.tv3.setText(""+ mList.get(position).get("tian"));
			// Only type 1 maps carry jiahaoyou, so rows without that key hide the label.
			if (mList.get(position).get("jiahaoyou")!=null) {
				vh.tv5.setVisibility(View.VISIBLE);
				vh.tv5.setText(""+ mList.get(position).get("jiahaoyou"));
			} else {
				vh.tv5.setVisibility(View.GONE);
			}
			Jump(vh.linlayout,vh.relayout,vh.iv1,vh.talk_id,vh.user_id,position,0);//跳转页面	
		} else {
			vh.iv2.setVisibility(View.VISIBLE);
			vh.tv3.setVisibility(View.VISIBLE);
			vh.tv5.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = vh.iv2.getLayoutParams();
			params.height = width / 6;
			params.width = width / 6;
			// 需要将更改过的LayoutParams重新赋值进ImageView   
			vh.iv2.setLayoutParams(params);
			// Fills the square area and crops whatever of the picture overflows it.
			vh.iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(mList.get(position).get("pic2").toString(), vh.iv2, options);
			vh.talk_id.setText(""+ mList.get(position).get("talk_id"));
			vh.user_id.setText(""+ mList.get(position).get("f_user_id"));
			vh.tv1.setText(""+ mList.get(position).get("nicheng"));	
			if ("赞了".equals(mList.get(position).get("neirong"))) {
				vh.tv2.setTextColor(Color.parseColor("#d8234a"));
				vh.tv2.setText(""+ mList.get(position).get("neirong"));
			} else {
				vh.tv2.setTextColor(Color.BLACK);
				vh.tv2.setText(""+ mList.get(position).get("neirong"));
			}
			vh.tv3.setText(""+ mList.get(position).get("tian"));
			if (mList.get(position).get("jiahaoyou")!=null) {
				vh.tv5.setVisibility(View.VISIBLE);
				vh.tv5.setText(""+ mList.get(position).get("jiahaoyou"));
			} else {
				vh.tv5.setVisibility(View.GONE);
			}
			// Mode 1 adds the topic handlers to both containers.
			Jump(vh.linlayout,vh.relayout,vh.iv1,vh.talk_id,vh.user_id,position,1);//跳转页面
		}
		return convertView;
	}
	@SuppressWarnings("unused")
	public void  Jump(LinearLayout linlayout,RelativeLayout relayout,ImageView iv1,final TextView talk_id,final TextView user_id,final int position,int type){
		// 判断type的值是否为1
		if (type==1) {
			// 点击linlayout事件
			linlayout.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
					try{
						// A talk_id of "0" means no topic, so the click does nothing.
						if (!talk_id.getText().toString().equals("0")) {
							Intent intent = new Intent(context,HuaTiXiangQing_Activity.class);
							intent.putExtra("data", talk_id.getText().toString());
							// qr_code comes from xiItems at the same position index as the row.
							intent.putExtra("qr_code",xiItems.get(position).getQr_code());			
							context.startActivity(intent);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// 点击relayout事件
			relayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						if (!talk_id.getText().toString().equals("0")) {
							Intent intent = new Intent(context,HuaTiXiangQing_Activity.class);
							intent.putExtra("data", talk_id.getText().toString());
							intent.putExtra("qr_code",xiItems.get(position).getQr_code());
							context.startActivity(intent);
						}	
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});	
		} else {
			// Drops the topic listeners that a recycled view may carry from a type 2 to 5 row.
			linlayout.setOnClickListener(null);
			relayout.setOnClickListener(null);
		}
		// 点击iv1事件
		iv1.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {	
				Intent intent = new Intent(context,HaoYouGeRenZhongXinActivity.class);
				intent.putExtra("userId", user_id.getText().toString());	
				context.startActivity(intent);
			}
		});
	
	}
	/**
	 * Wires the add-friend button. On success it swaps the icon, stops further clicks and updates
	 * the row data. On failure it shows a short toast.
	 */
	public void setAdd( final ImageView iv,final String f_user_id,final int position) {
		iv.setOnClickListener(new View.OnClickListener() {	
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View arg0) {
				Log.i("XiaoXiZhongXinAdapter", "f_user_id  :  "+f_user_id);	
				// JK.AddFriend runs inside the click handler, and its boolean result picks the
				// branch.
				if (JK.AddFriend(context, f_user_id)) {
					iv.setImageResource(R.drawable.nsdk_drawable_rg_assist_tunnel);
					iv.setClickable(false);
					// Rewriting the marker makes the next getView for this row take the added
					// branch and attach no listener, so the request is not sent again from that
					// row.
					mList.get(position).put("pic2", "R.drawable.button_yitianjia");
				} else {
					Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Holds the looked-up child views of one row so a recycled row skips findViewById.
	 */
	public class ViewHolder {
		ImageView iv1;
		ImageView iv2;
		TextView tv1;
	    TextView tv2;
	    TextView tv3;
	    TextView tv4;
	    TextView tv5;
	    TextView talk_id;
	    TextView user_id;
	    LinearLayout linlayout;
	    RelativeLayout relayout;
	}

}
