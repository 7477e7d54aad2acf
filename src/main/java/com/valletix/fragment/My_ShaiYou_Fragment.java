/*
 * Shows the current user's friend list with a letter index bar and opens a friend's page on tap.
 * onCreateView builds the view on first use, or when a reload is requested, and calls SetData.
 * With no network, SetData reads the cached JSON reply stored under "huancun"/"my_shaiyou".
 * Otherwise it posts the stored nick_id to the friend-list URL and caches successful replies. Both
 * paths convert each item to ContactEntry and then Content, sort the result by PinyinComparator
 * and bind it through ShaiYouAdapter. An empty list shows the empty layout and, the first time
 * only, a full-screen guide popup built by popup and closed through tuichu.
 */
package com.valletix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ant.liao.GifView;
import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.activity.HaoYouGeRenZhongXinActivity;
import com.valletix.activity.XinZenShaiYouActivity;
import com.valletix.adapter.ShaiYouAdapter;
import com.valletix.api.Api;
import com.valletix.entity.ContactEntry;
import com.valletix.entity.Content;
import com.valletix.entity.ShaiYou;
import com.valletix.entity.ShaiYouItem;
import com.valletix.util.PinyinComparator;
import com.valletix.util.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class My_ShaiYou_Fragment extends Fragment{
	private ListView mListView;

	private SideBar indexBar;

	private TextView mDialogText;

	private WindowManager mWindowManager;

	/**
	 * Root view shared by SetData, the network callback and popup; every view lookup goes through
	 * it, so it must be inflated before SetData runs.
	 */
	private View v;
	private View head;
	private TextView titleText;
	private TextView indexLetterHint;
	private LayoutInflater inflater;
	private SharedPreferences preferences;
	private RelativeLayout _null;
	private Button dialogButton;
	private ViewFlipper viewFlipper;
	private Button sy_bt1 = null;
	private Button popupButton;
	private LayoutInflater layoutInflater;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater=inflater;
		preferences = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// The inflated view is kept in the field across onCreateView calls, so it is inflated and
		// filled only the first time, or again when "shuaxinhaoyou" = "1" asks for a reload. The
		// flag is then reset to "0" so later calls reuse the view again.
		if (v == null || "1".equals(preferences.getString("shuaxinhaoyou", ""))) {
			v = inflater.inflate(R.layout.qlj_tab_solution, null);
			SetData(inflater);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("shuaxinhaoyou", "0");
			editor.commit();
		}
		// A View can have only one parent, so the reused view is detached from the container it
		// sat in last time; returning it still attached would make the framework throw when adding
		// it again.
		ViewGroup p = (ViewGroup) v.getParent();
		if (p != null) {
			p.removeView(v);
		}
		return v;
	}

	/**
	 * Finds the views inside v, wires the add button to XinZenShaiYouActivity and fills the list
	 * from cache or network. On the network path the method returns before any data arrives, and
	 * the list is filled later in onSuccess.
	 */
	public void SetData(final LayoutInflater inflater) {
		indexBar = (SideBar) v.findViewById(R.id.sideBar);
		_null=(RelativeLayout)v.findViewById(R.id._null);
		titleText = (TextView) v.findViewById(R.id.tv1);
		indexLetterHint = (TextView) v.findViewById(R.id.aaa);
		sy_bt1 = (Button) v.findViewById(R.id.sy_bt1);
		sy_bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						XinZenShaiYouActivity.class);
				startActivity(intent);

			}
		});
		mListView = (ListView) v.findViewById(R.id.list);
		ConnectivityManager manager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is not available, falls back to the last cached reply;
		// otherwise the list is loaded from the server.
		if (info == null || !info.isAvailable()) {

			// This local preferences shadows the "userInfo" field for the rest of the branch, so
			// the popup_1 flag below is read from and written to "huancun".
			SharedPreferences preferences = getActivity().getSharedPreferences(
					"huancun", Context.MODE_PRIVATE);
			String responseString = preferences.getString("my_shaiyou", "");
			/************************************* 缓存 ************************************/
			if (!"1".equals(responseString) && !TextUtils.isEmpty(responseString)) {
				Gson g = new Gson();
				ShaiYou shaiYou = g.fromJson(responseString, ShaiYou.class);
				
				// A reply with no data array becomes an empty list, which takes the empty-list
				// display below instead of failing on size().
				List<ShaiYouItem> youLists = shaiYou.getData();
				
				if(youLists == null){
					youLists = new ArrayList<ShaiYouItem>();
				}
				
				List<Content> list = new ArrayList<Content>();
				List<ContactEntry> contacts = new ArrayList<ContactEntry>();
				// Two passes copy the same four fields (letter, nick name, image and friend id),
				// first into ContactEntry and then into Content. The result is one Content per
				// server item, in server order until sorted.
				for (int i = 0; i < youLists.size(); i++) {
					ContactEntry contact = new ContactEntry(youLists.get(i)
							.getLetter(), youLists.get(i).getNick_name(),
							youLists.get(i).getUser_img(), youLists.get(i)
									.getF_user_id());

					contacts.add(contact);

				}
				for (int i = 0; i < contacts.size(); i++) {

					Content content = new Content(contacts.get(i).getLetter(),
							contacts.get(i).getName(), contacts.get(i)
									.getUser_img(), contacts.get(i)
									.getF_user_id());
					list.add(content);

				}
				// With zero friends a fixed GIF and the _null layout are shown. The guide popup
				// opens only while popup_1 is still empty, and setting the flag to "1" keeps it
				// from opening again.
				if (youLists.size() == 0) {
					GifView gf1 = (GifView) v.findViewById(R.id.iv1);
					gf1.setGifImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_s);
					gf1.setShowDimension(300, 300);
					gf1.setGifImageType(GifView.GifImageType.SYNC_DECODER);
					gf1.setVisibility(View.VISIBLE);
					_null.setVisibility(View.VISIBLE);
					if(TextUtils.isEmpty(preferences.getString("popup_1", ""))){
						WindowManager wm=getActivity().getWindowManager();
						popup(v.getContext(), wm, inflater, v);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("popup_1", "1");
						editor.commit();
					}
				}

				// Only the Content list is sorted; youLists reaches the adapter in server order.
				Collections.sort(list, new PinyinComparator());

				ShaiYouAdapter adapter = new ShaiYouAdapter(v.getContext(),
						list,youLists);
				mListView.setAdapter(adapter);
				indexBar.setListView(mListView, indexLetterHint);

				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The friend id comes from the row's user_id TextView, not from the
						// position, so it follows whatever the adapter bound to that row.
						TextView tv = (TextView) arg1.findViewById(R.id.user_id);
						Intent intent = new Intent(getActivity(),
								HaoYouGeRenZhongXinActivity.class);
						intent.putExtra("userId", tv.getText().toString());
						getActivity().startActivity(intent);
					}
				});

			}
			/************************************* 缓存 ************************************/

		} else {

			// The nick_id stored in "userInfo" is sent as user_id; if it was never stored, an
			// empty string is posted.
			String nick_id = preferences.getString("nick_id", "");
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", nick_id);
			AsyncHttpClient httpClient = new AsyncHttpClient();
			RequestParams rp = new RequestParams(params);

			// The post is asynchronous: SetData returns at once and the list is filled when
			// onSuccess runs.
			httpClient.post(getActivity(), Api.FRIENDLIST_URL,
					rp, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							// The screen may have been left before the reply came.
							if (getActivity() == null) {
								return;
							}
							Gson g = new Gson();
							ShaiYou shaiYou = g.fromJson(responseString,
									ShaiYou.class);
							// Only replies with status 1 replace the cache, but the data of any
							// parsed reply is still shown below.
							if (shaiYou.getStatus() == 1) {

								SharedPreferences sharedPreferences = getActivity()
										.getSharedPreferences("huancun",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putString("my_shaiyou", responseString);
								editor.commit();
							}
							List<ShaiYouItem> youLists = shaiYou.getData();
							if(youLists==null){
								youLists=new ArrayList<ShaiYouItem>();
							}
							List<Content> list = new ArrayList<Content>();
							List<ContactEntry> contacts = new ArrayList<ContactEntry>();
							for (int i = 0; i < youLists.size(); i++) {
								ContactEntry contact = new ContactEntry(youLists
										.get(i).getLetter(), youLists.get(i)
										.getNick_name(), youLists.get(i).getUser_img(),
										youLists.get(i).getF_user_id());

								contacts.add(contact);

							}
							for (int i = 0; i < contacts.size(); i++) {

								Content content = new Content(contacts.get(i)
										.getLetter(), contacts.get(i).getName(),
										contacts.get(i).getUser_img(),
										contacts.get(i).getF_user_id());
								list.add(content);

							}
							if (youLists.size() == 0) {
								GifView gf1 = (GifView) v.findViewById(R.id.iv1);
								gf1.setGifImage(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_s);
								gf1.setShowDimension(300, 300);
								gf1.setGifImageType(GifView.GifImageType.SYNC_DECODER);
								
								_null.setVisibility(View.VISIBLE);
								// Here preferences is the "userInfo" field, unlike in the cache
								// branch.
								if(TextUtils.isEmpty(preferences.getString("popup_1", ""))){
									WindowManager wm=getActivity().getWindowManager();
									popup(v.getContext(), wm, inflater, v);
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("popup_1", "1");
									editor.commit();
								}
							}

							Collections.sort(list, new PinyinComparator());

							ShaiYouAdapter adapter = new ShaiYouAdapter(v
									.getContext(), list,youLists);
							mListView.setAdapter(adapter);
							indexBar.setListView(mListView, indexLetterHint);

							mListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
											TextView tv = (TextView) arg1.findViewById(R.id.user_id);
											Intent intent = new Intent(
													getActivity(),
													HaoYouGeRenZhongXinActivity.class);
											intent.putExtra("userId", tv
													.getText().toString());

											getActivity().startActivity(intent);
										}
									});
							

						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								String arg2, Throwable arg3) {

						}
					});

		}

	}
	
	/**
	 * Shows a full-screen guide over v. The window is sized to the display's width and height and
	 * its content is popupwindow_1. A ViewFlipper inside it advances every 60000 ms, once a
	 * minute. The close image and the speed button both dismiss it through tuichu.
	 */
	public void popup(Context context,WindowManager wm,LayoutInflater layoutInflater,View v){
		
		LayoutInflater inflater = LayoutInflater.from(context);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// The view given here is replaced by popView a few lines down; v is then used only as the
		// anchor for showAtLocation.
		final PopupWindow popup = new PopupWindow(v);
		popup.setWidth(width);
		popup.setHeight(height);
		View popView = inflater.inflate(R.layout.popupwindow_1, null);
		popup.setContentView(popView);

		viewFlipper=(ViewFlipper)popView.findViewById(R.id.viewFlipper);
		viewFlipper.setFlipInterval(60000);
		popup.setAnimationStyle(R.style.popwin_anim_style);

		// Focusable lets the popup take focus and key input.
		popup.setFocusable(true);
		popup.showAtLocation(v, Gravity.CENTER, 0, 0);

		// Flipping starts only after the popup is shown, so the first change comes a minute after
		// it appears.
		viewFlipper.startFlipping();
		
		Button b = (Button) popView.findViewById(R.id.speed);
		ImageView imageView1=(ImageView)popView.findViewById(R.id.imageView1);
		
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tuichu(popup);
			}
		});
		
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				tuichu(popup);
			}
		});
	}
	
	/**
	 * Closes the guide popup; both close controls call it.
	 */
	public void tuichu(PopupWindow popup){
		popup.dismiss();
	}
	@Override
	public void onResume() {
		super.onResume();

	}
}
