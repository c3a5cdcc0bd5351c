/*
 * Stand-in for the JPush push SDK's cn.jpush.android.api.JPushInterface (not on this machine).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * The push SDK's entry: MainActivity starts it and tells it of pause and resume. Each call logs
 * what it is given and does nothing more.
 */
public class JPushInterface {

	private static final String TAG = "JPushInterface";

	public static void init(Context context) {
		Log.i(TAG, "init " + context);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context);
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context);
	}
}
