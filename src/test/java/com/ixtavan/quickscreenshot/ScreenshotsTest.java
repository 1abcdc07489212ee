/*
 * Checks the Screenshots pager over a two-file folder. It opens at the "pos" extra, the title
 * reloads the listing and keeps the page, a new file restarts it, and a missing folder gives no
 * pages. Edit and Share must write the current page at full size to DCIM/temp.png and start a
 * chooser wrapping an edit or send intent for that file.
 */
package com.ixtavan.quickscreenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotsTest {

	ActivityController<Screenshots> open(int pos) throws Exception {
		Shots.png("a.png", 2, 2);
		Shots.png("b.png", 4, 2);
		// Made here so DCIM exists before Edit or Share writes temp.png into it.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
		Intent intent = new Intent().putExtra("pos", pos);
		return Robolectric.buildActivity(Screenshots.class, intent).setup();
	}

	// Edit and Share work on a thread that ends by closing the wait dialog: waits for that, then
	// returns what the chooser that it started offers
	Intent awaitChooser(Screenshots viewer) throws Exception {
		Dialog wait = ShadowDialog.getLatestDialog();
		// At most 500 rounds of 10 ms, about 5 s; idling the main looper each round lets anything
		// the thread posted there run.
		for (int i = 0; i < 500 && wait.isShowing(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertFalse(wait.isShowing());
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// A chooser carries the real intent in EXTRA_INTENT, so that is what the caller checks.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	// DCIM/temp.png, which Edit and Share write from the current page
	File temp() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "temp.png");
	}

	int tempWidth() {
		return BitmapFactory.decodeFile(temp().getPath()).getWidth();
	}

	@Test
	public void opensAtPosReloadsOnTitleAndRestartsOnNewFile() throws Exception {
		Screenshots viewer = open(1).get();
		// Two files give two pages, and "pos" 1 selects the second.
		assertEquals(2, viewer.pager.getAdapter().getCount());
		assertEquals(1, viewer.pager.getCurrentItem());

		Shots.png("c.png", 2, 2);
		// c.png makes three pages after the reload, and the current item stays 1.
		viewer.app_name.performClick();
		assertEquals(3, viewer.pager.getAdapter().getCount());
		assertEquals(1, viewer.pager.getCurrentItem());

		Shots.png("d.png", 2, 2);
		// d.png and 1.6 s let the viewer's poll see a new file, after which it starts itself again
		// and finishes.
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		assertEquals(Screenshots.class.getName(),
				shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void missingFolderGivesEmptyViewerAndBackCloses() {
		Screenshots viewer = Robolectric.setupActivity(Screenshots.class);
		assertEquals(0, viewer.pager.getAdapter().getCount());
		viewer.bck.performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void editWritesCurrentPageAndClosesOnReturn() throws Exception {
		ActivityController<Screenshots> controller = open(0);
		Screenshots viewer = controller.get();
		String[] names = Shots.folder().list();
		viewer.edit.performClick();
		Intent edit = awaitChooser(viewer);
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(Uri.fromFile(temp()), edit.getData());
		// Page 0 shows the last listed name; a.png is 2 wide and b.png 4, so the width of temp.png
		// shows which page was written.
		assertEquals(names[1].equals("a.png") ? 2 : 4, tempWidth());

		assertFalse(viewer.isFinishing());
		// Returning from the editor, pause then resume, is what closes the viewer.
		controller.pause().resume();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void shareWritesCurrentPageAndSendsIt() throws Exception {
		Screenshots viewer = open(1).get();
		String[] names = Shots.folder().list();
		viewer.share.performClick();
		Intent send = awaitChooser(viewer);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(temp()), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Page 1 shows names[0] in the reversed order.
		assertEquals(names[0].equals("a.png") ? 2 : 4, tempWidth());
	}
}
