/*
 * Robolectric tests of the add-friends screen against the backend that Support starts, with a fake
 * contacts provider that serves the static contacts array. Each test registers fresh accounts,
 * fills contacts and reaches XinZenShaiYouActivity through open, which clicks through
 * MeiLaiShaiActivity so the screen starts from the intent the app builds itself. Follow-on screens
 * are built from the next started intent by started, and list rows are reached through row and
 * text. tearDown clears contacts and the SinaWeibo friend ids, so static state set by one test
 * never reaches the next.
 */
package com.valletix.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valletix.R;
import com.valletix.Support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.sina.weibo.SinaWeibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: add friends — contacts, search, Weibo friends, sharing. */
@RunWith(RobolectricTestRunner.class)
public class XinZenShaiYouActivityTest {
	/** The phone's contacts: {name, number}. */
	private static String[][] contacts = {};
	private Context app;

	/** The phone's contacts provider, as far as the app reads it. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns are the caller's projection and each contact is added as a
			// two-value row, so MatrixCursor.addRow rejects the row unless the app asks for
			// exactly two columns, name then number.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] contact : contacts) {
				c.addRow(contact);
			}
			return c;
		}

		/**
		 * Only query is used; onCreate returns true so the provider counts as loaded, and the rest
		 * do nothing.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void setUp() {
		Support.startBackend();
		app = RuntimeEnvironment.getApplication();
		// Registering under ContactsContract.AUTHORITY routes every contacts query the app makes
		// to Contacts, whatever path the URI has.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
	}

	@After
	public void tearDown() {
		// Called with no ids, it empties the Weibo friend list that the sharing test sets.
		SinaWeibo.setFriendIds();
		contacts = new String[][] {};
	}

	/** Logs in a new user and opens the add-friends screen from the friends tab, as the app does. */
	private ActivityController<XinZenShaiYouActivity> open(String me, String account) {
		Support.logIn(app, me, account, "通" + account);
		// commit writes synchronously, so popup_1 is stored before the host activity below is
		// created and reads the preferences.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("popup_1", "1").commit();
		MeiLaiShaiActivity host = Robolectric.buildActivity(MeiLaiShaiActivity.class,
				new Intent(app, MeiLaiShaiActivity.class).putExtra("wancheng", "")).setup().get();
		host.findViewById(R.id.c).performClick();
		// The tab click commits a fragment transaction on the main looper; idling runs it,
		// otherwise findFragmentByTag("solution") returns null.
		shadowOf(Looper.getMainLooper()).idle();
		host.getSupportFragmentManager().findFragmentByTag("solution").getView().findViewById(R.id.sy_bt1)
				.performClick();
		// Returns the controller rather than the activity so a test can drive pause, stop and
		// resume itself.
		return Robolectric.buildActivity(XinZenShaiYouActivity.class, shadowOf(host).getNextStartedActivity())
				.setup();
	}

	private static <T extends android.app.Activity> T started(android.app.Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so a second call sees the next start; the
		// assert fails the test if the app opened any other screen.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The row at this position, scrolled into view. */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// A ListView holds child views only for visible rows, so the child index is the position
		// minus the first visible one: position 4 with row 2 first on screen is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void contactsListWhoUsesTheAppOnceEachAfterResumeToAddOrInvite() throws Exception {
		String account = Support.newAccount();
		String me = Support.register(account, "通" + account);
		String a1 = Support.newAccount(), a2 = Support.newAccount(), n1 = Support.newAccount();
		String id1 = Support.register(a1, "甲" + a1);
		Support.register(a2, "乙" + a2);
		// Only the first two contacts are registered, so the badge must count 2 and the other two
		// can only be invited.
		contacts = new String[][] {{"甲", a1}, {"乙", a2}, {"丙", n1}, {"丁", Support.newAccount()}};
		ActivityController<XinZenShaiYouActivity> c = open(me, account);
		final TextView badge = (TextView) c.get().findViewById(R.id.radiobtn2);
		Support.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());

		// back from another screen: the contacts are read again
		c.pause().stop().restart().resume();
		Support.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		c.get().findViewById(R.id.tjsy_layout2).performClick();
		TongXunLuActivity book = started(c.get(), TongXunLuActivity.class);
		ListView list = (ListView) book.findViewById(R.id.listView);
		assertEquals(6, list.getAdapter().getCount()); // two headers, two users, two to invite
		assertEquals("甲" + a1, text(row(list, 1), R.id.text));
		assertEquals("丙", text(row(list, 4), R.id.text));

