/*
 * Shows and edits screenshot settings kept in the app's default shared preferences: a notification
 * flag, a "show" flag, a colour code, a rotation code and a flip code. onCreate first looks up
 * every view and gives it a bold font from the assets. It then reads each key and checks the
 * matching toggle or radio button, and finally installs click handlers that write each choice back
 * with commit(). The notification toggle also posts or cancels the notification, but only while
 * SSService is found running by isMyServiceRunning. buildNotification is static and needs only a
 * Context, so the notification can be built without this activity.
 */
package com.ixtavan.quickscreenshot;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;

public class Settings extends Activity {
	TextView app_name;
	TextView gen;
	TextView noti;
	TextView showscr;
	ToggleButton notitoggle;
	/**
	 * notipref, showpref, colorpref, rotatepref and flippref are all assigned the same default
	 * SharedPreferences in onCreate; they differ only in which key each one is read and written
	 * with.
	 */
	SharedPreferences notipref;
	ToggleButton showtoggle;
	SharedPreferences showpref;
	TextView pathscr;
	TextView path;
	TextView scr;
	TextView swcolors;
	TextView rotate;
	TextView flip;
	RadioButton red;
    RadioButton green;
    RadioButton blue;
    RadioButton none;
    RadioButton negative;
    RadioButton noner;
    RadioButton ninty;
    RadioButton mninty;
    RadioButton one80;
    RadioButton vflip;
    RadioButton hflip;
    RadioButton nonef;
    SharedPreferences colorpref;
    SharedPreferences rotatepref;
    SharedPreferences flippref;
    /**
     * nb and shb hold the "noti" and "show" flags, and cr, rt and fl the "color", "rotate" and
     * "flip" codes, as read once in onCreate; the click handlers write the preferences directly
     * and never update these fields.
     */
    Boolean nb = true;
    Boolean shb = true;
    int rt = 0;
    int fl = 0;
    int cr = 0;
    Typeface ttf;
	Button bck;
	/**
	 * Built once in onCreate and reused each time the notification toggle is switched on, so its
	 * timestamp stays the one taken at that point.
	 */
	Notification notification;
	
	 private StartAppAd startAppAd;

	/**
	 * The same id is used to post and to cancel, so cancel removes exactly the notification that
	 * notify placed.
	 */
	static final int NOTIFICATION_ID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", false);
		setContentView(R.layout.activity_settings);
		StartAppAd.showSlider(this); 
		
		startAppAd = new StartAppAd(this);
		
		// Every lookup must come after setContentView; before it findViewById returns null, and
		// the setTypeface calls below would throw.
		notitoggle = (ToggleButton) findViewById(R.id.notitoggle);
		showtoggle = (ToggleButton) findViewById(R.id.showtoggle);
		app_name = (TextView) findViewById(R.id.app_name);
		gen = (TextView) findViewById(R.id.gen);
		noti = (TextView) findViewById(R.id.noti);
		showscr = (TextView) findViewById(R.id.showscr);
		pathscr = (TextView) findViewById(R.id.pathscr);
		path = (TextView) findViewById(R.id.path);
		scr = (TextView) findViewById(R.id.scr);
		swcolors = (TextView) findViewById(R.id.swcolors);
		rotate = (TextView) findViewById(R.id.rotate);
		flip = (TextView) findViewById(R.id.flip);
		red = (RadioButton) findViewById(R.id.red);
        green = (RadioButton) findViewById(R.id.green);
        blue = (RadioButton) findViewById(R.id.blue);
        negative = (RadioButton) findViewById(R.id.negative);
        none = (RadioButton) findViewById(R.id.none);
        mninty = (RadioButton) findViewById(R.id.mninty);
		ninty = (RadioButton) findViewById(R.id.ninty);
		one80 = (RadioButton) findViewById(R.id.one80);
		noner = (RadioButton) findViewById(R.id.noner);
		vflip = (RadioButton) findViewById(R.id.vflip);
		hflip = (RadioButton) findViewById(R.id.hflip);
		nonef = (RadioButton) findViewById(R.id.nonef);
		bck = (Button) findViewById(R.id.bck);

