/*
 * Checks that every Settings control writes its preference on click and that a new Settings screen
 * shows the stored value. groups lists each radio group's buttons in the order of the codes
 * SSService reads, so a button's index is the value expected under its key.
 */
package com.ixtavan.quickscreenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	RadioButton[][] groups(Settings s) {
		return new RadioButton[][] { { s.none, s.red, s.green, s.blue, s.negative },
				{ s.noner, s.mninty, s.ninty, s.one80 }, { s.nonef, s.vflip, s.hflip } };
	}

	@Test
	public void eachChoiceIsWrittenAtOnceAndRestored() {
		Settings settings = Robolectric.setupActivity(Settings.class);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(settings);
		// Both switches default to on.
		assertTrue(settings.notitoggle.isChecked());
		assertTrue(settings.showtoggle.isChecked());
		settings.notitoggle.performClick();
		settings.showtoggle.performClick();
		assertFalse(pref.getBoolean("noti", true));
		assertFalse(pref.getBoolean("show", true));
		settings = Robolectric.setupActivity(Settings.class);
		assertFalse(settings.notitoggle.isChecked());
		assertFalse(settings.showtoggle.isChecked());

		String[] keys = { "color", "rotate", "flip" };
		for (int g = 0; g < keys.length; g++) {
			// Goes from the last code down to 0, so each button, including the default 0, is
			// clicked while another one is checked, and each group ends on 0 again.
			for (int code = groups(settings)[g].length - 1; code >= 0; code--) {
				groups(settings)[g][code].performClick();
				assertEquals(code, pref.getInt(keys[g], -1));
				// A fresh screen each time, so the checked button can only come from the stored
				// preference; groups is read again because settings now holds the new screen.
				settings = Robolectric.setupActivity(Settings.class);
				RadioButton[] group = groups(settings)[g];
				for (int i = 0; i < group.length; i++) {
					assertEquals(keys[g] + " " + code + " option " + i, i == code, group[i].isChecked());
				}
			}
		}
	}
}
