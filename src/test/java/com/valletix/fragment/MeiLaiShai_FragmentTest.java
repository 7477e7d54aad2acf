/*
 * Tests of the home tab's three topic lists (friends, all, nearby) in MeiLaiShaiActivity: loading,
 * row clicks, pull-to-refresh, paging, the offline cache kept in userInfo, the guest view and the
 * scan icon. tabs starts MainActivity with Tag's login flag set and builds the tab activity from
 * the intent it starts; the list fragment is found by the tag "index". MeiLaiShai_Fragment keeps
 * page counters and loaded lists in static fields, so freshProcess resets them by reflection
 * before each test and before an offline start. Offline starts clear the active network in the
 * shadow ConnectivityManager, so the lists must come from saved replies.
 */
package com.valletix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.valletix.R;
import com.valletix.Support;
import com.valletix.activity.HaoYouGeRenZhongXinActivity;
import com.valletix.activity.HuaTiXiangQing_Activity;
import com.valletix.activity.MainActivity;
import com.valletix.activity.MeiLaiShaiActivity;
import com.valletix.activity.SearchActivity;
import com.valletix.entity.LoginItem;
import com.valletix.util.Tag;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 and 11: the home tab's three topic lists, refresh, paging, offline cache, rows, scan. */
@RunWith(RobolectricTestRunner.class)
public class MeiLaiShai_FragmentTest {
	/**
	 * Ids of the three refresh views; each holds its own mylistview, which list looks up inside
	 * it.
	 */
	private static final int FRIENDS = R.id.main1_fragment_driver_home_refresh_view;
	private static final int ALL = R.id.main2_fragment_driver_home_refresh_view;
	private static final int NEARBY = R.id.main3_fragment_driver_home_refresh_view;
	private SharedPreferences userInfo;

	@Before
	public void setUp() throws Exception {
		Support.startBackend();
		userInfo = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userInfo.edit().putString("login_one", "1").commit();
		freshProcess();
	}

