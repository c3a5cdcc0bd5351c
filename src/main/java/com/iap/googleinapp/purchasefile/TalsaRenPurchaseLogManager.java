package com.iap.googleinapp.purchasefile;

import android.content.Context;

import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.File;

/**
 * Keeps the log of Google Play purchases: each consumed purchase becomes one line in the day's
 * log file in the app's files directory, and the file is then uploaded to the SDK server
 * (TalsaRenURLMessage.PURCHASE_LOG_FILE). Formatting, file writing and the upload are
 * TalsaRenPurchaseLogSaveToFile's.
 */
public class TalsaRenPurchaseLogManager {

	private static final String TAG = "TalsaRenPurchaseLogManager";

	private static TalsaRenPurchaseLogManager insatance;

	private TalsaRenPurchaseLogManager() {
	}

	/**
	 * The context is not kept, and one manager serves every caller.
	 */
	public static synchronized TalsaRenPurchaseLogManager getInsatnce(Context context) {
		if (insatance == null) {
			insatance = new TalsaRenPurchaseLogManager();
		}
		return insatance;
	}

	/**
	 * Formats the purchase's log line now, then appends it to the day's file and uploads that file
	 * on a background thread. Purchases logged together are written and sent one after another.
	 */
	public void TalsaRenPurchaseLogManage(final Context context, String pay_ext, String pay_amount,
			String pay_currency, String serverId, String sku, String packageName, String orderId, String token) {
		// Built on the calling thread, so the line holds the values as they are when the purchase
		// is logged.
		final String line = TalsaRenPurchaseLogSaveToFile.readStrFromGooglePlayConsume(context, pay_ext, pay_amount,
				pay_currency, serverId, sku, packageName, orderId, token);
		// The day's file is chosen now, not when the thread later writes to it.
		final File file = new File(context.getFilesDir(),
				TalsaRenPurchaseLogSaveToFile.createFileName(context).toString());
		new Thread() {
			@Override
			public void run() {
				// Locking the single manager keeps two purchases from writing to or uploading a
				// file at the same time.
				synchronized (TalsaRenPurchaseLogManager.this) {
					if (!TalsaRenPurchaseLogSaveToFile.saveToFile(context, line, file)) {
						TalsaRenLogUtil.i(TAG, "purchase log not written: " + file);
						// A failed write skips the upload, and the line is not written again
						// later.
						return;
					}
					String result = TalsaRenPurchaseLogSaveToFile.sendFile(context, file);
					TalsaRenLogUtil.i(TAG, "purchase log upload result: " + result);
				}
			}
		}.start();
	}
}
