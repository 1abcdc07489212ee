/*
 * Resolves the launcher intent to an activity class, builds it by name through a full Robolectric
 * setup, prints every TextView under its decor view depth first, and draws that view into a bitmap
 * written as a PNG.
 */
package com.ixtavan.quickscreenshot;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as its host, as the phone's launcher does: the manifest's
 * MAIN/LAUNCHER intent opens its screen, whose texts are printed and whose picture is saved as
 * target/main-screen.png. The README's start command runs it; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ActivityInfo info = app.getPackageManager().resolveActivity(launcher, 0).activityInfo;
		// Makes the intent explicit with the resolved component, as the started intent would carry
		// it.
		launcher.setClassName(info.packageName, info.name);
		// asSubclass throws ClassCastException if the resolved class is not an Activity.
		Activity screen = Robolectric
				.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();

		View root = screen.getWindow().getDecorView();
		System.out.println("Started " + info.name + ":");
		print(root);
		// createBitmap throws when a dimension is 0, so this needs the decor view laid out by
		// setup.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// A relative path resolves against the working directory, and FileOutputStream throws if
		// target does not exist there.
		File png = new File("target/main-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + png.getAbsolutePath());
	}

	void print(View view) {
		// Buttons are TextViews, so they print too, under their own class name.
		if (view instanceof TextView) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
