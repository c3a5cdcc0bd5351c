package com.quavoto.event;

import android.content.Context;
import android.os.Bundle;

import com.talralio.constant.TalsaRenURLMessage;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * Sends a game event to the SDK server's event log (TalsaRenURLMessage.EVENT_LOG).
 * <p>
 * Request: plain form POST (no ticket) of event_code, uid, product_id, udid (device id, or the MAC
 * address), udid2, union_id, child_union_id, game_code, v and user_lang. Reply:
 * {"code":<int or numeric string>,"message":"..."}.
 */
public class TalsaRenAddEventLog {

	private static final String TAG = "TalsaRenAddEventLog";

	/**
	 * Posts the event on a request thread and answers the listener there: the server's code and
	 * message; -1 when the reply is not such JSON; -2, -3, -4 for an I/O error, a missing page
	 * and a bad or unset URL.
	 */
	public static void talsaRenAddEventLog(Context context, int event_code,
			final TalsaRen.ILemonAddEventLogListener listener) {
		// EVENT_LOG must not be null. An empty URL is answered at once on the caller's thread,
		// while every other answer comes on the request thread.
		if (TalsaRenURLMessage.EVENT_LOG.equals("")) {
			TalsaRenLogUtil.i(TAG, "event log url is empty");
			listener.onComplete(-4, "event log url is empty");
			return;
		}
		Bundle parameters = new Bundle();
		// Sent as decimal text. For example, 7 goes out as "7".
		parameters.putString("event_code", String.valueOf(event_code));
		parameters.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		parameters.putString("product_id", TalsaRen.GAME_ID);
		// The check and the value are separate calls, so both must return the same device id.
		if (TalsaRenUtil.getLocalDeviceId(context) != null) {
			parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
		} else {
			parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
		}
		parameters.putString("udid2", TalsaRen.LMGooggleID);
		parameters.putString("union_id", TalsaRen.UNION_ID);
		parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		parameters.putString("game_code", TalsaRen.GAMECODE);
		parameters.putString("v", "Android2.0.0");
		parameters.putString("user_lang", TalsaRen.USER_LANG);

		TalsaRen.asyncRequestWithoutTicket(TalsaRenURLMessage.EVENT_LOG, parameters, "POST",
				new TalsaRen.IRequestWithoutTicketListener() {
					@Override
					public void onComplete(String response) {
						TalsaRenLogUtil.i(TAG, "event log response:" + response);
						try {
							JSONObject json = new JSONObject(response);
							// getString gives "200" for both 200 and "200". A code like "2.5"
							// fails parseInt and is answered as -1. A missing message gives "".
							listener.onComplete(Integer.parseInt(json.getString("code")), json.optString("message"));
						} catch (Exception e) {
							// Any failure here, including a missing code or a reply that is not
							// JSON, becomes -1.
							listener.onComplete(-1, e.getMessage());
						}
					}

					@Override
					public void onIOException(IOException ex) {
						listener.onComplete(-2, ex.getMessage());
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException ex) {
						listener.onComplete(-3, ex.getMessage());
					}

					@Override
					public void onMalformedURLException(MalformedURLException ex) {
						listener.onComplete(-4, ex.getMessage());
					}
				});
	}
}
