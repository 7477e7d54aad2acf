/*
 * Robolectric tests for composing a topic in MeiLaiShaiActivity and publishing it to a backend
 * started through Support. setUp registers and logs in a fresh user and resets shared static
 * state: the privacy level in Tag and the lists behind ShaiQiLai_Fragment and
 * YiYouShaiYouActivity. The draft lives in the userInfo preferences, so the form must survive the
 * friend picker's return through a new host activity. Tests check those keys as well as the
 * screen. Photos are real PNG files in a temporary folder, fed back through a faked gallery
 * result, and each test ends by reading what the backend stored.
 */
package com.valletix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.valletix.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valletix.Support;
import com.valletix.activity.DWActivity;
import com.valletix.activity.MeiLaiShaiActivity;
import com.valletix.activity.YiYouShaiYouActivity;
import com.valletix.activity.YingSiQuanActivity;
import com.valletix.util.PublicWay;
import com.valletix.util.Tag;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: publishing a new topic from the "monitor" tab. */
@RunWith(RobolectricTestRunner.class)
public class ShaiQiLai_FragmentTest {
	/**
	 * Holds the generated PNG files; JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * The userInfo preferences holding the draft; tests read keys such as sc_cs, sql_ed1txt and
	 * sql_ed2txt from here.
	 */
	private SharedPreferences userInfo;
	private String me;

	@Before
	public void setUp() throws Exception {
		Support.startBackend();
		userInfo = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String account = Support.newAccount();
		me = Support.register(account, "晒" + account);
		Support.logIn(RuntimeEnvironment.getApplication(), me, account, "晒" + account);
		// Sets the privacy level back to 1, so the later check for 3 cannot pass on state left by
		// another test.
		Tag.setHuatiyingsi(1);
		// Both lists are reached through static getters and outlive a single activity, so they are
		// emptied to begin each test with none.
		ShaiQiLai_Fragment.getList1().clear();
		YiYouShaiYouActivity.getList2().clear();
	}

