/*
 * Composes a post for an existing topic and uploads it in one multipart POST: text, up to
 * PublicWay.num gallery images, tagged friends and a location. The input lives in shared places:
 * the static imgList here, the friend list in YiYouShaiYouActivity.getList2(), the address in the
 * "baidu" preferences, and the draft text with its sc_cs flag in "userInfo". That lets a new
 * instance, started after picking friends, pick up where the old one stopped. onResume re-reads
 * all of these and baocun rewrites the draft after every change. FaSong fills TalklistCopy and the
 * ContactEntry flags before sending, and the response handler resets those flags on success and on
 * failure.
 */
package com.valletix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.api.Api;
import com.valletix.api.JK;
import com.valletix.entity.ContactEntry;
import com.valletix.entity.ShaiYouItem2;
import com.valletix.entity.TalklistCopy;
import com.valletix.fragment.ShaiQiLai_Fragment;
import com.valletix.entity.Zan;
import com.valletix.util.ActivityRemov;
import com.valletix.util.ImageItem;
import com.valletix.util.PublicWay;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 参与话题：往已有话题里晒图（内容、图片、晒友、所在位置）。
 * talk_id 来自 extra "talk_id" 或 userInfo 的 sc_talk_id；选晒友回来时带 wancheng "fragment2_2"。
 */
