package com.welberel.facebookhttp;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.welberel.TalsaRenHttpAuthorizationDialog;
import com.welberel.TalsaRenHttpConstant;
import com.welberel.facebookauth.TalsaRenFacebookAuthForPublish;
import com.welberel.https.TalsaRenHttpsUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook login over HTTP (TalsaRen.HTTPORSDK == 1): the Facebook login dialog in a WebView, the
 * code it redirects to callbackurl_fb with exchanged for an access token, the player's Facebook id
 * from the Graph, then the SDK server's third-party register as on the SDK path
 * (TalsaRenFacebookAuthForPublish.facebookAutoRegister, which answers the listener with
 * code, message, the server's data and the Facebook id).
 */
public class TalsaRenFaceBookHttpAuthorizationObject extends TalsaRenHttpAuthorizationDialog {

	private static final String TAG = "TalsaRenFaceBookHttpAuthorizationObject";
	/**
	 * This is the login's scope. The share subclass asks only for publish_actions through the
	 * protected constructor.
	 */
	private static final String LOGIN_SCOPE = "email,user_friends,read_custom_friendlists";

	private TalsaRen.IFaceBookLoginListener faceBookLoginListener;

	public TalsaRenFaceBookHttpAuthorizationObject(Activity context, TalsaRen.IFaceBookLoginListener faceBookLoginListener) {
		// The listener can only be set after this(...) returns. Subclasses that use the protected
		// constructor leave it null, so they override onFailure.
		this(context, LOGIN_SCOPE);
		this.faceBookLoginListener = faceBookLoginListener;
	}

	/** The Facebook login dialog asking for the given permissions (comma separated). */
	protected TalsaRenFaceBookHttpAuthorizationObject(Activity context, String scope) {
		// dialogUrl is static because the address has to be built before super(...) runs.
		super(context, dialogUrl(scope), TalsaRenAdstrack.callbackurl_fb);
	}

	private static String dialogUrl(String scope) {
		Bundle parameters = new Bundle();
		parameters.putString("client_id", TalsaRenAdstrack.AppId_fb);
		parameters.putString("redirect_uri", TalsaRenAdstrack.callbackurl_fb);
		parameters.putString("scope", scope);
		return TalsaRenHttpConstant.fb_Token + TalsaRenUtil.encodeUrl(parameters);
	}

	/** The page redirected with ?code=... (or ?error=... when the player refused). */
	@Override
	protected void onCallback(Uri callback) {
		final String code = callback.getQueryParameter("code");
		// A redirect without a code starts no exchange, so the spinner is hidden here before the
		// failure is reported.
		if (code == null) {
			hideSpinner();
			// String.valueOf turns a missing error parameter into the text "null", so the listener
			// never gets a null message.
			onFailure(-1, String.valueOf(callback.getQueryParameter("error")));
			return;
		}
		// The code-for-token exchange blocks on the network, so it runs off the UI thread.
		// onFailure and onAccessToken then run on this worker thread.
		new Thread() {
			@Override
			public void run() {
				Bundle parameters = new Bundle();
				parameters.putString("client_id", TalsaRenAdstrack.AppId_fb);
				parameters.putString("redirect_uri", TalsaRenAdstrack.callbackurl_fb);
				parameters.putString("client_secret", TalsaRenAdstrack.APPSecret_fb);
				parameters.putString("code", code);
				String reply = TalsaRenHttpsUtil.HttpsPost(TalsaRenHttpConstant.fb_ACCESS_TOKEN
						+ TalsaRenUtil.encodeUrl(parameters), "");
				// A failed POST gives "", which decodes to an empty Bundle. getString then returns
				// null and the failure branch runs.
				String accessToken = TalsaRenHttpsUtil.decodeUrl(reply).getString("access_token");
				if (accessToken == null) {
					TalsaRenLogUtil.i(TAG, "no access token in reply: " + reply);
					onFailure(-1, "No access token.");
				} else {
					// The token is stored globally before onAccessToken runs, so later requests
					// can use it.
					TalsaRenAdstrack.FBaccess_token = accessToken;
					onAccessToken(accessToken);
				}
			}
		}.start();
	}

	/**
	 * Login: reads the player's Facebook id from the Graph and registers it with the SDK server.
	 * Runs on a worker thread.
	 */
	protected void onAccessToken(final String accessToken) {
		Bundle parameters = new Bundle();
		parameters.putString("access_token", accessToken);
		TalsaRen.asyncRequestWithoutTicket(TalsaRenHttpConstant.fb_user, parameters, "GET",
				new TalsaRen.IRequestWithoutTicketListener() {
					@Override
					public void onComplete(String response) {
						TalsaRenLogUtil.i(TAG, "me: " + response);
						try {
							// getString throws when "id" is missing, and that is reported as -1
							// like an unreadable reply.
							String userId = new JSONObject(response).getString("id");
							TalsaRenFacebookAuthForPublish.facebookAutoRegister(mContext, userId, accessToken,
									faceBookLoginListener);
						} catch (JSONException e) {
							onFailure(-1, e.getMessage());
						}
					}

					@Override
					public void onIOException(IOException ex) {
						onFailure(-2, ex.getMessage());
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException ex) {
						onFailure(-3, ex.getMessage());
					}

					@Override
					public void onMalformedURLException(MalformedURLException ex) {
						onFailure(-4, ex.getMessage());
					}
				});
	}

	@Override
	protected void onFailure(int code, String msg) {
		// A failed login carries no server data and no Facebook id.
		faceBookLoginListener.onComplete(code, msg, null, null);
	}
}
