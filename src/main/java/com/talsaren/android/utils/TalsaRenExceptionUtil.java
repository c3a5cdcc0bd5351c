package com.talsaren.android.utils;

import android.util.Log;

/**
 * Reports exceptions the SDK catches; it never throws.
 */
public class TalsaRenExceptionUtil {

	private static final String TAG = "TalsaRenException";

	/** Logs the exception with its stack trace. */
	public static void handle(Exception e) {
		// A null exception is still logged, as "null".
		Log.e(TAG, String.valueOf(e), e);
	}
}