	/** The home tab's statics as a new process has them (pages, last pages and lists survive tests). */
	private static void freshProcess() throws Exception {
		for (String name : new String[] { "page", "page1", "page2", "maxPage", "maxPage1", "maxPage2" }) {
			Field f = MeiLaiShai_Fragment.class.getDeclaredField(name);
			f.setAccessible(true);
			// Names starting with max get -1 and the others 1, so maxPage1 becomes -1 and page2
			// becomes 1.
			f.setInt(null, name.startsWith("max") ? -1 : 1);
		}
		for (String name : new String[] { "loginItemsAll", "loginItemsAll1", "loginItemsAll2" }) {
			Field f = MeiLaiShai_Fragment.class.getDeclaredField(name);
			f.setAccessible(true);
			((List<?>) f.get(null)).clear();
		}
		for (String name : new String[] { "loginItems", "loginItems1", "loginItems2" }) {
			Field f = MeiLaiShai_Fragment.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	private MeiLaiShaiActivity tabs() {
		// Set before MainActivity starts, because the intent it starts next is the one the tab
		// activity is built from.
		Tag.setLogin(true);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(MeiLaiShaiActivity.class, next).setup().get();
	}

	private static View home(MeiLaiShaiActivity a) {
		return a.getSupportFragmentManager().findFragmentByTag("index").getView();
	}

	private static ListView list(MeiLaiShaiActivity a, int page) {
		return (ListView) home(a).findViewById(page).findViewById(R.id.mylistview);
	}

	private static List<String> names(MeiLaiShaiActivity a, int page) {
		ListView l = list(a, page);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < l.getCount(); i++) {
			// getItemAtPosition reads the adapter, so rows not laid out on screen are included;
			// every item must be a LoginItem.
			names.add(((LoginItem) l.getItemAtPosition(i)).getTalk_name());
		}
		return names;
	}

	private String user(String prefix) throws Exception {
		String account = Support.newAccount();
		return Support.register(account, prefix + account);
	}

	private String loggedIn() throws Exception {
		String account = Support.newAccount();
		String id = Support.register(account, "首页" + account);
		Support.logIn(RuntimeEnvironment.getApplication(), id, account, "首页" + account);
		return id;
	}

	private static String topic(String user, String name, String address) throws Exception {
		// purview 1 with an address; the address is what the nearby list orders by, and an empty
		// one is used where location plays no part.
		return Support.post("/Api/sendtalk", "user_id", user, "talk_name", name, "title", name, "address", address,
				"purview", "1").get("talk_id").getAsString();
	}

	@Test
	public void listsShowFriendsAllAndNearbyTopicsAndRowsOpenThem() throws Exception {
		String me = loggedIn(), friend = user("友");
		Support.post("/UserApi/addfriend", "user_id", me, "f_user_id", friend);
		String tag = Support.newAccount();
		String mine = "我的" + tag, theirs = "友的" + tag;
		topic(me, mine, "北京大学");
		String theirsId = topic(friend, theirs, "颐和园");
		// The stored location sits near both addresses, so both topics show on the nearby list,
		// the friend's first.
		RuntimeEnvironment.getApplication().getSharedPreferences("baidu", 0).edit()
				.putString("lat", "39.9999").putString("lng", "116.2755").commit();

		final MeiLaiShaiActivity a = tabs();
		Support.waitUntil(() -> names(a, FRIENDS).contains(mine) && names(a, ALL).contains(mine)
				&& names(a, NEARBY).contains(mine));
		assertTrue(names(a, FRIENDS).contains(theirs));
		// The friend's topic was sent after mine, so it heads the all list.
		assertEquals(0, names(a, ALL).indexOf(theirs)); // newest first
		assertEquals(1, names(a, ALL).indexOf(mine));
		assertTrue(names(a, NEARBY).indexOf(theirs) < names(a, NEARBY).indexOf(mine)); // nearest first

		View row = list(a, ALL).getChildAt(0);
		row.findViewById(R.id.base_relativelayout).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(HuaTiXiangQing_Activity.class.getName(), open.getComponent().getClassName());
		assertEquals(theirsId, open.getStringExtra("data"));
		// Building the opened screens and settling lets their loading finish within this test.
		Robolectric.buildActivity(HuaTiXiangQing_Activity.class, open).setup();
		row.findViewById(R.id.base_btn).performClick();
		open = shadowOf(a).getNextStartedActivity();
		assertEquals(HaoYouGeRenZhongXinActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(friend, open.getStringExtra("userId"));
		Robolectric.buildActivity(HaoYouGeRenZhongXinActivity.class, open).setup();
		Support.settle();
	}

	@Test
	public void pullingDownReloadsTheFirstPage() throws Exception {
		String me = user("刷新");
		String tag = Support.newAccount();
		topic(me, "旧" + tag, "");
		final MeiLaiShaiActivity a = tabs();
		Support.waitUntil(() -> names(a, ALL).contains("旧" + tag));
		topic(me, "新" + tag, "");

		Support.pull(home(a).findViewById(ALL), 600);
		Support.waitUntil(() -> names(a, ALL).indexOf("新" + tag) == 0);
		assertEquals(1, names(a, ALL).indexOf("旧" + tag));
		// Ten is the page size, so a pull down reloads only the first page instead of adding to
		// the list.
		assertTrue(names(a, ALL).size() <= 10);
	}

	@Test
	public void pullingUpAsksForTheNextPage() throws Exception {
		String me = user("翻页");
		final String tag = Support.newAccount();
		for (int i = 1; i <= 12; i++) {
			topic(me, i + "页" + tag, "");
		}
		final MeiLaiShaiActivity a = tabs();
		Support.waitUntil(() -> names(a, ALL).contains("12页" + tag));
		// The twelve topics are the newest, so the first page holds 12页 down to 3页 and leaves 1页
		// and 2页 for page 2.
		assertEquals(10, names(a, ALL).size());
		assertFalse(names(a, ALL).contains("2页" + tag));

		ListView l = list(a, ALL);
		// The list must be at its last row before a pull up asks for the next page.
		l.setSelection(l.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		Support.pull(home(a).findViewById(ALL), -600);
		Support.waitUntil(() -> names(a, ALL).contains("1页" + tag));
		List<String> all = names(a, ALL);
		// Comparing with a set proves page 2 added no row already shown.
		assertEquals(all.size(), new HashSet<String>(all).size());
		for (int i = 1; i <= 12; i++) {
			assertTrue(all.contains(i + "页" + tag));
		}
	}

	@Test
	public void withoutNetworkTheListsShowTheCachedReplies() throws Exception {
		String me = loggedIn();
		String tag = Support.newAccount();
		topic(me, "存" + tag, "北京大学");
		final MeiLaiShaiActivity online = tabs();
		Support.waitUntil(() -> names(online, FRIENDS).contains("存" + tag) && names(online, ALL).contains("存" + tag)
				&& names(online, NEARBY).contains("存" + tag));
		// Sent after the online lists were saved, so it can only show if a later reply overwrote a
		// saved one.
		topic(me, "后" + tag, "北京大学");
		// a topic search keeps its reply apart from the nearby list's offline copy
		online.findViewById(R.id.main_1_iv2).performClick();
		final Activity search = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(online).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.search_ed)).setText("后" + tag);
		search.findViewById(R.id.search).performClick();
		Support.waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);

		// Resets the statics so the offline start cannot reuse lists loaded online.
		freshProcess();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		MeiLaiShaiActivity offline = tabs();
		Support.settle();
		// Each offline list shows the topic saved while online and not the later one, so the
		// search reply was not saved in any list's place.
		for (int page : new int[] { FRIENDS, ALL, NEARBY }) {
			assertTrue(names(offline, page).contains("存" + tag));
			assertFalse(names(offline, page).contains("后" + tag));
		}
	}

