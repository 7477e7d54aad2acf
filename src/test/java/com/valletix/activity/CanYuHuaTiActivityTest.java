/*
 * Robolectric tests for posting into a topic. Each test builds users and topics on the backend
 * through Support, opens the topic detail from the home list, drives CanYuHuaTiActivity by taps,
 * and checks both the UI and what the backend now holds. Activities are never started by the
 * framework: each step reads the intent that the previous activity started, through next, and
 * builds the target itself, so the order tap, next, buildActivity must be kept. Steps share state
 * through the userInfo preferences, static flags such as MoreActivity.BACKINDEX and ContactEntry,
 * and YiYouShaiYouActivity's static list, which setUp clears.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valletix.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valletix.Support;
import com.valletix.entity.ContactEntry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: posting photos into a topic from the topic detail's camera button. */
@RunWith(RobolectricTestRunner.class)
public class CanYuHuaTiActivityTest {
	/**
	 * Each test gets a fresh directory for the image files it feeds to the gallery picker, and the
	 * directory is deleted afterwards.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private SharedPreferences userInfo;

	@Before
	public void setUp() {
		Support.startBackend();
		MoreActivity.BACKINDEX = 1; // left at 0 by a quit, it would close the detail on resume
		userInfo = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The picker's selection list is static, so friends chosen in an earlier test would
		// otherwise still be selected.
		YiYouShaiYouActivity.getList2().clear();
	}

	/**
	 * Registers a fresh account whose nickname is prefix plus account, stores it as logged in and
	 * returns its user id. A second call replaces the logged-in user.
	 */
	private String logIn(String prefix) throws Exception {
		String account = Support.newAccount();
		String id = Support.register(account, prefix + account);
		Support.logIn(RuntimeEnvironment.getApplication(), id, account, prefix + account);
		return id;
	}

	/**
	 * The talk_id is read from the top level of the sendtalk reply, not from data.
	 */
	private String topic(String creator, String name) throws Exception {
		return Support.post("/Api/sendtalk", "user_id", creator, "talk_name", name, "title", "开头")
				.get("talk_id").getAsString();
	}

	/** The topic's row in the home "all" list opens the detail; returns it once its header is in. */
	private ActivityController<HuaTiXiangQing_Activity> openTopic(final String talkId, final String name)
			throws Exception {
		final Activity tabs = Robolectric.buildActivity(MeiLaiShaiActivity.class,
				new Intent().putExtra("wancheng", "")).setup().get();
		final View[] row = new View[1];
		// The lambda stores each search result in row[0]. An array is used because a lambda may
		// only capture effectively final locals.
		Support.waitUntil(() -> (row[0] = row(tabs.getWindow().getDecorView(), talkId)) != null);
		row[0].performClick();
		final ActivityController<HuaTiXiangQing_Activity> a = Robolectric.buildActivity(
				HuaTiXiangQing_Activity.class, next(tabs, HuaTiXiangQing_Activity.class)).setup();
		final TextView title = (TextView) a.get().findViewById(R.id.list_header).findViewById(R.id.tv2);
		// The header fills in asynchronously, so the detail is returned only once the topic name
		// appears in tv2.
		Support.waitUntil(() -> name.equals(title.getText().toString()));
		return a;
	}

