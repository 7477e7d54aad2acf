/*
 * Shows the user's friend list fetched from the server and lets them confirm a selection, either
 * adding the chosen friends to a talk or moving on to another screen. onCreate resets the
 * "tuichule" preference, starts a loading animation, and setData posts the stored nick_id; on
 * success the loading layout is hidden and the parsed ShaiYou data goes to YiYouHaoYouAdapter
 * together with yysy_tv. Clicking yysy_tv rebuilds the static list2 from the adapter's items
 * marked "true", which other classes read through getList2. The "addfrid" intent extra picks the
 * branch: "huati" posts the selected ids via Addtalkuser, anything else routes by the "sc"
 * preference.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.adapter.YiYouHaoYouAdapter;
import com.valletix.api.Api;
import com.valletix.entity.ShaiYou;
import com.valletix.entity.ShaiYouItem;
import com.valletix.entity.ShaiYouItem2;
import com.valletix.entity.Zan;
import com.valletix.util.ImageUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class YiYouShaiYouActivity extends Activity {
	private TextView yysy_tv = null;
	private Button yysy_bt1 = null;
	private ListView listView;
	private String[] url;
	/**
	 * Static, so the selection outlives this activity instance and is shared with every caller of
	 * getList2; it is cleared and refilled on each click of yysy_tv.
	 */
	private static List<ShaiYouItem2> list2 = new ArrayList<ShaiYouItem2>();
	private ImageView loading_iv_yysy;
	private LinearLayout loading_layout_yysy;
	private AnimationDrawable ad = null;

	public static List<ShaiYouItem2> getList2() {

		return list2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yi_you_shai_you);
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Written with commit, so the value is stored synchronously before the list request
		// starts.
		editor.putString("tuichule", "0");
		editor.commit();

		init();
		setData();
		setListener();
	}

	private void init() {
		loading_iv_yysy = (ImageView) findViewById(R.id.loading_iv_yysy);
		loading_layout_yysy = (LinearLayout) findViewById(R.id.loading_layout_yysy);
		loading_iv_yysy
				.setBackgroundResource(com.baidu.navisdk.R.anim.nsdk_anim_rg_down_in);
		// The cast relies on the background set just above being an AnimationDrawable; it is
		// started here so it runs while setData's request is pending, and its layout is hidden on
		// success.
		ad = (AnimationDrawable) loading_iv_yysy.getBackground();
		ad.start();
		url = ImageUrl.IMAGES;
		listView = (ListView) findViewById(R.id.listView);
		yysy_bt1 = (Button) findViewById(R.id.yysy_bt1);
		yysy_bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		yysy_tv = (TextView) findViewById(R.id.yysy_tv);
		yysy_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared first so repeated clicks do not pile up duplicates, e.g. three items
				// marked "true" in list1 give exactly three entries in list2 on every click.
				list2.clear();
				List<ShaiYouItem2> list1 = YiYouHaoYouAdapter.getYouLists2();

				for (int i = 0; i < list1.size(); i++) {
					if (list1.get(i).getText().equals("true")) {
						list2.add(list1.get(i));
					}
				}

				if ("huati".equals(getIntent().getStringExtra("addfrid"))) {
					StringBuffer s = new StringBuffer();
					// With no friend selected nothing is sent and the screen stays open; list2
					// itself is assigned once when the class loads.
					if (list2 != null && list2.size() != 0) {
						for (int i = 0; i < list2.size(); i++) {
							s.append(list2.get(i).getF_user_id() + ",");
						}
						SharedPreferences sharedPreferences = getSharedPreferences(
								"userInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences
								.edit();
						editor.putString("yaoqingshaiyoushaxin", "1");
						editor.commit();
						// The trailing comma is cut off, e.g. ids 5 and 9 build "5,9," and "5,9"
						// is sent.
						Addtalkuser(
								YiYouShaiYouActivity.this,
								getIntent().getStringExtra("talk_id"),
								s.substring(0, s.length() - 1));

					    	// Returns without closing the screen; Addtalkuser closes it only when
					    	// the server answers with status 1.
					    	return;
						
					}
				} else {
					String sc = getSharedPreferences("userInfo",
							Context.MODE_PRIVATE).getString("sc", "");

					// Values other than "1" and "2", including the default empty string, start
					// nothing and leave this screen open.
					if ("1".equals(sc)) {
						Intent intent = new Intent(YiYouShaiYouActivity.this,
								MeiLaiShaiActivity.class);
						intent.putExtra("wancheng", "fragment2_2");
						startActivity(intent);
						finish();
					} else if ("2".equals(sc)) {
						Intent intent = new Intent(YiYouShaiYouActivity.this,
								CanYuHuaTiActivity.class);
						intent.putExtra("wancheng", "fragment2_2");
						startActivity(intent);
						finish();
					}
				}

			}
		});
	}

	private void setData() {
		SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", sp.getString("nick_id", ""));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params2 = new RequestParams(params);
		client.post(getApplication(), Api.FRIENDLIST_URL, params2,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String Response) {
						loading_layout_yysy.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						Gson g = new Gson();
						ShaiYou s = g.fromJson(Response, ShaiYou.class);
						List<ShaiYouItem> list = s.getData();
						// yysy_tv is handed to the adapter along with the image urls; list2 is
						// filled from the adapter's static list only when that view is clicked.
						listView.setAdapter(new YiYouHaoYouAdapter(YiYouShaiYouActivity.this,url, list, yysy_tv));
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String Response,
							Throwable arg3) {
					}
				});
	}

	private void setListener() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.yi_you_shai_you, menu);
		return true;
	}

	private void Addtalkuser(final Context context, String talk_id,
			String user_ids) {
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences sp = context.getSharedPreferences("userInfo",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Both flags are set to "1" before the request goes out, so they stay set even if the
		// request later fails.
		editor.putString("shuaxinhuati1", "1");
		editor.putString("shuaxinhuati2", "1");
		editor.commit();
		params.put("user_id", sp.getString("nick_id", "") + "");
		params.put("talk_id", talk_id);
		params.put("user_ids", user_ids);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params2 = new RequestParams(params);
		client.post(context, Api.ADDTALKUSER_URL, params2,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String Response) {
						Gson g = new Gson();
						Zan zan = g.fromJson(Response, Zan.class);
						// Status 1 closes this screen; any other status leaves it open with no
						// message.
						switch (zan.getStatus()) {
						case 1:
							finish();
							break;
						default:
							break;
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, String Response,
							Throwable arg3) {
					}
				});
	}

}
