/*
 * Starts backend.Backend and then launches MainActivity under Robolectric with native graphics on
 * a 360x640dp xhdpi screen. When the launcher finishes itself and starts another activity, that
 * activity is built from the same intent so the real first screen is inspected. The visible text
 * of that screen's views is printed depth-first, and its decor view is drawn into a bitmap saved
 * as a PNG under target.
 */
package com.valletix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valletix.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the backend stand-in, then the app under Robolectric from its
 * launcher. Prints what the first screen shows and writes its screenshot to target/launcher.png.
 * Not a test: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		backend.Backend.start();
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity shown = launcher;
		Intent next = shadowOf(launcher).getNextStartedActivity();
		// Building the started activity from its intent's component class name requires that
		// intent to name an explicit component.
		if (launcher.isFinishing() && next != null) {
			shown = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		View root = shown.getWindow().getDecorView();
		System.out.println("The app shows " + shown.getClass().getSimpleName() + ":");
		print(root);
		// The bitmap is sized to the laid-out decor view; xhdpi is 2x, so the 360x640dp config
		// gives a screen of 720 by 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/launcher.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped together with all its children, so hidden text is
		// never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
