package com.welberel.facebookauth;

import android.app.Activity;

import com.talsaren.android.TalsaRen;

/**
 * Facebook share through the Facebook SDK of a text with a link (a picture's address after
 * TalsaRen.facebookSharePicWithApi has uploaded it): opens the player's session and posts both to
 * the feed, as TalsaRenFaceBookShare.facebookShareTextWithLink does.
 */
public class TalsaRenFacebookShareForPublish {

	/**
	 * These fields are package-visible so the dialog subclass can hand them to its own share call.
	 */
	final Activity activity;
	final String contentText;
	final String link;
	final TalsaRen.IFacebookShareListener facebookShareListener;

	public TalsaRenFacebookShareForPublish(Activity activity, String contentText, String link,
			TalsaRen.IFacebookShareListener facebookShareListener) {
		this.activity = activity;
		this.contentText = contentText;
		this.link = link;
		this.facebookShareListener = facebookShareListener;
	}

	/** Opens the session and shares; the result reaches the listener. */
	public void openSession() {
		// The dialog subclass overrides this. Nothing here checks the arguments; the share call
		// gets them exactly as they were passed in.
		TalsaRenFaceBookShare.facebookShareTextWithLink(activity, contentText, link, facebookShareListener);
	}
}
