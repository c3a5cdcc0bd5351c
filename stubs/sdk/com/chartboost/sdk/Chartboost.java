/*
 * Stand-in for the Chartboost ad SDK's com.chartboost.sdk.Chartboost (not on this machine).
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Chartboost's entry: the start (ad message 102) and the activity's lifecycle. Each call logs what
 * it is given and does nothing more.
 */
public class Chartboost {

	private static final String TAG = "Chartboost";

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.i(TAG, "startWithAppId " + activity + " appId=" + appId + " appSignature=" + appSignature);
	}

	public static void onStart(Activity activity) {
		Log.i(TAG, "onStart " + activity);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity);
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity);
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop " + activity);
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy " + activity);
	}
}
