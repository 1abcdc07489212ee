/*
 * Stand-in for the StartApp ad SDK, which no registry serves: it takes the calls that the screens
 * make and shows no ads.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void showSlider(Activity activity) {
	}
}
