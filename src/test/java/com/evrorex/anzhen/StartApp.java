/*
 * Launches the app's launcher activity under Robolectric with native graphics and draws its decor
 * view into a bitmap, saved as a PNG. It also writes each shown, non-empty text on screen to a
 * text file. start finds the launcher by querying the package manager for MAIN/LAUNCHER in the
 * app's package and builds that class by reflection. writeTexts then walks the view tree depth
 * first, in child order.
 */
package com.evrorex.anzhen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The host's part of starting the app: launches the manifest's launcher activity in Robolectric
 * and writes a PNG of its screen (target/start-screen.png) and the texts it shows
 * (target/start-screen.txt). Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		// Lets layout and posted work finish before the size is read; a zero width or height would
		// make createBitmap throw.
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Both outputs go under target, which must already exist or opening the files fails.
		try (FileOutputStream png = new FileOutputStream("target/start-screen.png");
				PrintWriter texts = new PrintWriter("target/start-screen.txt", "UTF-8")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			writeTexts(root, texts);
		}
		System.out.println("started " + launcher.activityInfo.name
				+ ": target/start-screen.png, target/start-screen.txt");
	}

	private static void writeTexts(View view, PrintWriter out) {
		// isShown is false when the view or any ancestor is not visible, so hidden texts are left
		// out.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				writeTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
