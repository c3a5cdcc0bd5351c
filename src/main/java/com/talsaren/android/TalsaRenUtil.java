package com.talsaren.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixvinix.pt.adp.tracker.util.Utility;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts, HTTP and string helpers used across the SDK.
 */
public class TalsaRenUtil {

	private static final String TAG = "TalsaRenUtil";
	/**
	 * That is 15 s to connect and 30 s between reads. A stalled server raises
	 * SocketTimeoutException, which is an IOException.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	/**
	 * One shared SecureRandom for all threads. SecureRandom can be used from several threads.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Callback of getLocalGoogleAdID: code 0 with the advertising id, or -1 with "" when the
	 * lookup failed.
	 */
	public interface LMgetLocalGoogleAdIdListener {
		public void onComplete(int code, String ID);
	}

	/**
	 * The device id (IMEI) through Utility.getImei, or null when it is unavailable (no permission,
	 * no telephony), so that callers fall back to getLocalMacAddress.
	 */
	public static String getLocalDeviceId(Context context) {
		String imei = Utility.getImei(context);
		// An empty IMEI counts as unavailable too, so callers see only null or a real value.
		if (TextUtils.isEmpty(imei)) {
			return null;
		}
		return imei;
	}

	/** The Wi-Fi MAC address, or "" when Wi-Fi facts are unavailable. */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		}
		return "";
	}

	/** The first IPv4 address of a network interface that is not the loopback, or "". */
	public static String getLocalIpAddress(Context context) {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					// IPv6 and loopback addresses are skipped. The interface order decides which
					// IPv4 address comes first.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			TalsaRenLogUtil.i(TAG, "getLocalIpAddress:" + e.getMessage());
		}
		return "";
	}

	/** The type name of the active network ("WIFI", "MOBILE", ...), or "" when none is active. */
	public static String getLocalNetwordTypeName(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.getTypeName() != null) {
				return info.getTypeName();
			}
		}
		return "";
	}

	/** The SIM operator (MCC and MNC), or "" when there is no SIM. */
	public static String getLocalSimOperator(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null || telephonyManager.getSimOperator() == null) {
			return "";
		}
		return telephonyManager.getSimOperator();
	}

	/**
	 * Looks the Google advertising id up on a background thread and always answers the listener
	 * on that thread: code 0 with the id, or -1 with "" when Play services can't give one.
	 */
	public static void getLocalGoogleAdID(final Context context, final LMgetLocalGoogleAdIdListener listener) {
		// A new thread per call. getAdvertisingIdInfo must not run on the main thread.
		new Thread() {
			@Override
			public void run() {
				String id = "";
				int code = -1;
				try {
					AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
					if (info != null && info.getId() != null) {
						id = info.getId();
						code = 0;
					}
				} catch (Throwable e) {
					// Any failure, including Play services missing from the class path, still
					// answers the listener, because init goes on only from it.
					TalsaRenLogUtil.i(TAG, "getLocalGoogleAdID failed:" + e);
				}
				// The listener is called exactly once, on this background thread, and must post to
				// the main looper for UI work.
				listener.onComplete(code, id);
			}
		}.start();
	}

	/** Lower-case hex MD5, zero padded to 32 characters; "" for null. */
	public static String md5(String text) {
		return Utility.convertToMD5ID(text);
	}

	/** Parses a JSON object text; a null text is reported as a JSONException too. */
	public static JSONObject parseJson(String response) throws JSONException {
		// A null text is reported as a JSONException, so callers catch one exception type.
		if (response == null) {
			throw new JSONException("response is null");
		}
		return new JSONObject(response);
	}

	/**
	 * The Bundle as "k1=v1&k2=v2", keys and values URL-encoded in UTF-8, with no leading "?" or
	 * "&". A null value is sent as an empty value; a null Bundle gives "".
	 */
	public static String encodeUrl(Bundle parameters) {
		if (parameters == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			// Parameters follow the Bundle's keySet order, which is not guaranteed to be the order
			// they were put in.
			for (String key : parameters.keySet()) {
				Object value = parameters.get(key);
				if (sb.length() > 0) {
					sb.append("&");
				}
				// URLEncoder sends a space as "+". Key "a b" with a null value gives "a+b=".
				sb.append(URLEncoder.encode(key, "UTF-8")).append("=");
				if (value != null) {
					// String.valueOf sends numbers and booleans as text: int 5 becomes "5".
					sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * Synchronous HTTP request that returns the response body (UTF-8). "GET" appends the
	 * parameters to the URL as a query; any other method sends them as an
	 * application/x-www-form-urlencoded body. A reply with an error status throws an IOException
	 * (FileNotFoundException for a missing page); a bad URL throws MalformedURLException.
	 *
	 * @param unused every caller passes ""; it is not used
	 */
	public static String openUrl(String url, String method, Bundle parameters, String unused) throws IOException {
		String query = encodeUrl(parameters);
		boolean isGet = "GET".equals(method);
		if (isGet && query.length() > 0) {
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		logd(TAG, method + " URL: " + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// An unknown method name raises ProtocolException, which is an IOException.
			conn.setRequestMethod(method);
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			if (!isGet) {
				// With no parameters the body is empty and its length is 0.
				byte[] entity = query.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				// The fixed length must equal the bytes written. It is taken from the UTF-8 bytes,
				// not the string length, because non-ASCII characters take several bytes.
				conn.setFixedLengthStreamingMode(entity.length);
				OutputStream os = conn.getOutputStream();
				os.write(entity);
				os.close();
			}
			return read(conn.getInputStream());
		} finally {
			// Runs on errors too, so a failed request still releases the connection.
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The bytes are decoded only after all reads are done, so a multi-byte character split
			// across two reads stays whole.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/** True when the text is an e-mail address (android.util.Patterns.EMAIL_ADDRESS). */
	public static boolean isEmail(String text) {
		// Null answers false.
		return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	public static void logd(String tag, String msg) {
		// String.valueOf logs a null message as "null" instead of passing null to Log.d.
		Log.d(tag, String.valueOf(msg));
	}

	/** Random letters and digits of the given length (used as the OAuth nonce). */
	public static String RandomString(int length) {
		// Length 0 gives "". A negative length throws from the StringBuilder constructor.
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is drawn evenly from the 62 letters and digits.
			sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}
}
