package com.welberel.https;

import android.net.Uri;
import android.os.Bundle;

import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;

import java.io.IOException;

/**
 * POST for the sign-in services, whose token endpoints take and answer form encoding
 * ("access_token=...&expires=...", "oauth_token=...&oauth_token_secret=...").
 */
public class TalsaRenHttpsUtil {

	/**
	 * POSTs the form-encoded body ("k1=v1&k2=v2", may be "") through TalsaRenUtil.openUrl and
	 * returns the reply text. Never null and never throws: a failed request or an error status
	 * gives "" (logged), which holds none of the keys the callers look for.
	 */
	public static String HttpsPost(String url, String body) {
		try {
			// The body is decoded back into pairs for openUrl. Pieces without '=' or with an empty
			// key are left out.
			return TalsaRenUtil.openUrl(url, "POST", decodeUrl(body), "");
		} catch (IOException e) {
			TalsaRenExceptionUtil.handle(e);
			return "";
		}
	}

	/** The pairs of a form-encoded text ("k1=v1&k2=v2"), decoded; an empty or null text gives an empty Bundle. */
	public static Bundle decodeUrl(String text) {
		Bundle pairs = new Bundle();
		// "" needs no check: its single piece has no '=' and is skipped below.
		if (text == null) {
			return pairs;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			// eq > 0 skips "k" and "=v". "k=" is kept with the value "". For a repeated key the
			// last value wins.
			if (eq > 0) {
				// '+' becomes a space before Uri.decode, so a literal plus must arrive as %2B. For
				// example, "a+b%2Bc" decodes to "a b+c".
				pairs.putString(Uri.decode(pair.substring(0, eq).replace('+', ' ')),
						Uri.decode(pair.substring(eq + 1).replace('+', ' ')));
			}
		}
		return pairs;
	}
}
