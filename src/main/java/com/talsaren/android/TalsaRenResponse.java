package com.talsaren.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain (non-ticket) server reply: {"code":<int or numeric string>,"message":"...","data":...}.
 * A reply that is not such JSON gives code -1, its parse error as message, and "" as data.
 */
public class TalsaRenResponse {

	private int code;
	private String message;
	private String data;

	public TalsaRenResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// optInt also parses numeric strings, so "200" gives 200. A missing or non-numeric
			// code gives -1, the same as an unreadable reply.
			code = json.optInt("code", -1);
			// A missing message gives "".
			message = json.optString("message");
			// A JSON object in "data" comes back as its text.
			data = json.optString("data");
		} catch (JSONException e) {
			code = -1;
			message = e.getMessage();
			data = "";
		}
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
