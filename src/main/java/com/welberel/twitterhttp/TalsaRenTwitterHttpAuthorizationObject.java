package com.welberel.twitterhttp;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.welberel.TalsaRenHttpAuthorizationDialog;

/**
 * Twitter login over HTTP: Twitter's authorize page (its address made by
 * TalsaRenTwitterHttpRequest.twitterRequestForToken) in a WebView; when it redirects to
 * oauthCallback_twitter with the authorized request token and its verifier, they are exchanged
 * for the player's access token, which the listener gets with its secret
 * (0, "success", oauth_token, oauth_token_secret). The share dialogs extend this one and post
 * with that token instead.
 */
public class TalsaRenTwitterHttpAuthorizationObject extends TalsaRenHttpAuthorizationDialog {

	private static final String TAG = "TalsaRenTwitterHttpAuthorizationObject";

	private TalsaRen.ITwitterLoginListener twitterLoginListener;

	public TalsaRenTwitterHttpAuthorizationObject(Activity context, String url,
			TalsaRen.ITwitterLoginListener twitterLoginListener) {
		// The share subclasses use the protected constructor and override both onAccessToken and
		// onFailure, so they never call this listener.
		this(context, url);
		this.twitterLoginListener = twitterLoginListener;
	}

	/** Twitter's authorize page at url, for the share dialogs. */
	protected TalsaRenTwitterHttpAuthorizationObject(Activity context, String url) {
		super(context, url, TalsaRenAdstrack.oauthCallback_twitter);
	}

	/** The page redirected with ?oauth_token=...&oauth_verifier=... (or ?denied=... when the player refused). */
	@Override
	protected void onCallback(Uri callback) {
		final String requestToken = callback.getQueryParameter("oauth_token");
		final String verifier = callback.getQueryParameter("oauth_verifier");
		// The exchange needs both values. A refused authorization brings neither.
		if (requestToken == null || verifier == null) {
			hideSpinner();
			onFailure(-1, "Authorization denied.");
			return;
		}
		// The access token exchange blocks on the network, so it runs off the UI thread.
		new Thread() {
			@Override
			public void run() {
				Bundle reply = TalsaRenTwitterHttpRequest.requestAccessToken(requestToken, verifier);
				String accessToken = reply.getString("oauth_token");
				String accessTokenSecret = reply.getString("oauth_token_secret");
				// A failed exchange gives an empty Bundle, so both values are null here.
				if (accessToken == null || accessTokenSecret == null) {
					onFailure(-1, "No access token.");
				} else {
					// screen_name may be missing, in which case "null" is logged.
					TalsaRenLogUtil.i(TAG, "access token of " + reply.getString("screen_name"));
					onAccessToken(accessToken, accessTokenSecret);
				}
			}
		}.start();
	}

	/** Login: hands the access token and its secret to the listener. Runs on a worker thread. */
	protected void onAccessToken(String accessToken, String accessTokenSecret) {
		twitterLoginListener.onComplete(0, "success", accessToken, accessTokenSecret);
	}

	@Override
	protected void onFailure(int code, String msg) {
		twitterLoginListener.onComplete(code, msg, null, null);
	}
}
