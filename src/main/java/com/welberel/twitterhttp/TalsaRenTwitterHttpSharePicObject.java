package com.welberel.twitterhttp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.welberel.TalsaRenHttpConstant;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * Twitter picture share over HTTP: after the player authorizes, the picture (PNG) is uploaded to
 * Twitter's media endpoint and the message posted as a status carrying it. Without a picture
 * (null) only the message is posted. The listener gets 0 when Twitter answers the new status's
 * id, -1 otherwise.
 */
public class TalsaRenTwitterHttpSharePicObject extends TalsaRenTwitterHttpShareStatusObject {

	private static final String TAG = "TalsaRenTwitterHttpSharePicObject";

	private final Bitmap pic;

	public TalsaRenTwitterHttpSharePicObject(Activity context, String url, String message, Bitmap pic,
			TalsaRen.ITwitterShareListener twitterShareListener) {
		super(context, url, message, twitterShareListener);
		this.pic = pic;
	}

	@Override
	protected void onAccessToken(String accessToken, String accessTokenSecret) {
		// Without a picture there is no upload, and only the text is posted.
		if (pic == null) {
			updateStatus(accessToken, accessTokenSecret, null);
			return;
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value has no effect on it.
		pic.compress(Bitmap.CompressFormat.PNG, 100, png);
		Map<String, String> parameters = new TreeMap<String, String>();
		// The picture is sent as Base64 in a form field. Because it sits among the parameters, it
		// is part of what gets signed.
		parameters.put("media_data", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		String reply = TalsaRenTwitterHttpRequest.post(TalsaRenHttpConstant.twitterUploadMediaUrl, parameters,
				accessToken, accessTokenSecret);
		TalsaRenLogUtil.i(TAG, "media: " + reply);
		// The string form of the media id is used, so the id is never parsed as a number.
		String mediaId = jsonString(reply, "media_id_string");
		if (mediaId == null) {
			// A failed upload ends the share here, and no status is posted.
			twitterShareListener.onComplete(-1, TalsaRen.NOTICE_LANAGE_12);
		} else {
			updateStatus(accessToken, accessTokenSecret, mediaId);
		}
	}
}
