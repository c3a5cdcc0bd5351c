package com.lemonrsa;

import android.util.Base64;

import com.talsaren.android.utils.TalsaRenExceptionUtil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the password of ticket requests with the SDK server's RSA public key; only the server
 * holds the private key.
 */
public class TalsaRenRsa {

	/** The server's public key: X.509 SubjectPublicKeyInfo, DER, Base64. */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDWXPzXSyvBr7c4dS6WdPBNxdFpNa8nNW/6c623t7rUXvoYyz4V7jtfCTA61INF0Sqi2aXimEFKhHaUUYUxGlaUTUPrcB9o02JDD0TvzK993VpA1MdAJhOtykhzt3zjxof5SBfwYaRazZX/vCgZk0ttk3UykYTXX0ceMFktPnXZ1wIDAQAB";

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * The text (UTF-8) encrypted with "RSA/ECB/PKCS1Padding" under the server's public key, as
	 * Base64 without line breaks. Returns "" when it can't be encrypted (the server then refuses
	 * the password), never the plain text.
	 */
	public static String rsaEncrypt(String text) {
		try {
			// The key is decoded and parsed again on every call; nothing is cached.
			byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// PKCS#1 v1.5 padding is random, so the same text encrypts differently each time. The
			// UTF-8 bytes must fit within the key's modulus size minus 11; longer text throws, and
			// "" is returned.
			byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
			// NO_WRAP keeps the result on one line, ready to send as a request parameter.
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
			return "";
		}
	}
}
