/*
 * Stand-in for the StartApp ad SDK, which no registry serves: it takes the calls that the screens
 * make and shows no ads.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
