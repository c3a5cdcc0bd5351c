package com.welberel;

/**
 * Addresses of the sign-in services (Facebook Graph and OAuth, Twitter OAuth 1.0a and REST, Google
 * OAuth 2) and the Google scope. Every address is the system property "talsaren.signin" (base
 * address such as http://localhost:43123, no trailing slash) plus a fixed path, read once when the
 * class loads; while the property is unset every address is "", as TalsaRenURLMessage does for the
 * SDK server. The fields are not final, so that no caller holds a copy inlined at compile time.
 */
public class TalsaRenHttpConstant {

	private static final String SIGNIN_PROPERTY = "talsaren.signin";

	/** Facebook login dialog; the encoded query is appended after the "?". */
	public static String fb_Token = url("/facebook/dialog/oauth?");
	/** Facebook code-for-token exchange; the encoded query is appended after the "?". */
	public static String fb_ACCESS_TOKEN = url("/facebook/oauth/access_token?");
	/** Facebook Graph root: an object id or "me" follows. */
	public static String fb_graph = url("/facebook/");
	/** The Graph object of the signed-in player. */
	public static String fb_user = url("/facebook/me");

	/** Twitter OAuth 1.0a: request token, authorize page, access token (signed, so no query here). */
	public static String twitterRequestTokenUrl = url("/twitter/oauth/request_token");
	public static String twitterAuthorizeUrl = url("/twitter/oauth/authorize");
	public static String twitterAccessTokenUrl = url("/twitter/oauth/access_token");
	/** Twitter REST: post a status, upload a picture for a status. */
	public static String twitterUpdateStatusUrl = url("/twitter/1.1/statuses/update.json");
	public static String twitterUploadMediaUrl = url("/twitter/1.1/media/upload.json");

	/** Google OAuth 2 scope: the id token and the player's basic profile. */
	public static String googleScope = "openid profile";
	/** Google OAuth 2: authorization page (the query follows a "?"), token exchange, user info. */
	public static String requestForTokenUrl = url("/google/o/oauth2/auth");
	public static String requestForAccessToken = url("/google/o/oauth2/token");
	public static String requestForUserInfo = url("/google/oauth2/v1/userinfo");

	private static String url(String path) {
		// The property is read once, when the class loads. Setting it later changes nothing.
		String base = System.getProperty(SIGNIN_PROPERTY);
		// An empty property counts as unset, so addresses are "" rather than bare paths.
		if (base == null || base.length() == 0) {
			return "";
		}
		// This is plain concatenation: a base ending in "/" gives "//facebook/me".
		return base + path;
	}
}
