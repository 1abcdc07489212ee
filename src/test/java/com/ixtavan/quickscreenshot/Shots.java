/*
 * Helpers shared by the tests. folder gives Pictures/Screenshots under external storage and
 * creates it, png writes a white image there whose four corners differ so any turn or mirror shows
 * in them, and serviceRunning fills the shadow ActivityManager's running list with SSService.
 */
package com.ixtavan.quickscreenshot;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Test data: screenshots written into the folder that the app watches, and the running service. */
class Shots {
	// Top-left, top-right, bottom-left, bottom-right
	static final int[] CORNERS = { 0xff102030, 0xff405060, 0xff708090, 0xffa0b0c0 };

	// Lists SSService as running, as the device would report it once started
	static void serviceRunning() {
		Context app = RuntimeEnvironment.getApplication();
		RunningServiceInfo info = new RunningServiceInfo();
		info.service = new ComponentName(app, SSService.class);
		// setServices replaces the whole list, so SSService is then the only running service.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(info));
	}

	static File folder() {
		File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
		// mkdirs returns false when the folder already exists; that result is ignored, as the
		// folder is all that is needed.
		folder.mkdirs();
		return folder;
	}

	// A white w x h PNG with CORNERS in its corners
	static File png(String name, int w, int h) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.WHITE);
		// With w or h of 1, corners share pixels and the later setPixel wins; the tests use sizes
		// of at least 2x2.
		bmp.setPixel(0, 0, CORNERS[0]);
		bmp.setPixel(w - 1, 0, CORNERS[1]);
		bmp.setPixel(0, h - 1, CORNERS[2]);
		bmp.setPixel(w - 1, h - 1, CORNERS[3]);
		File file = new File(folder(), name);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the corner colours read back exactly, as the exact-value asserts
		// need.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
