/*
 * Robolectric tests for the tab that MeiLaiShaiActivity keeps under fragment tag "expert", run
 * against a backend that Support starts and seeds. Each test registers fresh accounts and writes
 * the backend data it needs. It then opens the tab through meTab, which stores the login and two
 * userInfo preferences before building the activity. Assertions wait on asynchronous loads through
 * Support.waitUntil, and grids are read through cells. pullUp reproduces a finger drag on the
 * footer, so paging is driven by touch events rather than direct calls.
 */
package com.valletix.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.valletix.R;
import com.valletix.Support;
import com.valletix.activity.GeRenZhongXingActivity;
import com.valletix.activity.MeiLaiShaiActivity;
import com.valletix.activity.SheZhiActivity;
import com.valletix.activity.XiaoXiZhongXingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the "me" tab ("expert") of MeiLaiShaiActivity. */
@RunWith(RobolectricTestRunner.class)
public class My_FragmentTest {
	private Context app;
	/**
	 * Assigned by meTab on every call; tests use it to read started activities and to click the
	 * tab bar.
	 */
	private MeiLaiShaiActivity host;

	@Before
	public void setUp() {
		Support.startBackend();
		app = RuntimeEnvironment.getApplication();
	}

	/** Logs in and opens the "me" tab as the tab bar does; returns the tab's view. */
	private View meTab(String me, String account, String userImg) {
		Support.logIn(app, me, account, "我" + account);
		// commit writes synchronously, so both values are stored before the activity below is
		// built and can read them.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("user_img", userImg)
				.putString("popup_2", "1").commit();
		host = Robolectric.buildActivity(MeiLaiShaiActivity.class,
				new Intent(app, MeiLaiShaiActivity.class).putExtra("wancheng", "")).setup().get();
		// The click only schedules the fragment change; idling the main looper runs it, otherwise
		// findFragmentByTag would still return null and getView would throw.
		host.findViewById(R.id.d).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return host.getSupportFragmentManager().findFragmentByTag("expert").getView();
	}

	/** Uploads a small PNG as the user's avatar through the backend's endpoint; returns its URL. */
	private static String uploadAvatar(String id) throws Exception {
		// The reply's data.user_img field is the avatar URL that meTab later stores under
		// user_img.
		return Support.upload("/UserApi/uploadUserImg", new String[] { "user_img" }, "user_id", id)
				.getAsJsonObject("data").get("user_img").getAsString();
	}