		// Loads the font from the app's assets; a missing asset makes this call fail, which would
		// stop onCreate before any listener is installed.
		ttf = Typeface.createFromAsset(getAssets(), "Alighty Nesia.ttf");

		app_name.setTypeface(ttf, Typeface.BOLD);
		gen.setTypeface(ttf, Typeface.BOLD);
		noti.setTypeface(ttf, Typeface.BOLD);
		showscr.setTypeface(ttf, Typeface.BOLD);
		notitoggle.setTypeface(ttf, Typeface.BOLD);
		showtoggle.setTypeface(ttf, Typeface.BOLD);
		pathscr.setTypeface(ttf, Typeface.BOLD);
		path.setTypeface(ttf, Typeface.BOLD);
		scr.setTypeface(ttf, Typeface.BOLD);
		swcolors.setTypeface(ttf, Typeface.BOLD);
		red.setTypeface(ttf, Typeface.BOLD);
		green.setTypeface(ttf, Typeface.BOLD);
		blue.setTypeface(ttf, Typeface.BOLD);
		negative.setTypeface(ttf, Typeface.BOLD);
		none.setTypeface(ttf, Typeface.BOLD);
		rotate.setTypeface(ttf, Typeface.BOLD);
		mninty.setTypeface(ttf, Typeface.BOLD);
		ninty.setTypeface(ttf, Typeface.BOLD);
		one80.setTypeface(ttf, Typeface.BOLD);
		noner.setTypeface(ttf, Typeface.BOLD);
		flip.setTypeface(ttf, Typeface.BOLD);
		vflip.setTypeface(ttf, Typeface.BOLD);
		hflip.setTypeface(ttf, Typeface.BOLD);
		nonef.setTypeface(ttf, Typeface.BOLD);

		// Only shows the folder path under external storage; nothing here creates the folder or
		// checks that it exists.
		File pth = new File(Environment.getExternalStorageDirectory(),
				"Pictures/Screenshots");
		path.setText(pth.getAbsolutePath());
		
		
		

		// Final so the notification toggle's anonymous listener can use it.
		final NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = buildNotification(this);
		
		notipref = PreferenceManager.getDefaultSharedPreferences(this);
		// The default is true, so when the key has never been written the notification toggle
		// starts checked.
		nb = notipref.getBoolean("noti", true);

		if (nb) {
			notitoggle.setChecked(true);
		}

		else {
			notitoggle.setChecked(false);
		}
		
		showpref = PreferenceManager.getDefaultSharedPreferences(this);
		// Also defaults to true when "show" has never been stored.
		shb = showpref.getBoolean("show", true);
		
		if (shb) {
			showtoggle.setChecked(true);
		}

		else {
			showtoggle.setChecked(false);
		}
		
		colorpref = PreferenceManager.getDefaultSharedPreferences(this);
		// Colour codes are 0 none, 1 red, 2 green, 3 blue and 4 negative, the same values the
		// handlers below store. A stored value outside 0 to 4 matches no branch, so every colour
		// button keeps the state the layout gave it.
		cr = colorpref.getInt("color", 0);

		if (cr == 0) {
			none.setChecked(true);
			red.setChecked(false);
			green.setChecked(false);
			blue.setChecked(false);
			negative.setChecked(false);
			
		}

		else if (cr == 1) {
			none.setChecked(false);
			red.setChecked(true);
			green.setChecked(false);
			blue.setChecked(false);
			negative.setChecked(false);
		}
		
		else if (cr == 2) {
			none.setChecked(false);
			red.setChecked(false);
			green.setChecked(true);
			blue.setChecked(false);
			negative.setChecked(false);		
		}
		
		else if (cr == 3) {
			none.setChecked(false);
			red.setChecked(false);
			green.setChecked(false);
			blue.setChecked(true);
			negative.setChecked(false);			
		}
		
