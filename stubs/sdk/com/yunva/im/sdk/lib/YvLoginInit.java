/*
 * Stand-in for the Yunva IM (voice chat) SDK's com.yunva.im.sdk.lib.YvLoginInit (not on this machine).
 */
package com.yunva.im.sdk.lib;

import android.app.Application;
import android.util.Log;

/**
 * The voice SDK's start, which MainActivity calls from onCreate. It logs what it is given and does
 * nothing more.
 */
public class YvLoginInit {

	private static final String TAG = "YvLoginInit";

	public static void initApplicationOnCreate(Application application, String appId) {
		Log.i(TAG, "initApplicationOnCreate " + application + " appId=" + appId);
	}
}
