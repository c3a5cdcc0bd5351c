/*
 * Stand-in for the PartyTrack attribution SDK's it.partytrack.sdk.ReferrerReceiver (not on this machine).
 */
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** PartyTrack's install-referrer receiver, which TalsaRenADReceiver forwards to. It logs the intent. */
public class ReferrerReceiver extends BroadcastReceiver {

	private static final String TAG = "PartyTrackReferrer";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive " + intent.toUri(0));
	}
}
