/*
 * Tests of liking, commenting on and deleting posts in a topic's detail list. setUp creates a
 * two-post topic for its owner; each test logs in a user, opens the topic from the owner's profile
 * grid through openTopic, finds post rows by their title and acts on them, then reads the backend
 * through post to confirm the change. user records the last login in lastLogin, so a test can read
 * the shown nickname or log back in as owner. The static List_GridView_Fragment2.xiangQing_header
 * is shared across screens, so openTopic waits until it belongs to this topic.
 */
package com.valletix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.valletix.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valletix.Support;
import com.valletix.activity.HaoYouGeRenZhongXinActivity;
import com.valletix.activity.HuaTiXiangQing_Activity;
import com.valletix.activity.MainActivity;
import com.valletix.util.Tag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19-21 on the topic detail's post list: like, comment, delete one's own post. */
@RunWith(RobolectricTestRunner.class)
public class List_GridView_Fragment2Test {
	private String owner;
	/**
	 * Kept apart because every later user call overwrites lastLogin and the logged-in session;
	 * deleteOnlyOnesOwnPost logs back in with it.
	 */
	private String[] ownerLogin;
	private String talk;

	@Before
	public void setUp() throws Exception {
		Support.startBackend();
		owner = user("主");
		ownerLogin = lastLogin;
		// The call with talk_name creates the topic with its first post; the next one passes
		// talk_id and adds a second post to the same topic.
		talk = Support.post("/Api/sendtalk", "user_id", owner, "talk_name", "话题" + owner, "purview", "1",
				"title", "第一条").get("talk_id").getAsString();
		Support.post("/Api/sendtalk", "user_id", owner, "talk_id", talk, "title", "第二条");
	}

	private String[] lastLogin;

	/** A new user, logged in. */
	private String user(String tag) throws Exception {
		String account = Support.newAccount();
		String id = Support.register(account, tag + account);
		// Holds id, account and nickname; index 2 is the nickname that comment lines start with.
		lastLogin = new String[] {id, account, tag + account};
		Support.logIn(RuntimeEnvironment.getApplication(), id, account, tag + account);
		return id;
	}

	/** Opens the topic from its owner's profile grid, as the app does, and waits for its posts. */
	private Activity openTopic(int posts) throws Exception {
		Activity profile = Robolectric.buildActivity(HaoYouGeRenZhongXinActivity.class,
				new Intent().putExtra("userId", owner)).setup().get();
		Support.waitUntil(() -> {
			GridView g = (GridView) profile.findViewById(R.id.gridview);
			return g != null && g.getAdapter() != null && g.getCount() > 0;
		});
		GridView grid = (GridView) profile.findViewById(R.id.gridview);
		// The owner has only this topic, so grid position 0 is it, which the assert on the data
		// extra confirms.
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(talk, intent.getStringExtra("data"));
		Activity topic = Robolectric.buildActivity(HuaTiXiangQing_Activity.class, intent).setup().get();
		// posts is the exact row count expected; the header check is needed because the static
		// header may still hold the topic of an earlier screen or test.
		Support.waitUntil(() -> {
			LinearLayout list = (LinearLayout) topic.findViewById(R.id.main_llayout);
			return list != null && list.getChildCount() == posts && List_GridView_Fragment2.xiangQing_header != null
					&& talk.equals(List_GridView_Fragment2.xiangQing_header.getData().getTalk_id());
		});
		return topic;
	}

