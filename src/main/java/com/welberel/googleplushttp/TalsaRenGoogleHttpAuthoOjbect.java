package com.welberel.googleplushttp;

import android.app.Activity;

import com.quavoto.authorization.googleplus.TalsaRenLemonGoogleHttpAuthoOjbect;
import com.talsaren.android.TalsaRen;

/**
 * Google login over HTTP: the login center's Google dialog and flow (authorization page, code for
 * access token, profile, the SDK server's third-party register with expand_mark "google", the
 * account kept for the login center), answering a TalsaRen.IGooglePlusLoginListener with code,
 * message and the server's data (user_id, sign), as TalsaRen.facebookLogin answers with the
 * server's data in the same place. The Google access token stays inside the flow, so the last
 * argument is "".
 */
public class TalsaRenGoogleHttpAuthoOjbect extends TalsaRenLemonGoogleHttpAuthoOjbect {

	public TalsaRenGoogleHttpAuthoOjbect(Activity context, String url,
			final TalsaRen.IGooglePlusLoginListener googlePlusLoginListener) {
		// The login center's info argument is dropped.
		super(context, url, new TalsaRen.ILemonLoginCenterListener() {
			@Override
			public void onComplete(String info, int code, String msg, String data) {
				// The fourth argument is "" because the Google token never leaves the flow.
				googlePlusLoginListener.onComplete(code, msg, data, "");
			}
		});
	}
}
