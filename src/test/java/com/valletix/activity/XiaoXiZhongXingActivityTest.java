/*
 * Robolectric tests of the message centre XiaoXiZhongXingActivity, opened as the app does from the
 * "me" tab's iv1 after logging in. Each test registers fresh users and creates messages through
 * the backend, such as friend requests, topic invites, likes and comments. It then opens the
 * centre and waits for its list. row scrolls before reading because a ListView holds views only
 * for laid-out rows, and pullUp drives load-more with raw touch events. Failure cases point an Api
 * URL at a 404 path and restore it in finally.
 */
package com.valletix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valletix.R;
import com.valletix.Support;
import com.valletix.api.Api;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the message centre. */
@RunWith(RobolectricTestRunner.class)
public class XiaoXiZhongXingActivityTest {
	private Context app;

	@Before
	public void setUp() {
		Support.startBackend();
		app = RuntimeEnvironment.getApplication();
	}

	/** Logs in and opens the message centre from the "me" tab, as the app does. */
	private XiaoXiZhongXingActivity open(String me, String account) {
		Support.logIn(app, me, account, "信" + account);
		// popup_2 is written as "1" before the tab host is built.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("popup_2", "1").commit();
		MeiLaiShaiActivity host = Robolectric.buildActivity(MeiLaiShaiActivity.class,
				new Intent(app, MeiLaiShaiActivity.class).putExtra("wancheng", "")).setup().get();
		host.findViewById(R.id.d).performClick();
		// Idling the main looper lets the tab switch attach the "expert" fragment, so that its
		// view exists for the lookup below.
		shadowOf(Looper.getMainLooper()).idle();
		host.getSupportFragmentManager().findFragmentByTag("expert").getView().findViewById(R.id.iv1).performClick();
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(XiaoXiZhongXingActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(XiaoXiZhongXingActivity.class, next).setup().get();
	}

	/** A new topic of the user's with one post; returns the post's id. */
	private static String postOf(String user, String name) throws Exception {
		// The topic's first post is found at data.talklist[0][0], and its own talk_id is returned.
		String talk = Support.post("/Api/sendtalk", "user_id", user, "talk_name", name).get("talk_id").getAsString();
		return Support.post("/Api/talkdetaillist", "talk_id", talk, "user_id", user).getAsJsonObject("data")
				.getAsJsonArray("talklist").get(0).getAsJsonArray().get(0).getAsJsonObject().get("talk_id")
				.getAsString();
	}

	private static View row(ListView list, int position) {
		// setSelection followed by idle lays the row out. The child index is position minus the
		// first visible position: position 3 with first visible 1 is child 2.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Scrolls the list to its end and pulls the footer up, as a finger does; then lets the delayed load run. */
	private static void pullUp(View pull, ListView list) {
		row(list, list.getAdapter().getCount() - 1);
		// Touches start at the view's centre and move 40, then 440 pixels upward. All four events
		// share one timestamp.
		int x = pull.getWidth() / 2, y = pull.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - 40, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - 440, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 440, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	@Test
	public void messagesShowOpenTheirTopicAndAddAFriendBack() throws Exception {
		String account = Support.newAccount();
		String me = Support.register(account, "信" + account);
		String a = Support.register(Support.newAccount(), "甲" + account);
		String b = Support.register(Support.newAccount(), "乙" + account);
		// This makes four messages for me: a's friend request, a's invite, then b's like and b's
		// comment. The centre lists them newest first: comment, like, invite, request.
		Support.post("/UserApi/addfriend", "user_id", a, "f_user_id", me);
		String invited = Support.post("/Api/sendtalk", "user_id", a, "talk_name", "邀" + account, "users", me)
				.get("talk_id").getAsString();
		String mine = postOf(me, "晒" + account);
		Support.post("/Api/good", "user_id", b, "talk_id", mine);
		Support.post("/Api/comment", "user_id", b, "talk_id", mine, "content", "好看");

		final XiaoXiZhongXingActivity centre = open(me, account);
		final ListView list = (ListView) centre.findViewById(R.id.mylistview);
		Support.waitUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("乙" + account, text(row(list, 0), R.id.nichen));
		assertEquals("好看", text(row(list, 0), R.id.neirong));
		assertEquals("赞了", text(row(list, 1), R.id.neirong));
		assertEquals("邀请你加入话题「邀" + account + "」", text(row(list, 2), R.id.neirong));

		row(list, 2).findViewById(R.id.linlayout).performClick();
		Intent topic = shadowOf(centre).getNextStartedActivity();
		assertEquals(HuaTiXiangQing_Activity.class.getName(), topic.getComponent().getClassName());
		// The invite row opens the topic detail with the topic id passed as "data".
		assertEquals(invited, topic.getStringExtra("data"));

		View request = row(list, 3); // A's friend request: who, what, when, and the avatar opens A
		assertEquals("甲" + account, text(request, R.id.nichen));
		assertEquals("加你为好友", text(request, R.id.jiahaoyou).trim());
		assertFalse(text(request, R.id.tian).isEmpty());
		request.findViewById(R.id.iv1).performClick();
		assertEquals(a, shadowOf(centre).getNextStartedActivity().getStringExtra("userId"));
		// iv2 on a's request makes a a friend, which the test confirms on the server.
		request.findViewById(R.id.iv2).performClick();
		Support.waitUntil(() -> Support.isFriend(me, a));
	}

	@Test
	public void clearAllEmptiesTheCentre() throws Exception {
		String account = Support.newAccount();
		String me = Support.register(account, "信" + account);
		for (int i = 0; i < 2; i++) {
			Support.post("/UserApi/addfriend", "user_id", Support.register(Support.newAccount(), i + "清" + account),
					"f_user_id", me);
		}
		XiaoXiZhongXingActivity centre = open(me, account);
		final ListView list = (ListView) centre.findViewById(R.id.mylistview);
		Support.waitUntil(() -> list.getAdapter().getCount() == 2);
		String url = Api.CLEARMSG_URL;
		// The click with the 404 URL toasts failure with no wait, and the list stays visible.
		Api.CLEARMSG_URL = url + "/gone"; // a failed clear keeps the list
		try {
			centre.findViewById(R.id.set).performClick();
		} finally {
			Api.CLEARMSG_URL = url;
		}
		assertEquals("操作失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, list.getVisibility());
		// With the real URL, the list is hidden and the empty view shown at once. The server's
		// emptiness is awaited afterwards.
		centre.findViewById(R.id.set).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id._null).getVisibility());
		// The wait ends when /UserApi/msg returns status 0 for me.
		Support.waitUntil(() -> Support.post("/UserApi/msg", "user_id", me).get("status").getAsInt() == 0);

		// opened again it shows the empty state and offers nothing to clear
		final XiaoXiZhongXingActivity again = open(me, account);
		// A reopened centre with nothing to show disables set and hides both the list and its
		// loading layout.
		Support.waitUntil(() -> !again.findViewById(R.id.set).isEnabled());
		assertEquals(View.GONE, again.findViewById(R.id.mylistview).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.loading_layout_xxzx).getVisibility());
	}

	@Test
	public void aFailedLoadSaysSoAndClearStillWorks() throws Exception {
		String account = Support.newAccount();
		String me = Support.register(account, "信" + account);
		Support.post("/UserApi/addfriend", "user_id", Support.register(Support.newAccount(), "早" + account),
				"f_user_id", me);
		String url = Api.MSG_URL;
		Api.MSG_URL = url + "/gone"; // the server answers 404
		XiaoXiZhongXingActivity centre;
		try {
			centre = open(me, account);
			Support.waitUntil(() -> "刷新失败！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Api.MSG_URL = url;
		}
		// After the failed load the loading layout is hidden. Clear still works because the
		// message exists on the server.
		assertEquals(View.GONE, centre.findViewById(R.id.loading_layout_xxzx).getVisibility());
		centre.findViewById(R.id.set).performClick();
		assertEquals(View.GONE, centre.findViewById(R.id.mylistview).getVisibility());
		Support.waitUntil(() -> Support.post("/UserApi/msg", "user_id", me).get("status").getAsInt() == 0);
	}

	@Test
	public void loadMoreShowsTheNextPageThenSaysThereIsNoMore() throws Exception {
		String account = Support.newAccount();
		String me = Support.register(account, "信" + account);
		String b = Support.register(Support.newAccount(), "评" + account);
		String mine = postOf(me, "晒" + account);
		// Twelve comments make twelve messages. The first page shows 10, newest first, so row 0 is
		// c12.
		for (int i = 1; i <= 12; i++) {
			Support.post("/Api/comment", "user_id", b, "talk_id", mine, "content", "c" + i);
		}
		XiaoXiZhongXingActivity centre = open(me, account);
		final ListView list = (ListView) centre.findViewById(R.id.mylistview);
		Support.waitUntil(() -> list.getAdapter().getCount() == 10);
		assertEquals("c12", text(row(list, 0), R.id.neirong));

		View pull = centre.findViewById(R.id.main2_fragment_driver_home_refresh_view);
		pullUp(pull, list);
		// The next page replaces the list instead of appending to it: the count becomes 2, with c2
		// before c1.
		Support.waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("c2", text(row(list, 0), R.id.neirong));
		assertEquals("c1", text(row(list, 1), R.id.neirong));

		pullUp(pull, list);
		// A third pull finds nothing more; it toasts and the list keeps its 2 rows.
		Support.waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list.getAdapter().getCount());
	}
}
