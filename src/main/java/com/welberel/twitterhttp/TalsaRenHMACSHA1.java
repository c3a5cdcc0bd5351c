package com.welberel.twitterhttp;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The OAuth 1.0a HMAC-SHA1 signature.
 */
public class TalsaRenHMACSHA1 {

	private static final String ALGORITHM = "HmacSHA1";

	/**
	 * Base64 (one line) of HMAC-SHA1 over the signature base string with the signing key
	 * ("consumer secret&token secret"), both taken as UTF-8.
	 */
	public static String computeHmac(String baseString, String key)
			throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException {
		Mac mac = Mac.getInstance(ALGORITHM);
		// The key is used as given. The caller must percent-encode both secrets and join them with
		// '&'.
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM));
		// NO_WRAP keeps the signature on one line, because a line break would enter the encoded
		// form body.
		return Base64.encodeToString(mac.doFinal(baseString.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
