package com.valletix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.valletix.R;
import com.google.gson.JsonObject;
import com.valletix.Support;
import com.valletix.activity.HuaTiXiangQing_Activity;
import com.valletix.activity.ImageShowActivity;
import com.valletix.activity.MainActivity;
import com.valletix.activity.MoreActivity;
import com.valletix.activity.TuWenXiangQingActivity;
import com.valletix.util.Tag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: the image viewer, opened from a post's image in the topic detail. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

	@Before
	public void setUp() {
		Support.startBackend();
		// BACKINDEX is static, so it is set before every test rather than inherited from whichever
		// test ran earlier.
		MoreActivity.BACKINDEX = 1;
	}

	private static String user(String tag) throws Exception {
		String account = Support.newAccount();
		return Support.register(account, tag + account);
	}

	/** A post with n photos, as the app uploads them (multipart /Api/sendtalk); the topic's id. */
	private static String photos(String user, String talk, int n) throws Exception {
		// With no topic id the upload creates a topic named after the user; with one, the post
		// joins that topic. Either way the talk_id answered is the topic's, not the post's.
		return Support.upload("/Api/sendtalk", Support.photos(n), "user_id", user, "title", "图",
				talk == null ? "talk_name" : "talk_id", talk == null ? "看图" + user : talk).get("talk_id").getAsString();
	}

	/** The topic detail for the logged-in user once it shows `posts` posts. */
	private static Activity detail(String talk, int posts) throws Exception {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HuaTiXiangQing_Activity.class)
				.putExtra("data", talk).putExtra("qr_code", "");
		Activity a = Robolectric.buildActivity(HuaTiXiangQing_Activity.class, in).setup().get();
		final ViewGroup list = (ViewGroup) a.findViewById(R.id.main_llayout);
		// Posts load in the background. Polling main_llayout's child count waits until exactly
		// `posts` rows are shown.
		Support.waitUntil(() -> list.getChildCount() == posts);
		return a;
	}

	/** Taps image i of post p in the detail; the viewer that opens. */
	private static Activity tap(Activity detail, int p, int i) {
		ViewGroup post = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.main_llayout)).getChildAt(p);
		// The images sit in the first row of the post's layout_gridview, so i counts cells within
		// that row only.
		LinearLayout row = (LinearLayout) ((ViewGroup) post.findViewById(R.id.layout_gridview)).getChildAt(0);
		row.getChildAt(i).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ImagePagerActivity.class, next).setup().get();
	}

	private static JsonObject post(String talk, int p) throws Exception {
		// Row p of talklist is an array whose first element is the post, in the same order as the
		// detail's rows that tap() indexes. Its talk_id is then passed to onetalkdetail for the
		// full post.
		String id = Support.post("/Api/talkdetaillist", "talk_id", talk).getAsJsonObject("data").getAsJsonArray("talklist")
				.get(p).getAsJsonArray().get(0).getAsJsonObject().get("talk_id").getAsString();
		return Support.post("/Api/onetalkdetail", "talk_id", id).getAsJsonObject("data");
	}

	private static String zan(Activity viewer) {
		return ((TextView) viewer.findViewById(R.id.zan)).getText().toString();
	}

	@Test
	public void theBaseViewerStartedWithoutImagesShowsNoPage() {
		Activity a = Robolectric.buildActivity(ImageShowActivity.class, new Intent()).setup().get();
		// Without image extras the base viewer's adapter has no pages.
		assertEquals(0, ((ViewPager) a.findViewById(R.id.id_viewpager)).getAdapter().getCount());
	}

	@Test
	public void pagesFromTheTappedImageLikesAndOpensThePost() throws Exception {
		String owner = user("图");
		String viewer = user("看");
		String talk = photos(owner, null, 3);
		Support.logIn(RuntimeEnvironment.getApplication(), viewer, "acc" + viewer, "nick" + viewer);
		Activity v = tap(detail(talk, 1), 0, 1);
		ViewPager pager = (ViewPager) v.findViewById(R.id.id_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Tapping image 1 opens the pager on page 1, and all 3 images of the post are pages.
		assertEquals(1, pager.getCurrentItem());
		// The delete button is hidden because the viewer does not own the post. The next test
		// shows it visible for the owner.
		assertEquals(View.GONE, v.findViewById(R.id.delete).getVisibility());

		v.findViewById(R.id.linearlayout1).performClick();
		// The on-screen count changes at once. The backend's count is then polled, since the like
		// request completes asynchronously.
		assertEquals("1", zan(v));
		Support.waitUntil(() -> "1".equals(post(talk, 0).getAsJsonObject("talkinfo").get("good_count").getAsString()));

		v.findViewById(R.id.linearlayout2).performClick();
		Intent open = shadowOf(v).getNextStartedActivity();
		assertEquals(TuWenXiangQingActivity.class.getName(), open.getComponent().getClassName());
		// The post's id is read back from the backend, so the intent must name the post itself,
		// not its topic.
		assertEquals(post(talk, 0).getAsJsonObject("talkinfo").get("talk_id").getAsString(), open.getStringExtra("talk_id"));
		assertEquals(0, open.getIntExtra("set_zan", -1));
	}

	@Test
	public void ownImageIsSavedAndDeleted() throws Exception {
		String owner = user("存");
		String talk = photos(owner, null, 2);
		Support.logIn(RuntimeEnvironment.getApplication(), owner, "acc" + owner, "nick" + owner);
		final Activity v = tap(detail(talk, 1), 0, 1);
		assertEquals(View.VISIBLE, v.findViewById(R.id.delete).getVisibility());
		String img = post(talk, 0).getAsJsonArray("imglist").get(1).getAsJsonObject().get("img_id").getAsString();

		v.findViewById(R.id.xiazai).performClick();
		Support.waitUntil(() -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		// the album path is fixed when the class loads: the external storage of the first test that loaded it
		Field album = ImagePagerActivity.class.getDeclaredField("ALBUM_PATH");
		// ALBUM_PATH is private, hence the reflection. It is static, so get(null) reads it.
		album.setAccessible(true);
		// The saved file is named after the image's img_id with a ".JPEG" suffix.
		File saved = new File((String) album.get(null), img + ".JPEG");
		assertTrue(saved.getPath().contains("/Photo_LJ/") && saved.length() > 0);

		v.findViewById(R.id.delete).performClick();
		// Deleting asks first. The positive button of the latest dialog confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The id is matched with its quotes, so that an id such as 1 does not match inside 12.
		Support.waitUntil(() -> !post(talk, 0).getAsJsonArray("imglist").toString().contains("\"" + img + "\""));
		assertTrue(v.isFinishing());
	}

	@Test
	public void aLikedImageIsNotLikedAgainAndASignedOutUserIsSentToLogIn() throws Exception {
		String owner = user("规");
		String viewer = user("客");
		String talk = photos(owner, null, 2);
		photos(owner, talk, 2);
		// The viewer likes post 1 directly through the backend before logging in, so the viewer's
		// screen must already show it as liked.
		Support.post("/Api/good", "user_id", viewer, "talk_id", post(talk, 1).getAsJsonObject("talkinfo").get("talk_id").getAsString());
		Support.logIn(RuntimeEnvironment.getApplication(), viewer, "acc" + viewer, "nick" + viewer);
		Activity d = detail(talk, 2);

		Activity liked = tap(d, 1, 0);
		liked.findViewById(R.id.linearlayout1).performClick();
		// A second like click leaves the count at 1. The goodlist check at the end shows the post
		// still has a single like.
		assertEquals("1", zan(liked));

		// A blank user_name in userInfo counts as signed out for the next like. The click must
		// start MainActivity, clear the login flag and leave the count at 0.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("user_name", "").commit();
		Activity out = tap(d, 0, 1);
		out.findViewById(R.id.linearlayout1).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		assertFalse(Tag.isLogin());
		assertEquals("0", zan(out));
		Support.settle();
		// Post 0 must end with no likes, because the signed-out click was refused. Post 1 keeps
		// the one like made through the backend.
		assertEquals(0, post(talk, 0).getAsJsonArray("goodlist").size());
		assertEquals(1, post(talk, 1).getAsJsonArray("goodlist").size());
	}
}
