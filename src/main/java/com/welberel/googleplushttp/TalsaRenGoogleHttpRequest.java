package com.welberel.googleplushttp;

import android.content.Context;

import com.quavoto.authorization.googleplus.TalsaRenLemonGoogleHttpRequest;
import com.talsaren.android.TalsaRen;

/**
 * Google login over HTTP: the address of Google's authorization page.
 */
public class TalsaRenGoogleHttpRequest {

	/**
	 * The authorization page's address for googleClientId (the same request as the login
	 * center's); TalsaRenGoogleHttpAuthoOjbect shows it and answers the listener.
	 */
	public static String requestForCode(Context context, TalsaRen.IGooglePlusLoginListener googlePlusLoginListener) {
		// The login center call gets null for its listener. googlePlusLoginListener is answered
		// through TalsaRenGoogleHttpAuthoOjbect.
		return TalsaRenLemonGoogleHttpRequest.requestForCode(context, null);
	}
}
