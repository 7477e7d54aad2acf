/*
 * Shows the image URLs passed in the "images" string-list extra in a swipeable pager of zoomable
 * image views, loaded through Universal Image Loader. The pager adapter creates one view per
 * position on demand and records it in an array of the same size, so the view for a position can
 * be removed again when the pager discards it. One bar layout writes a count into a text view and
 * the other opens a detail screen; the delete and download icons only write log lines.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.valletix.util.ZoomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ImageShowActivity extends Activity{
	private ViewPager mViewPager;
	private DisplayImageOptions options;
	private LinearLayout layout1=null;
	private LinearLayout layout2=null;
	private TextView zan=null;
	private ImageView delete=null;
	private ImageView xiazai=null;
	/**
	 * Fixed count written into the like text when the first bar layout is clicked; nothing here
	 * changes it.
	 */
	int zanSum=3;
	int pinglunSum=3;

	private ArrayList<String> mImgs = null;
	
	private ImageView[] mImageViews = null;
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.nsdk_layout_rg_space_search);
		// The same placeholder is shown while loading, for empty URIs and on failure. Images are
		// cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel
		// instead of four, with integer subsampling to cut memory.
		options = new DisplayImageOptions.Builder()
		            .showStubImage(R.drawable.nsdk_drawable_rg_ic_view_small)          
		            .showImageForEmptyUri(R.drawable.nsdk_drawable_rg_ic_view_small) 
		            .showImageOnFail(R.drawable.nsdk_drawable_rg_ic_view_small)       
		            .cacheInMemory()                        
		            .cacheOnDisc()                          
		            .bitmapConfig(Bitmap.Config.RGB_565)    
		            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		            .build();
		mImgs = getIntent().getStringArrayListExtra("images");
		// Sized to the URL list so each pager position has one slot; a missing extra gives a
		// zero-length array and an empty pager.
		mImageViews = new ImageView[mImgs == null ? 0 : mImgs.size()];
		
		delete=(ImageView)findViewById(com.example.valletix.R.id.delete);
		xiazai=(ImageView)findViewById(com.example.valletix.R.id.xiazai);
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Log.i("aaa", "delete");
			}
		});
		xiazai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Log.i("aaa", "xiazai");
			}
		});
		layout1=(LinearLayout)findViewById(com.example.valletix.R.id.linearlayout1);
		layout2=(LinearLayout)findViewById(com.example.valletix.R.id.linearlayout2);
		layout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zan=(TextView) findViewById(com.example.valletix.R.id.zan);
				zan.setText(""+zanSum);
			}
		});
		layout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent i = new Intent(ImageShowActivity.this, TuWenXiangQingActivity.class);
				 startActivity(i);
				
			}
		});
		
		mViewPager=(ViewPager)findViewById(com.example.valletix.R.id.id_viewpager);
		mViewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ZoomImageView img = new ZoomImageView(getApplicationContext());
				container.addView(img);
				//让该索引与其相应的imgs索引一致
				mImageViews[position]=img;
				ImageLoader.getInstance().displayImage(mImgs.get(position), img, options);
				return img;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Looks the view up by position instead of using the passed object, relying on
				// instantiateItem having stored it in the same slot.
				container.removeView(mImageViews[position]);
				
			} 
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Pages are identified by the view itself, since instantiateItem returns the view
				// it added.
				return arg0==arg1;
			}
			
			@Override
			public int getCount() {
				return mImgs == null ? 0 : mImgs.size();
			}
		});
	}
}