		// On a registered contact's row the jia button adds a friend on the backend; on row 4, an
		// unregistered contact, it starts an SMS intent to that number instead.
		row(list, 1).findViewById(R.id.jia).performClick();
		Support.waitUntil(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Support.isFriend(me, id1));

		row(list, 4).findViewById(R.id.jia).performClick();
		Intent sms = shadowOf(book).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto://" + n1, sms.getData().toString());
	}

	@Test
	public void sharingCompletesInPlaceAndWeiboFriendsWhoUseTheAppCanBeAdded() throws Exception {
		String account = Support.newAccount();
		String me = Support.register(account, "通" + account);
		XinZenShaiYouActivity a = open(me, account).get();
		// Neither share button starts an activity nor finishes the screen.
		a.findViewById(R.id.tjsy_layout4).performClick(); // WeChat
		a.findViewById(R.id.tjsy_layout5).performClick(); // QQ
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());

		a.findViewById(R.id.tjsy_layout3).performClick();
		// With no friend ids set, the Weibo screen still opens, then shows the toast awaited
		// below.
		started(a, SineWiBoActivity.class); // no Weibo friends yet
		Support.waitUntil(() -> "还没有微博好友加入晒扒".equals(ShadowToast.getTextOfLatestToast()));

		String w1 = "w" + account, w2 = "x" + account;
		String u1 = Support.post("/UserApi/thirdlogin", "source", "sina", "id", w1, "nick_name", "微" + w1)
				.getAsJsonObject("data").get("user_id").getAsString();
		Support.post("/UserApi/thirdlogin", "source", "sina", "id", w2, "nick_name", "微" + w2);
		// Of the three ids, only w1 and w2 went through thirdlogin, so the list must hold a header
		// plus two users and skip the middle id.
		SinaWeibo.setFriendIds(w1, "y" + account, w2);
		a.findViewById(R.id.tjsy_layout3).performClick();
		final ListView list = (ListView) started(a, SineWiBoActivity.class).findViewById(R.id.sina);
		Support.waitUntil(() -> list.getAdapter().getCount() == 3); // the header and two users
		View first = row(list, 1);
		assertEquals("微" + w1, text(first, R.id.tv1));
		first.findViewById(R.id.iv2).performClick();
		Support.waitUntil(() -> Support.isFriend(me, u1));
	}

	@Test
	public void withoutContactsItPointsToSettingsAndWithoutUsersItOnlyInvites() throws Exception {
		String account = Support.newAccount();
		String me = Support.register(account, "通" + account);
		XinZenShaiYouActivity a = open(me, account).get();
		// With no contacts the settings prompt is shown and the contacts entry ignores taps.
		assertEquals(View.VISIBLE, a.findViewById(R.id.setting_rl).getVisibility());
		assertFalse(a.findViewById(R.id.tjsy_layout2).isClickable());
		a.findViewById(R.id.setting).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

		String n1 = Support.newAccount();
		contacts = new String[][] {{"丙", n1}, {"丁", Support.newAccount()}};
		final XinZenShaiYouActivity b = open(me, account).get();
		assertEquals(View.GONE, b.findViewById(R.id.setting_rl).getVisibility());
		// Waiting until tongxunlujiekou holds a value means the GONE check on the badge runs after
		// the screen has stored a reply, not before any reply could make the badge visible.
		Support.waitUntil(() -> !"".equals(app.getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("tongxunlujiekou", "")));
		assertEquals(View.GONE, b.findViewById(R.id.radiobtn2).getVisibility());
		b.findViewById(R.id.tjsy_layout2).performClick();
		TongXunLuActivity book = started(b, TongXunLuActivity.class);
		ListView list = (ListView) book.findViewById(R.id.listView);
		// Neither contact is registered, so only the invite header and two invite rows remain, and
		// position 1 is the first contact.
		assertEquals(3, list.getAdapter().getCount()); // "邀请加入" and the two contacts
		View invite = row(list, 1);
		assertEquals("丙", text(invite, R.id.text));
		invite.findViewById(R.id.jia).performClick();
		assertEquals("smsto://" + n1, shadowOf(book).getNextStartedActivity().getData().toString());
	}
}
