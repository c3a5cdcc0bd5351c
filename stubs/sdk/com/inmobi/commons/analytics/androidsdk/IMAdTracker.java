/*
 * Stand-in for the InMobi ad tracker SDK's com.inmobi.commons.analytics.androidsdk.IMAdTracker (not on this machine).
 */
package com.inmobi.commons.analytics.androidsdk;

import android.content.Context;
import android.util.Log;

/** InMobi's ad tracker, started by ad message 104. init logs what it is given and does nothing more. */
public class IMAdTracker {

	private static final String TAG = "IMAdTracker";

	private static final IMAdTracker INSTANCE = new IMAdTracker();

	public static IMAdTracker getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String appId) {
		Log.i(TAG, "init " + context + " appId=" + appId);
	}
}