	private View row(Activity topic, String title) {
		LinearLayout list = (LinearLayout) topic.findViewById(R.id.main_llayout);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
				return row;
			}
		}
		// Returns null when no row has the title, which tests use to see that a deleted post has
		// left the screen.
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The topic's posts as the backend lists them for a viewer, by title. */
	private JsonObject post(String viewer, String title) throws Exception {
		JsonArray list = Support.post("/Api/talkdetaillist", "talk_id", talk, "user_id", viewer)
				.getAsJsonObject("data").getAsJsonArray("talklist");
		for (int i = 0; i < list.size(); i++) {
			JsonObject p = list.get(i).getAsJsonArray().get(0).getAsJsonObject();
			if (title.equals(p.get("title").getAsString())) {
				return p;
			}
		}
		return null;
	}

	@Test
	public void likeTwoPostsThenUnlikeOne() throws Exception {
		String viewer = user("赞");
		Activity topic = openTopic(2);
		for (String title : new String[] {"第一条", "第二条"}) {
			View row = row(topic, title);
			// The count and the liker's avatar, found by a view id equal to the viewer's numeric
			// id, change at once, before the backend confirms.
			row.findViewById(R.id.zan_ll).performClick();
			assertEquals("1", text(row, R.id.zan));
			assertNotNull(row.findViewById(R.id.llayout_2).findViewById(Integer.parseInt(viewer)));
		}
		// Waits for the backend because the likes are sent after the screen has already updated.
		Support.waitUntil(() -> post(viewer, "第一条").get("is_zan").getAsInt() == 1
				&& post(viewer, "第二条").get("is_zan").getAsInt() == 1);

		View first = row(topic, "第一条");
		first.findViewById(R.id.zan_ll).performClick();
		assertEquals("0", text(first, R.id.zan));
		assertNull(first.findViewById(R.id.llayout_2).findViewById(Integer.parseInt(viewer)));
		Support.waitUntil(() -> post(viewer, "第一条").get("good_count").getAsInt() == 0);
		assertEquals(1, post(viewer, "第二条").get("good_count").getAsInt());
	}

	@Test
	public void aFailedLikeLeavesUnlikeWorkingAndGuestsGoToLogin() throws Exception {
		String viewer = user("败");
		// The viewer likes the second post on the backend before the screen opens, so it later
		// loads as liked.
		Support.post("/Api/good", "user_id", viewer, "talk_id", post(viewer, "第二条").get("talk_id").getAsString(),
				"type", "1");
		Activity topic = openTopic(2);
		// the first post is deleted while the viewer looks at it: the like is refused
		Support.post("/Api/deltalk", "user_id", owner, "talk_id", post(viewer, "第一条").get("talk_id").getAsString());
		row(topic, "第一条").findViewById(R.id.zan_ll).performClick();
		Support.waitUntil(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));

		// unliking answers with its own flag, not with the like's
		View second = row(topic, "第二条");
		second.findViewById(R.id.zan_ll).performClick();
		assertEquals("0", text(second, R.id.zan));
		assertEquals("0", text(second, R.id.is_zantv));
		Support.waitUntil(() -> post(viewer, "第二条").get("good_count").getAsInt() == 0);

		// logged out: the like button leads to the login screen
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("user_name", "").commit();
		second.findViewById(R.id.zan_ll).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());
		assertFalse(Tag.isLogin());
	}

	/**
	 * Does not wait; each caller waits for its own toast or count, because the send reaches the
	 * backend later.
	 */
	private void comment(Activity topic, View row, String content) {
		row.findViewById(R.id.pl_ll).performClick();
		assertEquals(View.VISIBLE, topic.findViewById(R.id.ll_pl).getVisibility());
		((EditText) topic.findViewById(R.id.ll_pl_ed)).setText(content);
		topic.findViewById(R.id.ll_pl_bt).performClick();
	}

	@Test
	public void commentOnTwoPosts() throws Exception {
		String viewer = user("评");
		Activity topic = openTopic(2);
		for (String title : new String[] {"第一条", "第二条"}) {
			View row = row(topic, title);
			comment(topic, row, "说说" + title);
			Support.waitUntil(() -> "1".equals(text(row, R.id.pinlun)));
			LinearLayout comments = (LinearLayout) row.findViewById(R.id.llayout_3);
			assertEquals(View.VISIBLE, comments.getVisibility());
			// A comment line is the commenter's nickname, a colon with two spaces after it, then
			// the content.
			assertEquals(lastLogin[2] + " :  说说" + title, ((TextView) comments.getChildAt(0)).getText().toString());
			JsonObject c = post(viewer, title).getAsJsonArray("commentlist").get(0).getAsJsonObject();
			assertEquals("说说" + title, c.get("content").getAsString());
			assertEquals(viewer, c.get("user_id").getAsString());
		}
	}

	@Test
	public void emptyCommentsAndCommentsTheOwnerSwitchedOffAreRefused() throws Exception {
		String viewer = user("禁");
		Activity topic = openTopic(2);
		View row = row(topic, "第一条");
		// Whitespace-only text is refused on the screen itself, so the toast is there without
		// waiting.
		comment(topic, row, "   ");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		// With type 4 and purview 1 the owner switches comments off, so the next send is refused
		// by the backend and both counts stay 0.
		Support.post("/Api/setpurview", "user_id", owner, "talk_id", talk, "type", "4", "purview", "1");
		comment(topic, row, "还能说吗");
		Support.waitUntil(() -> "楼主已禁止评论".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", text(row, R.id.pinlun));
		assertEquals(0, post(viewer, "第一条").get("comment_count").getAsInt());

		// once the header says so, the comment box no longer opens
		ShadowToast.reset();
		Activity again = openTopic(2);
		row(again, "第一条").findViewById(R.id.pl_ll).performClick();
		assertEquals("楼主已禁止评论", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, again.findViewById(R.id.ll_pl).getVisibility());
	}

	@Test
	public void deleteOnlyOnesOwnPost() throws Exception {
		String other = user("别");
		Support.post("/Api/sendtalk", "user_id", other, "talk_id", talk, "title", "别人的");
		Support.logIn(RuntimeEnvironment.getApplication(), owner, ownerLogin[1], ownerLogin[2]);
		Activity topic = openTopic(3);
		// The delete control is hidden on another user's post and shown only on the owner's own
		// posts.
		assertEquals(View.INVISIBLE, row(topic, "别人的").findViewById(R.id.lltv_1).getVisibility());
		View mine = row(topic, "第一条");
		assertEquals(View.VISIBLE, mine.findViewById(R.id.lltv_1).getVisibility());
		mine.findViewById(R.id.lltv_1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除话题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row disappears locally while the other posts stay, and then the backend deletes only
		// that one post.
		Support.waitUntil(() -> row(topic, "第一条") == null);
		assertNotNull(row(topic, "第二条"));
		Support.waitUntil(() -> post(owner, "第一条") == null);
		assertNotNull(post(owner, "第二条"));
		assertNotNull(post(owner, "别人的"));
	}

	/** A finger pulling the posts down (dy > 0) or, from their end, up; the view answers a second later. */
	private static void pull(Activity topic, int dy) {
		// Pulling down needs the scroll view at its top and pulling up needs it at its end; 100000
		// is simply past any content height, and idling applies the scroll before the pull.
		topic.findViewById(R.id.myscrollview).scrollTo(0, dy > 0 ? 0 : 100000);
		shadowOf(Looper.getMainLooper()).idle();
		Support.pull(topic.findViewById(R.id.main2_fragment_driver_home_refresh_view), dy);
	}

	@Test
	public void aTopicWithoutPostsShowsNewOnesOnPullingDown() throws Exception {
		for (String title : new String[] {"第一条", "第二条"}) {
			Support.post("/Api/deltalk", "user_id", owner, "talk_id", post(owner, title).get("talk_id").getAsString());
		}
		// With both posts deleted the topic opens empty; waiting for the loading layout to go
		// makes the pull come after the first load has finished.
		Activity topic = openTopic(0);
		Support.waitUntil(() -> topic.findViewById(R.id.loading_layout_ht).getVisibility() == View.GONE);
		Support.post("/Api/sendtalk", "user_id", owner, "talk_id", talk, "title", "第三条");
		pull(topic, 600);
		Support.waitUntil(() -> row(topic, "第三条") != null);
	}

	@Test
	public void afterADeleteThePicturesAndTheNextPageStayRight() throws Exception {
		for (int i = 1; i <= 5; i++) {
			Support.upload("/Api/sendtalk", Support.photos(1), "user_id", owner, "talk_id", talk, "title", "图" + i);
		}
		// Five new picture posts fill the first page of five, newest first, leaving both older
		// posts for page 2.
		Activity topic = openTopic(5); // 图5 … 图1; 第二条 and 第一条 are on page 2
		row(topic, "图3").findViewById(R.id.lltv_1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LinearLayout pictures = (LinearLayout) topic.findViewById(R.id.main_llayout2);
		// After deleting 图3 the list refills to include 第二条, and pictures must still be shown.
		Support.waitUntil(() -> row(topic, "第二条") != null && pictures.getChildCount() > 0);
		pull(topic, -600);
		Support.waitUntil(() -> row(topic, "第一条") != null);
		assertNull(row(topic, "图3"));
		// Six rows remain after paging: 图5, 图4, 图2, 图1, 第二条 and 第一条, with no duplicate from the
		// refill.
		assertEquals(6, ((LinearLayout) topic.findViewById(R.id.main_llayout)).getChildCount());
	}
}
