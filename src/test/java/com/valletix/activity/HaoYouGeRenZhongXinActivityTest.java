/*
 * Robolectric tests for a user's profile screen, HaoYouGeRenZhongXinActivity. Helpers create users
 * and topics on the backend and reach the profile the way the app does, from the owner's avatar in
 * a topic detail. The tests then wait for the profile's two grids to fill: topics the user created
 * under container, and topics that include them as a member under container2. The tests cover the
 * header, adding a friend, paging with load-more, the login check on add-friend and the failure
 * toasts, including answers that arrive after the activity has been destroyed.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.valletix.R;
import com.valletix.Support;
import com.valletix.api.Api;
import com.valletix.fragment.List_GridView_Fragment2;
import com.valletix.util.PullToRefreshView2;
import com.valletix.util.Tag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: a user's profile, opened from the owner's avatar in a topic detail. */
@RunWith(RobolectricTestRunner.class)
public class HaoYouGeRenZhongXinActivityTest {

	@Before
	public void setUp() {
		Support.startBackend();
		MoreActivity.BACKINDEX = 1;
	}

	private static String user(String tag) throws Exception {
		String account = Support.newAccount();
		return Support.register(account, tag + account);
	}

	/**
	 * The nickname the backend reports for id, read from usertalklist's userinfo.
	 */
	private static String nick(String id) throws Exception {
		return Support.post("/Api/usertalklist", "user_id", id).getAsJsonObject("data").getAsJsonObject("userinfo")
				.get("nick_name").getAsString();
	}

	/**
	 * members goes into the users field. "" adds no members, while an id makes that user a member
	 * of the topic.
	 */
	private static String topic(String owner, String members) throws Exception {
		return Support.post("/Api/sendtalk", "user_id", owner, "talk_name", "主页" + owner, "title", "t",
				"purview", "1", "users", members).get("talk_id").getAsString();
	}

	/** Logs in as me, opens the topic's detail and taps its owner's avatar; the profile that opens. */
	private static Activity profile(String me, String talk) throws Exception {
		// Only the id needs to match a backend user here. The account and nickname are built from
		// it.
		Support.logIn(RuntimeEnvironment.getApplication(), me, "acc" + me, "nick" + me);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HuaTiXiangQing_Activity.class)
				.putExtra("data", talk).putExtra("qr_code", "");
		Activity detail = Robolectric.buildActivity(HuaTiXiangQing_Activity.class, in).setup().get();
		// The fragment's header is static and may still hold an earlier test's topic, so the test
		// waits until it shows this talk.
		Support.waitUntil(() -> List_GridView_Fragment2.xiangQing_header != null
				&& talk.equals(List_GridView_Fragment2.xiangQing_header.getData().getTalk_id()));
		detail.findViewById(R.id.iv1).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(HaoYouGeRenZhongXinActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(HaoYouGeRenZhongXinActivity.class, next).setup().get();
	}

	/**
	 * Polls until the grid inside container holds exactly count items.
	 */
	private static void grid(Activity a, int container, int count) throws Exception {
		Support.waitUntil(() -> {
			GridView g = (GridView) a.findViewById(container).findViewById(R.id.gridview);
			return g != null && g.getAdapter() != null && g.getAdapter().getCount() == count;
		});
	}

