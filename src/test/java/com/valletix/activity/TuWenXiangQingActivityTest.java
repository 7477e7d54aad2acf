/*
 * Robolectric tests of the post detail screen TuWenXiangQingActivity, reached only along the app's
 * own path: owner profile grid, topic detail, image viewer, then the viewer's linearlayout2. setUp
 * creates an owner, uploads a topic whose first post has two photos, and reads that post's id from
 * /Api/talkdetaillist. openPost checks that the viewer hands over that same id. Tests seed likes
 * and comments through the backend, then assert on the screen and, via /Api/onetalkdetail, on the
 * server. Some tests change the post behind the screen and pause and resume the controller, which
 * makes the screen load it again.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.valletix.R;
import com.google.gson.JsonObject;
import com.valletix.Support;
import com.valletix.view.ImagePagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 26, and jobs 19-20 on it: the post detail, opened from the image viewer's "open the post". */
@RunWith(RobolectricTestRunner.class)
public class TuWenXiangQingActivityTest {
	/**
	 * The owner's user id; talk is the topic id the upload returns, and postId is read separately
	 * from the topic's post list.
	 */
	private String owner;
	private String talk;
	private String postId;

	@Before
	public void setUp() throws Exception {
		Support.startBackend();
		owner = user("楼")[0];
		talk = photos(owner, 2);
		// The post id sits at data.talklist[0][0].talk_id, since talklist is a list of arrays of
		// posts.
		postId = Support.post("/Api/talkdetaillist", "talk_id", talk).getAsJsonObject("data").getAsJsonArray("talklist")
				.get(0).getAsJsonArray().get(0).getAsJsonObject().get("talk_id").getAsString();
	}

	/**
	 * Returns {id, account, nick}, where nick is tag plus the account so it is unique. logIn
	 * passes the three values on in that order.
	 */
	private static String[] user(String tag) throws Exception {
		String account = Support.newAccount();
		return new String[] {Support.register(account, tag + account), account, tag + account};
	}

	private static void logIn(String[] u) {
		Support.logIn(RuntimeEnvironment.getApplication(), u[0], u[1], u[2]);
	}

	/** A new topic whose first post has n photos, uploaded as the app does (multipart /Api/sendtalk). */
	private static String photos(String user, int n) throws Exception {
		return Support.upload("/Api/sendtalk", Support.photos(n), "user_id", user, "title", "图文",
				"talk_name", "话题" + user, "purview", "1").get("talk_id").getAsString();
	}

