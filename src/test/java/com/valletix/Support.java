/*
 * Test helpers that start the in-process backend, wait for answers while driving the Robolectric
 * main looper, and set up backend data over HTTP. post and upload each build a request body and
 * pass it to send, which returns the reply parsed as a JSON object. register, isFriend and the
 * tests are built on post. logIn writes the userInfo preferences a login would write and sets
 * Tag's login flag, so it should follow register when the account must exist on the backend. NEXT
 * is shared by every test in the JVM.
 */
package com.valletix;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valletix.util.StringUtil;
import com.valletix.util.Tag;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in, waiting for answers that arrive on other threads,
 * and making accounts through the backend's own endpoints.
 */
public final class Support {
	public static final String PASSWORD = "123456";
	/**
	 * The counter is seeded from nanoTime modulo 100000, so separate runs start from different
	 * numbers, and incrementAndGet keeps values distinct within a run, even across threads.
	 */
	private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

	private Support() {
	}

	public static void startBackend() {
		backend.Backend.start();
	}

	/** Runs the main looper until the condition holds; loopj and UIL answer on their own threads. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is 15 seconds. It is checked only after the condition, so a condition that
		// turns true at the last poll still passes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Callbacks that background threads post to the main thread run only when the looper
			// is idled, so without this step the condition could never change.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The 20 ms pause gives the network and image threads time to finish before the next
			// poll.
			Thread.sleep(20);
		}
	}

	/** A finger pulling the view down (dy > 0) or up; the view answers a second later. */
	public static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// The start point keeps the whole gesture at y ≥ 20. For dy = 60 the finger goes from 20
		// to 80, and for dy = -90 it goes from 110 to 20.
		int y = dy > 0 ? 20 : 20 - dy;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 3; i++) {
			// Three moves at thirds of the distance, using integer division. For dy = 60 from y =
			// 20 they land at 40, 60 and 80.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dy * i / 3, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
		// Every event shares timestamp t. idleFor then advances the looper clock by a second so
		// that the view's delayed callbacks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/** Lets answers that are already on their way arrive, for checks that nothing happened. */
	public static void settle() throws Exception {
		// There is no condition here: 25 rounds of idle plus 20 ms give at least half a second for
		// late answers to be handled.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** A form post to the backend, as the app sends them; the answer as JSON. */
	public static JsonObject post(String path, String... keysAndValues) throws Exception {
		StringBuilder body = new StringBuilder();
		// Arguments are key, value pairs. An odd count throws on the missing value. Only the
		// values are URL-encoded, with UTF-8.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		return send(path, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
	}

	/**
	 * A multipart post to the backend, as the app uploads photos: the fields, then one small PNG
	 * for each name in fileParts (e.g. img0, img1 for /Api/sendtalk); the answer as JSON.
	 */
	public static JsonObject upload(String path, String[] fileParts, String... keysAndValues) throws Exception {
		// The boundary includes nanoTime, so each call gets its own marker.
		String b = "----support" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Field values are written raw, without encoding, each in its own part ending in CRLF.
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + keysAndValues[i] + "\"\r\n\r\n"
					+ keysAndValues[i + 1] + "\r\n").getBytes("UTF-8"));
		}
		for (int i = 0; i < fileParts.length; i++) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fileParts[i] + "\"; filename=\"p" + i
					+ ".png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			// The width 30 + i makes each part's PNG bytes differ from the others.
			ImageIO.write(new BufferedImage(30 + i, 20, BufferedImage.TYPE_INT_RGB), "png", body);
			body.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary with a trailing "--" ends the multipart body.
		body.write(("--" + b + "--\r\n").getBytes("UTF-8"));
		return send(path, "multipart/form-data; boundary=" + b, body.toByteArray());
	}

	/** The parts named img0 … img(n-1), as the app names a post's photos. */
	public static String[] photos(int n) {
		String[] names = new String[n];
		for (int i = 0; i < n; i++) {
			names[i] = "img" + i;
		}
		return names;
	}

	private static JsonObject send(String path, String type, byte[] body) throws Exception {
		// The path is appended to a fixed backend base address, which the started backend serves.
		HttpURLConnection c = (HttpURLConnection) new URL("https://admin.backend.example" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		OutputStream out = c.getOutputStream();
		out.write(body);
		out.close();
		// HttpURLConnection throws from getInputStream on an HTTP error status, so a failing reply
		// surfaces as an exception, not as JSON.
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// The loop reads until read returns -1. With a non-empty buffer, read never returns 0
		// before the end of the stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		// A reply that isn't a JSON object makes getAsJsonObject throw.
		return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
	}

	/** A new phone-number account, never used before in this run. */
	public static String newAccount() {
		// %08d pads to eight digits. A counter value of 4214 gives "13900004214", an 11-digit
		// number.
		return "139" + String.format("%08d", NEXT.incrementAndGet());
	}

	/** Registers an account with a nickname through the backend; returns its user id. */
	public static String register(String account, String nick) throws Exception {
		// The password is sent as the md5 of PASSWORD. The new id comes from data.user_id, and the
		// nickname is set by a second request.
		String id = post("/Api/register", "user_name", account, "password", StringUtil.md5(PASSWORD))
				.getAsJsonObject("data").get("user_id").getAsString();
		post("/UserApi/setnick", "user_id", id, "nick_name", nick);
		return id;
	}

	/** Whether the backend counts id among the user's friends. */
	public static boolean isFriend(String user, String id) throws Exception {
		// Scans the data array of the friend list and matches each entry's f_user_id against id.
		for (JsonElement f : post("/UserApi/friendlist", "user_id", user).getAsJsonArray("data")) {
			if (id.equals(f.getAsJsonObject().get("f_user_id").getAsString())) {
				return true;
			}
		}
		return false;
	}

	/** Stores an account in userInfo as a login does, so the app starts logged in. */
	public static void logIn(Context context, String id, String account, String nick) {
		// commit writes synchronously, so an activity built right after this sees the account. The
		// plain PASSWORD is stored here, not its md5.
		context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("user_name", account).putString("password", PASSWORD).putString("nick_id", id)
				.putString("nick_name", nick).putString("user_img", "").putString("login_one", "1").commit();
		Tag.setLogin(true);
	}
}
