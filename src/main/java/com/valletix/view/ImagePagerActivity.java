/*
 * An image viewer screen built on ImageShowActivity. It reads the URL array and per-image id
 * arrays from the launching intent, copies the URLs to the "images" extra and then lets the base
 * class build the pager. It then wires the base layout's buttons to the current page. One button
 * likes the image's talk once and bumps the shown count. Another opens that talk's detail screen,
 * a third deletes the image after a confirmation, and a fourth saves the image as a JPEG. The
 * delete button is shown only on pages whose user_id matches the stored nick_id.
 */
package com.valletix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.valletix.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.valletix.activity.ImageShowActivity;
import com.valletix.activity.MainActivity;
import com.valletix.activity.TuWenXiangQingActivity;
import com.valletix.api.JK;
import com.valletix.util.Tag;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 看大图。翻页、缩放由 ImageShowActivity 做；这里按调用方给的 extras 给它的按钮派活：
 * 赞这张图的说说、删自己的图、保存图片、打开说说详情。
 * extras: image_urls, image_index, img_id, user_id, talk_id (每张图一项), zan,
 * is_zan ("1"/"0" 或 int) 或 set_zan (int, 1 为已赞)。
 */
public class ImagePagerActivity extends ImageShowActivity {
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/Photo_LJ/";
	private ViewPager mViewPager;
	private TextView zan = null;
	private ImageView delete = null;
	/**
	 * urls, img_id, user_id and talk_id are all indexed by the same page position, so every array
	 * must be at least as long as urls.
	 */
	private String[] urls;
	private String[] img_id;
	private String[] user_id;
	private String[] talk_id;
	private boolean is_zan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		urls = intent.getStringArrayExtra("image_urls");
		img_id = intent.getStringArrayExtra("img_id");
		user_id = intent.getStringArrayExtra("user_id");
		talk_id = intent.getStringArrayExtra("talk_id");
		// 有的调用方给 String 的 is_zan，有的给 int 的 is_zan，TableViewAdapter_2_2 给 int 的 set_zan
		Object z = intent.getExtras().get("is_zan");
		if (z != null) {
			// toString lets both the String "1" and the int 1 count as liked; any other value
			// counts as not liked.
			is_zan = "1".equals(z.toString());
		} else {
			is_zan = intent.getIntExtra("set_zan", 0) == 1;
		}
		// ImageShowActivity 翻的是 "images"
		intent.putStringArrayListExtra("images", new ArrayList<String>(Arrays.asList(urls)));
		// Runs only after "images" is on the intent, so the base class already sees the URL list.
		super.onCreate(savedInstanceState);

		zan = (TextView) findViewById(R.id.zan);
		zan.setText(intent.getStringExtra("zan"));
		setZanColor();
		delete = (ImageView) findViewById(R.id.delete);

		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setDelete(position);
			}
		});
		// After jumping to image_index, the delete button is set once by hand, because selecting
		// the page already shown, such as index 0, fires no page-change callback.
		mViewPager.setCurrentItem(intent.getIntExtra("image_index", 0));
		setDelete(mViewPager.getCurrentItem());

		//赞
		((LinearLayout) findViewById(R.id.linearlayout1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A like is sent at most once per screen; is_zan stays true afterwards.
				if (is_zan) {
					return;
				}
				SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				// getString defaults to "", so a user with no stored name or nick id is sent to
				// MainActivity with Tag's login flag cleared instead of liking.
				if ("".equals(preferences.getString("user_name", "")) || "".equals(preferences.getString("nick_id", ""))) {
					Tag.setLogin(false);
					startActivity(new Intent(ImagePagerActivity.this, MainActivity.class));
					return;
				}
				JK.SetZan(ImagePagerActivity.this, talk_id[mViewPager.getCurrentItem()], "1");
				is_zan = true;
				// The count is raised locally without waiting for a reply; for example, "12"
				// becomes "13", and the colour switches to the liked red.
				zan.setText((Integer.parseInt(zan.getText().toString()) + 1) + "");
				setZanColor();
			}
		});

		//说说详情；TuWenXiangQingActivity 把 set_zan 为 0 当作已赞
		((LinearLayout) findViewById(R.id.linearlayout2)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ImagePagerActivity.this, TuWenXiangQingActivity.class);
				i.putExtra("talk_id", talk_id[mViewPager.getCurrentItem()]);
				// This uses the opposite encoding to the set_zan read in onCreate, where 1 meant
				// liked.
				i.putExtra("set_zan", is_zan ? 0 : 1);
				startActivity(i);
			}
		});

		//删除自己的图
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ImagePagerActivity.this)
						.setMessage("是否删除图片")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The screen closes right after the request for the current page's
								// img_id, whatever happens to it.
								JK.DelImg(ImagePagerActivity.this, img_id[mViewPager.getCurrentItem()]);
								finish();
							}
						})
						.setNegativeButton("取消", null)
						.show();
			}
		});

		//保存图片
		((ImageView) findViewById(R.id.xiazai)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is fixed at the click, so paging away before the image finishes
				// loading still saves and names the image that was showing.
				final int position = mViewPager.getCurrentItem();
				ImageLoader.getInstance().loadImage(urls[position], new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						try {
							// The file is named after the image id, so saving the same image again
							// overwrites the earlier copy.
							saveFile(loadedImage, img_id[position] + ".JPEG");
							Toast.makeText(ImagePagerActivity.this, "图片保存成功！", Toast.LENGTH_SHORT).show();
						} catch (IOException e) {
							Toast.makeText(ImagePagerActivity.this, "图片保存失败！", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						Toast.makeText(ImagePagerActivity.this, "图片保存失败！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	// 只有自己的图才能删
	private void setDelete(int position) {
		String nick_id = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("nick_id", "");
		// Called for every page shown, so the button appears and hides as the user pages between
		// their own images and others'.
		delete.setVisibility(nick_id.equals(user_id[position]) ? View.VISIBLE : View.GONE);
	}

	private void setZanColor() {
		zan.setTextColor(is_zan ? Color.parseColor("#d8234a") : Color.parseColor("#ffffff"));
	}

	private void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		// Writes a JPEG at quality 80 into ALBUM_PATH, creating the folder first if needed; write
		// errors propagate to the caller's failure toast.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(ALBUM_PATH + fileName)));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}
}
