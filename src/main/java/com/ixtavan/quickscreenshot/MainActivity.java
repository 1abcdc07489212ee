/*
 * Builds the main screen: runs the ad SDK calls, finds its views, gives all six one bold asset
 * font and sets the service labels from Settings.isMyServiceRunning. Each click on the service
 * button asks that check again, so the branch follows the service's actual state rather than the
 * button text. It then starts or stops SSService and relabels at once. The other two buttons only
 * open Settings and ScreenshotGrid.
 */
package com.ixtavan.quickscreenshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

/**
 * The main screen: starts and stops SSService, and opens Settings and the screenshot grid.
 */
public class MainActivity extends Activity {
	TextView app_name;
	TextView msg;
	TextView ins;
	Button ssservice;
	Button settings;
	Button screenshots;
	Typeface ttf;

	private StartAppAd startAppAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", false);
		setContentView(R.layout.activity_main);
		StartAppAd.showSlider(this);

		startAppAd = new StartAppAd(this);

		app_name = (TextView) findViewById(R.id.app_name);
		msg = (TextView) findViewById(R.id.msg);
		ins = (TextView) findViewById(R.id.ins);
		ssservice = (Button) findViewById(R.id.ssservice);
		settings = (Button) findViewById(R.id.settings);
		screenshots = (Button) findViewById(R.id.screenshots);

		// createFromAsset throws when the asset is absent, so the font must ship in assets under
		// exactly this name.
		ttf = Typeface.createFromAsset(getAssets(), "Alighty Nesia.ttf");
		app_name.setTypeface(ttf, Typeface.BOLD);
		msg.setTypeface(ttf, Typeface.BOLD);
		ins.setTypeface(ttf, Typeface.BOLD);
		ssservice.setTypeface(ttf, Typeface.BOLD);
		settings.setTypeface(ttf, Typeface.BOLD);
		screenshots.setTypeface(ttf, Typeface.BOLD);

		// Runs before any click, so a screen opened while capture is already on shows Stop and the
		// running message.
		showState(Settings.isMyServiceRunning(this, SSService.class));

		ssservice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// One explicit intent serves both branches, since stopService matches the service
				// by its component.
				Intent service = new Intent(MainActivity.this, SSService.class);
				if (Settings.isMyServiceRunning(MainActivity.this, SSService.class)) {
					stopService(service);
					// startService and stopService return before the service changes state, so the
					// labels come from the action taken, not from a second check.
					showState(false);
				}

				else {
					startService(service);
					showState(true);
				}
			}
		});

		settings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, Settings.class));
			}
		});

		screenshots.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ScreenshotGrid.class));
			}
		});
	}

	// The button offers what a click will do; the message says what the service is doing.
	private void showState(boolean running) {
		if (running) {
			ssservice.setText(R.string.stop);
			msg.setText(R.string.running);
		}

		else {
			ssservice.setText(R.string.start);
			msg.setText(R.string.msg);
		}
	}
}
