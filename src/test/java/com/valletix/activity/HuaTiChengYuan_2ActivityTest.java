/*
 * Robolectric tests for the member screen, run against a backend that Support starts before each
 * test. Helpers register users, create a topic through the API with chosen members, and read the
 * member list back from the API, so each test checks both what the screen shows and what the
 * server stores. membersFromDetail reaches the screen the way the app does: it opens the topic
 * detail and clicks the participant count. rows waits for an exact row count because the list
 * fills asynchronously. Login is set before any activity is built.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valletix.R;
import com.google.gson.JsonElement;
import com.valletix.Support;
import com.valletix.entity.HuaTiChenYuanGLItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: a topic's members, removing them (owner only) and inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class HuaTiChengYuan_2ActivityTest {

	@Before
	public void setUp() {
		Support.startBackend();
		// The field is static, so it keeps its value from earlier tests in the same class loader;
		// it is set to 1 every time rather than left as found.
		MoreActivity.BACKINDEX = 1;
	}

	/**
	 * Registers n fresh accounts and returns their ids in order. Each nickname is tag plus
	 * account, so every test's users can be told apart; n of 0 gives an empty array.
	 */
	private static String[] users(String tag, int n) throws Exception {
		String[] ids = new String[n];
		for (int i = 0; i < n; i++) {
			String account = Support.newAccount();
			ids[i] = Support.register(account, tag + account);
		}
		return ids;
	}

	/**
	 * Creates a topic owned by owner with purview "1", with members given as comma-separated user
	 * ids such as "12,13,14", and returns the talk_id from the reply. The owner counts as well, so
	 * three listed members make the detail show 4 participants.
	 */
	private static String topic(String owner, String members) throws Exception {
		return Support.post("/Api/sendtalk", "user_id", owner, "talk_name", "成员" + owner, "title", "t",
				"purview", "1", "users", members).get("talk_id").getAsString();
	}

	/**
	 * Member ids in the order of the reply's data array, read straight from the server so removals
	 * and invitations are checked without relying on the screen.
	 */
	private static List<String> members(String talk) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (JsonElement m : Support.post("/Api/talkuserlist", "talk_id", talk).getAsJsonArray("data")) {
			ids.add(m.getAsJsonObject().get("user_id").getAsString());
		}
		return ids;
	}

	/**
	 * Account and nickname are derived from the id, so they differ between users without further
	 * setup.
	 */
	private static void logIn(String id) {
		Support.logIn(RuntimeEnvironment.getApplication(), id, "acc" + id, "nick" + id);
	}

	/** The member screen as the topic detail opens it for the logged-in user. */
	private static Activity membersFromDetail(String talk, int count) throws Exception {
		// The same extras the app passes to the detail: the talk id under "data" and an empty
		// qr_code.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HuaTiXiangQing_Activity.class)
				.putExtra("data", talk).putExtra("qr_code", "");
		final Activity detail = Robolectric.buildActivity(HuaTiXiangQing_Activity.class, in).setup().get();
		final TextView users = (TextView) detail.findViewById(R.id.htxq_tvtv);
		// The count text appears only once the header has loaded, and clicking before that would
		// start nothing; count includes the owner.
		Support.waitUntil(() -> ("共" + count + "人参与").equals(users.getText().toString()));
		users.performClick();
		// Robolectric records the started intent instead of launching it, so the member screen is
		// built from exactly the extras the detail sent.
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(HuaTiChengYuan_2Activity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(HuaTiChengYuan_2Activity.class, next).setup().get();
	}

	private static ListAdapter rows(Activity a, int count) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.listView);
		// Polls until the adapter exists and holds exactly count rows. An exact count also rejects
		// an older load, as when the list drops from 4 to 3 rows on entering marking mode.
		Support.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list.getAdapter();
	}

	private static void tapRow(Activity a, ListAdapter rows, int i) {
		// Inflates row i from the adapter and clicks the relativelayout inside it, the view whose
		// click marks a row in these tests.
		rows.getView(i, null, (ListView) a.findViewById(R.id.listView)).findViewById(R.id.relativelayout).performClick();
	}

	@Test
	public void ownerListsMembersAndRemovesTheMarkedOnes() throws Exception {
		String[] u = users("员", 4);
		String talk = topic(u[0], u[1] + "," + u[2] + "," + u[3]);
		logIn(u[0]);
		final Activity a = membersFromDetail(talk, 4);
		ListAdapter rows = rows(a, 4);
		for (int i = 0; i < 4; i++) {
			// Rows come back with the owner first and then the members in the order they were
			// listed.
			assertEquals(u[i], ((HuaTiChenYuanGLItem) rows.getItem(i)).getUser_id());
		}

		// After htcy_bt2 the list holds 3 rows, without the owner, so rows 0 and 1 below are u[1]
		// and u[2].
		a.findViewById(R.id.htcy_bt2).performClick();
		rows = rows(a, 3);
		tapRow(a, rows, 0);
		tapRow(a, rows, 1);
		// htcy_bt1 sends the removal; on success the screen finishes and shows the toast checked
		// next.
		a.findViewById(R.id.htcy_bt1).performClick();
		Support.waitUntil(() -> a.isFinishing());
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		List<String> left = members(talk);
		// 4 members minus the 2 marked leaves 2: the owner u[0] and the unmarked u[3].
		assertEquals(2, left.size());
		assertTrue(left.contains(u[0]) && left.contains(u[3]));
	}

	@Test
	public void inviteFriendsFromTheMemberScreen() throws Exception {
		String[] u = users("邀", 4);
		// Only u[1] joins at creation, so the screen starts with 2 rows; u[2] and u[3] become the
		// owner's friends and are the ones invited.
		String talk = topic(u[0], u[1]);
		Support.post("/UserApi/addfriend", "user_id", u[0], "f_user_id", u[2]);
		Support.post("/UserApi/addfriend", "user_id", u[0], "f_user_id", u[3]);
		logIn(u[0]);
		// The "sc" preference and YiYouShaiYouActivity's static list are cleared so that
		// selections left by earlier tests cannot add to this invitation.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("sc", "").commit();
		YiYouShaiYouActivity.getList2().clear();
		// Built directly with extras rather than from the detail; is_yaoqing "1" makes the invite
		// button htcy_bt3 available.
		ActivityController<HuaTiChengYuan_2Activity> members = Robolectric.buildActivity(HuaTiChengYuan_2Activity.class,
				new Intent().putExtra("talk_id", talk).putExtra("is_yaoqing", "1").putExtra("is_delete", "true")).setup();
		Activity a = members.get();
		rows(a, 2);

		a.findViewById(R.id.htcy_bt3).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		Activity add = Robolectric.buildActivity(TianJiaShaiYouActivity.class, next).setup().get();
		add.findViewById(R.id.tjsy_layout1).performClick();
		next = shadowOf(add).getNextStartedActivity();
		assertEquals(YiYouShaiYouActivity.class.getName(), next.getComponent().getClassName());
		final Activity pick = Robolectric.buildActivity(YiYouShaiYouActivity.class, next).setup().get();
		// the friend list arrives only when the request names the user (key "user_id")
		ListAdapter friends = rows(pick, 2);
		ListView list = (ListView) pick.findViewById(R.id.listView);
		// Clicking both friend rows selects them, and yysy_tv sends the invitation and finishes
		// the picker.
		friends.getView(0, null, list).performClick();
		friends.getView(1, null, list).performClick();
		pick.findViewById(R.id.yysy_tv).performClick();
		Support.waitUntil(() -> pick.isFinishing());
		List<String> now = members(talk);
		assertTrue(now.contains(u[2]) && now.contains(u[3]));

		// Pausing and resuming makes the screen show the server's list again, now 2 + 2 = 4 rows.
		members.pause().resume();
		rows(a, 4);
	}

	@Test
	public void onlyTheOwnerMarksMembersAndAnUnknownTopicFails() throws Exception {
		String[] u = users("非", 3);
		String talk = topic(u[0], u[1] + "," + u[2]);
		// Logged in as the member u[1], not the owner.
		logIn(u[1]);
		Activity a = membersFromDetail(talk, 3);
		assertEquals(View.GONE, a.findViewById(R.id.htcy_bt2).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.delete).getVisibility());
		ListAdapter rows = rows(a, 3);
		// Tapping a row as a non-owner leaves its SH at 0, so nothing gets marked.
		tapRow(a, rows, 2);
		assertEquals(0, ((HuaTiChenYuanGLItem) rows.getItem(2)).getSH());

		Activity none = Robolectric.buildActivity(HuaTiChengYuan_2Activity.class,
				new Intent().putExtra("talk_id", "999999").putExtra("is_yaoqing", "0")).setup().get();
		assertEquals(View.INVISIBLE, none.findViewById(R.id.htcy_bt3).getVisibility());
		Support.waitUntil(() -> "获取成员失败！".equals(ShadowToast.getTextOfLatestToast()));
		none.findViewById(R.id.htcy_bt2).performClick(); // no members to select
		// With no members the button stays visible after the click.
		assertEquals(View.VISIBLE, none.findViewById(R.id.htcy_bt2).getVisibility());
	}
}
