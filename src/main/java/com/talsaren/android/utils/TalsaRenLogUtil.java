package com.talsaren.android.utils;

import android.util.Log;

/**
 * The SDK's logger: every message goes to Log.i as text.
 */
public class TalsaRenLogUtil {

	/** Logs any value (text, number, boolean, exception) with its String.valueOf text. */
	public static void i(String tag, Object msg) {
		// A null msg is logged as "null" instead of throwing.
		Log.i(tag, String.valueOf(msg));
	}
}
