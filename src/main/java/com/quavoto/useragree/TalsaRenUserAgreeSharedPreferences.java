package com.quavoto.useragree;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers who accepted the user agreement: one flag per id (a user id, or "000000" for the
 * device before login).
 */
public class TalsaRenUserAgreeSharedPreferences {

	private static final String PREFS_NAME = "talsaren_useragree";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** True when this id has accepted the user agreement. */
	public static boolean TalsaRenUserAgreeGetBool(Context context, String id) {
		// An id that was never written reads as false, so a new device or user has not accepted.
		return prefs(context).getBoolean(id, false);
	}

	public static void TalsaRenUserAgreeSetBool(Context context, String id, boolean accepted) {
		// commit writes synchronously, so the flag is on disk once this returns.
		prefs(context).edit().putBoolean(id, accepted).commit();
	}
}
