package com.welberel.facebookauth;

import android.app.Activity;

import com.talsaren.android.TalsaRen;

/**
 * Facebook share through the Facebook SDK's feed dialog of a text with a picture (its address after
 * TalsaRen.facebookSharePicWithSdkDialog has uploaded it): opens the player's session and shows the
 * dialog, as TalsaRenFaceBookShare.facebookPublishFeedDialog does.
 */
public class TalsaRenFacebookShareDialogForPublish extends TalsaRenFacebookShareForPublish {

	/**
	 * imageLink is stored as the superclass's link, so openSession below passes it on as link.
	 */
	public TalsaRenFacebookShareDialogForPublish(Activity activity, String contentText, String imageLink,
			TalsaRen.IFacebookShareListener facebookShareListener) {
		super(activity, contentText, imageLink, facebookShareListener);
	}

	/** Opens the session and shows the feed dialog; the result reaches the listener. */
	@Override
	public void openSession() {
		// link here is the uploaded picture's address. The feed dialog shows it, where the
		// superclass posts it as a plain link.
		TalsaRenFaceBookShare.facebookPublishFeedDialog(activity, contentText, link, facebookShareListener);
	}
}
