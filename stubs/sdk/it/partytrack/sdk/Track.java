/*
 * Stand-in for the PartyTrack attribution SDK's it.partytrack.sdk.Track (not on this machine).
 */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

/**
 * PartyTrack's entry: the start (ad message 108) and events (role creation). Each call logs what
 * it is given and does nothing more.
 */
public class Track {

	private static final String TAG = "PartyTrack";

	public static void start(Context context, int appId, String appKey) {
		Log.i(TAG, "start " + context + " appId=" + appId + " appKey=" + appKey);
	}

	public static void event(int eventId) {
		Log.i(TAG, "event " + eventId);
	}
}
