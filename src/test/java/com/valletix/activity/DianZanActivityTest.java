/*
 * Robolectric test of the likers list. Six users like the opening post of a fresh topic on the
 * backend. A separate viewer then opens the owner's profile, the topic from its grid, and the
 * overflow item in the likers row. The test checks that DianZanActivity lists every liker in the
 * order they liked and that tapping an avatar opens that liker's profile.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.valletix.R;
import com.valletix.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the likers list, opened from a post's likers row on the topic detail. */
@RunWith(RobolectricTestRunner.class)
public class DianZanActivityTest {

	@Test
	public void theLikersRowOpensEveryLiker() throws Exception {
		Support.startBackend();
		String owner = Support.register(Support.newAccount(), "主" + System.nanoTime());
		String talk = Support.post("/Api/sendtalk", "user_id", owner, "talk_name", "赞" + owner, "purview", "1",
				"title", "六个赞").get("talk_id").getAsString();
		// Likes target the opening post, the first talklist entry, so its own talk_id is used
		// rather than the topic's.
		String post = Support.post("/Api/talkdetaillist", "talk_id", talk).getAsJsonObject("data")
				.getAsJsonArray("talklist").get(0).getAsJsonArray().get(0).getAsJsonObject().get("talk_id").getAsString();
		List<String> nicks = new ArrayList<String>();
		String[] ids = new String[6];
		for (int i = 0; i < 6; i++) {
			String account = Support.newAccount();
			nicks.add("赞者" + account);
			ids[i] = Support.register(account, "赞者" + account);
			// Likes are sent one at a time, so liking order matches the order of nicks and ids.
			Support.post("/Api/good", "user_id", ids[i], "talk_id", post, "type", "1");
		}
		String account = Support.newAccount();
		// The viewer is a seventh account that likes nothing, so exactly six likers remain.
		Support.logIn(RuntimeEnvironment.getApplication(), Support.register(account, "看" + account), account, "看" + account);

		// the owner's profile grid opens the topic
		Activity profile = Robolectric.buildActivity(HaoYouGeRenZhongXinActivity.class,
				new Intent().putExtra("userId", owner)).setup().get();
		// The profile grid fills asynchronously, so the test waits until it has at least one item
		// before clicking it.
		Support.waitUntil(() -> {
			GridView g = (GridView) profile.findViewById(R.id.gridview);
			return g != null && g.getAdapter() != null && g.getCount() > 0;
		});
		((GridView) profile.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		Activity topic = Robolectric.buildActivity(HuaTiXiangQing_Activity.class,
				shadowOf(profile).getNextStartedActivity()).setup().get();
		Support.waitUntil(() -> {
			ViewGroup list = (ViewGroup) topic.findViewById(R.id.main_llayout);
			// One child means the opening post has loaded into the detail list.
			return list != null && list.getChildCount() == 1;
		});

		// five avatars and " ..." that opens the whole list
		LinearLayout likers = (LinearLayout) ((ViewGroup) topic.findViewById(R.id.main_llayout)).getChildAt(0)
				.findViewById(R.id.llayout_2);
		// Six likers give six children, and index 5 is the overflow item, which carries the post's
		// id.
		assertEquals(6, likers.getChildCount());
		likers.getChildAt(5).performClick();
		Intent open = shadowOf(topic).getNextStartedActivity();
		assertEquals(DianZanActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(post, open.getStringExtra("talk_id"));

		Activity list = Robolectric.buildActivity(DianZanActivity.class, open).setup().get();
		ListView view = (ListView) list.findViewById(R.id.dz_list);
		ListAdapter adapter = view.getAdapter();
		assertEquals(6, adapter.getCount());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			shown.add(((TextView) adapter.getView(i, null, view).findViewById(R.id.text)).getText().toString());
		}
		// The list must show every nickname in liking order, not just the five avatars.
		assertEquals(nicks, shown);

		// Row 4's avatar must open the profile of ids[4].
		View row = adapter.getView(4, null, view);
		row.findViewById(R.id.image).performClick();
		assertEquals(ids[4], shadowOf(list).getNextStartedActivity().getStringExtra("userId"));
	}
}
