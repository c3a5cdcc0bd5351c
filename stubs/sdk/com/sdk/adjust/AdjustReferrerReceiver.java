/*
 * Stand-in for the Adjust attribution SDK's AdjustReferrerReceiver, repackaged as com.sdk.adjust (not on this machine).
 */
package com.sdk.adjust;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Adjust's install-referrer receiver, which TalsaRenADReceiver forwards to. It logs the intent. */
public class AdjustReferrerReceiver extends BroadcastReceiver {

	private static final String TAG = "AdjustReferrerReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive " + intent.toUri(0));
	}
}