public class CanYuHuaTiActivity extends Activity {
	/**
	 * Request code for the gallery pick. onActivityResult checks for this value.
	 */
	private static final int XIANGCE = 1;
	/** 选中的图片，静态的，从选晒友页面回来时还在 */
	private static List<ImageItem> imgList = new ArrayList<ImageItem>();
	private Button sql_bt1;
	private Button fasong;
	private Button jia2;
	private EditText sql_ed2;
	private GridView noScrollgridview;
	private TextView sql_tv1;
	private TextView addr;
	private ShaiQiLai_Fragment.GridAdapter adapter;
	private SharedPreferences preferences;
	/**
	 * Resolved once in onCreate and saved to sc_talk_id. An instance opened without the extra
	 * therefore still posts to the same topic.
	 */
	private String talk_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_can_yu_hua_ti);
		// 选晒友回来会新开一个，把之前那个关掉
		Activity activity = ActivityRemov.getList().get("canyuhuati");
		if (activity != null) {
			activity.finish();
		}
		ActivityRemov.getList().put("canyuhuati", this);
		preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		talk_id = getIntent().getStringExtra("talk_id");
		// With no extra, for example when reopened from the friend picker, the last saved id is
		// used. It is an empty string if none was ever saved.
		if (talk_id == null) {
			talk_id = preferences.getString("sc_talk_id", "");
		} else {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("sc_talk_id", talk_id);
			editor.commit();
		}
		// 不是从选晒友页面回来的，是新的一条
		if (!"fragment2_2".equals(getIntent().getStringExtra("wancheng"))) {
			imgList.clear();
		}
		sql_bt1 = (Button) findViewById(R.id.sql_bt1);
		sql_bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sql_ed2 = (EditText) findViewById(R.id.sql_ed2);
		// The saved text is restored before the watcher is attached, so restoring it does not
		// trigger baocun.
		sql_ed2.setText(preferences.getString("sql_ed2txt", ""));
		sql_ed2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit rewrites the draft at once, so text typed before leaving for the
				// friend picker survives.
				baocun();
			}
		});
		//图片
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		// The adapter wraps the static list itself. Adding or clearing images only appears on
		// screen after notifyDataSetChanged.
		adapter = new ShaiQiLai_Fragment.GridAdapter(imgList);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the cell just past the last image opens the gallery. With 2 images,
				// positions 0 and 1 do nothing and position 2 starts the picker.
				if (position == imgList.size()) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, XIANGCE);
				}
			}
		});
		//晒友
		sql_tv1 = (TextView) findViewById(R.id.sql_tv1);
		jia2 = (Button) findViewById(R.id.jia2);
		jia2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences.Editor editor = preferences.edit();
				// Written before the picker opens. The picker is started with startActivity, not
				// for a result, so the chosen friends come back through getList2() in onResume.
				editor.putString("sc", "2");
				editor.commit();
				Intent intent = new Intent(CanYuHuaTiActivity.this, YiYouShaiYouActivity.class);
				startActivity(intent);
			}
		});
		//所在位置
		addr = (TextView) findViewById(R.id.addr);
		addr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ProgressDialog pg = new ProgressDialog(CanYuHuaTiActivity.this);
				pg.setMessage("正在获取位置...");
				pg.show();
				// The dialog is handed to JK.Address. The resulting address reaches this screen
				// through the "baidu" addr preference, which is read in onResume.
				JK.Address(CanYuHuaTiActivity.this, pg);
			}
		});
		//发送
		fasong = (Button) findViewById(R.id.fasong);
		fasong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FaSong();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 选中的晒友在 YiYouShaiYouActivity.getList2() 里
		List<ShaiYouItem2> list2 = YiYouShaiYouActivity.getList2();
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < list2.size(); i++) {
			if (i > 0) {
				s.append("、");
			}
			s.append(list2.get(i).getNick_name());
		}
		sql_tv1.setText(s.toString());
		String address = getSharedPreferences("baidu", Context.MODE_PRIVATE).getString("addr", "");
		// An empty stored address shows the placeholder text instead.
		if ("".equals(address)) {
			addr.setText("所在位置");
		} else {
			addr.setText(address);
		}
		// Images or friends may have changed while this screen was hidden. The grid is refreshed
		// and baocun recomputes sc_cs.
		adapter.notifyDataSetChanged();
		baocun();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == XIANGCE && resultCode == RESULT_OK && data != null) {
			String path = ImageItem.getPath(this, data.getData());
			// The pick is dropped without a message if the path cannot be resolved or the image
			// limit is already reached.
			if (path != null && imgList.size() < PublicWay.num) {
				imgList.add(new ImageItem(path));
				adapter.notifyDataSetChanged();
				baocun();
			}
		}
	}

	/**
	 * 保存草稿：内容文字，有任何内容时 sc_cs 为 "1"
	 */
	private void baocun() {
		String ed2 = sql_ed2.getText().toString();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("sql_ed2txt", ed2);
		// sc_cs is "0" only when the text, the images and the friends are all empty; any one of
		// them makes it "1". Only the text is saved here, because images and friends already live
		// in static lists.
		if (ed2.length() == 0 && imgList.size() == 0 && YiYouShaiYouActivity.getList2().size() == 0) {
			editor.putString("sc_cs", "0");
		} else {
			editor.putString("sc_cs", "1");
		}
		editor.commit();
	}

	/**
	 * 发送：一次 multipart 上传；本页等上传完才关，话题详情回来时从服务器重新拉取
	 */
	private void FaSong() {
		String title = sql_ed2.getText().toString();
		String address = getSharedPreferences("baidu", Context.MODE_PRIVATE).getString("addr", "");
		RequestParams params = new RequestParams();
		// The poster's id is the nick_id saved at login. It is an empty string when not logged in.
		params.put("user_id", preferences.getString("nick_id", ""));
		params.put("talk_id", talk_id);
		params.put("title", title);
		params.put("address", address);
		List<ShaiYouItem2> list2 = YiYouShaiYouActivity.getList2();
		StringBuffer s = new StringBuffer();
		// Friend ids are joined with commas, so ids 12 and 34 give "12,34".
		for (int i = 0; i < list2.size(); i++) {
			if (i > 0) {
				s.append(",");
			}
			s.append(list2.get(i).getF_user_id());
		}
		params.put("users", s.toString());
		// Parts are named img0, img1 and so on by list position. A file that cannot be opened is
		// skipped, so the names can have gaps, such as img0 then img2.
		for (int i = 0; i < imgList.size(); i++) {
			try {
				params.put("img" + i, new File(imgList.get(i).getImagePath()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// TalklistCopy gets a snapshot of the post. imgList is copied into a new list, so clearing
		// imgList after success does not empty the snapshot.
		TalklistCopy.setTalk_id(talk_id);
		TalklistCopy.setUser_id(preferences.getString("nick_id", ""));
		TalklistCopy.setUser_img(preferences.getString("user_img", ""));
		TalklistCopy.setTitle(title);
		TalklistCopy.setAddress(address);
		TalklistCopy.setImglist(new ArrayList<ImageItem>(imgList));
		// The flags mark an upload in progress before the request starts. Both response paths
		// below set them back.
		ContactEntry.setCanyuhuati(true);
		ContactEntry.setShangchuanzhong(true);
		ContactEntry.setShangchuanwancheng(false);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(getApplicationContext(), Api.SENDTALK_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String Response) {
				Gson g = new Gson();
				Zan zan = g.fromJson(Response, Zan.class);
				// Only status 1 counts as success; any other status goes to shibai like a network
				// failure.
				if (zan.getStatus() == 1) {
					ContactEntry.setCanyuhuati(false);
					ContactEntry.setShangchuanzhong(false);
					ContactEntry.setShangchuanwancheng(true);
					SharedPreferences.Editor editor = preferences.edit();
					// These refresh flags tell other screens to reload. The draft and both static
					// lists are cleared, so the next compose starts empty.
					editor.putString("shuaxinhuati1", "1");
					editor.putString("shuaxinhuati2", "1");
					editor.putString("shuaxin", "1");
					editor.putString("sc_cs", "0");
					editor.putString("sql_ed2txt", "");
					editor.commit();
					imgList.clear();
					YiYouShaiYouActivity.getList2().clear();
					Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
					// The page closes only on success. On failure it stays open with its input, so
					// the user can send again.
					finish();
				} else {
					shibai();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String Response,
					Throwable arg3) {
				shibai();
			}
		});
	}

	/**
	 * 上传失败：撤掉上传中的标记，草稿留着
	 */
	private void shibai() {
		// The flags get the same values as on success, so other screens see the upload as ended
		// either way. The draft, imgList and the friend list are left untouched.
		ContactEntry.setCanyuhuati(false);
		ContactEntry.setShangchuanzhong(false);
		ContactEntry.setShangchuanwancheng(true);
		Toast.makeText(getApplicationContext(), "发布失败", Toast.LENGTH_SHORT).show();
	}
}
