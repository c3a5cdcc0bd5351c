/*
 * Stand-in for the Adjust attribution SDK's Adjust class, repackaged as com.sdk.adjust (not on this machine).
 */
package com.sdk.adjust;

import android.content.Context;
import android.util.Log;

/**
 * Adjust's entry: the start (ad message 113), the activity's pause and resume, and events. Each
 * call logs what it is given and does nothing more.
 */
public class Adjust {

	private static final String TAG = "Adjust";

	public static void onCreate(Context context, String appToken, String environment) {
		Log.i(TAG, "onCreate " + context + " appToken=" + appToken + " environment=" + environment);
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void trackEvent(AdjustEvent event) {
		Log.i(TAG, "trackEvent token=" + event.eventToken + " revenue=" + event.revenue + " currency=" + event.currency);
	}
}
