/*
 * Stand-in for the Appcess attribution SDK's com.appcess.sdk.main.AppcessReceiver (not on this machine).
 */
package com.appcess.sdk.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Appcess's install-referrer receiver, which TalsaRenADReceiver forwards to. It logs the intent. */
public class AppcessReceiver extends BroadcastReceiver {

	private static final String TAG = "AppcessReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive " + intent.toUri(0));
	}
}
