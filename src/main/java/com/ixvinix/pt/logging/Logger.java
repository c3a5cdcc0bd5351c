/*
 * Error-level wrapper over Android Log; calls to debug are discarded.
 */
package com.ixvinix.pt.logging;

import android.util.Log;

public class Logger {

    /**
     * A tag "Net" with message "down" is logged as "Net.down" under tag "Net".
     */
    public static void error(String tag, String msg) {
        Log.e(tag, tag + "." + msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, tag + "." + msg, tr);
    }

    // debug output is disabled
    public static void debug(String tag, String msg) {
    }

}
