/*
 * Polls Pictures/Screenshots every 500 ms on a Handler made in onCreate. When the file count
 * rises, it waits 1 s, processes every name missing from the last snapshot and makes that listing
 * the new snapshot. process reads the colour, rotate and flip codes from the default preferences,
 * rewrites the PNG in place when any is set, and may open Screenshots at that file's page. The
 * notification is posted on create when "noti" is on, and is always cancelled on destroy.
 */
package com.ixtavan.quickscreenshot;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Watches Pictures/Screenshots while it runs: each new screenshot gets the colour, rotation and
 * flip saved in Settings, is written back over itself, and opens in Screenshots when "show" is on.
 */
public class SSService extends Service {

	// Colour codes 1 red, 2 green, 3 blue keep only that channel; alpha stays.
	private static final int[] CHANNELS = { 0xffffffff, 0xffff0000, 0xff00ff00, 0xff0000ff };
	// Rotate codes 0 none, 1 minus 90, 2 90, 3 180.
	private static final int[] DEGREES = { 0, -90, 90, 180 };

	Handler ha;
	Runnable ra;
	File path;
	String[] fileNames;
	List<String> known;
	/**
	 * pno is the file count from the last poll, cno the count from the current one.
	 */
	int pno, cno;
	SharedPreferences pref;
	NotificationManager mgr;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (pref.getBoolean("noti", true)) {
			mgr.notify(Settings.NOTIFICATION_ID, Settings.buildNotification(this));
		}

		// Files that are there when the service starts are left alone
		path = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
		known = Arrays.asList(path.exists() ? path.list() : new String[0]);
		pno = known.size();

		// Poll the folder and process each new screenshot after the same 1 s delay as the screens
		ha = new Handler();
		ha.post(ra = new Runnable() {

			public void run() {
				if (path.exists()) {
					fileNames = path.list();
					cno = fileNames.length;
					// Only a rise in the count starts work; a delete and an add within the same
					// 500 ms leave the count equal and start nothing.
					if (cno > pno) {
						pno = cno;
						// Copied to a final local because fileNames is overwritten by the two
						// polls that run during the 1 s wait.
						final String[] listing = fileNames;
						ha.postDelayed(new Runnable() {

							@Override
							public void run() {
								for (String name : listing) {
									if (!known.contains(name)) {
										process(name);
									}
								}
								// Example: the snapshot is {a}; a poll sees {a, b}, and 1 s later
								// b is processed and the snapshot becomes {a, b}. A file added
								// during the wait is missing from this listing, so it raises the
								// count again and is handled on a later round.
								known = Arrays.asList(listing);
							}
						}, 1000L);
					}
					else {
						// A deletion lowers pno, so a screenshot taken after it still counts as new
						pno = cno;
					}
				}
				else {
					pno = 0;
				}
				// Reschedules itself until onDestroy clears the handler.
				ha.postDelayed(this, 500);
			}
		});
	}

	// Gives one new screenshot the saved choices, in Settings' order, then shows it if asked to
	void process(String name) {
		File file = new File(path, name);
		int cr = pref.getInt("color", 0);
		int rt = pref.getInt("rotate", 0);
		int fl = pref.getInt("flip", 0);
		// With all three codes 0 the file is never decoded or rewritten, so it keeps its exact
		// bytes.
		if (cr != 0 || rt != 0 || fl != 0) {
			try {
				// An undecodable file gives null here, so getWidth throws; the catch prints it and
				// the file stays as it was.
				Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
				int w = bmp.getWidth(), h = bmp.getHeight();
				int[] px = new int[w * h];
				bmp.getPixels(px, 0, w, 0, 0, w, h);
				for (int i = 0; i < px.length; i++) {
					// Example with 0xff102030: code 4 gives 0xffefdfcf, code 1 gives 0xff100000
					// and code 0 keeps it. A code above 4 indexes past CHANNELS and ends in the
					// catch.
					px[i] = cr == 4 ? px[i] ^ 0x00ffffff : px[i] & CHANNELS[cr];
				}
				Matrix m = new Matrix();
				m.postRotate(DEGREES[rt]);
				if (fl == 1) {
					// postScale after postRotate flips the image in its turned axes: code 1
					// mirrors top to bottom, code 2 left to right.
					m.postScale(1, -1);
				}
				else if (fl == 2) {
					m.postScale(-1, 1);
				}
				bmp = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
				// Applies the matrix to the whole image; a 90 degree turn of a 3x2 image gives
				// 2x3.
				bmp = Bitmap.createBitmap(bmp, 0, 0, w, h, m, false);
				FileOutputStream ostream = new FileOutputStream(file);
				// PNG ignores the quality argument and is lossless, so unchanged pixels read back
				// exactly.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, ostream);
				ostream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (pref.getBoolean("show", true)) {
			// Screenshots lists the folder in reverse, so the file at index i is page n-1-i
			List<String> names = Arrays.asList(path.list());
			Intent i = new Intent(getApplicationContext(), Screenshots.class);
			// A start from a Service context needs NEW_TASK, as it has no task of its own.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Example: with listing [a, b, c] and name b, index 1 gives page 3 - 1 - 1 = 1.
			i.putExtra("pos", names.size() - 1 - names.indexOf(name));
			startActivity(i);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops both the poll and any pending delayed processing, so nothing is rewritten after
		// stop.
		ha.removeCallbacksAndMessages(null);
		mgr.cancel(Settings.NOTIFICATION_ID);
	}
}
