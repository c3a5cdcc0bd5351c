/*
 * Stand-in for the GoCpa attribution SDK's com.gocpa.android.sdk.GocpaPlayMarketTracker (not on this machine).
 */
package com.gocpa.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** GoCpa's install-referrer receiver, which TalsaRenADReceiver forwards to. It logs the intent. */
public class GocpaPlayMarketTracker extends BroadcastReceiver {

	private static final String TAG = "GocpaPlayMarketTracker";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive " + intent.toUri(0));
	}
}
