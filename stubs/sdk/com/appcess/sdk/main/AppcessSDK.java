/*
 * Stand-in for the Appcess attribution SDK's com.appcess.sdk.main.AppcessSDK (not on this machine).
 */
package com.appcess.sdk.main;

import android.content.Context;
import android.util.Log;

/** Appcess's entry, started by ad message 110. start logs what it is given and does nothing more. */
public class AppcessSDK {

	private static final String TAG = "AppcessSDK";

	public static void start(Context context, String appcessId) {
		Log.i(TAG, "start " + context + " appcessId=" + appcessId);
	}
}
