/*
 * Wraps the file path of one picked image. getPath turns a gallery Uri into such a path, and
 * getBitmap decodes the file into a downscaled bitmap each time it is called.
 */
package com.valletix.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选中的一张图片（本地文件）
 */
public class ImageItem {

	/** 缩略图最长边的像素 */
	private static final int THUMB_SIZE = 540;

	private String imagePath;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * 解码图片文件，缩小到缩略图大小；文件读不出时返回null
	 */
	public Bitmap getBitmap() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions and loads no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opts);
		int sample = 1;
		// The sample size doubles while halving once more would still leave a side at or above
		// THUMB_SIZE. For 4000×3000: 2000 and then 1000 are still at least 540, but 500 and 375
		// are not, so sample stops at 4 and the result is 1000×750. An unreadable file leaves both
		// sizes at -1, the loop is skipped, and the second decode returns null.
		while (opts.outWidth / (sample * 2) >= THUMB_SIZE || opts.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(imagePath, opts);
	}

	/**
	 * 相册返回的 uri 转成文件路径；读不出时返回null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already carries the path. Any other Uri is looked up through the content
		// resolver for its DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// An empty result leaves path null; the cursor is closed in both cases.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
