package com.talralio.constant;

/**
 * Addresses of the SDK server and the signing key. getUrlMessage fills every URL from the system
 * property "talsaren.server" (base address such as http://localhost:43123, no trailing slash)
 * plus a fixed path; while the property is unset every URL is "", which the request methods
 * treat as "do not send".
 */
public class TalsaRenURLMessage {

	/** Salt of the request signs: sign = md5(id + GAMECODE + KEY). */
	public static final String KEY = "7c5d0bf96842b3e0e44199634cde2ccb";

	private static final String SERVER_PROPERTY = "talsaren.server";

	/**
	 * These fields are not final and stay "" until getUrlMessage runs.
	 */
	public static String API_LOGIN_URL = "";
	public static String API_REGIST_URL = "";
	/** Guest ("fast") register and third-party account register. */
	public static String API_FREGIST_URL = "";
	public static String BIND_ACCOUNT = "";
	public static String CHANGE_PWD = "";
	public static String ADS_CONFIGURATION = "";
	/** Activation code check. */
	public static String REG_Code = "";
	public static String REQUEST_NOTICE_MSG = "";
	/** Event log of TalsaRenAddEventLog. */
	public static String EVENT_LOG = "";
	public static String GOOGLEPLAYV3_CALLBACK_URL = "";
	public static String PAY_MARK = "";
	/** Multipart upload of the purchase log and of pictures. */
	public static String PURCHASE_LOG_FILE = "";
	public static String WEB_USERCENTER_URL = "";
	public static String WEB_FORUM_URL = "";
	public static String WEB_QUESTION_ASK_URL = "";

	/**
	 * Fills the URL fields from the "talsaren.server" property. The game language and the flag
	 * are taken as the caller passes them; the addresses do not depend on them.
	 */
	public static void getUrlMessage(String gameLang, boolean flag) {
		String base = System.getProperty(SERVER_PROPERTY);
		API_LOGIN_URL = url(base, "/api/login");
		API_REGIST_URL = url(base, "/api/regist");
		API_FREGIST_URL = url(base, "/api/fregist");
		BIND_ACCOUNT = url(base, "/api/bind");
		CHANGE_PWD = url(base, "/api/changepwd");
		ADS_CONFIGURATION = url(base, "/api/adsconfig");
		REG_Code = url(base, "/api/regcode");
		REQUEST_NOTICE_MSG = url(base, "/api/notice");
		EVENT_LOG = url(base, "/api/eventlog");
		GOOGLEPLAYV3_CALLBACK_URL = url(base, "/pay/googleplay/callback");
		PAY_MARK = url(base, "/pay/mark");
		PURCHASE_LOG_FILE = url(base, "/upload/file");
		WEB_USERCENTER_URL = url(base, "/web/usercenter");
		WEB_FORUM_URL = url(base, "/web/forum");
		WEB_QUESTION_ASK_URL = url(base, "/web/question");
	}

	private static String url(String base, String path) {
		if (base == null || base.length() == 0) {
			return "";
		}
		return base + path;
	}
}
