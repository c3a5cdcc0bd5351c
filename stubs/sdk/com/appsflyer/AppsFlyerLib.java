/*
 * Stand-in for the AppsFlyer attribution SDK's com.appsflyer.AppsFlyerLib (not on this machine).
 */
package com.appsflyer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

/**
 * AppsFlyer's entry: static calls for the start (ad message 101), the activity's resume and pause
 * and the purchase events, and, as a receiver, the install-referrer broadcast that
 * TalsaRenADReceiver forwards. Each call logs what it is given and does nothing more.
 */
public class AppsFlyerLib extends BroadcastReceiver {

	private static final String TAG = "AppsFlyerLib";

	public static void sendTracking(Context context, String devKey) {
		Log.i(TAG, "sendTracking " + context + " devKey=" + devKey);
	}

	public static void onActivityResume(Activity activity) {
		Log.i(TAG, "onActivityResume " + activity);
	}

	public static void onActivityPause(Activity activity) {
		Log.i(TAG, "onActivityPause " + activity);
	}

	public static void setCurrencyCode(String currencyCode) {
		Log.i(TAG, "setCurrencyCode " + currencyCode);
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.i(TAG, "sendTrackingWithEvent " + context + " " + eventName + "=" + eventValue);
	}

	public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "trackEvent " + context + " " + eventName + " " + eventValues);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive " + intent.toUri(0));
	}
}