		else if (cr == 4) {
			none.setChecked(false);
			red.setChecked(false);
			green.setChecked(false);
			blue.setChecked(false);
			negative.setChecked(true);			
		}
	
		rotatepref = PreferenceManager.getDefaultSharedPreferences(this);
		// Rotation codes are 0 noner, 1 mninty, 2 ninty and 3 one80; any other stored value leaves
		// these buttons as laid out.
		rt = rotatepref.getInt("rotate", 0);

		if (rt == 0) {
			noner.setChecked(true);
			mninty.setChecked(false);
			ninty.setChecked(false);
			one80.setChecked(false);
			
		}

		else if (rt == 1) {
			noner.setChecked(false);
			mninty.setChecked(true);
			ninty.setChecked(false);
			one80.setChecked(false);
		}
		
		else if (rt == 2) {
			noner.setChecked(false);
			mninty.setChecked(false);
			ninty.setChecked(true);
			one80.setChecked(false);		
		}
		
		else if (rt == 3) {
			noner.setChecked(false);
			mninty.setChecked(false);
			ninty.setChecked(false);
			one80.setChecked(true);			
		}
			
		flippref = PreferenceManager.getDefaultSharedPreferences(this);
		// Flip codes are 0 nonef, 1 vflip and 2 hflip; any other stored value leaves these buttons
		// as laid out.
		fl = flippref.getInt("flip", 0);

		if (fl == 0) {
			nonef.setChecked(true);
			vflip.setChecked(false);
			hflip.setChecked(false);
			
		}

		else if (fl == 1) {
			nonef.setChecked(false);
			vflip.setChecked(true);
			hflip.setChecked(false);
		}
		
		else if (fl == 2) {
			nonef.setChecked(false);
			vflip.setChecked(false);
			hflip.setChecked(true);		
		}
		
		// Every setting is committed as soon as it is clicked, so leaving the screen needs nothing
		// saved first.
		bck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		notitoggle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// isChecked already reports the new state when onClick runs, so a checked toggle
				// means notifications were just turned on.
				if (notitoggle.isChecked()) {
					// The notification is posted or removed only while SSService is running;
					// otherwise only the stored flag changes. For example, with the service
					// stopped, switching the toggle on writes true to "noti" and shows nothing.
					if (isMyServiceRunning(Settings.this, SSService.class)) {
						mgr.notify(NOTIFICATION_ID, notification);
					}
					// commit writes to storage synchronously before onClick returns.
					Editor ed = notipref.edit();
					ed.putBoolean("noti", true);
					ed.commit();
				}

