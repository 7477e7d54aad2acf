/*
 * Robolectric tests for the MeiLaiShaiActivity tab under fragment tag "solution", which lists the
 * user's friends. friendsTab logs in, builds a fresh host activity and opens the tab, assigning
 * host each time, so a test that calls it twice works on the second activity afterwards. Friends
 * are set up on the backend before the tab opens, and assertions wait for the asynchronously
 * loaded list or empty state. The last test destroys the host before the reply arrives and passes
 * if nothing throws.
 */
package com.valletix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.valletix.R;
import com.valletix.Support;
import com.valletix.activity.HaoYouGeRenZhongXinActivity;
import com.valletix.activity.MeiLaiShaiActivity;
import com.valletix.api.JK;
import com.valletix.util.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the friends tab ("solution") of MeiLaiShaiActivity. */
@RunWith(RobolectricTestRunner.class)
public class My_ShaiYou_FragmentTest {
	private Context app;
	private MeiLaiShaiActivity host;

	@Before
	public void setUp() {
		Support.startBackend();
		app = RuntimeEnvironment.getApplication();
	}

	/** Logs in and opens the friends tab as the tab bar does; returns the tab's view. */
	private View friendsTab(String me, String account) {
		Support.logIn(app, me, account, "我" + account);
		Intent start = new Intent(app, MeiLaiShaiActivity.class).putExtra("wancheng", "");
		host = Robolectric.buildActivity(MeiLaiShaiActivity.class, start).setup().get();
		host.findViewById(R.id.c).performClick();
		// Runs the pending fragment change so the tag lookup finds the fragment and its view.
		shadowOf(Looper.getMainLooper()).idle();
		return host.getSupportFragmentManager().findFragmentByTag("solution").getView();
	}

	@Test
	public void friendsAreSortedByLetterTheIndexJumpsAndARowOpensTheProfile() throws Exception {
		String account = Support.newAccount();
		String me = Support.register(account, "我" + account);
		// Friends are registered in reverse letter order, so a list that starts with A proves the
		// tab sorts them rather than keeping backend order.
		String letters = "HGFEDCBA";
		String[] ids = new String[letters.length()];
		for (int i = 0; i < letters.length(); i++) {
			ids[i] = Support.register(Support.newAccount(), letters.charAt(i) + "友" + account);
			Support.post("/UserApi/addfriend", "user_id", me, "f_user_id", ids[i]);
		}
		View tab = friendsTab(me, account);
		final ListView list = (ListView) tab.findViewById(R.id.list);
		Support.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
		// All eight friends are rows, and the first row carries the catalog header A.
		assertEquals(8, list.getAdapter().getCount());
		View first = list.getChildAt(0);
		assertEquals("A友" + account, ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("A", ((TextView) first.findViewById(R.id.catalog)).getText().toString());

		SideBar bar = (SideBar) tab.findViewById(R.id.sideBar);
		// The middle of the fourth of 27 equal-height slots on the bar, at 3.5/27 of its height;
		// the test expects that slot to be letter D.
		float y = bar.getHeight() * (3.5f / 27);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		// The letter label changes on the down event itself, before the looper runs.
		assertEquals("D", ((TextView) tab.findViewById(R.id.aaa)).getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		// A, B and C take positions 0 to 2, so the jump to D leaves position 3 first visible.
		assertEquals(3, list.getFirstVisiblePosition());

		View row = list.getChildAt(0);
		// After the jump, child 0 is the D row, clicked as adapter position 3.
		// ids[letters.indexOf('D')] is ids[4], since D is the fifth letter of HGFEDCBA.
		list.performItemClick(row, 3, 3);
		Intent profile = shadowOf(host).getNextStartedActivity();
		assertEquals(HaoYouGeRenZhongXinActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(ids[letters.indexOf('D')], profile.getStringExtra("userId"));
		final HaoYouGeRenZhongXinActivity p = Robolectric.buildActivity(HaoYouGeRenZhongXinActivity.class, profile)
				.setup().get();
		// The profile is built from the intent with the userId extra, and its title must become
		// the D friend's name.
		Support.waitUntil(() -> ("D友" + account).equals(
				((TextView) p.findViewById(R.id.touxiang_tv)).getText().toString()));
	}

	@Test
	public void withoutFriendsTheTabShowsTheEmptyStateAndItsGuideOnce() throws Exception {
		String account = Support.newAccount();
		String me = Support.register(account, "我" + account);
		final View empty = friendsTab(me, account).findViewById(R.id._null);
		Support.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		// The first empty visit must show the guide popup; its speed button dismisses it.
		PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(guide.isShowing());
		guide.getContentView().findViewById(R.id.speed).performClick();
		assertFalse(guide.isShowing());

		final View again = friendsTab(me, account).findViewById(R.id._null);
		Support.waitUntil(() -> again.getVisibility() == View.VISIBLE);
		// A new host shows the empty state again, but the latest popup is still the old one, so
		// the guide is not shown a second time.
		assertSame(guide, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		// a friend added while the tabs are open shows when the tab is shown again
		final String friend = Support.register(Support.newAccount(), "新友" + account);
		// The friend is added after the tab has already loaded its empty list. Waiting on
		// Support.isFriend makes sure the backend holds the friendship before the tab is shown
		// again, and the list must then hold exactly one row.
		host.findViewById(R.id.d).performClick();
		JK.AddFriend(host, friend);
		Support.waitUntil(() -> Support.isFriend(me, friend));
		host.findViewById(R.id.c).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView list = (ListView) host.getSupportFragmentManager().findFragmentByTag("solution").getView()
				.findViewById(R.id.list);
		Support.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}

	@Test
	public void leavingBeforeTheFriendsArriveIsNoCrash() throws Exception {
		String account = Support.newAccount();
		Support.logIn(app, Support.register(account, "我" + account), account, "我" + account);
		ActivityController<MeiLaiShaiActivity> c = Robolectric.buildActivity(MeiLaiShaiActivity.class,
				new Intent(app, MeiLaiShaiActivity.class).putExtra("wancheng", "")).setup();
		c.get().findViewById(R.id.c).performClick();
		// Forces the fragment transaction to run, so the fragment is created before the host is
		// paused, stopped and destroyed.
		c.get().getSupportFragmentManager().executePendingTransactions();
		c.pause().stop().destroy();
		Support.settle(); // the friends reply comes after the screen is gone
	}
}
