package com.welberel.facebookhttp;

import android.app.Activity;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.welberel.TalsaRenHttpConstant;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook share over HTTP (TalsaRen.HTTPORSDK == 1): the Facebook login dialog asking for
 * publish_actions, the same code-for-token exchange as the login, then the message posted to the
 * player's feed. The listener gets 0 when the Graph answers the new post's id, -1 otherwise, and
 * -2 / -3 / -4 for a bad address, a failed request or a missing page, as
 * TalsaRenFaceBookShare.facebookShareTextWithLink reports them.
 */
public class TalsaRenFaceBookHttpShareObject extends TalsaRenFaceBookHttpAuthorizationObject {

	private static final String TAG = "TalsaRenFaceBookHttpShareObject";

	private final String message;
	private final TalsaRen.IFacebookShareListener faceBookShareListener;

	public TalsaRenFaceBookHttpShareObject(Activity context, String message,
			TalsaRen.IFacebookShareListener faceBookShareListener) {
		// Only publish_actions is asked for here, not the login's scope.
		super(context, "publish_actions");
		this.message = message;
		this.faceBookShareListener = faceBookShareListener;
	}

	/** Posts the message to the player's feed. Runs on a worker thread. */
	@Override
	protected void onAccessToken(String accessToken) {
		Bundle parameters = new Bundle();
		parameters.putString("message", message);
		parameters.putString("access_token", accessToken);
		TalsaRen.asyncRequestWithoutTicket(TalsaRenHttpConstant.fb_graph + "me/feed", parameters, "POST",
				new TalsaRen.IRequestWithoutTicketListener() {
					@Override
					public void onComplete(String response) {
						TalsaRenLogUtil.i(TAG, "feed: " + response);
						try {
							// optString gives "" when there is no id, so a reply without one
							// reaches -1 without an exception. JSONException means the reply was
							// no JSON object at all.
							String postId = new JSONObject(response).optString("id");
							if (postId.length() > 0) {
								faceBookShareListener.onComplete(0, TalsaRen.NOTICE_LANAGE_7);
							} else {
								faceBookShareListener.onComplete(-1, TalsaRen.NOTICE_LANAGE_12);
							}
						} catch (JSONException e) {
							faceBookShareListener.onComplete(-1, e.getMessage());
						}
					}

					// These codes differ from the login's: there -2 is IOException, -3
					// FileNotFoundException and -4 a bad address.
					@Override
					public void onMalformedURLException(MalformedURLException ex) {
						faceBookShareListener.onComplete(-2, ex.getMessage());
					}

					@Override
					public void onIOException(IOException ex) {
						faceBookShareListener.onComplete(-3, ex.getMessage());
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException ex) {
						faceBookShareListener.onComplete(-4, ex.getMessage());
					}
				});
	}

	@Override
	protected void onFailure(int code, String msg) {
		// Failures before posting, such as a refused or failed exchange, reach the share listener
		// with the code given.
		faceBookShareListener.onComplete(code, msg);
	}
}
