/*
 * Tests MainActivity both as the launcher's router and as the login screen, against the backend.
 * Routing depends on Tag's login flag and the "login_one" preference. loginScreen sets the flag to
 * false, which keeps the activity on the login form. Results are checked through recorded intents,
 * toasts, the userInfo preferences and direct API calls.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.example.valletix.R;
import com.valletix.Support;
import com.valletix.util.StringUtil;
import com.valletix.util.Tag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-5: the launcher's routing and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The preferences file the app writes the account into; tests read nick_id, user_name and
	 * nick_name from it.
	 */
	private SharedPreferences userInfo;

	@Before
	public void setUp() {
		Support.startBackend();
		userInfo = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	private Activity loginScreen() {
		Tag.setLogin(false);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void type(Activity a, String account, String password) {
		((EditText) a.findViewById(R.id.login_ed1)).setText(account);
		((EditText) a.findViewById(R.id.login_ed2)).setText(password);
	}

	@Test
	public void launchRoutesFirstRunToIntroAndLaterRunsToTheTabs() {
		// With the flag true and no login_one stored, the launcher sends a first run to
		// Login_OneActivity and finishes itself.
		Tag.setLogin(true);
		Activity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Login_OneActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());

		// Once login_one is "1", the launch goes to the tabs with an empty wancheng extra.
		userInfo.edit().putString("login_one", "1").commit();
		Activity later = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(later).getNextStartedActivity();
		assertEquals(MeiLaiShaiActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("", next.getStringExtra("wancheng"));
	}

	@Test
	public void logInStoresTheAccountAndOpensTheTabs() throws Exception {
		String account = Support.newAccount();
		String id = Support.register(account, "登录" + account);
		final Activity a = loginScreen();
		// Support.PASSWORD is the password Support.register used for this account.
		type(a, account, Support.PASSWORD);
		a.findViewById(R.id.login_bt2).performClick();
		Support.waitUntil(() -> a.isFinishing());
		assertEquals(MeiLaiShaiActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(id, userInfo.getString("nick_id", ""));
		assertEquals(account, userInfo.getString("user_name", ""));
		assertEquals("登录" + account, userInfo.getString("nick_name", ""));
		assertTrue(Tag.isLogin());
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		String account = Support.newAccount();
		Support.register(account, "错" + account);
		final Activity a = loginScreen();
		// An empty password is refused without a request, which is why the toast is checked at
		// once instead of awaited.
		type(a, account, "");
		a.findViewById(R.id.login_bt2).performClick();
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());

		// Any password other than the registered one must fail on the server, leave the screen
		// open and store no nick_id.
		type(a, account, "654321");
		a.findViewById(R.id.login_bt2).performClick();
		Support.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!a.isFinishing());
		assertEquals("", userInfo.getString("nick_id", ""));
	}

	@Test
	public void registerThenSetTheNickname() throws Exception {
		String account = Support.newAccount();
		final Activity a = loginScreen();
		type(a, account, Support.PASSWORD);
		// Registering uses the typed account and password and then opens SetRegisterActivity for
		// the nickname.
		a.findViewById(R.id.register).performClick();
		Support.waitUntil(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SetRegisterActivity.class.getName(), next.getComponent().getClassName());

		final Activity set = Robolectric.buildActivity(SetRegisterActivity.class, next).setup().get();
		((EditText) set.findViewById(R.id.ed1)).setText("新" + account);
		set.findViewById(R.id.bt).performClick();
		Support.waitUntil(() -> set.isFinishing());
		assertEquals("新" + account, userInfo.getString("nick_name", ""));
		assertEquals(MeiLaiShaiActivity.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		// the same account can't be registered twice
		final Activity again = loginScreen();
		type(again, account, Support.PASSWORD);
		again.findViewById(R.id.register).performClick();
		Support.waitUntil(() -> "该账号已注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void qqSignInGoesThroughThirdlogin() throws Exception {
		// Storing a user id in ShareSDK's QQ platform database lets the QQ button sign in without
		// a real QQ client.
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), QQ.NAME).getDb().putUserId("qq" + Support.newAccount());
		final Activity a = loginScreen();
		a.findViewById(R.id.login_rbutton1).performClick();
		Support.waitUntil(() -> a.isFinishing());
		assertTrue(!"".equals(userInfo.getString("nick_id", "")));
		// The stored nickname is the fixed name given to QQ sign-ins.
		assertEquals("QQ用户", userInfo.getString("nick_name", ""));
	}

	@Test
	public void resetSetsANewPassword() throws Exception {
		String account = Support.newAccount();
		Support.register(account, "重置" + account);
		Activity a = loginScreen();
		type(a, account, "999999");
		// czmm sets the typed password as the account's new one; the app's request runs
		// asynchronously, so the login API is polled with the MD5 of "999999" until it returns
		// status 1.
		a.findViewById(R.id.czmm).performClick();
		Support.waitUntil(() -> Support.post("/Api/login", "user_name", account,
				"password", StringUtil.md5("999999")).get("status").getAsInt() == 1);

		// A freshly generated account was never registered, so the reset reports that the account
		// does not exist.
		type(a, Support.newAccount(), "999999");
		a.findViewById(R.id.czmm).performClick();
		Support.waitUntil(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
