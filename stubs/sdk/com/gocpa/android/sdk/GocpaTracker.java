/*
 * Stand-in for the GoCpa attribution SDK's com.gocpa.android.sdk.GocpaTracker (not on this machine).
 */
package com.gocpa.android.sdk;

import android.content.Context;
import android.util.Log;

/** GoCpa's tracker, started by ad message 111. start logs what it is given and does nothing more. */
public class GocpaTracker {

	private static final String TAG = "GocpaTracker";

	public static void start(Context context, String appId, String advertiserId, boolean referral) {
		Log.i(TAG, "start " + context + " appId=" + appId + " advertiserId=" + advertiserId + " referral=" + referral);
	}
}
