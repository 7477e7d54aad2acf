package com.valletix.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.valletix.R;
import com.valletix.Support;
import com.valletix.activity.ActionActivity;
import com.valletix.activity.HuaTiXiangQing_Activity;
import com.valletix.activity.MainActivity;
import com.valletix.activity.XiaoXiZhongXingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 28: an opened push notification reaches MyReceiver through the manifest and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
	private Application app;
	/**
	 * A new account per test keeps the nickname "推" + account, and the topic names built from it,
	 * unique between tests.
	 */
	private String account;
	private String id;

	@Before
	public void setUp() throws Exception {
		Support.startBackend();
		app = RuntimeEnvironment.getApplication();
		account = Support.newAccount();
		id = Support.register(account, "推" + account);
		Support.logIn(app, id, account, "推" + account);
	}

	/** Sends the broadcast that a tapped notification sends; returns the activity it starts, built. */
	private <T extends Activity> T opened(String extra, Class<T> type) {
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_MSG_ID, "1"));
		// The broadcast is only queued on the main looper. Without idling it, no receiver has run
		// and getNextStartedActivity gives null.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// The activity is built from the very intent that was started, so it sees the extras that
		// came with it.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void typeOneOpensTheTopicItNames() throws Exception {
		String name = "推送话题" + account;
		String talkId = Support.post("/Api/sendtalk", "user_id", id, "talk_name", name, "title", "第一张")
				.get("talk_id").getAsString();
		final Activity topic = opened("{\"type\":\"1\",\"talk_id\":\"" + talkId + "\"}", HuaTiXiangQing_Activity.class);
		// The topic's name arrives asynchronously, so the test polls until tv2 inside the
		// container shows it.
		Support.waitUntil(() -> name.equals(
				((TextView) topic.findViewById(R.id.container).findViewById(R.id.tv2)).getText().toString()));
	}

	@Test
	public void typeTwoOpensTheMessageCentreOrTheLogin() throws Exception {
		Activity messages = opened("{\"type\":\"2\"}", XiaoXiZhongXingActivity.class);
		assertFalse(messages.isFinishing());

		// Blanking nick_id while Tag still says logged in makes the same type-2 notification lead
		// to MainActivity. The login flag must then read false.
		app.getSharedPreferences("userInfo", 0).edit().putString("nick_id", "").commit();
		Tag.setLogin(true);
		Activity login = opened("{\"type\":\"2\"}", MainActivity.class);
		assertFalse(Tag.isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void otherTypesOpenTheActionPage() throws Exception {
		opened("{\"type\":\"3\",\"talk_id\":\"0\"}", ActionActivity.class);
		// A null extra ends on the same page as an unknown type.
		opened(null, ActionActivity.class);
	}
}
