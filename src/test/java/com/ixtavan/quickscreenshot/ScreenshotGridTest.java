/*
 * Checks ScreenshotGrid against the watched folder. The adapter lists files in reverse of
 * File.list order with thumbnails at half size; a tap opens Screenshots at the tapped position and
 * closes the grid. A missing folder gives an empty grid, an unreadable file still takes a cell,
 * and a new file makes the grid start itself again.
 */
package com.ixtavan.quickscreenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Adapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotGridTest {

	@Test
	public void gridShowsFolderInReverseAndTapOpensViewer() throws Exception {
		// Widths 2, 4 and 8 give thumbnails 1, 2 and 4 wide, which tell the files apart whatever
		// the listing order.
		Shots.png("a.png", 2, 2);
		Shots.png("b.png", 4, 2);
		Shots.png("c.png", 8, 2);
		ScreenshotGrid grid = Robolectric.setupActivity(ScreenshotGrid.class);
		String[] names = Shots.folder().list();
		Adapter adapter = grid.gridview.getAdapter();
		assertEquals(3, adapter.getCount());
		for (int k = 0; k < 3; k++) {
			// Each name's letter gives its width; the grid decodes at half size
			int width = 1 << (names[2 - k].charAt(0) - 'a');
			assertEquals(width, ((Bitmap) adapter.getItem(k)).getWidth());
		}

		// Position 1 goes out unchanged as "pos" 1, since grid and viewer share the reversed
		// order.
		grid.gridview.performItemClick(null, 1, 0);
		Intent viewer = shadowOf(grid).getNextStartedActivity();
		assertEquals(Screenshots.class.getName(), viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("pos", -1));
		assertTrue(grid.isFinishing());
	}

	@Test
	public void missingFolderGivesEmptyGridAndBackCloses() {
		// Nothing is written in this test, so the watched folder is absent.
		ScreenshotGrid grid = Robolectric.setupActivity(ScreenshotGrid.class);
		assertEquals(0, grid.gridview.getAdapter().getCount());
		grid.bck.performClick();
		assertTrue(grid.isFinishing());
	}

	@Test
	public void unreadableFileGetsEmptyThumbnail() throws Exception {
		FileOutputStream out = new FileOutputStream(new File(Shots.folder(), "notes.txt"));
		out.write("not an image".getBytes());
		out.close();
		ScreenshotGrid grid = Robolectric.setupActivity(ScreenshotGrid.class);
		// The file keeps its place, so positions still match the viewer's pages
		assertEquals(1, grid.gridview.getAdapter().getCount());
		// Passes only if getView returns without throwing for a file that does not decode.
		grid.gridview.getAdapter().getView(0, null, grid.gridview);
	}

	@Test
	public void newFileRestartsGrid() throws Exception {
		Shots.png("a.png", 2, 2);
		ScreenshotGrid grid = Robolectric.setupActivity(ScreenshotGrid.class);
		Shots.png("b.png", 2, 2);
		// 1.6 s lets a 500 ms poll see b.png and its 1 s wait run out, as in the service.
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		assertEquals(ScreenshotGrid.class.getName(),
				shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		assertTrue(grid.isFinishing());
	}
}
