/*
 * Runs SSService under Robolectric. start writes old.png first and then creates the service, so
 * that file is in its first snapshot. dropAndRead adds a 3x2 file from Shots, advances the main
 * looper's clock and reads the file's size and corners back. Each test sets preferences and checks
 * the result on the files: colour, rotation, flip, the untouched case, the viewer intent and the
 * notification's life.
 */
package com.ixtavan.quickscreenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SSServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);
	ShadowNotificationManager notifications = shadowOf(
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	// Drops a 3x2 screenshot while the service runs, waits out the poll and its 1 s delay, and
	// returns the file's width, height and corners as it then is
	int[] dropAndRead(String name) throws Exception {
		File file = Shots.png(name, 3, 2);
		// 1600 ms covers up to 500 ms before a poll sees the file, plus the 1000 ms wait before
		// processing.
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
		int w = bmp.getWidth(), h = bmp.getHeight();
		return new int[] { w, h, bmp.getPixel(0, 0), bmp.getPixel(w - 1, 0), bmp.getPixel(0, h - 1),
				bmp.getPixel(w - 1, h - 1) };
	}

	ServiceController<SSService> start() throws Exception {
		Shots.png("old.png", 3, 2);
		return Robolectric.buildService(SSService.class).create();
	}

	@Test
	public void colourKeepsOneChannelOrInvertsNewFilesOnly() throws Exception {
		start();
		File old = new File(Shots.folder(), "old.png");
		byte[] oldBytes = Files.readAllBytes(old.toPath());
		// Rows for codes 1 to 4, derived from Shots.CORNERS: red keeps 0x10, 0x40, 0x70 and 0xa0
		// in its top byte, and code 4 XORs RGB, so 0xff102030 becomes 0xffefdfcf.
		int[][] expected = { { 0xff100000, 0xff400000, 0xff700000, 0xffa00000 },
				{ 0xff002000, 0xff005000, 0xff008000, 0xff00b000 },
				{ 0xff000030, 0xff000060, 0xff000090, 0xff0000c0 },
				{ 0xffefdfcf, 0xffbfaf9f, 0xff8f7f6f, 0xff5f4f3f } };
		for (int color = 1; color <= 4; color++) {
			pref.edit().putInt("color", color).commit();
			// Earlier drops are already in the service's snapshot, so each file gets only the
			// colour set before it was dropped.
			int[] shot = dropAndRead("color" + color + ".png");
			assertArrayEquals(expected[color - 1], Arrays.copyOfRange(shot, 2, 6));
		}
		assertArrayEquals(oldBytes, Files.readAllBytes(old.toPath()));
	}

	@Test
	public void rotationTurnsTheImage() throws Exception {
		start();
		int[] c = Shots.CORNERS;
		// Expected size and corners per code. Code 1 (minus 90) makes the image 2x3 with the old
		// top-right corner at the top left; code 2 (90) moves the old bottom-left there; code 3
		// reverses all four corners.
		int[][] expected = { { 2, 3, c[1], c[3], c[0], c[2] }, { 2, 3, c[2], c[0], c[3], c[1] },
				{ 3, 2, c[3], c[2], c[1], c[0] } };
		for (int rotate = 1; rotate <= 3; rotate++) {
			pref.edit().putInt("rotate", rotate).commit();
			assertArrayEquals(expected[rotate - 1], dropAndRead("rotate" + rotate + ".png"));
		}
	}

	@Test
	public void flipMirrorsTheImage() throws Exception {
		start();
		int[] c = Shots.CORNERS;
		pref.edit().putInt("flip", 1).commit();
		// A vertical flip swaps the rows, so top-left shows the old bottom-left c[2]; the
		// horizontal flip swaps the columns instead.
		assertArrayEquals(new int[] { 3, 2, c[2], c[3], c[0], c[1] }, dropAndRead("vflip.png"));
		pref.edit().putInt("flip", 2).commit();
		assertArrayEquals(new int[] { 3, 2, c[1], c[0], c[3], c[2] }, dropAndRead("hflip.png"));
	}

	@Test
	public void noChoiceLeavesNewFileAsItIs() throws Exception {
		start();
		File file = Shots.png("new.png", 3, 2);
		byte[] bytes = Files.readAllBytes(file.toPath());
		// Same window as dropAndRead, so processing would have finished had any code been set.
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void showOpensViewerAtNewScreenshotOnlyWhenOn() throws Exception {
		start();
		dropAndRead("new.png");
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(Screenshots.class.getName(), viewer.getComponent().getClassName());
		String[] names = Shots.folder().list();
		// File.list order is unspecified, so the expected page is derived from the listing as the
		// service does, not hard-coded.
		assertEquals(names.length - 1 - Arrays.asList(names).indexOf("new.png"),
				viewer.getIntExtra("pos", -1));
		// Masked, because other flags may be set on the intent as well.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, viewer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		pref.edit().putBoolean("show", false).commit();
		dropAndRead("hidden.png");
		// The viewer intent from the first drop was already taken, so null means the second drop
		// started nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void notificationFollowsServiceAndSettingsToggle() throws Exception {
		ServiceController<SSService> service = start();
		// "noti" defaults to true, so onCreate has posted it.
		Notification posted = notifications.getNotification(Settings.NOTIFICATION_ID);
		assertNotNull(posted);
		assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent()
				.getComponent().getClassName());

		// The running list is filled first, so Settings opens seeing the service as running.
		Shots.serviceRunning();
		Settings settings = Robolectric.setupActivity(Settings.class);
		settings.notitoggle.performClick();
		assertNull(notifications.getNotification(Settings.NOTIFICATION_ID));
		settings.notitoggle.performClick();
		assertNotNull(notifications.getNotification(Settings.NOTIFICATION_ID));

		service.destroy();
		// onDestroy cancels it whatever "noti" holds.
		assertNull(notifications.getNotification(Settings.NOTIFICATION_ID));

		pref.edit().putBoolean("noti", false).commit();
		start();
		// With "noti" off, a newly created service posts nothing.
		assertNull(notifications.getNotification(Settings.NOTIFICATION_ID));
	}
}
