/*
 * Shows the members of a topic: an avatar, a nick name and, for non-friends, an add-friend icon.
 * Tapping the avatar opens HaoYouGeRenZhongXinActivity with the member's user id. Tapping the add
 * icon posts the current user's id, read from the "userInfo" prefs, and the member's id to
 * Api.ADDFRIEND_URL. On a status of 1, the item is marked as a friend and the icon is hidden. The
 * item list is the caller's own list, and its is_friend flags are changed in place.
 */
package com.valletix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.activity.HaoYouGeRenZhongXinActivity;
import com.valletix.api.Api;
import com.valletix.entity.AddFriend;
import com.valletix.entity.HuaTiChenYuanGLItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class HuaTiChengYuanAdapter_1 extends BaseAdapter{
	
	private Context context = null;
	/**
	 * The caller's list, held by reference and read by position in each getView(). AddFriend's
	 * success path updates entries in it.
	 */
	private List<HuaTiChenYuanGLItem> glItems = null;
	private DisplayImageOptions options;
	private String[] url;
	
	public HuaTiChengYuanAdapter_1(Context context,String[] url,List<HuaTiChenYuanGLItem> glItems){
		this.context = context;
		this.url = url;
		this.glItems = glItems;
		// One drawable covers loading, empty-URI and failure states. RGB_565 uses 2 bytes per
		// pixel instead of 4, and IN_SAMPLE_INT lets the loader shrink large avatars by an integer
		// factor while decoding.
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory() // 设置下载的图片是否缓存在内存中
			.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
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
		ImageView gou;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(com.example.valletix.R.layout.huatichengyuan_1list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(com.example.valletix.R.id.image);
			viewHolder.gou = (ImageView) convertView.findViewById(com.example.valletix.R.id.gou);
			viewHolder.textView = (TextView) convertView.findViewById(com.example.valletix.R.id.text);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may arrive with the icon
		// hidden or shown for another member. SetImg makes it VISIBLE again for non-friends.
		if(glItems.get(position).getIs_friend() == 0){
			SetImg(viewHolder.gou, glItems.get(position));
		}else{
			viewHolder.gou.setVisibility(View.GONE);
		}
		viewHolder.textView.setText(glItems.get(position).getNick_name());
		ImageLoader.getInstance().displayImage(glItems.get(position).getUser_img(), viewHolder.imageView, options);
		// Listeners are reattached on every bind so a recycled avatar opens the profile of the row
		// now shown, not the one it was first built for.
		SetJump(viewHolder.imageView, glItems.get(position).getUser_id());
		return convertView;
	}
	
	
	public void SetJump(ImageView imageView, final String user_id){
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,HaoYouGeRenZhongXinActivity.class);
				intent.putExtra("userId", user_id);
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Shows the add icon with its drawable and wires the tap to send a friend request for this
	 * specific item.
	 */
	public void SetImg(final ImageView iv, final HuaTiChenYuanGLItem glItem){
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(R.drawable.nsdk_drawable_rg_ic_net_refresh_newbie_close);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("aaa", "SetImg");
				AddFriend(iv,glItem);
			}
		});
	}
	
	/**
	 * Sends user_id taken from "nick_id" in the "userInfo" prefs, or an empty string if none is
	 * stored, together with f_user_id, the member being added.
	 */
	public void AddFriend(final ImageView imageView, final HuaTiChenYuanGLItem glItem){
		Log.i("aaa", "AddFriend");
		Map<String, String> params = new HashMap<>();
		SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		params.put("user_id", ""+preferences.getString("nick_id", ""));
		params.put("f_user_id", glItem.getUser_id());
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams(params);
		// The request runs asynchronously. The handler is created during a UI click, so its
		// callbacks are delivered back on that thread and may touch views and show toasts.
		client.post(context, Api.ADDFRIEND_URL, requestParams, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Log.i("aaa", arg2);
				Gson g = new Gson();
				AddFriend af = g.fromJson(arg2, AddFriend.class);
				// Only status 1 counts as success. Setting is_friend to 1 makes later getView()
				// calls take the GONE branch, so the icon stays hidden after scrolling. Any other
				// status only shows a failure toast.
				switch (af.getStatus()) {
				case 1:
					Toast.makeText(context, "添加成功！", Toast.LENGTH_SHORT).show();
					glItem.setIs_friend(1);
					imageView.setVisibility(View.GONE);
					break;
				default:
					Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			
			// On a network or HTTP failure nothing changes: no toast is shown and the icon stays
			// visible.
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			}
		});
	}
	
}
