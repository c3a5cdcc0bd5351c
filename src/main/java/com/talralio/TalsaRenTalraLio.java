package com.talralio;

/**
 * Keys of the partner configuration cached in TalsaRenDBHelper's TABLE_NAME_TALRALIO (segment and
 * one channel name per partner), and the OAuth 1.0a constants of the Twitter sign-in.
 */
public class TalsaRenTalraLio {

	/** First key of every cached partner row. */
	public static final String segment = "talsaren";

	/** Second key: one distinct channel name per partner. */
	public static final String facebook_channel = "facebook";
	/**
	 * Each channel name is part of a cached row's key. Renaming one leaves its earlier rows
	 * unread.
	 */
	public static final String twitter_channel = "twitter";
	public static final String googleplay_channel = "googleplay";
	public static final String googleplus_channel = "googleplus";
	public static final String appsFlyer_channel = "appsflyer";
	public static final String chartboost_channel = "chartboost";
	public static final String inmobi_channel = "inmobi";

	/** oauth_signature_method of the Twitter requests, signed with TalsaRenHMACSHA1. */
	public static final String oauthSignatureMethod = "HMAC-SHA1";

	/** oauth_version of the Twitter requests. */
	public static final String oauthVersion = "1.0";
}
