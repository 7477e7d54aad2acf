/*
 * Robolectric tests that drive the search screen against the backend that setUp starts. Each test
 * logs a fresh account in and reaches SearchActivity the way the app does: from the tabs' search
 * icon for topics, or from the add-friends screen for users. It then types words, clicks search
 * and builds whatever screen the started intent names. Topics, users and friendships are created
 * by posting straight to the backend through Support, so assertions check both the screens and the
 * server's state. The history test relies on the search_history preference outliving one
 * SearchActivity and being read by the next.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valletix.R;
import com.valletix.Support;
import com.valletix.api.Api;
import com.valletix.entity.LoginItem;
import com.valletix.util.Tag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: searching topics and users, and the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	/**
	 * The app's userInfo preferences. setUp writes login_one as "1" before any screen of a test is
	 * built.
	 */
	private SharedPreferences userInfo;

	@Before
	public void setUp() {
		Support.startBackend();
		userInfo = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userInfo.edit().putString("login_one", "1").commit();
	}

	/** Searches answered after a test's end would land in the next test's looper: let them land here. */
	@After
	public void tearDown() throws Exception {
		Support.settle();
	}

	/** The search screen as the home tab's search icon opens it (topics). */
	private Activity topicSearch() {
		// The login flag is set before MainActivity is built. MainActivity must start
		// MeiLaiShaiActivity next, and that intent is used unchanged to build the tab host.
		Tag.setLogin(true);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MeiLaiShaiActivity tabs = Robolectric.buildActivity(MeiLaiShaiActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The assertion fails at once if the home tab's search icon opens any screen other than
		// SearchActivity.
		tabs.findViewById(R.id.main_1_iv2).performClick();
		Intent search = shadowOf(tabs).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, search).setup().get();
	}

	/** The search screen as the add-friends screen opens it (users). */
	private Activity userSearch() {
		// The add-friends screen's tjsy_bt2 click starts the user flavour of SearchActivity, built
		// here from that exact intent.
		Activity add = Robolectric.buildActivity(XinZenShaiYouActivity.class).setup().get();
		add.findViewById(R.id.tjsy_bt2).performClick();
		return Robolectric.buildActivity(SearchActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
	}

	/**
	 * Sets the words and clicks search. Replies come later, so callers that expect a new screen go
	 * through results.
	 */
	private static void search(Activity s, String words) {
		((EditText) s.findViewById(R.id.search_ed)).setText(words);
		s.findViewById(R.id.search).performClick();
	}

	/** Waits for the screen that a search opens and builds it. */
	private static Activity results(final Activity s, Class<? extends Activity> screen) throws Exception {
		// peek leaves the intent queued so that getNextStartedActivity below can take it. The wait
		// is needed because the screen starts only after the search reply.
		Support.waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Registers a new account whose second value is nick followed by the account string, so names
	 * never clash between tests. It logs the app in with it and returns the server's user id.
	 */
	private String logIn(String nick) throws Exception {
		String account = Support.newAccount();
		String id = Support.register(account, nick + account);
		Support.logIn(RuntimeEnvironment.getApplication(), id, account, nick + account);
		return id;
	}

	@Test
	public void topicsFoundFromTheHomeTabAreListed() throws Exception {
		String me = logIn("搜话题");
		// The account suffix makes word unique, so only the two topics posted below can match it:
		// one holds word as a suffix and one as a prefix.
		String word = "话" + Support.newAccount();
		for (String name : new String[] { "甲" + word, word + "乙" }) {
			Support.post("/Api/sendtalk", "user_id", me, "talk_name", name, "title", name, "purview", "1");
		}
		Activity s = topicSearch();
		search(s, word);
		ListView found = (ListView) results(s, SouSuoHuaTiActivity.class).findViewById(R.id.listView);
		// Results appear in reverse of posting order: word+乙, posted second, is at position 0.
		assertEquals(2, found.getCount());
		assertEquals(word + "乙", ((LoginItem) found.getItemAtPosition(0)).getTalk_name());
		assertEquals("甲" + word, ((LoginItem) found.getItemAtPosition(1)).getTalk_name());
	}

	@Test
	public void usersFoundCanBeAddedAndOpened() throws Exception {
		String me = logIn("搜人");
		String word = "人" + Support.newAccount();
		String first = Support.register(Support.newAccount(), word + "甲");
		String second = Support.register(Support.newAccount(), word + "乙");
		Activity s = userSearch();
		search(s, word);
		Activity found = results(s, SouSuoChengYuanActivity.class);
		ListView rows = (ListView) found.findViewById(R.id.listView);
		assertEquals(2, rows.getCount());

		// Which of the two users sits in child 1 isn't fixed, so the id is read from the row and
		// then checked against both.
		View row = rows.getChildAt(1);
		String picked = ((TextView) row.findViewById(R.id.user_id)).getText().toString();
		assertTrue(picked.equals(first) || picked.equals(second));
		row.findViewById(R.id.jia).performClick();
		// Adding is asynchronous. The success toast marks the reply, after which the add button is
		// hidden and the server lists the friendship.
		Support.waitUntil(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, row.findViewById(R.id.jia).getVisibility());
		assertTrue(Support.isFriend(me, picked));

		// Clicking the row itself, not its add button, opens the profile with userId set to the
		// row's id.
		rows.performItemClick(row, 1, 1);
		Intent profile = shadowOf(found).getNextStartedActivity();
		assertEquals(HaoYouGeRenZhongXinActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(picked, profile.getStringExtra("userId"));
	}

	@Test
	public void historyIsKeptPickedAndCleared() throws Exception {
		logIn("历史");
		String word = "史" + Support.newAccount();
		Activity s = topicSearch();
		search(s, "一" + word);
		search(s, "二" + word);
		SharedPreferences history = s.getSharedPreferences("search_history", Context.MODE_PRIVATE);
		// Each search is put in front of a comma-terminated list. Searching 一word and then 二word
		// leaves "二word,一word,".
		assertEquals("二" + word + ",一" + word + ",", history.getString("search_history", ""));

		Activity again = topicSearch();
		ListView list = (ListView) again.findViewById(R.id.auto_listview);
		// The history list carries a footer, so footers are subtracted to count only the stored
		// words.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("一" + word, ((EditText) again.findViewById(R.id.search_ed)).getText().toString());
		// Picking row 1 fills the box and moves that word to the front, so the history becomes
		// "一word,二word,".
		assertEquals("一" + word + ",二" + word + ",", history.getString("search_history", ""));

		// The last child is the footer holding the clear button, shown while history exists.
		// Clicking it empties the preference, removes every row and hides the button.
		View button = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.auto_content);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals("", history.getString("search_history", "x"));
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void emptyWordsNoMatchesAndNoNetworkAreRefused() throws Exception {
		logIn("空");
		Activity s = topicSearch();
		// Blank words made only of spaces are refused with a toast at once, with no wait.
		search(s, "  ");
		assertEquals("请输入搜索的内容", ShadowToast.getTextOfLatestToast());
		search(s, "无此话题" + Support.newAccount());
		// A word no topic matches shows the is_null view instead of opening results.
		Support.waitUntil(() -> s.findViewById(R.id.is_null).getVisibility() == View.VISIBLE);

		Activity u = userSearch();
		search(u, "无此人" + Support.newAccount());
		Support.waitUntil(() -> u.findViewById(R.id.is_null).getVisibility() == View.VISIBLE);
		assertEquals("木有找到用户...", ((TextView) u.findViewById(R.id.top_tv)).getText().toString());

		ConnectivityManager cm = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the search is refused with a toast. After settling, no results
		// screen has been started.
		shadowOf(cm).setActiveNetworkInfo(null);
		search(s, "断网");
		assertEquals("无互联网连接", ShadowToast.getTextOfLatestToast());
		Support.settle();
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void aFailedTopicSearchClosesItsProgressDialog() throws Exception {
		logIn("败");
		Activity s = topicSearch();
		String url = Api.TALKLIST_URL;
		// TALKLIST_URL is a mutable static, so it is restored in finally even if the wait times
		// out; later tests need the real path.
		Api.TALKLIST_URL = url + "/gone"; // the server answers 404
		try {
			search(s, "话题");
			Support.waitUntil(() -> "搜索失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			Api.TALKLIST_URL = url;
		}
		// The failure path must also dismiss the progress dialog it showed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(s).getNextStartedActivity());
	}
}
