package com.welberel.twitterhttp;

import android.app.Activity;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.welberel.TalsaRenHttpConstant;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Twitter text share over HTTP: the player authorizes on Twitter's page as for the login, then the
 * message is posted as a status with the player's access token. The listener gets 0 when Twitter
 * answers the new status's id, -1 otherwise.
 */
public class TalsaRenTwitterHttpShareStatusObject extends TalsaRenTwitterHttpAuthorizationObject {

	private static final String TAG = "TalsaRenTwitterHttpShareStatusObject";

	final String message;
	final TalsaRen.ITwitterShareListener twitterShareListener;

	public TalsaRenTwitterHttpShareStatusObject(Activity context, String url, String message,
			TalsaRen.ITwitterShareListener twitterShareListener) {
		super(context, url);
		this.message = message;
		this.twitterShareListener = twitterShareListener;
	}

	@Override
	protected void onAccessToken(String accessToken, String accessTokenSecret) {
		updateStatus(accessToken, accessTokenSecret, null);
	}

	/** Posts the message as a status, with the uploaded picture when mediaId is not null. Blocking. */
	void updateStatus(String accessToken, String accessTokenSecret, String mediaId) {
		Map<String, String> parameters = new TreeMap<String, String>();
		// status and media_ids go among the signed parameters, so they are encoded and signed like
		// the oauth_* ones.
		parameters.put("status", message);
		if (mediaId != null) {
			parameters.put("media_ids", mediaId);
		}
		String reply = TalsaRenTwitterHttpRequest.post(TalsaRenHttpConstant.twitterUpdateStatusUrl, parameters,
				accessToken, accessTokenSecret);
		TalsaRenLogUtil.i(TAG, "status: " + reply);
		// A failed request returns "", and jsonString gives null for it, so failures reach -1.
		if (jsonString(reply, "id_str") != null) {
			twitterShareListener.onComplete(0, TalsaRen.NOTICE_LANAGE_7);
		} else {
			twitterShareListener.onComplete(-1, TalsaRen.NOTICE_LANAGE_12);
		}
	}

	/** The string at key in a JSON object reply, or null when the reply is no such object. */
	static String jsonString(String reply, String key) {
		try {
			// getString also throws when the key is missing, so a missing key gives null too.
			return new JSONObject(reply).getString(key);
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	protected void onFailure(int code, String msg) {
		// Denied authorization and a failed token exchange reach the share listener here.
		twitterShareListener.onComplete(code, msg);
	}
}
