/*
 * At process start it stores the application context in mContext and configures the shared
 * ImageLoader with memory and disk caching. It then starts JPush in debug mode and starts a Baidu
 * location client whose listener saves each fix to preferences. getEnabledCacheDir reads
 * getContext(), so mContext must be set before the image loader configuration is built.
 */
package com.valletix.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * Sets up the image loader, JPush and location once per process. mContext is null until onCreate runs.
 */
public class MyApplication extends Application{
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static Context mContext;
	@Override
	public void onCreate() {
		super.onCreate();

		mContext = getApplicationContext();

		// These defaults keep loaded images in memory and on disk and decode them subsampled by an
		// integer factor via IN_SAMPLE_INT.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisc()
				.build();

		// LIFO order loads the newest requests first. The memory cache is capped at 2 MB and
		// decoded images at 240x400. It uses 3 threads just below normal priority, and disk files
		// go under "/shaiba".
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())//缓存文件名取URI的MD5
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(getEnabledCacheDir(mContext, "/shaiba")))
				.memoryCache(new WeakMemoryCache())//弱引用内存缓存
				.memoryCacheSize(2 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options)
				 .discCacheFileCount(30)
				.enableLogging().threadPoolSize(3)
				.memoryCacheExtraOptions(240, 400).build();
		ImageLoader.getInstance().init(configuration);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		InitLocation();

	}
	/**
	 * 实例化百度地图定位
	 */
	public void InitLocation(){
		// Any exception while creating or starting the client is caught and ignored, so the app
		// runs on without location updates.
		try {
			LocationClient mLocationClient = new LocationClient(this);
			MyLocationListener mLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mLocationListener);//注册监听器
			LocationClientOption op = new LocationClientOption();
			op.setCoorType("bd09ll");// 设置坐标类型
			op.setIsNeedAddress(true);
			op.setOpenGps(true);// 打开GPS
			// Asks for a new fix every 10000 ms, so the listener fires about every 10 seconds
			// while the client runs.
			op.setScanSpan(10000);
			mLocationClient.setLocOption(op);
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		} catch (Exception e) {
		}
	}
	
	public static Context getContext() {

		return mContext;
	}
	
	/**
	 * Uses the external cache directory when external storage is mounted and the internal one
	 * otherwise, taking both from getContext() rather than the context argument. For "/shaiba" it
	 * returns that directory plus /shaiba, creating it with mkdirs if it is missing.
	 */
	public static File getEnabledCacheDir(Context context, String cacheName) {
		String cachePath = isExternalStorageRWable() ? getContext()
				.getExternalCacheDir().getPath() : getContext().getCacheDir()
				.getPath();

		File cacheFile = new File(cachePath + cacheName);
		if (!cacheFile.exists())
			cacheFile.mkdirs();

		return cacheFile;
	}

	public static boolean isExternalStorageRWable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
	/**
	 * Logs each fix and stores it in prefs "baidu" (lat, lng) for the nearby list and JK.Address.
	 */
	private class MyLocationListener implements BDLocationListener {

		// 接收定位信息
		@Override
		public void onReceiveLocation(BDLocation location) {
			double Latitude = location.getLatitude(); // 纬度
			double Longitude = location.getLongitude();// 经度
			String address = location.getAddrStr();//定位地址
			
			Log.i("MyApplication", "address  :  "+address);
			Log.i("MyApplication", "Latitude  :  "+Latitude);
			Log.i("MyApplication", "Longitude  :  "+Longitude);
			// Coordinates are stored as strings by concatenation, so 1.5 becomes "1.5"; commit
			// writes synchronously on the callback thread.
			getSharedPreferences("baidu", MODE_PRIVATE).edit()
					.putString("lat", "" + Latitude).putString("lng", "" + Longitude).commit();

		}

	}
	
}