	@Test
	public void afterAnOfflineStartPullingDownLoadsEachListFromTheNetwork() throws Exception {
		String me = loggedIn();
		tabs(); // an empty friends reply is kept for offline use
		// Waits for the online start to save these replies, after which two saved replies are
		// removed so the offline start has only part of the cache.
		Support.waitUntil(() -> userInfo.contains("loginjiekou1") && userInfo.contains("loginjiekou3"));
		final String name = "网" + Support.newAccount();
		topic(me, name, "北京大学");
		freshProcess();
		userInfo.edit().remove("loginjiekou2").remove("loginjiekou3").commit();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		final MeiLaiShaiActivity a = tabs();
		Support.settle();
		// The network returns before pulling, so each pull must load from the backend instead of
		// the cache.
		shadowOf(cm).setActiveNetworkInfo(up);
		Support.pull(home(a).findViewById(ALL), 600);
		Support.waitUntil(() -> names(a, ALL).contains(name));
		// Each pair is a page's tab button and its refresh view; the tab is selected before its
		// list is pulled.
		for (final int[] tab : new int[][] { { R.id.text1, FRIENDS }, { R.id.text3, NEARBY } }) {
			home(a).findViewById(tab[0]).performClick();
			Support.pull(home(a).findViewById(tab[1]), 600);
			Support.waitUntil(() -> names(a, tab[1]).contains(name));
		}
	}

	@Test
	public void aDeletedTopicLeavesTheFriendsListOnPullingDown() throws Exception {
		String me = loggedIn();
		final String name = "删" + Support.newAccount();
		String id = topic(me, name, "");
		final MeiLaiShaiActivity a = tabs();
		home(a).findViewById(R.id.text1).performClick();
		Support.waitUntil(() -> names(a, FRIENDS).contains(name));
		// Quitting one's own topic removes it, and the pull must replace the list, leaving it
		// empty rather than keeping the old row.
		Support.post("/Api/quittalk", "user_id", me, "talk_id", id, "type", "1");
		Support.pull(home(a).findViewById(FRIENDS), 600);
		Support.waitUntil(() -> list(a, FRIENDS).getCount() == 0);
	}

	@Test
	public void guestsGetTheLogInButtonOnTheFriendsPage() throws Exception {
		// Clearing user_name and nick_id makes a guest, so the friends page shows the login prompt
		// instead of the list.
		userInfo.edit().putString("user_name", "").putString("nick_id", "").commit();
		MeiLaiShaiActivity a = tabs();
		home(a).findViewById(R.id.text1).performClick();
		Support.settle();
		View empty = home(a).findViewById(R.id.activity_mei_lai_shai_null);
		assertEquals(View.VISIBLE, empty.getVisibility());
		Button login = (Button) empty.findViewById(R.id.btn);
		assertEquals("立即登录", login.getText().toString());
		assertEquals(View.GONE, list(a, FRIENDS).getVisibility());
		login.performClick();
		// The login button clears Tag's login flag and opens MainActivity.
		assertFalse(Tag.isLogin());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theScanIconOpensTheScanner() {
		MeiLaiShaiActivity a = tabs();
		home(a).findViewById(R.id.main_1_iv1).performClick();
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner opened from the icon starts and keeps running rather than finishing at once.
		assertFalse(Robolectric.buildActivity(CaptureActivity.class, scan).setup().get().isFinishing());
	}
}
