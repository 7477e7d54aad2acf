/*
 * Checks that the application's start stores a GPS fix where the nearby list reads it. Robolectric
 * builds LocatedApplication, named in @Config, before the test method runs. Its onCreate gives the
 * shadow LocationManager an enabled GPS provider with a last known fix, then runs the app's own
 * start. The test then reads the latitude and longitude back from the "baidu" preferences.
 */
package com.valletix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 29: the application's start takes a location fix and stores it where the nearby list reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplicationTest.LocatedApplication.class)
public class MyApplicationTest {

	/** The app's own application, on a device whose GPS already has a fix when the app starts. */
	public static class LocatedApplication extends MyApplication {
		@Override
		public void onCreate() {
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(31.2304);
			fix.setLongitude(121.4737);
			fix.setTime(System.currentTimeMillis());
			shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
			// The shadow is primed before super.onCreate(), because the start under test runs
			// inside that call.
			shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
			super.onCreate();
		}
	}

	@Test
	public void startStoresTheFixInBaiduPrefs() {
		SharedPreferences baidu = RuntimeEnvironment.getApplication().getSharedPreferences("baidu", Context.MODE_PRIVATE);
		// The stored values are strings. A missing key gives the default, and parseDouble then
		// throws, so the test fails instead of comparing. The 1e-6 tolerance allows for rounding
		// in the stored text.
		assertEquals(31.2304, Double.parseDouble(baidu.getString("lat", "")), 1e-6);
		assertEquals(121.4737, Double.parseDouble(baidu.getString("lng", "")), 1e-6);
	}
}
