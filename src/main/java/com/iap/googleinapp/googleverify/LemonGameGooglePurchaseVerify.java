package com.iap.googleinapp.googleverify;

import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Runs when the SDK server answered a Google Play purchase callback with 104 or 105 (it could not
 * verify the receipt; the game has already been told the payment failed). It hands the server the
 * triple that identifies the purchase at Google Play (product id, package name, purchase token)
 * with the player's identity, so the server can check that purchase again. The answer is only
 * logged, like the other purchase reports.
 */
public class LemonGameGooglePurchaseVerify {

	private static final String TAG = "LemonGameGooglePurchaseVerify";

	/**
	 * Every argument is sent as given. The player's fields are read from TalsaRen at call time.
	 */
	public static void LemonGameGooglePurchaseVerify(String sku, String packageName, String token) {
		TalsaRenLogUtil.i(TAG, "Asking the server to verify the purchase of " + sku + " again.");

		Bundle parameters = new Bundle();
		parameters.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		parameters.putString("udid2", TalsaRen.LMGooggleID);
		parameters.putString("product_id", TalsaRen.GAME_ID);
		parameters.putString("union_id", TalsaRen.UNION_ID);
		parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		parameters.putString("game_code", TalsaRen.GAMECODE);
		parameters.putString("user_lang", TalsaRen.USER_LANG);
		parameters.putString("v", "Android2.0.0");
		parameters.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
		parameters.putString("cid", "13");
		parameters.putString("item", sku);
		parameters.putString("package_name", packageName);
		parameters.putString("token", token);

		try {
			// asyncRequest answers through the listener. Anything it throws before that is handled
			// below.
			TalsaRen.asyncRequest(TalsaRenURLMessage.GOOGLEPLAYV3_CALLBACK_URL, parameters, "POST",
					new TalsaRen.IRequestListener() {

						@Override
						public void onMalformedURLException(MalformedURLException ex) {
							TalsaRenExceptionUtil.handle(ex);
						}

						@Override
						public void onIOException(IOException ex) {
							TalsaRenExceptionUtil.handle(ex);
						}

						@Override
						public void onFileNotFoundException(FileNotFoundException ex) {
							TalsaRenExceptionUtil.handle(ex);
						}

						@Override
						public void onComplete(int code, String message, String data) {
							// Only logged. A later success does not reach the game, which was
							// already told the payment failed.
							TalsaRenLogUtil.i(TAG, "verify code:" + code);
							TalsaRenLogUtil.i(TAG, "verify msg:" + message);
						}
					});
		} catch (Exception e) {
			// Failures go to the exception handler and are never thrown to the caller.
			TalsaRenExceptionUtil.handle(e);
		}
	}
}
