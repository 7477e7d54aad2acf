package com.valletix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= THUMB_SIZE || opts.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(imagePath, opts);
	}
}
