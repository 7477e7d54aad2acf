/*
 * Builds and publishes a new topic from two text boxes, picked gallery images, chosen friends, a
 * privacy setting and a location. Images and friends live in static lists, so they outlive this
 * fragment's views while other screens are open. onResume moves in the friends picked on
 * YiYouShaiYouActivity and redraws every field. Every change runs baocun, which decides the draft
 * flag from the texts, the images and the friends together. FaBu sends one multipart request,
 * empties the draft at once, switches to the home tab and reports progress through
 * MeiLaiShai_Fragment's static banner.
 */
package com.valletix.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.valletix.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.activity.YiYouShaiYouActivity;
import com.valletix.activity.YingSiQuanActivity;
import com.valletix.api.Api;
import com.valletix.api.JK;
import com.valletix.entity.ShaiYouItem2;
import com.valletix.entity.Zan;
import com.valletix.util.ImageItem;
import com.valletix.util.PublicWay;
import com.valletix.util.Tag;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 晒起来：发布新话题（话题名、内容、图片、晒友、谁可以看、所在位置）。
 * 草稿存在 userInfo 的 sql_ed1txt、sql_ed2txt、sc_cs 里，MeiLaiShaiActivity 切换页签时检查。
 */
public class ShaiQiLai_Fragment extends Fragment {
	/**
	 * Request code for the gallery pick; onActivityResult matches on it.
	 */
	private static final int XIANGCE = 1;
	/** 选中的晒友 */
	private static List<ShaiYouItem2> list1 = new ArrayList<ShaiYouItem2>();
	/** 选中的图片，静态的，从选晒友页面回来时还在 */
	private static List<ImageItem> imgList = new ArrayList<ImageItem>();
	private EditText sql_ed1;
	private EditText sql_ed2;
	private GridView noScrollgridview;
	private Button jia_2;
	private Button sql_bt2;
	private TextView sql_tv1;
	private TextView quanxianlayout;
	private TextView suozaiws;
	private GridAdapter adapter;
	private SharedPreferences preferences;

