/*
 * Profile screen that shows the avatar and nickname and links to the pages that change them and
 * the password. Tapping the avatar opens the gallery. onActivityResult resolves the file path and
 * passes it to JK.UploadUserImg. The new avatar appears through touxiangListener when the
 * "user_img" preference changes, not through a direct callback. onResume re-reads the nickname and
 * avatar from preferences, so edits made in NameActivity show on return.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.valletix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valletix.api.JK;
import com.valletix.util.ImageItem;

import java.io.FileNotFoundException;

/**
 * 个人中心：头像（点击从相册选图上传）、昵称（NameActivity）、修改密码（XiuGaiMiMaActivity）。
 */
public class GeRenZhongXingActivity extends Activity implements OnClickListener {
	private Button grzx_bt1 = null;
	private RelativeLayout tx_rl = null;
	private ImageView touxiang = null;
	private LinearLayout layout1 = null;
	private LinearLayout layout2 = null;
	private TextView nick_name = null;
	/**
	 * Built once in onCreate. Uses the same placeholder for an empty URL and for a failed load,
	 * and caches in memory and on disk.
	 */
	private DisplayImageOptions options;
	SharedPreferences preferences = null;

	/** 头像上传成功后 JK 写入新的 user_img，这里跟着换图 */
	private OnSharedPreferenceChangeListener touxiangListener = new OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
			if ("user_img".equals(key)) {
				// The value is re-read from the changed preferences. An empty string shows the
				// empty-URI placeholder.
				ImageLoader.getInstance().displayImage(sp.getString("user_img", ""), touxiang, options);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ge_ren_zhong_xin);
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small)
				.showImageOnFail(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_view_small)
				.cacheInMemory().cacheOnDisc().build();
		grzx_bt1 = (Button) findViewById(R.id.grzx_bt1);
		tx_rl = (RelativeLayout) findViewById(R.id.tx_rl);
		touxiang = (ImageView) findViewById(R.id.touxiang);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		nick_name = (TextView) findViewById(R.id.nick_name);
		grzx_bt1.setOnClickListener(this);
		tx_rl.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		// Registered here and removed in onDestroy, so an avatar update is applied even while
		// another screen covers this one.
		preferences.registerOnSharedPreferenceChangeListener(touxiangListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从改昵称页回来时刷新
		nick_name.setText(preferences.getString("nick_name", ""));
		ImageLoader.getInstance().displayImage(preferences.getString("user_img", ""), touxiang, options);
	}

	@Override
	protected void onDestroy() {
		preferences.unregisterOnSharedPreferenceChangeListener(touxiangListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.grzx_bt1:
			finish();
			break;
		case R.id.tx_rl:
			// 从相册选头像
			intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request code 1 is the value onActivityResult accepts.
			startActivityForResult(intent, 1);
			break;
		case R.id.layout1:
			intent = new Intent(GeRenZhongXingActivity.this, NameActivity.class);
			startActivity(intent);
			break;
		case R.id.layout2:
			intent = new Intent(GeRenZhongXingActivity.this, XiuGaiMiMaActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, any other request code, or a result without a URI is ignored.
		if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// 选中图片的文件路径
		String path = ImageItem.getPath(this, data.getData());
		// A URI that cannot be mapped to a file path gets a toast, and nothing is uploaded.
		if (path == null) {
			Toast.makeText(getApplication(), "无法读取该图片", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// 上传成功后 JK 会更新 userInfo 的 user_img
			JK.UploadUserImg(GeRenZhongXingActivity.this, path);
		} catch (FileNotFoundException e) {
			Toast.makeText(getApplication(), "无法读取该图片", Toast.LENGTH_SHORT).show();
		}
	}
}
