package com.talsaren.android.webview.personcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.iap.googleinapp.purchasefile.TalsaRenPurchaseLogSaveToFile;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Uploads a picture to the SDK server (for a Facebook share of it).
 */
public class TalsaRenUploadBitmapFile {

	private static final String TAG = "TalsaRenUploadBitmapFile";
	private static final String FAILED = "{\"code\":\"-1\",\"message\":\"upload failed\"}";

	/**
	 * On a worker thread, writes the bitmap to a file named bitmapName (JPEG when the name ends in
	 * .jpg or .jpeg, PNG otherwise) and uploads it as multipart through
	 * TalsaRenPurchaseLogSaveToFile.sendFile, which posts to TalsaRenURLMessage.PURCHASE_LOG_FILE
	 * (the url every caller passes). The listener gets the server's reply
	 * ({"code", "message", "data": {"file_link"}}) on the main thread, or
	 * {"code":"-1","message":"upload failed"} when there is no picture or the upload failed.
	 */
	public static void asyncRequestUpload(final Context context, final String url, final Bitmap bitmap,
			final String bitmapName, final TalsaRen.IRequestUploadFbListener listener) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				TalsaRenLogUtil.i(TAG, "upload " + bitmapName + " to " + url);
				String reply = null;
				if (bitmap != null) {
					// getName drops any directory part, so "a/b/shot.jpg" becomes shot.jpg in the
					// cache dir. A null name becomes the file "null".
					File file = new File(context.getCacheDir(), new File(String.valueOf(bitmapName)).getName());
					try {
						String name = file.getName().toLowerCase();
						Bitmap.CompressFormat format = name.endsWith(".jpg") || name.endsWith(".jpeg")
								? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
						FileOutputStream out = new FileOutputStream(file);
						try {
							// Quality 100; PNG ignores the quality argument.
							bitmap.compress(format, 100, out);
						} finally {
							// The stream is closed before sendFile, so every byte is on disk when
							// the file is uploaded.
							out.close();
						}
						reply = TalsaRenPurchaseLogSaveToFile.sendFile(context, file);
					} catch (IOException e) {
						TalsaRenExceptionUtil.handle(e);
					} finally {
						// The temporary file is removed whether the upload returned or threw
						// IOException.
						file.delete();
					}
				}
				// No bitmap, an IOException or a null reply all become FAILED, so the listener
				// gets JSON rather than null.
				final String response = reply != null ? reply : FAILED;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onComplete(response);
					}
				});
			}
		}.start();
	}
}