	/**
	 * Returns the live static list, not a copy, so callers share and can change the same
	 * selection.
	 */
	public static List<ShaiYouItem2> getList1() {
		return list1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// userInfo holds the draft texts, the sc and sc_cs flags, shuaxin, and the nick_id that is
		// sent as user_id when publishing.
		preferences = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		View v = inflater.inflate(R.layout.qlj_tab_monitor, container, false);
		sql_ed1 = (EditText) v.findViewById(R.id.sql_ed1);
		sql_ed2 = (EditText) v.findViewById(R.id.sql_ed2);
		// One watcher serves both boxes. Any edit re-saves the whole draft, so the stored texts
		// always match what the boxes show.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				baocun();
			}
		};
		sql_ed1.addTextChangedListener(watcher);
		sql_ed2.addTextChangedListener(watcher);
		//图片
		noScrollgridview = (GridView) v.findViewById(R.id.noScrollgridview);
		// The adapter gets the static list itself, so adding to or clearing imgList needs only
		// notifyDataSetChanged.
		adapter = new GridAdapter(imgList);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the trailing add cell, at index imgList.size(), opens the gallery. With 3
				// images that cell is position 3, and tapping an image does nothing. A full grid
				// has no add cell, so nothing opens.
				if (position == imgList.size()) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, XIANGCE);
				}
			}
		});
		//晒友
		sql_tv1 = (TextView) v.findViewById(R.id.sql_tv1);
		jia_2 = (Button) v.findViewById(R.id.jia_2);
		jia_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// sc "1" lets onResume accept the selection made on YiYouShaiYouActivity. commit
				// writes it before that activity starts.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("sc", "1");
				editor.commit();
				Intent intent = new Intent(getActivity(), YiYouShaiYouActivity.class);
				startActivity(intent);
			}
		});
		//谁可以看
		quanxianlayout = (TextView) v.findViewById(R.id.quanxianlayout);
		quanxianlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), YingSiQuanActivity.class);
				startActivity(intent);
			}
		});
		//所在位置
		suozaiws = (TextView) v.findViewById(R.id.suozaiws);
		suozaiws.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is handed to JK.Address, and this fragment never dismisses it itself.
				// The address reaches the label through the baidu preferences, which onResume
				// reads.
				ProgressDialog pg = new ProgressDialog(getActivity());
				pg.setMessage("正在获取位置...");
				pg.show();
				JK.Address(getActivity(), pg);
			}
		});
		//发布
		sql_bt2 = (Button) v.findViewById(R.id.sql_bt2);
		sql_bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FaBu();
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 草稿被放弃（sc_cs 为 "0"）时图片也不要了
		if ("0".equals(preferences.getString("sc_cs", ""))) {
			imgList.clear();
		}
		// 从选晒友页面回来，选中的晒友在 YiYouShaiYouActivity.getList2() 里
		List<ShaiYouItem2> list2 = YiYouShaiYouActivity.getList2();
		// All three must hold: the host activity was started with wancheng "fragment2_2", the pick
		// was begun from this screen (sc "1"), and at least one friend was chosen. The source list
		// is then emptied, so the same pick is not applied twice.
		if ("fragment2_2".equals(getActivity().getIntent().getStringExtra("wancheng"))
				&& "1".equals(preferences.getString("sc", "")) && list2.size() != 0) {
			list1.clear();
			list1.addAll(list2);
			list2.clear();
		}
		// 两个都先读出来：setText 会触发 baocun，把另一个框还空着的文字存回去
		String ed1txt = preferences.getString("sql_ed1txt", "");
		String ed2txt = preferences.getString("sql_ed2txt", "");
		sql_ed1.setText(ed1txt);
		sql_ed2.setText(ed2txt);
		// Nicknames are joined with "、", so two friends show as "A、B" and no friends leaves the
		// label empty.
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < list1.size(); i++) {
			if (i > 0) {
				s.append("、");
			}
			s.append(list1.get(i).getNick_name());
		}
		sql_tv1.setText(s.toString());
		// An empty addr falls back to the placeholder label.
		String addr = getActivity().getSharedPreferences("baidu", Context.MODE_PRIVATE).getString("addr", "");
		if ("".equals(addr)) {
			suozaiws.setText("所在位置");
		} else {
			suozaiws.setText(addr);
		}
		adapter.notifyDataSetChanged();
		// Saves again so that sc_cs also reflects images cleared and friends moved in above, not
		// only the texts.
		baocun();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing intent is ignored.
		if (requestCode == XIANGCE && resultCode == Activity.RESULT_OK && data != null) {
			String path = ImageItem.getPath(getActivity(), data.getData());
			// An unresolved path or a full grid of PublicWay.num images drops the pick without any
			// message.
			if (path != null && imgList.size() < PublicWay.num) {
				imgList.add(new ImageItem(path));
				adapter.notifyDataSetChanged();
				baocun();
			}
		}
	}

	/**
	 * 保存草稿：两个输入框的文字，有任何内容时 sc_cs 为 "1"
	 */
	private void baocun() {
		String ed1 = sql_ed1.getText().toString();
		String ed2 = sql_ed2.getText().toString();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("sql_ed1txt", ed1);
		editor.putString("sql_ed2txt", ed2);
		// Images and friends count too, so a draft with only a picture still sets sc_cs to "1".
		// The texts are written even when empty.
		if (ed1.length() == 0 && ed2.length() == 0 && imgList.size() == 0 && list1.size() == 0) {
			editor.putString("sc_cs", "0");
		} else {
			editor.putString("sc_cs", "1");
		}
		// commit writes synchronously, so anything that reads the flag right after this call sees
		// the new values.
		editor.commit();
	}

	/**
	 * 发布话题：一次 multipart 上传，首页横幅显示进度
	 */
	private void FaBu() {
		// Only the topic name is required, and only it is trimmed; the body text is sent as typed.
		String talk_name = sql_ed1.getText().toString().trim();
		if ("".equals(talk_name)) {
			Toast.makeText(getActivity(), "请输入话题名称", Toast.LENGTH_SHORT).show();
			return;
		}
		// The application context is kept for the callbacks, so they do not depend on this
		// fragment still having an activity when the upload answers.
		final Context context = getActivity().getApplicationContext();
		SharedPreferences baidu = getActivity().getSharedPreferences("baidu", Context.MODE_PRIVATE);
		RequestParams params = new RequestParams();
		// user_id comes from nick_id, and purview is the current value of Tag.getHuatiyingsi().
		params.put("user_id", preferences.getString("nick_id", ""));
		params.put("talk_name", talk_name);
		params.put("purview", "" + Tag.getHuatiyingsi());
		params.put("title", sql_ed2.getText().toString());
		params.put("address", baidu.getString("addr", ""));
		// Friend ids are joined by commas, e.g. "12,34"; with no friends an empty string is sent.
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < list1.size(); i++) {
			if (i > 0) {
				s.append(",");
			}
			s.append(list1.get(i).getF_user_id());
		}
		params.put("users", s.toString());
		// Files go as img0, img1 and so on. A file that cannot be opened is skipped, but the index
		// still advances, so a gap in the names is possible.
		for (int i = 0; i < imgList.size(); i++) {
			try {
				params.put("img" + i, new File(imgList.get(i).getImagePath()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// 草稿交给上传了，清空
		imgList.clear();
		list1.clear();
		// Clearing the boxes fires baocun through the watcher. The explicit call after it makes
		// sure sc_cs becomes "0" even if both boxes were already empty.
		sql_ed1.setText("");
		sql_ed2.setText("");
		baocun();
		// The location is used once; clearing it makes the next draft show the placeholder label
		// again.
		SharedPreferences.Editor editor = baidu.edit();
		editor.putString("addr", "");
		editor.commit();
		AsyncHttpClient client = new AsyncHttpClient();
		// The request starts before the tab switch below. Its callbacks use only the saved context
		// and MeiLaiShai_Fragment's static methods.
		client.post(context, Api.SENDTALK_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String responseString) {
				Gson g = new Gson();
				Zan zan = g.fromJson(responseString, Zan.class);
				// Only status 1 counts as success; shuaxin is set to "1" only in that case.
				if (zan.getStatus() == 1) {
					SharedPreferences.Editor editor = context.getSharedPreferences("userInfo",
							Context.MODE_PRIVATE).edit();
					editor.putString("shuaxin", "1");
					editor.commit();
					Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
				}
				// The banner is cleared with an empty string on every outcome: success, a failure
				// status, or a network failure.
				MeiLaiShai_Fragment.settextgone("");
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String responseString,
					Throwable arg3) {
				Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
				MeiLaiShai_Fragment.settextgone("");
			}
		});
		// 回到首页，横幅在首页上
		getActivity().findViewById(R.id.a).performClick();
		// Forces pending fragment transactions, such as any the click above may start, to run
		// before settext below.
		getFragmentManager().executePendingTransactions();
		MeiLaiShai_Fragment.settext("正在发布话题...");
	}

	/**
	 * 图片格子，最后一格是添加（已满 PublicWay.num 张时没有）；参与话题页也用
	 */
	public static class GridAdapter extends BaseAdapter {
		private List<ImageItem> imgList;

		public GridAdapter(List<ImageItem> imgList) {
			this.imgList = imgList;
		}

		@Override
		public int getCount() {
			// There is one extra cell for the add button while the grid is below the limit. If
			// PublicWay.num were 9, 4 images would give 5 cells and 9 images would give 9.
			if (imgList.size() < PublicWay.num) {
				return imgList.size() + 1;
			}
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			// No item objects are used; clicks are handled by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, but the image is set again on every call, so a recycled cell never
			// keeps a stale picture.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			if (position == imgList.size()) {
				image.setImageResource(android.R.drawable.ic_menu_add);
			} else {
				// The file is decoded again each time the cell is drawn. A null from getBitmap
				// leaves the cell blank.
				image.setImageBitmap(imgList.get(position).getBitmap());
			}
			return convertView;
		}
	}
}
