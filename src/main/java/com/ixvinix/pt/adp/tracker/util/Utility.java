package com.ixvinix.pt.adp.tracker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.ixvinix.pt.logging.Logger;

import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

public class Utility {

	/**
	 * This method report settings to remote server via http request.
	 * 
	 * @return http response code
	 */
	public static int reportToServer(String applicationId, String goal, List parameters,
			String advertisingId, String deviceId, String packageName) throws IOException {
		int returnCode = 0;
		// The values are URL-encoded (a null one as "null"). MessageFormat treats single quotes in
		// the pattern as special characters.
		String urlStr = MessageFormat
				.format(System.getProperty("talsaren.tracker", "https://tracker.example") + "/rtracker/g/b?pid={0}&gname={1}&s={2}&im={3}&pk={4}&v=1.4",
						encode(applicationId), encode(goal), encode(advertisingId), encode(deviceId), encode(packageName));

		// Extra parameters are numbered from 1 in list order, e.g. ["a","b"] gives "&p1=a&p2=b". A
		// null or empty list adds nothing.
		if (parameters != null && parameters.size() > 0) {
			Iterator it = parameters.iterator();
			StringBuffer sb = new StringBuffer();
			int i = 1;
			while (it.hasNext()) {
				sb.append("p").append(i).append("=").append(encode(it.next()))
						.append("&");
				i++;
			}

			String p = sb.toString();

			// Removes the "&" left after the last parameter.
			if (p.endsWith("&")) {
				p = p.substring(0, p.length() - 1);
			}

			Logger.debug("Utility", "new parameters part : " + p);

			urlStr = urlStr + "&" + p;
		}

		Logger.debug("Utility", "urlStr : " + urlStr);

		URL url = new URL(urlStr);

		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

		urlConn.setConnectTimeout(4500);
		urlConn.setReadTimeout(6000);
		// Sends the request and blocks until a status code arrives or a timeout ends the wait with
		// an IOException; the connection is let go either way.
		try {
			returnCode = urlConn.getResponseCode();
		} finally {
			urlConn.disconnect();
		}

		Logger.debug("Utility", "returnCode : " + returnCode);

		return returnCode;
	}

	private static String encode(Object value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/**
	 * This method store advertising id into preference.
	 */
	public static void putAdId(Context context, String adid) {
		SharedPreferences prefs = context.getSharedPreferences("_actracking",
				Context.MODE_PRIVATE);
		prefs.edit().putString("_adid", adid).commit();
	}

	/**
	 * This method obtain advertising id from preference.
	 * 
	 * @return advertising id
	 */
	public static String getAdId(Context context) {
		Logger.debug("Utility", "getAdId invoked!!");
		SharedPreferences prefs = context.getSharedPreferences("_actracking",
				Context.MODE_PRIVATE);
		// Returns "" when no id is stored, which the caller treats the same as a missing id.
		return prefs.getString("_adid", "");
	}

	/**
	 * This method obtain the IMEI of the device via phone service.
	 * 
	 * @return IMEI
	 */
	public static String getImei(Context context) {

		String imei = "";
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			// Reads the device id only when READ_PHONE_STATE is granted. Any
			// exception is ignored, so the result falls back to "".
			if (context.checkCallingOrSelfPermission(
					"android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
				imei = tm.getDeviceId();
			}
		} catch (Exception e) {

		}

		return imei;

	}

	/**
	 * This method convert a message to MD5 presentation.
	 * 
	 * @return md5 presentation
	 */
	public static String convertToMD5ID(String message) {

		String hashText = "";

		// A null input gives "" rather than a hash.
		if (message == null) {
			return hashText;
		}

		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash depends on that encoding.
			messageDigest.update(message.getBytes());
			hashText = new BigInteger(1, messageDigest.digest()).toString(16);

			// Now we need to zero pad it if you actually want the full 32 chars.
			while (hashText.length() < 32) {
				hashText = "0" + hashText;
			}
		} catch (NoSuchAlgorithmException e) {
			Logger.error("MD5", e.getMessage());
			return hashText;
		}

		return hashText;

	}

}
