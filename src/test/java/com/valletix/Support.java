package com.valletix;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valletix.util.StringUtil;
import com.valletix.util.Tag;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the backend stand-in, waiting for answers that arrive on other threads,
 * and making accounts through the backend's own endpoints.
 */
public final class Support {
	public static final String PASSWORD = "123456";
	private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

	private Support() {
	}

	public static void startBackend() {
		backend.Backend.start();
	}

	/** Runs the main looper until the condition holds; loopj and UIL answer on their own threads. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Lets answers that are already on their way arrive, for checks that nothing happened. */
	public static void settle() throws Exception {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** A form post to the backend, as the app sends them; the answer as JSON. */
	public static JsonObject post(String path, String... keysAndValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://admin.backend.example" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
	}

	/** A new phone-number account, never used before in this run. */
	public static String newAccount() {
		return "139" + String.format("%08d", NEXT.incrementAndGet());
	}

	/** Registers an account with a nickname through the backend; returns its user id. */
	public static String register(String account, String nick) throws Exception {
		String id = post("/Api/register", "user_name", account, "password", StringUtil.md5(PASSWORD))
				.getAsJsonObject("data").get("user_id").getAsString();
		post("/UserApi/setnick", "user_id", id, "nick_name", nick);
		return id;
	}

	/** Stores an account in userInfo as a login does, so the app starts logged in. */
	public static void logIn(Context context, String id, String account, String nick) {
		context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("user_name", account).putString("password", PASSWORD).putString("nick_id", id)
				.putString("nick_name", nick).putString("user_img", "").putString("login_one", "1").commit();
		Tag.setLogin(true);
	}
}