	@Test
	public void headerGridsAndAddFriend() throws Exception {
		String owner = user("主");
		String other = user("他");
		String viewer = user("访");
		// The owner creates two topics and is a member of the other user's topic, so the grids
		// should hold 2 and 1 items.
		String talk = topic(owner, "");
		topic(owner, "");
		topic(other, owner);
		final Activity a = profile(viewer, talk);
		final TextView name = (TextView) a.findViewById(R.id.touxiang_tv);
		String ownerNick = nick(owner);
		Support.waitUntil(() -> ownerNick.equals(name.getText().toString()));
		grid(a, R.id.container, 2);
		// top_bt2 switches to the second list, which loads into container2.
		a.findViewById(R.id.top_bt2).performClick();
		grid(a, R.id.container2, 1);

		// The add-friend button shows for a viewer who is not yet a friend, and tapping it must
		// make the backend record the friendship.
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv2_copy).getVisibility());
		a.findViewById(R.id.iv2_copy).performClick();
		Support.waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(true, Support.isFriend(viewer, owner));
	}

	@Test
	public void loadMoreAsksForTheNextPage() throws Exception {
		String owner = user("多");
		String talk = topic(owner, "");
		// Twelve topics in all. The first page shows 10, and one load-more brings the count to 12.
		for (int i = 0; i < 11; i++) {
			topic(owner, "");
		}
		HaoYouGeRenZhongXinActivity a = (HaoYouGeRenZhongXinActivity) profile(user("翻"), talk);
		grid(a, R.id.container, 10);
		a.onFooterRefresh((PullToRefreshView2) a.findViewById(R.id.main_fragment_driver_home_refresh_view));
		// Advances the looper clock so the footer's delayed callbacks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		grid(a, R.id.container, 12);
	}

	@Test
	public void addFriendNeedsALoginAndAnUnknownUserFails() throws Exception {
		String owner = user("规");
		String viewer = user("出");
		String talk = topic(owner, "");
		Activity a = profile(viewer, talk);
		final View add = a.findViewById(R.id.iv2_copy);
		Support.waitUntil(() -> add.getVisibility() == View.VISIBLE);
		// An empty user_name makes the tap count as logged out. It opens MainActivity and clears
		// Tag's login flag.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("user_name", "").commit();
		add.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(Tag.isLogin());
		// settle gives any late request time to land, to confirm no friendship was created.
		Support.settle();
		assertFalse(Support.isFriend(viewer, owner));


		// No backend user has id 999999, so the profile's load fails with a refresh-failure toast.
		Robolectric.buildActivity(HaoYouGeRenZhongXinActivity.class, new Intent().putExtra("userId", "999999")).setup();
		Support.waitUntil(() -> "刷新失败！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedLoadSaysSoAndLeavingBeforeTheAnswerIsSafe() throws Exception {
		String owner = user("败");
		String url = Api.USERTALKLIST_URL;
		Api.USERTALKLIST_URL = url + "/gone"; // the server answers 404
		try {
			Activity a = Robolectric.buildActivity(HaoYouGeRenZhongXinActivity.class,
					new Intent().putExtra("userId", owner)).setup().get();
			// The loading layout is hidden once the failed answer is handled.
			Support.waitUntil(() -> a.findViewById(R.id.loading_layout_hygrzx).getVisibility() == View.GONE);
			assertEquals("刷新失败！", ShadowToast.getTextOfLatestToast());
		} finally {
			// The URL is a static field, so it is restored in finally to keep the remaining tests
			// pointed at the real endpoint.
			Api.USERTALKLIST_URL = url;
		}

		// the second list's refusal and a pending load-more come after the user has left
		ShadowToast.reset();
		ActivityController<HaoYouGeRenZhongXinActivity> c = Robolectric.buildActivity(
				HaoYouGeRenZhongXinActivity.class, new Intent().putExtra("userId", "999999")).setup();
		c.get().findViewById(R.id.top_bt2).performClick();
		c.get().getFragmentManager().executePendingTransactions(); // sends the request; no answer handled yet
		c.get().onFooterRefresh((PullToRefreshView2) c.get().findViewById(R.id.main_fragment_driver_home_refresh_view));
		// The activity is finished and destroyed before either request is answered. Idling
		// afterwards delivers those answers to a destroyed activity.
		c.get().finish();
		c.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After ShadowToast.reset, exactly two toasts must appear, and the test must end without
		// an exception.
		Support.waitUntil(() -> ShadowToast.shownToastCount() == 2); // both lists say so
	}
}
