/*
 * Tests MoreActivity, built from the intent the topic detail sends from its htxq_bt2 button.
 * fromDetail logs the user in, builds the detail, waits until List_GridView_Fragment2's static
 * header holds this topic, clicks and returns the recorded intent. Tests then build the settings
 * screen from that intent, once or twice. Server state is read back through settalknick with type
 * "1" and through the member and detail APIs. setUp clears the "more_guanzhu" preference so that
 * values from earlier tests don't carry over.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.example.valletix.R;
import com.google.gson.JsonObject;
import com.valletix.Support;
import com.valletix.fragment.List_GridView_Fragment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: a topic's settings screen, opened from the topic detail. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	/**
	 * Clicking all four must turn the server's is_msg, is_top, is_img and is_comment flags to "1".
	 */
	private static final int[] SWITCHES = {R.id.switchbutton1, R.id.switchbutton2, R.id.switchbutton3, R.id.switchbutton4};

	@Before
	public void setUp() {
		Support.startBackend();
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("more_guanzhu", "").commit();
	}

	private static String user(String tag) throws Exception {
		String account = Support.newAccount();
		return Support.register(account, tag + account);
	}

	/**
	 * Purview "1" makes an open topic and "3" a private one, as the share test relies on; members
	 * are comma-separated user ids.
	 */
	private static String topic(String owner, String purview, String members) throws Exception {
		return Support.post("/Api/sendtalk", "user_id", owner, "talk_name", "设置" + owner, "title", "t",
				"purview", purview, "users", members).get("talk_id").getAsString();
	}

	private static JsonObject settings(String talk, String user) throws Exception {
		// Returns the data object holding the user's topic nickname and switch flags.
		return Support.post("/Api/settalknick", "user_id", user, "talk_id", talk, "type", "1").getAsJsonObject("data");
	}

	/** The settings screen's intent, as the topic detail's "more" button sends it to the logged-in user. */
	private static Intent fromDetail(String talk, String me) throws Exception {
		Support.logIn(RuntimeEnvironment.getApplication(), me, "acc" + me, "nick" + me);
		MoreActivity.BACKINDEX = 1;
		Intent in = new Intent(RuntimeEnvironment.getApplication(), HuaTiXiangQing_Activity.class)
				.putExtra("data", talk).putExtra("qr_code", "");
		final Activity detail = Robolectric.buildActivity(HuaTiXiangQing_Activity.class, in).setup().get();
		// The header field is static and may still hold a topic from an earlier detail, so its
		// talk id must match before the click.
		Support.waitUntil(() -> List_GridView_Fragment2.xiangQing_header != null
				&& talk.equals(List_GridView_Fragment2.xiangQing_header.getData().getTalk_id()));
		detail.findViewById(R.id.htxq_bt2).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void topicNicknameIsSetAndThenShown() throws Exception {
		String owner = user("昵");
		String talk = topic(owner, "1", "");
		ActivityController<MoreActivity> more = Robolectric.buildActivity(MoreActivity.class, fromDetail(talk, owner)).setup();
		Activity a = more.get();
		// never set in this topic: the name the topic knows the user by
		final TextView shown = (TextView) a.findViewById(R.id.touxiang);
		// Until a topic nickname is set, the server's name for the owner is the registered
		// nickname, which begins with the tag.
		final String known = settings(talk, owner).get("nick_name").getAsString();
		assertTrue(known.startsWith("昵"));
		Support.waitUntil(() -> known.equals(shown.getText().toString()));
		a.findViewById(R.id.nick).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// NickActivity receives the topic id, so the new name applies to this topic only.
		assertEquals(talk, next.getStringExtra("talk_id"));
		final Activity nick = Robolectric.buildActivity(NickActivity.class, next).setup().get();
		((EditText) nick.findViewById(R.id.ed)).setText("话题里的我" + owner);
		nick.findViewById(R.id.set).performClick();
		Support.waitUntil(() -> nick.isFinishing());
		assertEquals("话题里的我" + owner, settings(talk, owner).get("nick_name").getAsString());

		// Pausing and resuming makes the screen show the name the server now holds.
		more.pause().resume();
		Support.waitUntil(() -> ("话题里的我" + owner).equals(shown.getText().toString()));
	}

	@Test
	public void switchesAreStoredAndReportedOnReopening() throws Exception {
		String owner = user("关");
		final String talk = topic(owner, "1", "");
		Intent in = fromDetail(talk, owner);
		final Activity a = Robolectric.buildActivity(MoreActivity.class, in).setup().get();
		// Lets the initial settings load finish before the switches are clicked.
		Support.settle();
		for (int id : SWITCHES) {
			a.findViewById(id).performClick();
		}
		Support.waitUntil(() -> {
			JsonObject s = settings(talk, owner);
			return "1".equals(s.get("is_msg").getAsString()) && "1".equals(s.get("is_top").getAsString())
					&& "1".equals(s.get("is_img").getAsString()) && "1".equals(s.get("is_comment").getAsString());
		});

		// A second screen built from the same intent must show all four switches checked, loaded
		// from the server.
		final Activity again = Robolectric.buildActivity(MoreActivity.class, in).setup().get();
		Support.waitUntil(() -> {
			for (int id : SWITCHES) {
				if (!((CompoundButton) again.findViewById(id)).isChecked()) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void memberQuitsAndOwnerDeletes() throws Exception {
		String owner = user("删");
		final String member = user("退");
		final String talk = topic(owner, "1", member);

		Activity asMember = Robolectric.buildActivity(MoreActivity.class, fromDetail(talk, member)).setup().get();
		// A member's button reads "退出话题"; the owner's reads "删除并退出话题".
		assertEquals("退出话题", ((Button) asMember.findViewById(R.id.back)).getText().toString());
		asMember.findViewById(R.id.back).performClick();
		// The id is matched with its quotes so that, say, "12" is not found inside "112".
		Support.waitUntil(() -> !Support.post("/Api/talkuserlist", "talk_id", talk).toString().contains("\"" + member + "\""));

		Activity asOwner = Robolectric.buildActivity(MoreActivity.class, fromDetail(talk, owner)).setup().get();
		assertEquals("删除并退出话题", ((Button) asOwner.findViewById(R.id.back)).getText().toString());
		asOwner.findViewById(R.id.back).performClick();
		// A deleted topic's detail request returns status 0.
		Support.waitUntil(() -> Support.post("/Api/maintalkdetail", "talk_id", talk).get("status").getAsInt() == 0);
	}

	@Test
	public void shareIsRefusedOnlyForAPrivateTopicAndMembersGetNoOwnerSwitches() throws Exception {
		String owner = user("享");
		String member = user("员");
		String open = topic(owner, "1", member);
		String closed = topic(owner, "3", member);

		Activity a = Robolectric.buildActivity(MoreActivity.class, fromDetail(open, member)).setup().get();
		Support.settle();
		// A member sees neither l_1 nor l_2.
		assertEquals(View.GONE, a.findViewById(R.id.l_1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.l_2).getVisibility());
		ShadowToast.reset();
		a.findViewById(R.id.rl).performClick();
		// No toast means sharing an open topic is not refused.
		assertNull(ShadowToast.getTextOfLatestToast());

		Activity b = Robolectric.buildActivity(MoreActivity.class, fromDetail(closed, member)).setup().get();
		Support.settle();
		b.findViewById(R.id.rl).performClick();
		// The same member is refused when sharing the private topic.
		assertEquals("私密话题不可分享", ShadowToast.getTextOfLatestToast());
	}
}
