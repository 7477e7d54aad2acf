/*
 * Tests the tab host MeiLaiShaiActivity, opened with the intent that MainActivity routes to it.
 * setUp stores login_one so the launcher skips the intro. shown idles the main looper before
 * reading the current tab tag, so that pending fragment transactions have run. The tests cover the
 * login gate on tabs two to four via Tag and recorded intents, the abandon-draft dialog via the
 * sc_cs and sql_ed1txt preferences, the lifetime of the login broadcast receiver, and the
 * double-press back key.
 */
package com.valletix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.widget.EditText;

import com.example.valletix.R;
import com.valletix.Support;
import com.valletix.fragment.MeiLaiShai_Fragment;
import com.valletix.fragment.My_Fragment;
import com.valletix.fragment.My_ShaiYou_Fragment;
import com.valletix.fragment.ShaiQiLai_Fragment;
import com.valletix.util.Tag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the tab host, its login gate, the abandon-draft dialog and double back. */
@RunWith(RobolectricTestRunner.class)
public class MeiLaiShaiActivityTest {
	private SharedPreferences userInfo;

	@Before
	public void setUp() {
		Support.startBackend();
		userInfo = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Marks the first run as done, so tabs() reaches MeiLaiShaiActivity instead of the intro.
		userInfo.edit().putString("login_one", "1").commit();
	}

	/** The tabs as the launcher opens them. */
	private MeiLaiShaiActivity tabs() {
		// The flag must be true for MainActivity to route away from its login form.
		Tag.setLogin(true);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(MeiLaiShaiActivity.class, next).setup().get();
	}

	private String loggedIn() throws Exception {
		String account = Support.newAccount();
		String id = Support.register(account, "标签" + account);
		Support.logIn(RuntimeEnvironment.getApplication(), id, account, "标签" + account);
		return id;
	}

	private String shown(MeiLaiShaiActivity a) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((FragmentTabHost) a.findViewById(android.R.id.tabhost)).getCurrentTabTag();
	}

	@Test
	public void theFourIconsSwitchTheTabs() throws Exception {
		loggedIn();
		MeiLaiShaiActivity a = tabs();
		assertEquals("index", shown(a));
		assertTrue(a.getSupportFragmentManager().findFragmentByTag("index") instanceof MeiLaiShai_Fragment);
		// a new user's first tap, before the monitor tab was ever shown: nothing drafted, no dialog
		Object[][] icons = { { R.id.c, "solution", My_ShaiYou_Fragment.class }, { R.id.b, "monitor", ShaiQiLai_Fragment.class },
				{ R.id.d, "expert", My_Fragment.class }, { R.id.a, "index", MeiLaiShai_Fragment.class } };
		for (Object[] icon : icons) {
			a.findViewById((Integer) icon[0]).performClick();
			assertEquals(icon[1], shown(a));
			assertTrue(((Class<?>) icon[2]).isInstance(a.getSupportFragmentManager().findFragmentByTag((String) icon[1])));
		}
		// No activity was started, so a logged-in user is never sent to log in.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void guestsAreSentToLogInFromTabsTwoToFour() {
		// Blank user_name and nick_id make the user a guest.
		userInfo.edit().putString("user_name", "").putString("nick_id", "").commit();
		MeiLaiShaiActivity a = tabs();
		for (int icon : new int[] { R.id.b, R.id.c, R.id.d }) {
			// Set back to true before every icon so that each click's reset to false is seen on
			// its own.
			Tag.setLogin(true);
			a.findViewById(icon).performClick();
			assertFalse(Tag.isLogin());
			assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			// The guest stays on the first tab while being sent to MainActivity.
			assertEquals("index", shown(a));
		}
		a.findViewById(R.id.a).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aDraftAsksBeforeLeavingAndIsKeptOrDropped() throws Exception {
		loggedIn();
		MeiLaiShaiActivity a = tabs();
		a.findViewById(R.id.b).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) a.findViewById(R.id.sql_ed1)).setText("草稿");
		assertEquals("1", userInfo.getString("sc_cs", ""));

		a.findViewById(R.id.c).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否放弃发布话题", shadowOf(ask).getMessage().toString());
		// The negative button stays on monitor and keeps the draft text stored.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("monitor", shown(a));
		assertEquals("草稿", userInfo.getString("sql_ed1txt", ""));

		a.findViewById(R.id.c).performClick();
		// The positive button leaves the tab and clears the draft: sc_cs becomes "0" and the text
		// "". The default "x" makes a missing key fail the check instead of passing it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("solution", shown(a));
		assertEquals("0", userInfo.getString("sc_cs", ""));
		assertEquals("", userInfo.getString("sql_ed1txt", "x"));
	}

	@Test
	public void onlyALiveTabHostHearsTheLoginBroadcast() {
		Tag.setLogin(true);
		Intent next = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
		ActivityController<MeiLaiShaiActivity> c = Robolectric.buildActivity(MeiLaiShaiActivity.class, next).setup();
		// A CreateBlogResult broadcast with Success "false" makes a live tab host reset the login
		// flag and open MainActivity.
		Intent needsLogin = new Intent("CreateBlogResult").putExtra("Success", "false");
		RuntimeEnvironment.getApplication().sendBroadcast(needsLogin);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Tag.isLogin());
		assertEquals(MainActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());

		// After destroy the same broadcast leaves the flag true and starts nothing, so the
		// receiver lives only as long as the activity.
		c.pause().stop().destroy();
		Tag.setLogin(true);
		RuntimeEnvironment.getApplication().sendBroadcast(needsLogin);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Tag.isLogin());
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void backOnceOnlyWarnsAndTheWarningLapses() {
		MeiLaiShaiActivity a = tabs();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Two rounds. Advancing the clock 2000 ms after the first press makes the second press
		// warn again instead of exiting.
		for (int i = 0; i < 2; i++) {
			// Clearing toasts ensures the text checked is the one from this press.
			ShadowToast.reset();
			// onKeyDown returns true, so the back key is consumed rather than passed to the
			// default handling.
			assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
			assertFalse(a.isFinishing());
			// the second press exits only within two seconds of the first
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		}
	}
}
