package com.quavoto.authorization.googleplus;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.welberel.TalsaRenHttpAuthorizationDialog;

/**
 * The login center's Google authorization dialog: Google's authorization page (the address
 * TalsaRenLemonGoogleHttpRequest.requestForCode makes) in a WebView. When it redirects to the
 * redirect_uri http://localhost with ?code=..., TalsaRenLemonGoogleHttpRequest exchanges the code
 * for an access token, reads the player's profile and registers the player with the SDK server,
 * answering the listener ("googleplus", code, msg, data). A refusal, a page that fails to load and
 * the back key answer ("google", code, msg, "").
 */
public class TalsaRenLemonGoogleHttpAuthoOjbect extends TalsaRenHttpAuthorizationDialog {

	/** The redirect_uri that TalsaRenLemonGoogleHttpRequest sends. */
	static final String REDIRECT_URI = "http://localhost";

	/**
	 * Handler of the dialog shown last, on the main thread: message 1 (sent by
	 * TalsaRenLemonGoogleHttpRequest once the profile has been read) dismisses it.
	 */
	static Handler handler;

	private final TalsaRen.ILemonLoginCenterListener googlePlusLoginListener;

	public TalsaRenLemonGoogleHttpAuthoOjbect(Activity context, String url,
			TalsaRen.ILemonLoginCenterListener googlePlusLoginListener) {
		super(context, url, REDIRECT_URI);
		this.googlePlusLoginListener = googlePlusLoginListener;
		// Bound to the main looper, so dismiss runs there even when message 1 comes from the
		// request thread. Each new dialog replaces the static handler.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Any other message code is ignored.
				if (msg.what == 1) {
					dismiss();
				}
			}
		};
	}

	/** The page redirected with ?code=... (or ?error=... when the player refused). */
	@Override
	protected void onCallback(Uri callback) {
		String code = callback.getQueryParameter("code");
		if (code == null) {
			// Only the failure path hides the spinner here. On success it stays up during the
			// token exchange.
			hideSpinner();
			// With neither code nor error, String.valueOf gives the text "null" as the message.
			onFailure(-1, String.valueOf(callback.getQueryParameter("error")));
			return;
		}
		TalsaRenLemonGoogleHttpRequest.requestForAccessToken(mContext, code, googlePlusLoginListener);
	}

	@Override
	protected void onFailure(int code, String msg) {
		// Listeners matching on type have to accept both "google" and "googleplus".
		googlePlusLoginListener.onComplete("google", code, msg, "");
	}
}
