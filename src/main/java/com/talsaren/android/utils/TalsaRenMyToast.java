package com.talsaren.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that may be asked for from any thread (many come from request threads).
 */
public class TalsaRenMyToast {

	/** Shows the message as a short toast, posted to the main looper. */
	public static void showMessage(final Context context, final String message) {
		// Toast.makeText needs a looper, so posting lets request threads call this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
