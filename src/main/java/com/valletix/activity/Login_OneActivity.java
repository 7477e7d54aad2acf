/*
 * Runs a five-page swipeable intro in a ViewPager, replaying slide-in animations on the images of
 * whichever page is selected. The pages are inflated in onCreate in a fixed order, and
 * MyOnPageChangeListener maps each page index back to that page's image fields. Two animation sets
 * are built once from the screen size and reused by every page. A background thread writes three
 * "1" flags into the "huancun" preferences. The button on the last page opens MeiLaiShaiActivity,
 * closes the intro and stores "login_one" = "1" in "userInfo".
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.example.valletix.R;
import com.valletix.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class Login_OneActivity extends Activity{	
	private ViewPager advPager = null;  
	/**
	 * List order is page order: index 0 is view1 and index 4 is view5, which is the numbering
	 * onPageSelected switches on.
	 */
	private List<View> listViews = new ArrayList<View>(); 
	private View view1;
	private ImageView yun2;
	private ImageView yun1;
	private ImageView slogan;
	private ImageView biaoti4;
	private ImageView biaoti3;
	private ImageView biaoti2;
	private ImageView biaoti1;
	private ImageView wenan4;
	private ImageView wenan3;
	private ImageView wenan2;
	private ImageView wenan1;
	private ImageView up;
	private View view2;
	private View view3;
	private View view4;
	private View view5;
	private TranslateAnimation translateAnimation;
	private TranslateAnimation translateAnimation2;
	/**
	 * Filled from the display metrics before the animations are built, because the slide distances
	 * are one full screen width or height.
	 */
	private int width;
	private int height;
	private AnimationSet set;
	private AnimationSet set2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login__one);
		// Declared final so the click listener on the last page can write to it after onCreate
		// returns.
		final SharedPreferences sharedPreferences = getSharedPreferences("userInfo",  
                Context.MODE_PRIVATE);  
		//开启后台线程写入缓存标记
		new Thread(){
			
			// Writes to a separate "huancun" file, off the main thread because commit() writes
			// synchronously.
			public void run(){
				SharedPreferences sharedPreferences = Login_OneActivity.this.getSharedPreferences("huancun", Context.MODE_PRIVATE); 
				Editor edit = sharedPreferences.edit();
				edit.putString("my_shaiyou", "1");
				edit.putString("my_gridview_fragment1", "1");
				edit.putString("my_gridview_fragment2", "1");
				edit.commit();
				
			};
		}.start();
		//获取屏幕参数
		 DisplayMetrics metric = new DisplayMetrics();      
	        getWindowManager().getDefaultDisplay().getMetrics(metric);      
	         width = metric.widthPixels;  // 屏幕宽度（像素）           
	         height = metric.heightPixels;  // 屏幕高度（像素）  
		//实例化viewpage的布局文件
		LayoutInflater mInflater = getLayoutInflater();  
		// Inflated with no parent; the pager adapter receives these views through listViews.
		view1 = mInflater.inflate(R.layout.viewpage_view1, null);  
		view2 = mInflater.inflate(R.layout.viewpage_view2, null);  
		view3 = mInflater.inflate(R.layout.viewpage_view3, null);  
		view4 = mInflater.inflate(R.layout.viewpage_view4, null);  
		view5 = mInflater.inflate(R.layout.viewpage_view5, null);  
		 //把各个页面添加到listViews中
		listViews.add(view1);
		listViews.add(view2);
		listViews.add(view3);
		listViews.add(view4);
		listViews.add(view5);
		advPager = (ViewPager)findViewById(R.id.adv_pager_two);  
		// With five pages, a limit of 4 covers every other page from any position, so none is torn
		// down while swiping.
		advPager.setOffscreenPageLimit(4); 
		//给viewpage配置适配器
		advPager.setAdapter(new MyPagerAdapter(listViews));
		advPager.setOnPageChangeListener(new MyOnPageChangeListener());  
		//平移动画
		translateAnimation = new TranslateAnimation(width, 0, 0, 0);
		// Starts one screen height above its place and drops down to it.
		translateAnimation2 = new TranslateAnimation(0, 0, -height, 0);
		//组合动画
		set = new AnimationSet(true);
		set2 = new AnimationSet(true);
		set.addAnimation(translateAnimation);
		set2.addAnimation(translateAnimation2);
		// A duration set on the AnimationSet applies to its child animation, so each slide takes
		// 1000 ms.
		set.setDuration(1000);
		set2.setDuration(1000);
		//绑定控件id
		yun2 = (ImageView) view1.findViewById(R.id.yun2);
		yun1 = (ImageView) view1.findViewById(R.id.yun1);
		slogan = (ImageView) view1.findViewById(R.id.slogan);
		//使云和slogan移动起来
		yun2.startAnimation(set);
		yun1.startAnimation(set);
		slogan.startAnimation(set2);
		// Title numbering runs backwards through the pages: view2 holds biaoti4 and wenan4, and
		// view5 holds biaoti1 and wenan1.
		biaoti4 = (ImageView) view2.findViewById(R.id.biaoti4);
		wenan4 = (ImageView) view2.findViewById(R.id.wenan4);
		biaoti3 = (ImageView) view3.findViewById(R.id.biaoti3);
		wenan3 = (ImageView) view3.findViewById(R.id.wenan3);
		biaoti2 = (ImageView) view4.findViewById(R.id.biaoti2);
		wenan2 = (ImageView) view4.findViewById(R.id.wenan2);
		biaoti1 = (ImageView) view5.findViewById(R.id.biaoti1);
		wenan1 = (ImageView) view5.findViewById(R.id.wenan1);
		up = (ImageView) view5.findViewById(R.id.up);

		up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login_OneActivity.this,MeiLaiShaiActivity.class);
				intent.putExtra("wancheng", "");
				startActivity(intent);
				// finish() only schedules the close, so the preference write below still runs.
				finish();
				Editor edit = sharedPreferences.edit();
				edit.putString("login_one", "1");
				edit.commit();
			}
		});
	}
	public class MyOnPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			
			// arg0 is the selected page index from 0 to 4. Each selection restarts that page's
			// animation, so swiping back to a page replays it.
			switch (arg0) {
            case 0:
        		yun2.startAnimation(set);
        		yun1.startAnimation(set);
        		slogan.startAnimation(set2);
                break;
            case 1:
           		biaoti4.startAnimation(set2);
        		wenan4.startAnimation(set2);
                break;
            case 2:
            	biaoti3.startAnimation(set2);
        		wenan3.startAnimation(set2);
                break;
            case 3:
           		biaoti2.startAnimation(set2);
        		wenan2.startAnimation(set2);
                break;
            case 4:
            	biaoti1.startAnimation(set2);
        		wenan1.startAnimation(set2);
                break;
            default:
                break;
        }
			
		}  
	}
}
