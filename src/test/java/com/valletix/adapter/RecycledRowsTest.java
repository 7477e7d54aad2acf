/*
 * Checks that list adapters reset a recycled row view: each test builds the view for one position,
 * then passes that same view as convertView for another position, as ListView does when scrolling,
 * and checks the reused view shows and acts only for its new row. Rows come from backend replies
 * that arrive after setup, so rows waits until the adapter holds exactly the expected count. logIn
 * registers and logs in a fresh user and returns its id, so the data of earlier tests cannot
 * match.
 */
package com.valletix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.valletix.R;
import com.valletix.Support;
import com.valletix.activity.HuaTiChengYuan_2Activity;
import com.valletix.activity.SearchActivity;
import com.valletix.activity.SineWiBoActivity;
import com.valletix.activity.SouSuoChengYuanActivity;
import com.valletix.activity.TianJiaShaiYouActivity;
import com.valletix.activity.XiaoXiZhongXingActivity;
import com.valletix.activity.XinZenShaiYouActivity;
import com.valletix.activity.YiYouShaiYouActivity;
import com.valletix.entity.ShaiYouItem2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Row views that a list reuses for another row show and do only what the new row asks. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {
	private Context app;

	@Before
	public void setUp() {
		Support.startBackend();
		app = RuntimeEnvironment.getApplication();
	}

	private String logIn() throws Exception {
		String account = Support.newAccount();
		String me = Support.register(account, "复" + account);
		Support.logIn(app, me, account, "复" + account);
		return me;
	}

	/** The list's adapter once it holds count rows. */
	private static ListAdapter rows(final ListView list, final int count) throws Exception {
		// Both conditions are needed: the adapter is set only once a reply arrives, and a count
		// below the expected one means the list is still filling.
		Support.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list.getAdapter();
	}

	@Test
	public void aMessageThumbnailInAFriendRequestsViewAddsNoFriend() throws Exception {
		String me = logIn();
		String a = Support.register(Support.newAccount(), "请");
		String b = Support.register(Support.newAccount(), "评");
		Support.post("/UserApi/addfriend", "user_id", a, "f_user_id", me);
		String talk = Support.post("/Api/sendtalk", "user_id", me, "talk_name", "晒" + me).get("talk_id").getAsString();
		// talklist is an array of arrays; the first element of its first entry is the post that
		// sendtalk created with the topic.
		String post = Support.post("/Api/talkdetaillist", "talk_id", talk, "user_id", me).getAsJsonObject("data")
				.getAsJsonArray("talklist").get(0).getAsJsonArray().get(0).getAsJsonObject().get("talk_id")
				.getAsString();
		Support.post("/Api/comment", "user_id", b, "talk_id", post, "content", "好看");
		Activity centre = Robolectric.buildActivity(XiaoXiZhongXingActivity.class).setup().get();
		ListView list = (ListView) centre.findViewById(R.id.mylistview);
		ListAdapter messages = rows(list, 2); // the comment, then A's friend request

		View view = messages.getView(1, null, list);
		// The view built for the request row is reused for the comment row, so its iv2 must act
		// for the comment; settle lets any request it sent finish before the friendship is
		// checked.
		messages.getView(0, view, list);
		view.findViewById(R.id.iv2).performClick();
		Support.settle();
		assertFalse(Support.isFriend(me, a));
	}

	@Test
	public void aFoundUsersAddButtonShowsAgainForTheNextUser() throws Exception {
		logIn();
		String word = "复" + Support.newAccount();
		// Both nicknames contain word, so one search finds exactly these two users.
		Support.register(Support.newAccount(), word + "甲");
		Support.register(Support.newAccount(), word + "乙");
		Activity add = Robolectric.buildActivity(XinZenShaiYouActivity.class).setup().get();
		add.findViewById(R.id.tjsy_bt2).performClick();
		final Activity s = Robolectric.buildActivity(SearchActivity.class, shadowOf(add).getNextStartedActivity())
				.setup().get();
		((EditText) s.findViewById(R.id.search_ed)).setText(word);
		s.findViewById(R.id.search).performClick();
		Support.waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
		ListView list = (ListView) Robolectric.buildActivity(SouSuoChengYuanActivity.class,
				shadowOf(s).getNextStartedActivity()).setup().get().findViewById(R.id.listView);
		ListAdapter found = rows(list, 2);

		View view = found.getView(0, null, list);
		view.findViewById(R.id.jia).performClick();
		// Waiting for the toast lets the add finish before the view is reused, so a late reply
		// cannot hide the button afterwards.
		Support.waitUntil(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		found.getView(1, view, list);
		assertEquals(View.VISIBLE, view.findViewById(R.id.jia).getVisibility());
	}

	@Test
	public void aWeiboFriendsAddImageShowsAgainForTheNextFriend() throws Exception {
		logIn();
		String w1 = "w" + Support.newAccount(), w2 = "w" + Support.newAccount();
		Support.post("/UserApi/thirdlogin", "source", "sina", "id", w1, "nick_name", "微" + w1);
		Support.post("/UserApi/thirdlogin", "source", "sina", "id", w2, "nick_name", "微" + w2);
		// The Weibo ids reach the screen comma-joined in the str extra; position 0 is a header, so
		// the users are rows 1 and 2.
		ListView list = (ListView) Robolectric.buildActivity(SineWiBoActivity.class,
				new Intent(app, SineWiBoActivity.class).putExtra("str", w1 + "," + w2)).setup().get()
				.findViewById(R.id.sina);
		ListAdapter friends = rows(list, 3); // the header and two users

		View view = friends.getView(1, null, list);
		view.findViewById(R.id.iv2).performClick();
		friends.getView(2, view, list);
		assertEquals(View.VISIBLE, view.findViewById(R.id.iv2).getVisibility());
	}

	@Test
	public void tappingAMemberFriendsRowPicksNoOtherFriend() throws Exception {
		String me = logIn();
		String member = Support.register(Support.newAccount(), "员");
		String other = Support.register(Support.newAccount(), "友");
		// The topic is created with member invited, then both member and other become my friends,
		// so the picker lists exactly two friends.
		String talk = Support.post("/Api/sendtalk", "user_id", me, "talk_name", "邀" + me, "title", "t",
				"purview", "1", "users", member).get("talk_id").getAsString();
		Support.post("/UserApi/addfriend", "user_id", me, "f_user_id", member);
		Support.post("/UserApi/addfriend", "user_id", me, "f_user_id", other);
		// The sc preference and the static list behind YiYouShaiYouActivity.getList2 are reset, so
		// selections left by an earlier test cannot reach this picker.
		app.getSharedPreferences("userInfo", 0).edit().putString("sc", "").commit();
		YiYouShaiYouActivity.getList2().clear();
		Activity members = Robolectric.buildActivity(HuaTiChengYuan_2Activity.class, new Intent()
				.putExtra("talk_id", talk).putExtra("is_yaoqing", "1").putExtra("is_delete", "true")).setup().get();
		rows((ListView) members.findViewById(R.id.listView), 2);
		members.findViewById(R.id.htcy_bt3).performClick();
		Activity add = Robolectric.buildActivity(TianJiaShaiYouActivity.class,
				shadowOf(members).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.tjsy_layout1).performClick();
		Activity pick = Robolectric.buildActivity(YiYouShaiYouActivity.class, shadowOf(add).getNextStartedActivity())
				.setup().get();
		ListView list = (ListView) pick.findViewById(R.id.listView);
		ListAdapter friends = rows(list, 2);
		// The backend's order is not fixed, so plain is other's position: if item 0 is other,
		// plain is 0 and the member is at 1.
		int plain = other.equals(((ShaiYouItem2) friends.getItem(0)).getF_user_id()) ? 0 : 1;

		View view = friends.getView(plain, null, list);
		friends.getView(1 - plain, view, list);
		view.performClick();
		// The view built for other is reused for the member and tapped; other's item must still
		// read false, so the tap was applied only to the member.
		assertEquals("false", ((ShaiYouItem2) friends.getItem(plain)).getText());
	}
}
