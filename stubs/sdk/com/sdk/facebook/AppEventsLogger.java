/*
 * Stand-in for the Facebook Android SDK's AppEventsLogger, repackaged as com.sdk.facebook (not on this machine).
 */
package com.sdk.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook's app events (activation, login, purchases): each call logs what it is given and does
 * nothing more.
 */
public class AppEventsLogger {

	private static final String TAG = "AppEventsLogger";

	private final Context context;

	private AppEventsLogger(Context context) {
		this.context = context;
	}

	public static void activateApp(Context context, String applicationId) {
		Log.i(TAG, "activateApp " + context + " applicationId=" + applicationId);
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	public void logEvent(String eventName) {
		Log.i(TAG, "logEvent " + context + " " + eventName);
	}

	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		Log.i(TAG, "logEvent " + context + " " + eventName + " " + valueToSum + " " + parameters);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		Log.i(TAG, "logPurchase " + context + " " + purchaseAmount + " " + currency);
	}
}
