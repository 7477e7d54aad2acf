/*
 * Holds one image folder's name, its image list and a separate count field.
 */
package com.valletix.util;

import java.util.List;

public class ImageBucket {
	public int count = 0;

	public String bucketName;//图片所在文件夹名称

	public List<ImageItem> imageList;//文件夹下的所有图片

}