	/** The tab host as MainActivity opens it, then its "monitor" tab. */
	private Activity monitorTab() {
		Activity tabs = Robolectric.buildActivity(MeiLaiShaiActivity.class,
				new Intent().putExtra("wancheng", "")).setup().get();
		tabs.findViewById(R.id.b).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	/** Picks a real image file in the gallery through the grid's "add" cell. */
	private void addPhoto(Activity tabs, int n) throws Exception {
		File f = dir.newFile("p" + n + ".png");
		// Width 40+n and one red pixel at (n, 1) make each file differ; for example, n=2 gives a
		// 42x30 image with pixel (2,1) set.
		BufferedImage img = new BufferedImage(40 + n, 30, BufferedImage.TYPE_INT_RGB);
		img.setRGB(n, 1, 0xff0000);
		ImageIO.write(img, "png", f);
		GridView grid = (GridView) tabs.findViewById(R.id.noScrollgridview);
		// The add cell is the grid's last position: with no photos the count is 1 and it is at 0,
		// with two photos it is at 2.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, add, add);
		Intent pick = shadowOf(tabs).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Hands back the file's Uri with RESULT_OK, as a gallery would.
		shadowOf(tabs).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/**
	 * Takes the next started activity and asserts its class, so a step fails at the screen that
	 * was not opened.
	 */
	private Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void publishesATopicWithPhotosFriendsPrivacyAndPlace() throws Exception {
		String[] friends = new String[2];
		for (int i = 0; i < 2; i++) {
			String account = Support.newAccount();
			friends[i] = Support.register(account, "友" + account);
			Support.post("/UserApi/addfriend", "user_id", me, "f_user_id", friends[i]);
		}
		Activity tabs = monitorTab();
		((EditText) tabs.findViewById(R.id.sql_ed1)).setText("话题" + me);
		((EditText) tabs.findViewById(R.id.sql_ed2)).setText("第一条");
		// Typing alone already writes sc_cs as 1 and copies the title into sql_ed1txt.
		assertEquals("1", userInfo.getString("sc_cs", ""));
		assertEquals("话题" + me, userInfo.getString("sql_ed1txt", ""));

		// friends: the picker comes back through the tab host with wancheng "fragment2_2"
		tabs.findViewById(R.id.jia_2).performClick();
		// Clicking the friends button writes sc as 1 before the picker starts.
		assertEquals("1", userInfo.getString("sc", ""));
		final Activity picker = Robolectric.buildActivity(YiYouShaiYouActivity.class,
				next(tabs, YiYouShaiYouActivity.class)).setup().get();
		final ListView rows = (ListView) picker.findViewById(R.id.listView);
		Support.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		// Building the second row's view and clicking it selects that friend, who is later
		// expected as the member friends[1].
		rows.getAdapter().getView(1, null, rows).performClick();
		picker.findViewById(R.id.yysy_tv).performClick();
		Intent back = next(picker, MeiLaiShaiActivity.class);
		assertEquals("fragment2_2", back.getStringExtra("wancheng"));
		// The picker's return builds a new host from its intent; the title typed on the first host
		// must still be in the form.
		final Activity tabs2 = Robolectric.buildActivity(MeiLaiShaiActivity.class, back).setup().get();
		String picked = ((TextView) tabs2.findViewById(R.id.sql_tv1)).getText().toString();
		assertTrue(picked, picked.startsWith("友"));
		assertEquals("话题" + me, ((EditText) tabs2.findViewById(R.id.sql_ed1)).getText().toString());

		// privacy: only the members may see it
		tabs2.findViewById(R.id.quanxianlayout).performClick();
		Activity privacy = Robolectric.buildActivity(YingSiQuanActivity.class,
				next(tabs2, YingSiQuanActivity.class)).setup().get();
		privacy.findViewById(R.id.ysq_3).performClick();
		// The level 3 set here is what the backend later reports as purview.
		assertEquals(3, Tag.getHuatiyingsi());

		// place: the fix in prefs baidu, the nearby list, the chosen row
		RuntimeEnvironment.getApplication().getSharedPreferences("baidu", Context.MODE_PRIVATE).edit()
				.putString("lat", "39.9056").putString("lng", "116.3977").commit();
		tabs2.findViewById(R.id.suozaiws).performClick();
		// The place screen is not started within the click, so the test waits for it before taking
		// the intent.
		Support.waitUntil(() -> shadowOf(tabs2).peekNextStartedActivity() != null);
		Activity dw = Robolectric.buildActivity(DWActivity.class, next(tabs2, DWActivity.class)).setup().get();
		ListView places = (ListView) dw.findViewById(R.id.lv);
		// More than two nearby rows must come back. The first row is chosen, and its name must
		// land in the baidu addr key and later be the post's address.
		assertTrue(places.getAdapter().getCount() > 2);
		places.performItemClick(null, 0, 0);
		assertEquals("天安门广场", RuntimeEnvironment.getApplication()
				.getSharedPreferences("baidu", Context.MODE_PRIVATE).getString("addr", ""));

		addPhoto(tabs2, 1);
		addPhoto(tabs2, 2);
		// Two photos plus the trailing add cell make 3.
		assertEquals(3, ((GridView) tabs2.findViewById(R.id.noScrollgridview)).getAdapter().getCount());

		tabs2.findViewById(R.id.sql_bt2).performClick(); // back to the home tab, with a progress banner
		final View banner = tabs2.findViewById(R.id.setting_rl);
		assertEquals("正在发布话题...", ((TextView) tabs2.findViewById(R.id.tvtv)).getText().toString());
		assertEquals(View.VISIBLE, banner.getVisibility());
		Support.waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, banner.getVisibility());
		// Success clears the draft: sc_cs goes to 0 and both text keys to empty.
		assertEquals("0", userInfo.getString("sc_cs", ""));
		assertEquals("", userInfo.getString("sql_ed1txt", ""));
		assertEquals("", userInfo.getString("sql_ed2txt", ""));

		// the backend holds it: private, with its photos, and the picked friend is a member
		JsonObject topic = null;
		// Lists my topics and keeps the one with this test's unique name.
		for (JsonElement e : Support.post("/Api/talklist", "type", "1", "user_id", me).getAsJsonArray("data")) {
			if (e.getAsJsonObject().get("talk_name").getAsString().equals("话题" + me)) {
				topic = e.getAsJsonObject();
			}
		}
		assertEquals("3", topic.get("purview").getAsString());
		assertEquals("2", topic.get("img_count").getAsString());
		String id = topic.get("talk_id").getAsString();
		// The first post sits at data.talklist[0][0] of the detail reply.
		JsonObject post = Support.post("/Api/talkdetaillist", "talk_id", id, "user_id", me).getAsJsonObject("data")
				.getAsJsonArray("talklist").get(0).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("第一条", post.get("title").getAsString());
		assertEquals("天安门广场", post.get("address").getAsString());
		assertEquals(2, post.getAsJsonArray("imglist").size());
		JsonArray members = Support.post("/Api/talkuserlist", "talk_id", id, "user_id", me).getAsJsonArray("data");
		// Two members: me, then the picked friend in second place.
		assertEquals(2, members.size());
		assertEquals(friends[1], members.get(1).getAsJsonObject().get("user_id").getAsString());
	}

	@Test
	public void refusesAnEmptyNameKeepsAtMostNinePhotosAndGuardsTheDraft() throws Exception {
		Activity tabs = monitorTab();
		((EditText) tabs.findViewById(R.id.sql_ed2)).setText("没有名字");
		// With PublicWay.num photos the grid's count equals num, because the add cell is no longer
		// shown.
		for (int i = 0; i < PublicWay.num; i++) {
			addPhoto(tabs, i);
		}
		GridView grid = (GridView) tabs.findViewById(R.id.noScrollgridview);
		assertEquals(PublicWay.num, grid.getAdapter().getCount()); // no "add" cell any more
		// the form scrolls: the place row can be brought above the tab bar
		View place = tabs.findViewById(R.id.suozaiws);
		// The place row's grandparent is taken as the form's ScrollView, and scrolling by its
		// child's full height goes to the end.
		ScrollView form = (ScrollView) place.getParent().getParent();
		form.scrollTo(0, form.getChildAt(0).getHeight());
		int[] row = new int[2], bar = new int[2];
		place.getLocationOnScreen(row);
		tabs.findViewById(R.id.layout_bottom).getLocationOnScreen(bar);
		// At the end of the scroll, the row's bottom must be at or above the top of layout_bottom
		// on screen.
		assertTrue(row[1] + place.getHeight() <= bar[1]);

		tabs.findViewById(R.id.sql_bt2).performClick();
		assertEquals("请输入话题名称", ShadowToast.getTextOfLatestToast());
		Support.settle();
		// After Support.settle lets pending work finish, the reply has no data key, so no topic
		// was created.
		assertFalse(Support.post("/Api/talklist", "type", "1", "user_id", me).has("data")); // nothing sent
		// The refused publish keeps the typed text in the draft.
		assertEquals("没有名字", userInfo.getString("sql_ed2txt", ""));

		// leaving the tab with a draft asks first; confirming drops it
		tabs.findViewById(R.id.a).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否放弃发布话题", shadowOf(ask).getMessage().toString());
		// Confirming the dialog drops the draft: sc_cs goes to 0 and sql_ed2txt is emptied.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", userInfo.getString("sc_cs", ""));
		assertEquals("", userInfo.getString("sql_ed2txt", ""));

		// the abandoned draft stays gone: the tab opens empty and publishes only what is picked after
		tabs.findViewById(R.id.b).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((EditText) tabs.findViewById(R.id.sql_ed2)).getText().toString());
		assertEquals("0", userInfo.getString("sc_cs", ""));
		((EditText) tabs.findViewById(R.id.sql_ed1)).setText("新" + me);
		// One photo with n=20, a 60x30 image. The topic must report img_count 1, not 10, so none
		// of the photos from the dropped draft were sent.
		addPhoto(tabs, 20);
		tabs.findViewById(R.id.sql_bt2).performClick();
		Support.waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject topic = Support.post("/Api/talklist", "type", "1", "user_id", me).getAsJsonArray("data").get(0)
				.getAsJsonObject();
		assertEquals("新" + me, topic.get("talk_name").getAsString());
		assertEquals("1", topic.get("img_count").getAsString());
	}
}
