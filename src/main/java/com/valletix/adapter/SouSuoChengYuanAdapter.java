/*
 * Backs a list of users read once from shared preferences: the constructor builds the image
 * options and calls getData, which parses the JSON string stored under "yonghuss" in "userInfo"
 * with Gson and keeps the list returned by its getData(). getView binds each row's nick name, user
 * id and avatar through a ViewHolder, then JiaHaoYou attaches a click handler to that row's add
 * button. A tap posts the stored "nick_id" and the row's user id to Api.ADDFRIEND_URL; on status 1
 * it writes "shuaxinhaoyou" = "1" to the same preferences and hides the button.
 */
package com.valletix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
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
import com.valletix.api.Api;
import com.valletix.entity.AddFriend;
import com.valletix.entity.SCH;
import com.valletix.entity.SCHShaiYou;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class SouSuoChengYuanAdapter extends BaseAdapter {
	private String TAG="HuaTiChengYuanAdapter_2";
	private List<SCHShaiYou> list = new ArrayList<SCHShaiYou>();
	private DisplayImageOptions options;
	private Context context;
	private String[] url;

	public SouSuoChengYuanAdapter(Context context, String[] url) {
		this.context = context;
		this.url = url;
		// The stub, empty-URI and failure images are the same drawable; RGB_565 with in-sample
		// scaling decodes avatars at two bytes per pixel and a reduced size.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small).showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small)
				.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// The list is loaded here, before the adapter is attached, so getCount reflects the stored
		// list from the start; it is not reloaded unless getData is called again.
		getData();
	}

	public void getData() {
		SharedPreferences preferences = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);//创建SharedPreferences
		String yonghuss=preferences.getString("yonghuss", "");
		Gson g = new Gson();
		SCH sch = g.fromJson(yonghuss, SCH.class);
		// The parsed list replaces the initial empty ArrayList, so rows follow the stored order,
		// one per element.
		list=sch.getData();	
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
		// findViewById runs only when a row is inflated; recycled rows reuse the holder kept in
		// their tag.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					com.example.valletix.R.layout.huatichengyuan_2list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(com.example.valletix.R.id.image);
			viewHolder.jia = (ImageView) convertView.findViewById(com.example.valletix.R.id.jia);
			viewHolder.textView = (TextView) convertView.findViewById(com.example.valletix.R.id.text);
			viewHolder.user_id = (TextView) convertView.findViewById(com.example.valletix.R.id.user_id);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.textView.setText(list.get(position).getNick_name());		
		viewHolder.user_id.setText(list.get(position).getUser_id());

		ImageLoader.getInstance().displayImage(list.get(position).getUser_img(), viewHolder.imageView,
				options);	
		// The click listener is rebound on every bind, so a tap posts the user of the row
		// currently shown. A recycled view may have hidden the button after an earlier add.
		viewHolder.jia.setVisibility(View.VISIBLE);
		JiaHaoYou(viewHolder.jia,list.get(position));
		return convertView;
	}
	
	public void JiaHaoYou(final ImageView jia, final SCHShaiYou shy){
		jia.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Preferences are read at tap time, so nick_id is the value stored when the button
				// is pressed, not when the row was bound.
				final SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				
				String nick_id = preferences.getString("nick_id", "");
				Map<String,String>params = new HashMap<String,String>();
				params.put("user_id", nick_id);
				params.put("f_user_id", shy.getUser_id());
				// The response callbacks run later, after onClick has returned; jia and shy are
				// the values captured when the row was bound.
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams p = new RequestParams(params);	
				client.post(context, Api.ADDFRIEND_URL, p, new TextHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Gson g = new Gson();
						AddFriend af = g.fromJson(responseString, AddFriend.class);
						// Only statuses 0 and 1 are handled; any other value shows no toast and
						// leaves the button visible.
						switch(af.getStatus()){
						case 0:
							Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
							break;
						case 1:
							Toast.makeText(context, "添加成功！", Toast.LENGTH_SHORT).show();
							SharedPreferences.Editor editor = preferences.edit();
					        // The flag is left in "userInfo" for any code reading the same
					        // preferences; commit writes it synchronously before the button is
					        // hidden.
					        editor.putString("shuaxinhaoyou", "1");
					        editor.commit();
							// jia is the view captured at bind time; getView sets it visible again
							// the next time that view is bound.
							jia.setVisibility(View.GONE);
							break;
						}
					}
					
					// A failed request shows nothing and leaves the button visible, so the user
					// can tap again.
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						
					}
				});
			}
		});
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; one is created per inflated row.
	 */
	static class ViewHolder {
		ImageView imageView;
		ImageView jia; 
		TextView textView;
		TextView user_id;
	}
}
