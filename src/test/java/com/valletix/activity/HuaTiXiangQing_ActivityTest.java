/*
 * Tests the topic detail screen, reached from its row in the home list or from a push
 * notification, together with its follow and settings buttons. sendtalk uploads through the same
 * async-http client and URL the app uses, attaching generated PNG files so posts carry real image
 * data; other setup goes through Support.post. openFromHome builds the tab screen, searches its
 * whole view tree for the row showing the topic id, clicks it and builds the detail from the
 * recorded intent. Reflection on the detail's private fields supplies the album path and signals
 * when the QR bitmap has arrived.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.valletix.R;
import com.google.gson.JsonParser;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valletix.Support;
import com.valletix.api.Api;
import com.valletix.util.Tag;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 17 and 18: the topic detail opened from the home list, and following a topic. */
@RunWith(RobolectricTestRunner.class)
public class HuaTiXiangQing_ActivityTest {
	/**
	 * The rule deletes the generated image files after each test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Before
	public void setUp() {
		Support.startBackend();
		// Reset for every test because the static value outlives the test that changed it.
		MoreActivity.BACKINDEX = 1; // left at 0 by a quit, it would close the detail on resume
	}

	/** A post with photos, uploaded as the app uploads them; returns the topic id. */
	private String sendtalk(String user, String talkId, String title, int photos) throws Exception {
		// An empty talkId starts a new topic and returns its id; passing that id adds a further
		// post to the same topic, as the first test does.
		RequestParams p = new RequestParams("user_id", user, "talk_id", talkId, "talk_name", "话题" + user, "title", title);
		for (int i = 0; i < photos; i++) {
			File f = dir.newFile();
			// Width 30 + i makes each photo different, e.g. 30x20 then 31x20 for two photos.
			ImageIO.write(new BufferedImage(30 + i, 20, BufferedImage.TYPE_INT_RGB), "png", f);
			p.put("img" + i, f);
		}
		// A one-element array because the anonymous handler cannot assign a captured local.
		// SyncHttpClient calls the handler before post returns, so reply[0] is set by the time it
		// is parsed.
		final String[] reply = new String[1];
		new SyncHttpClient().post(Api.SENDTALK_URL, p, new TextHttpResponseHandler() {
			public void onSuccess(int s, Header[] h, String body) {
				reply[0] = body;
			}

			public void onFailure(int s, Header[] h, String body, Throwable t) {
			}
		});
		return JsonParser.parseString(reply[0]).getAsJsonObject().get("talk_id").getAsString();
	}

	/**
	 * logIn is optional, so other users such as a topic's owner or a follower can be created
	 * without changing who is logged in.
	 */
	private String user(String prefix, boolean logIn) throws Exception {
		String account = Support.newAccount();
		String id = Support.register(account, prefix + account);
		if (logIn) {
			Support.logIn(RuntimeEnvironment.getApplication(), id, account, prefix + account);
		}
		return id;
	}

