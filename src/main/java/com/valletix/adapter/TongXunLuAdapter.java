/*
 * Builds a contact list from two sources: the phone items passed in and the contacts returned by
 * XinZenShaiYouActivity.getPeoples(), minus any contact whose number matches a phone item's
 * user_name. initData runs once from the constructor and fills the lists that getCount, getItem
 * and getView read by position. It picks a two-group layout if any phone item has is_friend 0, or
 * else a single invite list. getView inflates each row and passes it to one of two ImgClick
 * overloads, which set the tap action on the jia image: a friend request posted to
 * Api.ADDFRIEND_URL, or an SMS invite intent.
 */
package com.valletix.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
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
import com.valletix.activity.XinZenShaiYouActivity;
import com.valletix.api.Api;
import com.valletix.entity.AddFriend;
import com.valletix.entity.Peoples;
import com.valletix.entity.PhoneItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class TongXunLuAdapter extends BaseAdapter {

	private Context context;
	private DisplayImageOptions options;
	private List<String> list, list2; // list 为各行的分组标记或号码，list2 为无好友时各行显示的名字
	private List<PhoneItem> phoneItems = new ArrayList<PhoneItem>();
	/**
	 * Holds only the phone items with is_friend 0, and its size decides which layout initData and
	 * getView use.
	 */
	private List<PhoneItem> phoneItems_1 = new ArrayList<PhoneItem>();
	/**
	 * In the grouped layout, holds one PhoneItem per row, at the same index as list, so getView
	 * can read both by position.
	 */
	private List<PhoneItem> phoneItems_2 = new ArrayList<PhoneItem>();
	private List<String> groupkey = new ArrayList<String>(); // 存放分组的key
	private List<String> aList = new ArrayList<String>();
	private List<String> bList = new ArrayList<String>();

     ArrayList<Peoples> arrayList  = new ArrayList<Peoples>();
     int i=0;
     int phone=0;
	/**
	 * Sets up image options that use one drawable for loading, empty and failed images, cache in
	 * memory and on disk, decode as RGB_565 and round corners by 5, then builds the row data.
	 */
	public TongXunLuAdapter(Context context, String[] url,
			List<PhoneItem> phoneItems) {
		this.context = context;
		this.phoneItems = phoneItems;
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small)
				.showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small)
				.showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		initData();
	}

	public void initData(){
		// The removals in the loop below act on this returned list, so after the loop it holds
		// only the contacts still to be invited.
		arrayList = XinZenShaiYouActivity.getPeoples();
		Log.i("txl", arrayList.size()+"  :  arrayList");
		
		for(int i=0;i<phoneItems.size();i++){
			if(phoneItems.get(i).getIs_friend() ==0 ){
				phoneItems_1.add(phoneItems.get(i));
			}
			// A contact whose number equals a returned user_name is dropped, so a matched number
			// is not also listed for an SMS invite. The loop runs backwards so a removal skips no
			// contact.
			for(int j=arrayList.size()-1;j>=0;j--){
				if(phoneItems.get(i).getUser_name().equals(arrayList.get(j).getNumber())){
					arrayList.remove(j);
				}
			}
			
		}
		list = new ArrayList<String>();	
		
		// Example: with 2 non-friend items and 3 remaining contacts, list becomes header "已加入晒扒",
		// two "昵称", header "邀请加入晒扒", three "手机号", for 7 rows. phoneItems_2 gets header
		// placeholders at positions 0 and 3.
		if(phoneItems_1.size()!= 0){
			groupkey.add("已加入晒扒");
			groupkey.add("邀请加入晒扒");
			for (int i = 0; i < phoneItems_1.size(); i++)
				aList.add("昵称");
			list.add("已加入晒扒");
			list.addAll(aList);
			
		
		for (int i = 0; i < arrayList.size(); i++)
			bList.add("手机号");
		list.add("邀请加入晒扒");
		list.addAll(bList);
		
		PhoneItem p = new PhoneItem();
		p.setNick_name("已加入晒扒");
		// Header placeholders get a single space as user_name, and their nick_name matches the
		// header text.
		p.setUser_name(" ");
		phoneItems_2.add(p);
		
		for (int i = 0; i < phoneItems_1.size(); i++){
			phoneItems_2.add(phoneItems_1.get(i));
		}
		PhoneItem p1 = new PhoneItem();
		p1.setNick_name("邀请加入晒扒");
		p1.setUser_name(" ");
		phoneItems_2.add(p1);
		
		// One PhoneItem is appended per remaining contact, so phoneItems_2 ends the same length as
		// list.
		for (int i = 0; i < arrayList.size(); i++) {
			PhoneItem p2 = new PhoneItem();
			p.setNick_name(arrayList.get(i).getName());
			p.setUser_name(arrayList.get(i).getName());
			phoneItems_2.add(p2);
		}
		Log.i("txl", "arrayList  :  "+arrayList.size());

		// 为还没有昵称的邀请行依次填入通讯录联系人的姓名和号码
		int contactIndex = 0;
		// contactIndex counts only the rows that are filled, so the k-th row with a null nick name
		// gets the name and number of the k-th remaining contact.
		for (int j = 0; j < phoneItems_2.size(); j++) {
			if (phoneItems_2.get(j).getNick_name() == null) {
				
				phoneItems_2.get(j).setNick_name(arrayList.get(contactIndex).getName());
				phoneItems_2.get(j).setUser_name(arrayList.get(contactIndex).getNumber());
				contactIndex++;
			}

		}
		
		}else{
			// In this layout list holds numbers and list2 holds names, both led by the "邀请加入"
			// header, so contact i sits at position i + 1.
			list2 = new ArrayList<String>();
			list.add("邀请加入");
			list2.add("邀请加入");
			
			for(int i=0;i<arrayList.size();i++){
				list.add(arrayList.get(i).getNumber());
				list2.add(arrayList.get(i).getName());
			}
			Log.i("txl", list.size()+"............"+list2.size());
		}
	}

	@Override
	public int getCount() {
		// Both layouts size the list from list, and in the grouped layout phoneItems_2 has the
		// same length.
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
	public boolean isEnabled(int position) {
		// 分组标题行不可点击
		return (groupkey.contains(getItem(position)) ? false : super
				.isEnabled(position));

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		
		
		// This uses the same test as initData, so phoneItems_2 is read only in the layout that
		// built it.
		if (phoneItems_1.size() != 0) {
			// A header is found by matching its text against groupkey. Other rows hold only "昵称"
			// or "手机号", so they never match.
			if (groupkey.contains(getItem(position))) {
				view = LayoutInflater.from(context).inflate(
						com.example.valletix.R.layout.tongxunlu_item_list_1, null);
				TextView textView = (TextView) view.findViewById(com.example.valletix.R.id.text);
				textView.setText((String) getItem(position));
			} else {
				view = LayoutInflater.from(context).inflate(
						com.example.valletix.R.layout.tongxunlu_item_list_2, null);

				ImageView jia = (ImageView) view.findViewById(com.example.valletix.R.id.jia);

				ImageView image = (ImageView) view.findViewById(com.example.valletix.R.id.image);
				TextView text = (TextView) view.findViewById(com.example.valletix.R.id.text);
				TextView tv = (TextView) view.findViewById(com.example.valletix.R.id.tv);
				TextView pd = (TextView) view.findViewById(com.example.valletix.R.id.pd);
				TextView id = (TextView) view.findViewById(com.example.valletix.R.id.id);
				tv.setText("手机联系人： " + phoneItems_2.get(position).getUser_name());

				ImageLoader.getInstance().displayImage(phoneItems_2.get(position)
								.getUser_img(), image, options);
				text.setText(phoneItems_2.get(position).getNick_name());
				// pd is a hidden marker that the tap handler in ImgClick reads: "1" sends a friend
				// request, "2" sends an SMS invite.
				pd.setText("1");

				// ImgClick reads the user id back from this view when it binds the row, so it has
				// to be set before that call.
				id.setText(phoneItems_2.get(position).getUser_id());

				// Invite rows show the contact's number and name, swap both icons and switch pd to
				// "2".
				if (((String) getItem(position)).equals("手机号")) {
					tv.setText(phoneItems_2.get(position).getUser_name());
					text.setText(phoneItems_2.get(position).getNick_name());

					jia.setImageResource(R.drawable.nsdk_drawable_rg_assist_trafficlightcamera);
					image.setImageResource(R.drawable.nsdk_drawable_rg_hud_card_enter);
					pd.setText("2");
				}
				ImgClick(view, phoneItems_2.get(position));
			}
		} else {
			view = LayoutInflater.from(context).inflate(com.example.valletix.R.layout.tongxunlu_item_list_2, null);
			view.setBackgroundColor(Color.WHITE);
			ImageView jia = (ImageView) view.findViewById(com.example.valletix.R.id.jia);
			ImageView image = (ImageView) view.findViewById(com.example.valletix.R.id.image);
			TextView text = (TextView) view.findViewById(com.example.valletix.R.id.text);
			TextView tv = (TextView) view.findViewById(com.example.valletix.R.id.tv);
			TextView pd = (TextView) view.findViewById(com.example.valletix.R.id.pd);

			tv.setText(list.get(position));
			text.setText(list2.get(position));

			jia.setImageResource(R.drawable.nsdk_drawable_rg_assist_trafficlightcamera);
			image.setImageResource(R.drawable.nsdk_drawable_rg_hud_card_enter);
			pd.setText("2");
			text.setTextColor(Color.BLACK);
			// Position 0 is always the header in this layout. It gets grey styling, and hiding jia
			// leaves its SMS handler with nothing to tap.
			if (position == 0) {
				text.setTextColor(Color.parseColor("#909090"));
				view.setBackgroundColor(Color.parseColor("#f0f0f0"));
				tv.setVisibility(View.GONE);
				jia.setVisibility(View.GONE);
				image.setVisibility(View.GONE);
			}
			ImgClick(view, list.get(position));
		}
		return view;
	}

	/**
	 * The network check happens when the row is bound, not when it is tapped. With no available
	 * network, a toast appears for each row bound and no handler is attached. nick_id defaults to
	 * an empty string when it has not been stored in "userInfo".
	 */
	public void ImgClick(View view, final PhoneItem pi) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			final ImageView iv = (ImageView) view.findViewById(com.example.valletix.R.id.jia);
			final TextView pd = (TextView) view.findViewById(com.example.valletix.R.id.pd);
			final TextView id = (TextView) view.findViewById(com.example.valletix.R.id.id);

			final SharedPreferences preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			final String nick_id = preferences.getString("nick_id", "");
			// This captures the id text as it stands now, which is the value getView set just
			// before the call.
			final String user_id = id.getText().toString();
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// pd 为 "1" 表示已注册用户，点击加好友；否则发短信邀请
					if (pd.getText().toString().equals("1")) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("user_id", nick_id);
						params.put("f_user_id", user_id);
						AsyncHttpClient client = new AsyncHttpClient();
						RequestParams requestParams = new RequestParams(params);
						client.post(context, Api.ADDFRIEND_URL, requestParams,
								new TextHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											String responseString) {
										Gson g = new Gson();
										AddFriend af = g.fromJson(
												responseString,
												AddFriend.class);
										// Status 1 sets the "shuaxinhaoyou" preference flag to "1"
										// and hides the add button. Status 0 shows a failure
										// toast, and any other status does nothing.
										switch (af.getStatus()) {
										case 0:
											Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
											break;
										case 1:
											Toast.makeText(context, "添加成功！", Toast.LENGTH_SHORT).show();
											SharedPreferences.Editor editor = preferences.edit();
											editor.putString("shuaxinhaoyou", "1");
											editor.commit();
											iv.setVisibility(View.GONE);
											break;
										}
									}

									@Override
									public void onFailure(int statusCode,Header[] headers,String responseString,Throwable throwable) {

									}
								});
					} else {
						// For invite rows, user_name is the contact number copied in during
						// initData, so the SMS goes to that number.
						Uri smsToUri = Uri.parse("smsto://" + pi.getUser_name());
						Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
						mIntent.putExtra("sms_body", "我正在使用“晒扒”分享我们的照片和视频，你也快来加入吧！登录后就能自动找到我喔～下载地址：http://www.photo-share.example/");
						mIntent.putExtra("exit_on_sent", true);
						context.startActivity(mIntent);
					}
				}

			});
		} else {
			Toast.makeText(context, "请检查网络！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The list-only layout uses this overload. It always opens an SMS invite to the given number
	 * and does not check the network.
	 */
	public void ImgClick(View view, final String phone) {
		final ImageView iv = (ImageView) view.findViewById(com.example.valletix.R.id.jia);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Uri smsToUri = Uri.parse("smsto://" + phone);
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				mIntent.putExtra("sms_body", "我正在使用“晒扒”分享我们的照片和视频，你也快来加入吧！登录后就能自动找到我喔～下载地址：http://www.photo-share.example/");
				mIntent.putExtra("exit_on_sent", true);
				context.startActivity(mIntent);
			}
		});
	}
}
