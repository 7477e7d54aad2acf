/*
 * Robolectric tests for the personal centre and its nickname and password screens. setUp registers
 * and logs in a fresh account, opens the tabs activity, switches to the "me" tab and taps the
 * avatar to reach GeRenZhongXingActivity. The centre is kept as a controller so a test can pause
 * and resume it. Each test drives a screen by taps, then checks the userInfo preferences, the
 * toasts, and what the server stored, read back through the backend's login endpoint.
 */
package com.valletix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.example.valletix.R;
import com.valletix.Support;
import com.valletix.util.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the personal centre, opened from the "me" tab — avatar, own nickname, password. */
@RunWith(RobolectricTestRunner.class)
public class GeRenZhongXingActivityTest {
	private SharedPreferences userInfo;
	private String account;
	private String nick;
	/**
	 * The centre's controller is built once per test and is the parent for every screen that open
	 * starts.
	 */
	private ActivityController<GeRenZhongXingActivity> centre;

	@Before
	public void setUp() throws Exception {
		Support.startBackend();
		Context app = RuntimeEnvironment.getApplication();
		userInfo = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		account = Support.newAccount();
		nick = "个" + account;
		Support.logIn(app, Support.register(account, nick), account, nick);
		Activity tabs = Robolectric.buildActivity(MeiLaiShaiActivity.class, new Intent().putExtra("wancheng", ""))
				.setup().get();
		tabs.findViewById(R.id.d).performClick();
		// Tapping tab d switches to the "me" tab. settle lets that tab's loads finish before the
		// avatar is tapped.
		Support.settle();
		tabs.findViewById(R.id.touxiang).performClick();
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(GeRenZhongXingActivity.class.getName(), next.getComponent().getClassName());
		centre = Robolectric.buildActivity(GeRenZhongXingActivity.class, next).setup();
	}

	/**
	 * Taps the centre row with this id, asserts that it started an activity of the given type and
	 * builds that activity.
	 */
	private <T extends Activity> T open(int id, Class<T> type) {
		centre.get().findViewById(id).performClick();
		Intent next = shadowOf(centre.get()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads the whole body at url. try-with-resources closes the stream even when reading throws.
	 */
	private static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	@Test
	public void avatarPickedFromTheGalleryIsUploadedAndStored() throws Exception {
		Activity a = centre.get();
		a.findViewById(R.id.tx_rl).performClick();
		// Tapping the avatar row must start a gallery pick, not a camera capture.
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		// One coloured pixel makes the image's bytes distinct from a blank image's.
		image.setRGB(5, 5, 0xd8234a);
		File file = new File(a.getFilesDir(), "avatar.png");
		ImageIO.write(image, "png", file);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// logIn stores user_img as "", so a non-empty value means the upload has been answered.
		Support.waitUntil(() -> !"".equals(userInfo.getString("user_img", "")));

		String url = userInfo.getString("user_img", "");
		// The bytes served at the stored URL must equal the file's bytes, and the login reply must
		// return the same URL.
		assertArrayEquals(Files.readAllBytes(file.toPath()), read(url));
		assertEquals(url, Support.post("/Api/login", "user_name", account, "password",
				StringUtil.md5(Support.PASSWORD)).getAsJsonObject("data").get("user_img").getAsString());
	}

	@Test
	public void nicknameChangeIsSavedAndShownInTheCentre() throws Exception {
		final Activity a = open(R.id.layout1, NameActivity.class);
		// The nickname screen opens prefilled with the current nickname.
		assertEquals(nick, text(a, R.id.ed));
		type(a, R.id.ed, "新" + nick);
		a.findViewById(R.id.set).performClick();
		Support.waitUntil(() -> a.isFinishing());
		assertEquals("新" + nick, userInfo.getString("nick_name", ""));

		// Pausing and resuming makes the centre show the saved nickname again.
		centre.pause().resume();
		assertEquals("新" + nick, text(centre.get(), R.id.nick_name));
		assertEquals("新" + nick, Support.post("/Api/login", "user_name", account, "password",
				StringUtil.md5(Support.PASSWORD)).getAsJsonObject("data").get("nick_name").getAsString());
	}

	@Test
	public void nicknameRefusesEmptySameAndTakenNames() throws Exception {
		String other = Support.newAccount();
		// The second account holds the nickname the test then tries to take.
		Support.register(other, "占" + other);
		final Activity a = open(R.id.layout1, NameActivity.class);
		// Whitespace counts as empty. The empty and same-name checks toast at once, without a
		// request.
		type(a, R.id.ed, "  ");
		a.findViewById(R.id.set).performClick();
		assertEquals("昵称不可为空！", ShadowToast.getTextOfLatestToast());

		type(a, R.id.ed, nick);
		a.findViewById(R.id.set).performClick();
		assertEquals("昵称相同不可修改！", ShadowToast.getTextOfLatestToast());

		type(a, R.id.ed, "占" + other);
		a.findViewById(R.id.set).performClick();
		// The taken name is refused by the server, so the test waits for the toast, and the stored
		// nickname stays unchanged.
		Support.waitUntil(() -> "修改失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals(nick, userInfo.getString("nick_name", ""));
	}

	@Test
	public void passwordChangeReturnsToTheCentre() throws Exception {
		final Activity a = open(R.id.layout2, XiuGaiMiMaActivity.class);
		// ed1 holds the old password, and ed2 and ed3 hold the new one twice.
		type(a, R.id.ed1, Support.PASSWORD);
		type(a, R.id.ed2, "654321");
		type(a, R.id.ed3, "654321");
		a.findViewById(R.id.set).performClick();
		Support.waitUntil(() -> a.isFinishing());
		// A successful change finishes the screen and starts the centre again. The backend then
		// accepts the md5 of the new password.
		assertEquals(GeRenZhongXingActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, Support.post("/Api/login", "user_name", account, "password", StringUtil.md5("654321"))
				.get("status").getAsInt());
	}

	@Test
	public void passwordChangeRefusesAShortOneAMismatchAndAWrongOldPassword() throws Exception {
		final Activity a = open(R.id.layout2, XiuGaiMiMaActivity.class);
		type(a, R.id.ed1, Support.PASSWORD);
		// Five characters fail the minimum of six before any request is sent.
		type(a, R.id.ed2, "65432");
		type(a, R.id.ed3, "65432");
		a.findViewById(R.id.set).performClick();
		assertEquals("新密码至少6位！", ShadowToast.getTextOfLatestToast());

		type(a, R.id.ed2, "654321");
		type(a, R.id.ed3, "654320");
		a.findViewById(R.id.set).performClick();
		assertEquals("两次密码不一样！", ShadowToast.getTextOfLatestToast());

		// Only the server can tell the old password is wrong, so the test waits for its toast, and
		// the old password still logs in afterwards.
		type(a, R.id.ed1, "000000");
		type(a, R.id.ed3, "654321");
		a.findViewById(R.id.set).performClick();
		Support.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals(1, Support.post("/Api/login", "user_name", account, "password",
				StringUtil.md5(Support.PASSWORD)).get("status").getAsInt());
	}
}