				else {
					if (isMyServiceRunning(Settings.this, SSService.class)) {
						mgr.cancel(NOTIFICATION_ID);
					}
					Editor ed = notipref.edit();
					ed.putBoolean("noti", false);
					ed.commit();
				}
			}
		});

		showtoggle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only stores the toggle's new state under "show"; nothing is posted or cancelled
				// here.
				if (showtoggle.isChecked()) {
					Editor ed = showpref.edit();
					ed.putBoolean("show", true);
					ed.commit();
				} 
				
				else {
					Editor ed = showpref.edit();
					ed.putBoolean("show", false);
					ed.commit();
				}
			}
		});
			
		// Each colour handler sets every button of the group itself so that exactly one shows
		// checked, then commits its code. For example, tapping green checks green, clears none,
		// red, blue and negative, and stores 2 under "color".
		none.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				none.setChecked(true);
				red.setChecked(false);
				green.setChecked(false);
				blue.setChecked(false);
				negative.setChecked(false);
				Editor ed = colorpref.edit();
				ed.putInt("color", 0);
				ed.commit();
			}
		});
		
		red.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				none.setChecked(false);
				red.setChecked(true);
				green.setChecked(false);
				blue.setChecked(false);
				negative.setChecked(false);
				Editor ed = colorpref.edit();
				ed.putInt("color", 1);
				ed.commit();
			}
		});
		
		green.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				none.setChecked(false);
				red.setChecked(false);
				green.setChecked(true);
				blue.setChecked(false);
				negative.setChecked(false);
				Editor ed = colorpref.edit();
				ed.putInt("color", 2);
				ed.commit();
			}
		});

		blue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				none.setChecked(false);
				red.setChecked(false);
				green.setChecked(false);
				blue.setChecked(true);
				negative.setChecked(false);
				Editor ed = colorpref.edit();
				ed.putInt("color", 3);
				ed.commit();
			}
		});
		
		negative.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				none.setChecked(false);
				red.setChecked(false);
				green.setChecked(false);
				blue.setChecked(false);
				negative.setChecked(true);
				Editor ed = colorpref.edit();
				ed.putInt("color", 4);
				ed.commit();
			}
		});
		
		// The rotation handlers follow the same pattern under the "rotate" key, storing 0 for
		// noner, 1 for mninty, 2 for ninty and 3 for one80.
		noner.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noner.setChecked(true);
				mninty.setChecked(false);
				ninty.setChecked(false);
				one80.setChecked(false);
				Editor ed = rotatepref.edit();
				ed.putInt("rotate", 0);
				ed.commit();
			}
		});
		
		mninty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noner.setChecked(false);
				mninty.setChecked(true);
				ninty.setChecked(false);
				one80.setChecked(false);
				Editor ed = rotatepref.edit();
				ed.putInt("rotate", 1);
				ed.commit();
			}
		});
		
		ninty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noner.setChecked(false);
				mninty.setChecked(false);
				ninty.setChecked(true);
				one80.setChecked(false);
				Editor ed = rotatepref.edit();
				ed.putInt("rotate", 2);
				ed.commit();
			}
		});

		one80.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noner.setChecked(false);
				mninty.setChecked(false);
				ninty.setChecked(false);
				one80.setChecked(true);
				Editor ed = rotatepref.edit();
				ed.putInt("rotate", 3);
				ed.commit();
			}
		});
		
		// The flip handlers store 0 for nonef, 1 for vflip and 2 for hflip under "flip", clearing
		// the other two buttons each time.
		nonef.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nonef.setChecked(true);
				vflip.setChecked(false);
				hflip.setChecked(false);
				Editor ed = flippref.edit();
				ed.putInt("flip", 0);
				ed.commit();
			}
		});
		
		vflip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nonef.setChecked(false);
				vflip.setChecked(true);
				hflip.setChecked(false);
				Editor ed = flippref.edit();
				ed.putInt("flip", 1);
				ed.commit();
			}
		});
		
		hflip.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nonef.setChecked(false);
				vflip.setChecked(false);
				hflip.setChecked(true);
				Editor ed = flippref.edit();
				ed.putInt("flip", 2);
				ed.commit();
			}
		});
	}

	/**
	 * Returns true as soon as any entry in the system's running-service list has the same class
	 * name as serviceClass. It returns false when the list is empty or nothing matches. Passing
	 * MAX_VALUE asks for the whole list, so no match is cut off by a limit.
	 */
	static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			// Both sides are fully qualified names, so a class with the same simple name in
			// another package does not match.
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}	

	/**
	 * The notification that the toggle and SSService post: the app's icon and name, and a tap
	 * opens MainActivity.
	 */
	static Notification buildNotification(Context context) {
		// Uses the app icon and name, and the time at which this method runs becomes the
		// notification's timestamp.
		Notification notification = new Notification(R.drawable.icon, context.getResources()
				.getString(R.string.app_name), System.currentTimeMillis());
		Intent notificationIntent = new Intent(context.getApplicationContext(),
				MainActivity.class);
		// With request code 0 and no flags, repeated calls for an equal intent get back the same
		// PendingIntent, so every build opens MainActivity the same way.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context.getApplicationContext(), 0, notificationIntent, 0);
		// Both the title and the text are the app name; the pending intent opens MainActivity when
		// the notification is tapped.
		notification.setLatestEventInfo(context, context.getResources().getString(
				R.string.app_name), context.getResources().getString(
				R.string.app_name), pendingIntent);
		return notification;
	}
}