	private static Intent next(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * The owner's profile grid opens the topic, the post's second image the viewer, and its
	 * "open the post" the detail, which has loaded once this returns.
	 */
	private ActivityController<TuWenXiangQingActivity> openPost() throws Exception {
		Activity profile = Robolectric.buildActivity(HaoYouGeRenZhongXinActivity.class,
				new Intent().putExtra("userId", owner)).setup().get();
		// The profile grid fills asynchronously; clicking before its adapter has rows would open
		// nothing.
		Support.waitUntil(() -> {
			GridView g = (GridView) profile.findViewById(R.id.gridview);
			return g != null && g.getAdapter() != null && g.getCount() > 0;
		});
		((GridView) profile.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		Activity topic = Robolectric.buildActivity(HuaTiXiangQing_Activity.class, next(profile, HuaTiXiangQing_Activity.class))
				.setup().get();
		// Waits until the topic lists exactly one post, the one setUp created.
		Support.waitUntil(() -> {
			ViewGroup list = (ViewGroup) topic.findViewById(R.id.main_llayout);
			return list != null && list.getChildCount() == 1;
		});
		ViewGroup images = (ViewGroup) ((ViewGroup) topic.findViewById(R.id.main_llayout)).getChildAt(0)
				.findViewById(R.id.layout_gridview);
		((ViewGroup) images.getChildAt(0)).getChildAt(1).performClick();
		Activity viewer = Robolectric.buildActivity(ImagePagerActivity.class, next(topic, ImagePagerActivity.class)).setup().get();
		viewer.findViewById(R.id.linearlayout2).performClick();
		Intent open = next(viewer, TuWenXiangQingActivity.class);
		assertEquals(postId, open.getStringExtra("talk_id"));
		ActivityController<TuWenXiangQingActivity> c = Robolectric.buildActivity(TuWenXiangQingActivity.class, open).setup();
		// The detail counts as loaded once loading_layout_tw is gone; every test reads counts only
		// after this.
		Support.waitUntil(() -> c.get().findViewById(R.id.loading_layout_tw).getVisibility() == View.GONE);
		return c;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private JsonObject detail(String viewer) throws Exception {
		return Support.post("/Api/onetalkdetail", "talk_id", postId, "user_id", viewer).getAsJsonObject("data");
	}

	/**
	 * Counts ImageView leaves under v recursively. A view that is neither an ImageView nor a
	 * ViewGroup counts 0; for the two-photo post, gridview_ll gives 2.
	 */
	private static int images(View v) {
		if (v instanceof ImageView) {
			return 1;
		}
		int n = 0;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			n += images(((ViewGroup) v).getChildAt(i));
		}
		return n;
	}

	@Test
	public void showsImagesLikersCommentsAndOpensProfiles() throws Exception {
		String[] a = user("甲"), b = user("乙");
		// a acts before b, so the comment list shows a's row first and b's second.
		for (String[] u : new String[][] {a, b}) {
			Support.post("/Api/good", "user_id", u[0], "talk_id", postId, "type", "1");
			Support.post("/Api/comment", "user_id", u[0], "talk_id", postId, "content", "好看" + u[2]);
		}
		logIn(user("观"));
		Activity d = openPost().get();
		assertEquals("图文", text(d, R.id.tv2));
		assertTrue(text(d, R.id.tv1).startsWith("楼"));
		assertEquals(2, images(d.findViewById(R.id.gridview_ll)));
		assertEquals("2", text(d, R.id.ll_zan_tv));
		LinearLayout likers = (LinearLayout) d.findViewById(R.id.llayout_2);
		// Liker avatars use the user id parsed as an int as their view id, so each liker is found
		// by id. This depends on ids fitting in an int.
		assertNotNull(likers.findViewById(Integer.parseInt(a[0])));
		assertNotNull(likers.findViewById(Integer.parseInt(b[0])));
		assertEquals("2", text(d, R.id.pl_cont));
		LinearLayout comments = (LinearLayout) d.findViewById(R.id.llayout_3);
		// Each comment row reads the nick, then " :  ", then the content.
		assertEquals(a[2] + " :  好看" + a[2], ((TextView) comments.getChildAt(0)).getText().toString());
		assertEquals(b[2] + " :  好看" + b[2], ((TextView) comments.getChildAt(1)).getText().toString());

		d.findViewById(R.id.base_btn).performClick();
		assertEquals(owner, next(d, HaoYouGeRenZhongXinActivity.class).getStringExtra("userId"));
		likers.findViewById(Integer.parseInt(a[0])).performClick();
		assertEquals(a[0], next(d, HaoYouGeRenZhongXinActivity.class).getStringExtra("userId"));
		TextView row = (TextView) comments.getChildAt(1);
		((Spanned) row.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(row);
		assertEquals(b[0], next(d, HaoYouGeRenZhongXinActivity.class).getStringExtra("userId"));
	}

	@Test
	public void likeThenUnlike() throws Exception {
		String[] v = user("赞");
		logIn(v);
		Activity d = openPost().get();
		LinearLayout likers = (LinearLayout) d.findViewById(R.id.llayout_2);
		d.findViewById(R.id.ll_zan).performClick();
		// The like shows at once as a count of 1 plus the viewer's own avatar. The wait then
		// confirms is_zan on the server.
		assertEquals("1", text(d, R.id.ll_zan_tv));
		assertNotNull(likers.findViewById(Integer.parseInt(v[0])));
		Support.waitUntil(() -> "1".equals(detail(v[0]).getAsJsonObject("talkinfo").get("is_zan").getAsString()));

		d.findViewById(R.id.ll_zan).performClick();
		// Unliking drops the count to 0 and removes the avatar. The server's good_count is then
		// awaited at 0.
		assertEquals("0", text(d, R.id.ll_zan_tv));
		assertNull(likers.findViewById(Integer.parseInt(v[0])));
		Support.waitUntil(() -> "0".equals(detail(v[0]).getAsJsonObject("talkinfo").get("good_count").getAsString()));
	}

	@Test
	public void aFailedLikeOrCommentOnAGonePostChangesNothingAndKeepsTheText() throws Exception {
		logIn(user("迟"));
		Activity d = openPost().get();
		// The post is deleted after the screen loaded. The like is then clicked, the count reads
		// 0, and the image viewer opened from the detail gets is_zan "0".
		Support.post("/Api/deltalk", "user_id", owner, "talk_id", postId);
		d.findViewById(R.id.ll_zan).performClick();
		assertEquals("0", text(d, R.id.ll_zan_tv));
		((ViewGroup) ((ViewGroup) d.findViewById(R.id.gridview_ll)).getChildAt(0)).getChildAt(0).performClick();
		assertEquals("0", next(d, ImagePagerActivity.class).getStringExtra("is_zan"));

		d.findViewById(R.id.ll_pl).performClick();
		// Reset so the wait below matches the toast of this send and not an older one.
		ShadowToast.reset();
		send(d, "还在");
		Support.waitUntil(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failed comment leaves the typed text in the box.
		assertEquals("还在", ((EditText) d.findViewById(R.id.ll_pl_ed)).getText().toString());
	}

	private static void send(Activity d, String content) {
		((EditText) d.findViewById(R.id.ll_pl_ed)).setText(content);
		d.findViewById(R.id.ll_pl_bt).performClick();
	}

	@Test
	public void commentTwiceThenTheRulesThatRefuseOne() throws Exception {
		String[] v = user("说");
		logIn(v);
		ActivityController<TuWenXiangQingActivity> c = openPost();
		Activity d = c.get();
		d.findViewById(R.id.ll_pl).performClick();
		// A single space counts as blank and is refused with a toast at once.
		send(d, " ");
		assertEquals("请输入要评论的内容", ShadowToast.getTextOfLatestToast());
		LinearLayout comments = (LinearLayout) d.findViewById(R.id.llayout_3);
		String[] said = {"第一句", "第二句"};
		for (int i = 0; i < 2; i++) {
			d.findViewById(R.id.ll_pl).performClick();
			send(d, said[i]);
			// Declared inside the loop so that each lambda captures its own effectively final
			// value: "1", then "2".
			String count = "" + (i + 1);
			Support.waitUntil(() -> count.equals(text(d, R.id.pl_cont)));
			assertEquals(v[2] + " :  " + said[i], ((TextView) comments.getChildAt(i)).getText().toString());
		}
		assertEquals(2, detail(v[0]).getAsJsonArray("commentlist").size());

		// the owner switches comments off (and likes, so the reload can be seen); back on the screen
		Support.post("/Api/setpurview", "user_id", owner, "talk_id", talk, "type", "4", "purview", "1");
		Support.post("/Api/good", "user_id", owner, "talk_id", postId, "type", "1");
		c.pause().resume();
		Support.waitUntil(() -> "1".equals(text(d, R.id.ll_zan_tv)));
		ShadowToast.reset();
		d.findViewById(R.id.ll_pl).performClick();
		// With comments off, clicking ll_pl is refused with a toast straight away.
		assertEquals("楼主已禁止评论", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Clicking the comment list still lets a send happen, and that send is refused
		// asynchronously. The server keeps exactly two comments.
		comments.performClick();
		send(d, "第三句");
		Support.waitUntil(() -> "楼主已禁止评论".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, detail(v[0]).getAsJsonArray("commentlist").size());

		// once the post is gone, the detail says so and closes
		Support.post("/Api/deltalk", "user_id", owner, "talk_id", postId);
		// After deletion the reload fails, the screen toasts and finishes itself.
		c.pause().resume();
		Support.waitUntil(() -> d.isFinishing());
		assertEquals("操作失败！", ShadowToast.getTextOfLatestToast());
	}
}
