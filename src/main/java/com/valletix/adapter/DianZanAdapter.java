/*
 * Binds a list of GoodlistItem users to rows that show a nickname and an avatar. getView reuses
 * rows through ViewHolder and rebinds the click listeners every time. Tapping the avatar opens
 * HaoYouGeRenZhongXinActivity. Tapping the add icon either calls JK.AddFriend or, when the stored
 * login is empty, sends the user to MainActivity. The constructor keeps the caller's list as it
 * is, so marking an item as a friend here also changes the caller's list.
 */
package com.valletix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.valletix.activity.HaoYouGeRenZhongXinActivity;
import com.valletix.activity.MainActivity;
import com.valletix.api.JK;
import com.valletix.entity.GoodlistItem;
import com.valletix.util.Tag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Lists GoodlistItem users with nickname and avatar, plus a "jia" add-friend button for anyone not
 * yet a friend.
 */
public class DianZanAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * This is the caller's list, used directly. getCount and getView index it without checks, so
	 * it must not be null.
	 */
	private List<GoodlistItem> goodlist;
	/**
	 * One options object is shared by every row. RGB_565 uses two bytes per pixel instead of four,
	 * and IN_SAMPLE_INT lets decoding shrink an image by an integer factor.
	 */
	private DisplayImageOptions options;
	private String[] url;
	private SharedPreferences sharedPreferences = null;
	
	public DianZanAdapter(Context context,List<GoodlistItem> goodlist){
		this.context = context;
		this.goodlist = goodlist;
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory() // 设置下载的图片是否缓存在内存中
			.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
		// Only the SharedPreferences handle is kept here. The login values are read inside
		// onClick, so a login made after this adapter is built still counts.
		sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		
	}
	
	public void getData(){
	}
	
	@Override
	public int getCount() {
		return goodlist.size();
	}
	
	@Override
	public Object getItem(int position) {
		return goodlist.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Row ids are list positions, not user ids, so a row's id changes when items are inserted
		// or removed before it.
		return position;
	}
	
	
	/**
	 * Holds the three child views found when the row is inflated, so a recycled row skips the
	 * findViewById lookups.
	 */
	static class ViewHolder{
		TextView text;
		ImageView image;
		ImageView jia;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			// The row is inflated with a null parent, so the layout params on the root of the row
			// XML are not applied.
			convertView = LayoutInflater.from(context).inflate(com.example.valletix.R.layout.dianzan_item_list, null);
			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView.findViewById(com.example.valletix.R.id.text);
			viewHolder.image = (ImageView) convertView.findViewById(com.example.valletix.R.id.image);
			viewHolder.jia = (ImageView) convertView.findViewById(com.example.valletix.R.id.jia);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// is_friend is compared as the string "1". Any other value, including null, counts as not
		// a friend. Both branches set visibility because a recycled row may still carry the
		// previous row's state.
		if("1".equals(goodlist.get(position).getIs_friend())){
			viewHolder.jia.setVisibility(View.GONE);
		}else{
			viewHolder.jia.setVisibility(View.VISIBLE);
			// The listener is rebound on every getView so a recycled button acts on this position,
			// not the one it was first built for.
			setAddFriend(viewHolder.jia,position);
		}
		viewHolder.text.setText(goodlist.get(position).getNick_name());
		ImageLoader.getInstance().displayImage(goodlist.get(position).getUser_img(), viewHolder.image, options);
		// Tapping the avatar opens that user's profile, passing the id under the "userId" extra.
		SetFriendClick(viewHolder.image,goodlist.get(position).getUser_id());
		return convertView;
	}
	
	
	/**
	 * Replaces the avatar's listener on every bind. user_id is captured as a final value at that
	 * moment, so a recycled avatar opens the user of the row it currently shows.
	 */
	public void SetFriendClick(ImageView image,final String user_id){
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,HaoYouGeRenZhongXinActivity.class);
				intent.putExtra("userId", user_id);
				context.startActivity(intent);			
			}
		});
	}
	
	/**
	 * An empty user_name or nick_id is treated as logged out. That path clears the login flag and
	 * opens MainActivity instead of sending a request.
	 */
	private void setAddFriend(final ImageView jia, final int position) {
		// position is captured when the row is bound. When the click fires, it reads the item at
		// that index from goodlist, both for the request and for the local friend mark.
		jia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String account = sharedPreferences.getString("user_name", "");
				String nick_id = sharedPreferences.getString("nick_id", "");
				if("".equals(account) || "".equals(nick_id)){
					Tag.setLogin(false);
					Intent intent = new Intent(context,MainActivity.class);
					context.startActivity(intent);
				}else {
					// The button is hidden and the item marked "1" right after the call, without
					// waiting for any reply. Because the mark is stored on the item, the next
					// getView keeps the button hidden.
					JK.AddFriend(context, goodlist.get(position).getUser_id());
					jia.setVisibility(View.GONE);
					goodlist.get(position).setIs_friend("1");
				}
			}
		});
	}
	
}
