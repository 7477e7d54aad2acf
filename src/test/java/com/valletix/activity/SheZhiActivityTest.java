/*
 * Robolectric tests of the settings screen and its feedback screen. The path is the tab host's
 * "me" tab (view d), then iv2 for settings, then layout1 for feedback. setUp registers and logs in
 * a fresh account, sets tuichule to "0", builds MeiLaiShaiActivity with a wancheng extra and
 * switches to the "me" tab, settling so the tab's loads finish. The tests cover sending feedback,
 * blank text and no network, and logging out. The log-out test then checks that the tab host, when
 * brought back, shows its index tab.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;

import com.example.valletix.R;
import com.valletix.Support;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: settings, opened from the "me" tab — feedback and log out. */
@RunWith(RobolectricTestRunner.class)
public class SheZhiActivityTest {
	private SharedPreferences userInfo;
	/**
	 * Kept as a controller rather than an activity, so the log-out test can stop the tab host and
	 * restart it.
	 */
	private ActivityController<MeiLaiShaiActivity> tabs;

	@Before
	public void setUp() throws Exception {
		Support.startBackend();
		userInfo = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String account = Support.newAccount();
		Support.logIn(RuntimeEnvironment.getApplication(), Support.register(account, "设" + account), account,
				"设" + account);
		// tuichule starts at "0" so the log-out test can see it turn "1".
		userInfo.edit().putString("tuichule", "0").commit();
		tabs = Robolectric.buildActivity(MeiLaiShaiActivity.class, new Intent().putExtra("wancheng", "")).setup();
		tabs.get().findViewById(R.id.d).performClick();
		Support.settle();
	}

	/** Clicks the view with the given id (in the activity or in the "me" tab) and builds what it starts. */
	private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		// The assertion fails fast if the click started some other screen or nothing at all.
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private YiJianFanKuiActivity feedbackScreen() {
		return open(open(tabs.get(), R.id.iv2, SheZhiActivity.class), R.id.layout1, YiJianFanKuiActivity.class);
	}

	@Test
	public void feedbackIsSentAndClosesTheScreen() throws Exception {
		final Activity a = feedbackScreen();
		((EditText) a.findViewById(R.id.ed)).setText("  图片加载太慢  ");
		a.findViewById(R.id.set).performClick();
		Support.waitUntil(() -> a.isFinishing());
		assertEquals("感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackRefusesBlankTextAndNoNetwork() throws Exception {
		Activity a = feedbackScreen();
		((EditText) a.findViewById(R.id.ed)).setText("   ");
		a.findViewById(R.id.set).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.ed)).setText("有内容");
		// Offline, the send is refused with a toast, and after settling the screen is still open.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a.findViewById(R.id.set).performClick();
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		Support.settle();
		assertFalse(a.isFinishing());
	}

	@Test
	public void logOutClearsTheAccountAndTheTabsReturnHome() throws Exception {
		Activity settings = open(tabs.get(), R.id.iv2, SheZhiActivity.class);
		// The tab host is paused and stopped before logging out, as it would be behind settings,
		// so the restart below goes through its return path.
		tabs.pause().stop();
		settings.findViewById(R.id.sz_bt1).performClick();
		assertTrue(settings.isFinishing());
		// Log-out empties user_name and nick_id instead of removing them, since the "x" defaults
		// are not returned.
		assertEquals("", userInfo.getString("user_name", "x"));
		assertEquals("", userInfo.getString("nick_id", "x"));
		assertEquals("1", userInfo.getString("tuichule", ""));

		tabs.restart().start().resume();
		FragmentTabHost host = (FragmentTabHost) tabs.get().findViewById(android.R.id.tabhost);
		assertEquals("index", host.getCurrentTabTag());
	}
}
