/*
 * Drives MainActivity under Robolectric. The launcher intent resolves to it and it opens with idle
 * labels; the service button starts, then stops, SSService while its labels follow; the other two
 * buttons start Settings and ScreenshotGrid. assertTexts compares the service button and message
 * with string resources, so it checks resource ids rather than literal wording.
 */
package com.ixtavan.quickscreenshot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	Application app = RuntimeEnvironment.getApplication();

	void assertTexts(MainActivity main, int button, int message) {
		assertEquals(app.getString(button), main.ssservice.getText().toString());
		assertEquals(app.getString(message), main.msg.getText().toString());
	}

	@Test
	public void launcherIntentOpensMainScreen() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Resolved through the merged manifest, so this fails if MainActivity loses its
		// MAIN/LAUNCHER filter.
		ResolveInfo found = app.getPackageManager().resolveActivity(launcher, 0);
		assertEquals(MainActivity.class.getName(), found.activityInfo.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		assertTexts(main, R.string.start, R.string.msg);
		assertEquals(app.getString(R.string.inst), main.ins.getText().toString());
	}

	@Test
	public void serviceButtonStartsThenStopsService() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.ssservice.performClick();
		// Robolectric records the started service rather than running it, so the running-services
		// list stays empty until Shots fills it.
		assertEquals(SSService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTexts(main, R.string.stop, R.string.running);

		// The device now lists the service: a new main screen sees it running
		Shots.serviceRunning();
		main = Robolectric.setupActivity(MainActivity.class);
		assertTexts(main, R.string.stop, R.string.running);

		// Takes the stop branch because the running list now holds SSService.
		main.ssservice.performClick();
		assertEquals(SSService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTexts(main, R.string.start, R.string.msg);
	}

	@Test
	public void buttonsOpenSettingsAndGrid() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.settings.performClick();
		// getNextStartedActivity removes the intent it returns, so the next call sees only the
		// grid's.
		assertEquals(Settings.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.screenshots.performClick();
		assertEquals(ScreenshotGrid.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