	/** The main tabs as the launcher opens them; the topic's row in the "all" list opens the detail. */
	private static Activity openFromHome(final String talkId) throws Exception {
		// The empty wancheng extra matches what the launcher sends to the tabs.
		final Activity tabs = Robolectric.buildActivity(MeiLaiShaiActivity.class,
				new Intent().putExtra("wancheng", "")).setup().get();
		final View[] row = new View[1];
		// Assigning inside the condition keeps the found row; polling covers the time the home
		// list takes to load.
		Support.waitUntil(() -> (row[0] = row(tabs.getWindow().getDecorView(), talkId)) != null);
		row[0].performClick();
		Intent open = shadowOf(tabs).getNextStartedActivity();
		assertEquals(HuaTiXiangQing_Activity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(HuaTiXiangQing_Activity.class, open).setup().get();
	}

	/**
	 * Depth-first search. At the base_tvid text view that shows talkId it climbs the parents to
	 * the enclosing base_relativelayout, the clickable row. It returns the first match in child
	 * order, or null when the tree has none.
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

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsHeaderPostsListOrGridAndSavesTheQrCode() throws Exception {
		String me = user("主", true);
		// First post with 2 photos, then a second post in the same topic with 1 photo.
		String id = sendtalk(me, "", "第一条", 2);
		sendtalk(me, id, "第二条", 1);
		// A guest-created second user follows, making the participant count 2.
		Support.post("/Api/talkfollow", "user_id", user("客", false), "talk_id", id);

		final Activity a = openFromHome(id);
		final View header = a.findViewById(R.id.list_header);
		Support.waitUntil(() -> text(header, R.id.tv2).equals("话题" + me));
		assertTrue(text(header, R.id.tv1).startsWith("主"));
		assertEquals("共2人参与", text(header, R.id.htxq_tvtv));
		assertEquals(View.VISIBLE, header.findViewById(R.id.htxq_iv1).getVisibility());

		final LinearLayout posts = (LinearLayout) a.findViewById(R.id.main_llayout);
		Support.waitUntil(() -> posts.getChildCount() == 2);
		// Posts are listed newest first, so the second post sits at index 0.
		assertEquals("第二条", text(posts.getChildAt(0), R.id.title));
		assertEquals("第一条", text(posts.getChildAt(1), R.id.title));

		// list / grid toggle
		LinearLayout grid = (LinearLayout) a.findViewById(R.id.main_llayout2);
		a.findViewById(R.id.list).performClick();
		assertEquals(View.GONE, posts.getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		// The three photos, all posted the same day, form a single grid group.
		assertEquals(1, grid.getChildCount()); // one day's pictures
		assertEquals(View.GONE, a.findViewById(R.id.bottom).getVisibility());
		a.findViewById(R.id.list).performClick();
		assertEquals(View.VISIBLE, posts.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());

		// the QR popup saves the topic's QR image (the album path is fixed when the class loads)
		Field album = HuaTiXiangQing_Activity.class.getDeclaredField("ALBUM_PATH");
		album.setAccessible(true);
		// The expected file is ALBUM_PATH plus the topic id and "_test.JPEG". Only the folders
		// above the album folder are created here, so the album folder itself is left to the app.
		File saved = new File((String) album.get(null), id + "_test.JPEG");
		saved.getParentFile().getParentFile().mkdirs();
		final Field qr = HuaTiXiangQing_Activity.class.getDeclaredField("mBitmap");
		qr.setAccessible(true);
		// The popup's save button has nothing to write until mBitmap is loaded.
		Support.waitUntil(() -> qr.get(a) != null);
		a.findViewById(R.id.imageview_ewm).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.xiazai).performClick();
		Support.waitUntil(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(saved.length() > 0);
	}

	@Test
	public void aTopicOpenedFromAPushSaysItsQrCodeCannotBeSavedAndOnlyBackClosesIt() throws Exception {
		String id = sendtalk(user("推", true), "", "开头", 0);
		// The JPush extras name type "1" and the topic id, which makes the receiver open this
		// topic's detail.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\",\"talk_id\":\"" + id + "\"}"));
		// Idling the main looper lets the receiver run and record the activity it starts.
		shadowOf(Looper.getMainLooper()).idle();
		Activity a = Robolectric.buildActivity(HuaTiXiangQing_Activity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// a push names no QR image, so there is none to save
		a.findViewById(R.id.imageview_ewm).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.xiazai)
				.performClick();
		Support.waitUntil(() -> "图片保存失败！".equals(ShadowToast.getTextOfLatestToast()));

		// A non-back key neither finishes the screen nor starts anything; only back closes it.
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void followingMakesTheUserAMember() throws Exception {
		String id = sendtalk(user("楼", false), "", "开头", 0);
		String me = user("关", true);
		Activity a = openFromHome(id);
		final View follow = a.findViewById(R.id.guanzhu);
		Support.waitUntil(() -> follow.getVisibility() == View.VISIBLE);
		follow.performClick();
		// The button hides and the count rises from 1 to 2 at once on the screen; the server's
		// is_follow is then awaited separately.
		assertEquals(View.GONE, follow.getVisibility());
		assertEquals("共2人参与", text(a.findViewById(R.id.list_header), R.id.htxq_tvtv));
		Support.waitUntil(() -> "1".equals(Support.post("/Api/maintalkdetail", "talk_id", id, "user_id", me)
				.getAsJsonObject("data").get("is_follow").getAsString()));

		// a follower may open the topic's settings
		a.findViewById(R.id.htxq_bt2).performClick();
		assertEquals(MoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void guestsAreKeptFromSettingsAndSentToLogInToFollow() throws Exception {
		String id = sendtalk(user("楼", false), "", "开头", 0);
		// Set to true so the test can see the follow click turn it to false when it sends the
		// guest to log in.
		Tag.setLogin(true);
		Activity a = openFromHome(id); // nobody logged in
		final View follow = a.findViewById(R.id.guanzhu);
		Support.waitUntil(() -> follow.getVisibility() == View.VISIBLE);
		a.findViewById(R.id.htxq_bt2).performClick();
		assertEquals("请先关注话题！", ShadowToast.getTextOfLatestToast());

		follow.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(Tag.isLogin());
		// After pending requests settle, user_count is still 1, so the guest's click never reached
		// the server as a follow.
		Support.settle();
		assertEquals("1", Support.post("/Api/maintalkdetail", "talk_id", id).getAsJsonObject("data")
				.get("user_count").getAsString());
	}
}