	/**
	 * Searches depth-first for the base_tvid TextView showing talkId, then climbs its parents to
	 * the enclosing base_relativelayout, the row that takes the click. Returns the first match in
	 * child order, or null.
	 */
	private static View row(View v, String talkId) {
		if (v.getId() == R.id.base_tvid && talkId.equals(((TextView) v).getText().toString())) {
			while (v.getId() != R.id.base_relativelayout) {
				v = (View) v.getParent();
			}
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = row(((ViewGroup) v).getChildAt(i), talkId);
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	private static Intent next(Activity a, Class<?> expected) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// taken only once.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Picks a real image file in the gallery through the grid's "add" cell. */
	private void addPhoto(Activity a, int n) throws Exception {
		File f = dir.newFile();
		// The width 30 + n makes each picked image distinct.
		ImageIO.write(new BufferedImage(30 + n, 20, BufferedImage.TYPE_INT_RGB), "png", f);
		GridView grid = (GridView) a.findViewById(R.id.noScrollgridview);
		// The last grid cell is the "add" cell. With one photo already picked the count is 2, so
		// add is 1.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, add, add);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// Delivers the file's Uri to the activity as if the gallery had returned it.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	@Test
	public void postsPhotosAndAFriendIntoTheTopic() throws Exception {
		String me = logIn("参");
		String[] friends = new String[2];
		for (int i = 0; i < 2; i++) {
			String account = Support.newAccount();
			friends[i] = Support.register(account, "友" + account);
			// Both friends are added before the picker opens, so its list later holds exactly
			// these two rows.
			Support.post("/UserApi/addfriend", "user_id", me, "f_user_id", friends[i]);
		}
		String id = topic(me, "参与" + me);
		ActivityController<HuaTiXiangQing_Activity> shown = openTopic(id, "参与" + me);
		Activity detail = shown.get();
		// iv_1 is the detail's camera button, which starts CanYuHuaTiActivity.
		detail.findViewById(R.id.iv_1).performClick();
		Activity post = Robolectric.buildActivity(CanYuHuaTiActivity.class,
				next(detail, CanYuHuaTiActivity.class)).setup().get();
		((EditText) post.findViewById(R.id.sql_ed2)).setText("晒图");
		addPhoto(post, 1);
		addPhoto(post, 2);

		// friends: the picker comes back to a new CanYuHuaTiActivity with wancheng "fragment2_2"
		post.findViewById(R.id.jia2).performClick();
		// Tapping jia2 records "2" under sc in userInfo before the picker opens.
		assertEquals("2", userInfo.getString("sc", ""));
		Activity picker = Robolectric.buildActivity(YiYouShaiYouActivity.class,
				next(post, YiYouShaiYouActivity.class)).setup().get();
		final ListView rows = (ListView) picker.findViewById(R.id.listView);
		Support.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		// Tapping the first row selects friends[0], who is checked as a topic member at the end.
		rows.getAdapter().getView(0, null, rows).performClick();
		picker.findViewById(R.id.yysy_tv).performClick();
		Intent back = next(picker, CanYuHuaTiActivity.class);
		assertEquals("fragment2_2", back.getStringExtra("wancheng"));
		final Activity post2 = Robolectric.buildActivity(CanYuHuaTiActivity.class, back).setup().get();
		// Returning from the picker finishes the first post screen. post2 must restore the draft
		// text and both photos, so the grid shows 3 cells: 2 photos and the add cell.
		assertTrue(post.isFinishing());
		assertTrue(((TextView) post2.findViewById(R.id.sql_tv1)).getText().toString().startsWith("友"));
		assertEquals("晒图", ((EditText) post2.findViewById(R.id.sql_ed2)).getText().toString());
		assertEquals(3, ((GridView) post2.findViewById(R.id.noScrollgridview)).getAdapter().getCount());

		post2.findViewById(R.id.fasong).performClick();
		Support.waitUntil(() -> post2.isFinishing());
		// A successful send sets both topic-list refresh flags to "1" and sets ContactEntry's
		// upload-finished flag.
		assertEquals("1", userInfo.getString("shuaxinhuati1", ""));
		assertEquals("1", userInfo.getString("shuaxinhuati2", ""));
		assertTrue(ContactEntry.isShangchuanwancheng());

		// back on the detail: the post is listed once, from the server, with its 2 images, and no upload banner
		shown.pause().stop().restart().start().resume();
		final LinearLayout posts = (LinearLayout) detail.findViewById(R.id.main_llayout);
		// The list reaches two children, and the first of them is the new post.
		Support.waitUntil(() -> posts.getChildCount() == 2);
		assertEquals(View.GONE, detail.findViewById(R.id.setting_rl).getVisibility());
		assertEquals("晒图", ((TextView) posts.getChildAt(0).findViewById(R.id.title)).getText().toString());
		// The first child of the post's layout_gridview holds one view per image.
		assertEquals(2, ((ViewGroup) ((ViewGroup) posts.getChildAt(0).findViewById(R.id.layout_gridview))
				.getChildAt(0)).getChildCount());

		// The backend's first talklist entry is the newest post, so it must carry the title and
		// both images.
		JsonObject last = Support.post("/Api/talkdetaillist", "talk_id", id, "user_id", me).getAsJsonObject("data")
				.getAsJsonArray("talklist").get(0).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("晒图", last.get("title").getAsString());
		assertEquals(2, last.getAsJsonArray("imglist").size());
		JsonArray members = Support.post("/Api/talkuserlist", "talk_id", id).getAsJsonArray("data");
		// The creator and the tagged friend make two members, with the friend second.
		assertEquals(2, members.size());
		assertEquals(friends[0], members.get(1).getAsJsonObject().get("user_id").getAsString());
	}

	@Test
	public void refusesNonFollowersAndForbiddenPhotosAndKeepsTheDraftWhenTheUploadFails() throws Exception {
		String owner = logIn("楼");
		String closed = topic(owner, "禁图" + owner);
		// setpurview with type 3 and purview 1 on the closed topic leads to the photo-ban toast
		// checked below.
		Support.post("/Api/setpurview", "user_id", owner, "talk_id", closed, "type", "3", "purview", "1");
		String open = topic(owner, "开放" + owner);
		// Logging in again switches the app to a visitor, who is neither the owner nor a follower.
		String me = logIn("访");

		openTopic(closed, "禁图" + owner).get().findViewById(R.id.iv_1).performClick();
		assertEquals("楼主禁止晒照片！", ShadowToast.getTextOfLatestToast());
		Activity detail = openTopic(open, "开放" + owner).get();
		detail.findViewById(R.id.iv_1).performClick();
		assertEquals("请先关注话题！", ShadowToast.getTextOfLatestToast());

		// a follower posts, but the topic is gone by the time the upload arrives
		Support.post("/Api/talkfollow", "user_id", me, "talk_id", open);
		detail = openTopic(open, "开放" + owner).get();
		detail.findViewById(R.id.iv_1).performClick();
		final Activity post = Robolectric.buildActivity(CanYuHuaTiActivity.class,
				next(detail, CanYuHuaTiActivity.class)).setup().get();
		((EditText) post.findViewById(R.id.sql_ed2)).setText("来晚了");
		// The owner quits the topic before send is tapped, so the backend refuses the upload.
		Support.post("/Api/quittalk", "user_id", owner, "talk_id", open, "type", "1");
		post.findViewById(R.id.fasong).performClick();
		Support.waitUntil(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed send keeps the screen open, leaves the participation flag unset, and saves the
		// draft text under sql_ed2txt and "1" under sc_cs.
		assertFalse(post.isFinishing());
		assertFalse(ContactEntry.isCanyuhuati());
		assertEquals("来晚了", userInfo.getString("sql_ed2txt", ""));
		assertEquals("1", userInfo.getString("sc_cs", ""));
	}

	@Test
	public void aPlaceLookupWithoutAFixClosesItsProgress() throws Exception {
		logIn("位");
		// Empty lat and lng in the "baidu" preferences mean no location is known.
		RuntimeEnvironment.getApplication().getSharedPreferences("baidu", Context.MODE_PRIVATE).edit()
				.putString("lat", "").putString("lng", "").commit();
		Activity post = Robolectric.buildActivity(CanYuHuaTiActivity.class).setup().get();
		post.findViewById(R.id.addr).performClick();
		// The place lookup must dismiss its progress dialog and start no activity.
		Support.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(post).getNextStartedActivity());
	}
}
