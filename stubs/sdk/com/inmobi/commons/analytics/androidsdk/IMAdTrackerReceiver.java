/*
 * Stand-in for the InMobi ad tracker SDK's com.inmobi.commons.analytics.androidsdk.IMAdTrackerReceiver (not on this machine).
 */
package com.inmobi.commons.analytics.androidsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** InMobi's install-referrer receiver, which TalsaRenADReceiver forwards to. It logs the intent. */
public class IMAdTrackerReceiver extends BroadcastReceiver {

	private static final String TAG = "IMAdTrackerReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive " + intent.toUri(0));
	}
}
