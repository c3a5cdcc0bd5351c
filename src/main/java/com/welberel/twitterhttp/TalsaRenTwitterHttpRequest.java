package com.welberel.twitterhttp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.talralio.TalsaRenTalraLio;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.welberel.TalsaRenHttpConstant;
import com.welberel.https.TalsaRenHttpsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Twitter's OAuth 1.0a requests: the request token that starts a login or share, the access token
 * exchange, and the signing of every request (HMAC-SHA1 with the consumer secret and the token
 * secret, parameters percent-encoded as RFC 3986 says).
 */
public class TalsaRenTwitterHttpRequest {

	private static final String TAG = "TalsaRenTwitterHttpRequest";

	/**
	 * Secret of the last request token; with the consumer secret it signs the access token request
	 * (the Lemon twitter dialog reads it through TalsaRenLemonTwitterHttpRequest).
	 */
	public static String oauthSecretForRequestToken;

	/**
	 * Gets a request token on a worker thread, then sends the authorize page's address to
	 * TalsaRen.twitterHandler as message "type" (1 login, 2 picture share, 3 text share), whose
	 * dialog takes the player through that page. When the service gives no token, code -1 reaches
	 * TalsaRen.iTwitterLoginListener (type 1) or TalsaRen.iTwitterShareListener.
	 */
	public static void twitterRequestForToken(Context context, final int type) {
		new Thread() {
			@Override
			public void run() {
				Map<String, String> parameters = new TreeMap<String, String>();
				parameters.put("oauth_callback", TalsaRenAdstrack.oauthCallback_twitter);
				// There is no token yet, so the key is just the encoded consumer secret followed
				// by "&".
				String reply = post(TalsaRenHttpConstant.twitterRequestTokenUrl, parameters, null, "");
				Bundle pairs = TalsaRenHttpsUtil.decodeUrl(reply);
				String token = pairs.getString("oauth_token");
				String secret = pairs.getString("oauth_token_secret");
				if (token == null || secret == null) {
					TalsaRenLogUtil.i(TAG, "no request token in reply: " + reply);
					// Every type other than 1 is answered on the share listener.
					if (type == 1) {
						TalsaRen.iTwitterLoginListener.onComplete(-1, "No request token.", null, null);
					} else {
						TalsaRen.iTwitterShareListener.onComplete(-1, "No request token.");
					}
					return;
				}
				// The secret is stored before the handler message, so that the dialog's exchange
				// can find it.
				oauthSecretForRequestToken = secret;
				Message msg = new Message();
				msg.what = type;
				// Uri.encode keeps the token intact inside the query string.
				msg.obj = TalsaRenHttpConstant.twitterAuthorizeUrl + "?oauth_token=" + Uri.encode(token);
				TalsaRen.twitterHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Exchanges the request token the player authorized (with its verifier) for the player's
	 * access token. Blocking. Returns the reply's pairs (oauth_token, oauth_token_secret, user_id,
	 * screen_name), empty when the exchange failed.
	 */
	static Bundle requestAccessToken(String requestToken, String verifier) {
		Map<String, String> parameters = new TreeMap<String, String>();
		parameters.put("oauth_verifier", verifier);
		return TalsaRenHttpsUtil.decodeUrl(post(TalsaRenHttpConstant.twitterAccessTokenUrl, parameters,
				requestToken, oauthSecretForRequestToken));
	}

	/**
	 * POSTs a signed OAuth 1.0a request: the parameters, the oauth_* ones and oauth_signature go
	 * in the form body. Blocking. Returns the reply text, "" when the request failed.
	 *
	 * @param token       the oauth_token the request carries, or null (request token)
	 * @param tokenSecret that token's secret, "" without one
	 */
	static String post(String url, Map<String, String> parameters, String token, String tokenSecret) {
		// Copying leaves the caller's map unchanged. The TreeMap keeps keys sorted, which the base
		// string requires; for these ASCII names, String order equals the order of the encoded
		// keys.
		TreeMap<String, String> signed = new TreeMap<String, String>(parameters);
		signed.put("oauth_consumer_key", TalsaRenAdstrack.oauthConsumerKey_twitter);
		// Each request gets a fresh nonce, and the timestamp below is in seconds, not
		// milliseconds.
		signed.put("oauth_nonce", TalsaRenUtil.RandomString(32));
		signed.put("oauth_signature_method", TalsaRenTalraLio.oauthSignatureMethod);
		signed.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		signed.put("oauth_version", TalsaRenTalraLio.oauthVersion);
		if (token != null) {
			signed.put("oauth_token", token);
		}
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> entry : signed.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// The same form is both signed and sent as the body, so the two always match.
				form.append(percentEncode(entry.getKey())).append('=').append(percentEncode(entry.getValue()));
			}
			// The form is encoded a second time here. A value "a b" is "a%20b" in the form and
			// "a%2520b" in the base string.
			String baseString = "POST&" + percentEncode(url) + "&" + percentEncode(form.toString());
			// The '&' stays even when tokenSecret is "", as OAuth 1.0a requires.
			String key = percentEncode(TalsaRenAdstrack.oauthConsumerSecret_twitter) + "&" + percentEncode(tokenSecret);
			String signature = TalsaRenHMACSHA1.computeHmac(baseString, key);
			// oauth_signature is appended after signing and is never part of the signed string.
			return TalsaRenHttpsUtil.HttpsPost(url, form + "&oauth_signature=" + percentEncode(signature));
		} catch (GeneralSecurityException e) {
			TalsaRenExceptionUtil.handle(e);
		} catch (UnsupportedEncodingException e) {
			TalsaRenExceptionUtil.handle(e);
		}
		// A failed signature gives "", which callers decode as an empty reply.
		return "";
	}

	/** RFC 3986 percent-encoding of UTF-8 text (unreserved characters kept); null as "". */
	private static String percentEncode(String text) throws UnsupportedEncodingException {
		if (text == null) {
			return "";
		}
		// URLEncoder writes a space as '+', leaves '*' and encodes '~'. The replacements fix all
		// three, so "a b*~" becomes "a%20b%2A~".
		return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