	/** Scrolls to the end and pulls the footer up, as a finger does; then lets the delayed load run. */
	private static void pullUp(View tab) {
		View scroll = tab.findViewById(R.id.scrollview);
		// An offset far past any content height, so the scroll view rests at its bottom with the
		// footer in reach.
		scroll.scrollTo(0, 100000);
		shadowOf(Looper.getMainLooper()).idle();
		View pull = tab.findViewById(R.id.main_fragment_driver_home_refresh_view);
		int x = pull.getWidth() / 2, y = pull.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// All four events share one timestamp. The two moves drag 40 and then 440 pixels up from
		// the centre, and the up event ends there, for a total pull of 440 pixels.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - 40, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - 440, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 440, 0));
		// Advancing the clock by one second runs callbacks posted with a delay of up to that long
		// before the method returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/**
	 * Counts the cells of the gridview inside the given container. It returns -1 while no adapter
	 * is set, so waiting for a count such as 10 cannot pass on an unloaded grid, while 0 means a
	 * loaded but empty grid.
	 */
	private static int cells(View tab, int container) {
		GridView grid = (GridView) tab.findViewById(container).findViewById(R.id.gridview);
		return grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
	}

	@Test
	public void showsNameAvatarAndUnreadDotAndOpensMessagesSettingsAndPersonalCentre() throws Exception {
		String account = Support.newAccount();
		String me = Support.register(account, "我" + account);
		String avatar = uploadAvatar(me);
		// A second user adds me as a friend; after this request the test expects the unread dot to
		// become visible.
		Support.post("/UserApi/addfriend", "user_id", Support.register(Support.newAccount(), "来" + account),
				"f_user_id", me);
		View tab = meTab(me, account, avatar);
		assertEquals("我" + account, ((TextView) tab.findViewById(R.id.nichen)).getText().toString());
		final ImageView face = (ImageView) tab.findViewById(R.id.touxiang);
		Support.waitUntil(() -> {
			Drawable d = face.getDrawable();
			// Passes only once a BitmapDrawable exactly 30 pixels wide is set, so a drawable of
			// another type or width keeps it waiting.
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 30;
		});
		final View dot = tab.findViewById(R.id.new_iv);
		Support.waitUntil(() -> dot.getVisibility() == View.VISIBLE);

		tab.findViewById(R.id.iv1).performClick();
		Intent centre = shadowOf(host).getNextStartedActivity();
		assertEquals(XiaoXiZhongXingActivity.class.getName(), centre.getComponent().getClassName());
		// Returns from the message centre with result code 0 and no data. The dot is checked
		// straight after with no wait, so it must be hidden during this result delivery.
		shadowOf(host).receiveResult(centre, 0, null);
		assertEquals(View.GONE, dot.getVisibility());

		tab.findViewById(R.id.iv2).performClick();
		assertEquals(SheZhiActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		face.performClick();
		assertEquals(GeRenZhongXingActivity.class.getName(),
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bothGridsLoadTheNextPageFromTheFooter() throws Exception {
		String account = Support.newAccount();
		String me = Support.register(account, "我" + account);
		String other = Support.register(Support.newAccount(), "他" + account);
		// Each user sends 12 topics, two more than the 10 cells of a first page, so one pull-up
		// must take a grid from 10 to exactly 12. The other user's topics name me under users.
		for (int i = 0; i < 12; i++) {
			Support.post("/Api/sendtalk", "user_id", me, "talk_name", "我的" + i);
			Support.post("/Api/sendtalk", "user_id", other, "talk_name", "他的" + i, "users", me);
		}
		final View tab = meTab(me, account, "");
		Support.waitUntil(() -> cells(tab, R.id.container) == 10);
		pullUp(tab);
		Support.waitUntil(() -> cells(tab, R.id.container) == 12);

		// Switches to the second grid; idling lets the switch finish before its count is polled.
		tab.findViewById(R.id.top_bt2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Support.waitUntil(() -> cells(tab, R.id.container2) == 10);
		pullUp(tab);
		Support.waitUntil(() -> cells(tab, R.id.container2) == 12);
	}

	@Test
	public void aRefreshRequestStartsTheGridsFromTheFirstPageAgain() throws Exception {
		String account = Support.newAccount();
		String me = Support.register(account, "我" + account);
		for (int i = 0; i < 12; i++) {
			Support.post("/Api/sendtalk", "user_id", me, "talk_name", "我的" + i);
		}
		final View tab = meTab(me, account, "");
		Support.waitUntil(() -> cells(tab, R.id.container) == 10);
		pullUp(tab);
		Support.waitUntil(() -> cells(tab, R.id.container) == 12);

		// another screen asks for a refresh; it happens when the tab is shown again
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("shuaxin", "1").commit();
		// The grid must drop back to 10, the first page. A following pull-up must then reach 12
		// again, which shows the next request asks for page two rather than going on past the old
		// position.
		host.findViewById(R.id.c).performClick();
		host.findViewById(R.id.d).performClick();
		Support.waitUntil(() -> cells(tab, R.id.container) == 10);
		pullUp(tab);
		Support.waitUntil(() -> cells(tab, R.id.container) == 12);
	}

	@Test
	public void aNewUserSeesEmptyGridsNoDotAndNoMorePages() throws Exception {
		String account = Support.newAccount();
		String me = Support.register(account, "我" + account);
		final View tab = meTab(me, account, "");
		// The empty-state view of the first grid; it must still be visible after the pull-up.
		final View empty = tab.findViewById(R.id.container).findViewById(R.id._null);
		Support.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tab.findViewById(R.id.new_iv).getVisibility());
		pullUp(tab);
		// With no topics at all, the pull-up must end in this toast text instead of new cells.
		Support.waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
