package com.lemonrsa;

import android.os.Bundle;

import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The ticket of the SDK's ticket protocol (TalsaRen.asyncRequest while
 * TalsaRenAdstrack.LemonRsaORNot is 1).
 * <p>
 * Request: the form field {@code ticket} holds toJson(), a JSON object
 * <pre>
 * {"uid": "&lt;uid, or "" when none was set&gt;",
 *  "params": {"&lt;key&gt;": "&lt;value&gt;", ...}}
 * </pre>
 * where params has every key of the request Bundle with its value as a string (String.valueOf;
 * a null value as ""). The "password" param is already RSA-encrypted (TalsaRenRsa, Base64).
 * <p>
 * Reply: {@code {"ticket":{"code":<int>,"msg":"...","ticket_sdata":...,"ticket_sign":"..."}}}.
 * ticket_sdata is a JSON string whose text is a JSON object {"data": <object, or "[]">}; it may
 * also be that object itself, embedded. ticket_sign = md5(cert + sdata + code + msg), lower-case
 * hex, where sdata is what extractTicketSdata gives: the string's value, or the embedded
 * object's exact text in the reply. Code 130 skips the sign check.
 */
public class TalsaRenTicket {

	private static final String TAG = "TalsaRenTicket";

	/** Secret shared with the SDK server for ticket_sign. */
	public static final String cert = "e89bb694aee5639a2ccce7a7d80614b8";

	/**
	 * Starts as "" so toJson sends "" when setUid is never called. A null set later is also sent
	 * as "".
	 */
	private String uid = "";
	private Bundle params;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setParams(Bundle params) {
		this.params = params;
	}

	/** The ticket as JSON text, in the shape the class comment gives. */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			JSONObject paramsJson = new JSONObject();
			// With no params set, "params" is still sent, as an empty object.
			if (params != null) {
				for (String key : params.keySet()) {
					Object value = params.get(key);
					// Every value goes out as text. For example, an int 5 is sent as "5" and a
					// boolean true as "true".
					paramsJson.put(key, value == null ? "" : String.valueOf(value));
				}
			}
			json.put("uid", uid == null ? "" : uid);
			json.put("params", paramsJson);
		} catch (JSONException e) {
			// Only string values are put, which JSONObject always accepts.
			TalsaRenExceptionUtil.handle(e);
		}
		return json.toString();
	}

	/**
	 * The ticket_sdata of a reply exactly as the server signed it: the value when it is a JSON
	 * string, the exact text when it is an embedded object or array. "" when the reply has no
	 * "ticket" object with a ticket_sdata.
	 */
	public static String extractTicketSdata(String response) {
		if (response == null) {
			return "";
		}
		try {
			int[] ticket = findMember(response, 0, "ticket");
			// A "ticket" whose value is a string, array or literal gives "", the same as a missing
			// one.
			if (ticket == null || response.charAt(ticket[0]) != '{') {
				return "";
			}
			// Only direct members of the ticket object are searched. A ticket_sdata at the top
			// level or nested deeper is passed over.
			int[] sdata = findMember(response, ticket[0], "ticket_sdata");
			if (sdata == null) {
				return "";
			}
			String raw = response.substring(sdata[0], sdata[1]);
			// A quoted value is decoded so escapes such as \" become the characters of the
			// string's value. An object or array is returned as its exact reply text.
			if (raw.charAt(0) == '"') {
				return (String) new JSONTokener(raw).nextValue();
			}
			return raw;
		} catch (JSONException e) {
			TalsaRenLogUtil.i(TAG, "extractTicketSdata:" + e.getMessage());
		} catch (RuntimeException e) {
			// A reply that is cut short or not an object runs past its end or casts a non-string.
			TalsaRenLogUtil.i(TAG, "extractTicketSdata:" + e);
		}
		return "";
	}

	/**
	 * Finds a member of the JSON object starting at objectStart and gives the start and end
	 * index of its value in text; null when the object has no such member. A repeated name gives
	 * its last value, the one JSONObject keeps, so the signed text is the text that is used.
	 */
	private static int[] findMember(String text, int objectStart, String name) throws JSONException {
		int i = skipSpace(text, objectStart);
		if (text.charAt(i) != '{') {
			throw new JSONException("object expected at " + i);
		}
		i = skipSpace(text, i + 1);
		int[] found = null;
		// Every member is walked even after a match, so a later duplicate replaces an earlier one.
		while (text.charAt(i) != '}') {
			int keyEnd = endOfValue(text, i);
			String key = (String) new JSONTokener(text.substring(i, keyEnd)).nextValue();
			i = skipSpace(text, keyEnd);
			if (text.charAt(i) != ':') {
				throw new JSONException("':' expected at " + i);
			}
			int valueStart = skipSpace(text, i + 1);
			int valueEnd = endOfValue(text, valueStart);
			if (name.equals(key)) {
				found = new int[] { valueStart, valueEnd };
			}
			i = skipSpace(text, valueEnd);
			if (text.charAt(i) == ',') {
				i = skipSpace(text, i + 1);
			}
		}
		return found;
	}

	private static int skipSpace(String text, int i) {
		while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
			i++;
		}
		return i;
	}

	/** Index just after the JSON value (string, object, array or literal) that starts at i. */
	private static int endOfValue(String text, int i) {
		char first = text.charAt(i);
		if (first == '"') {
			int j = i + 1;
			while (text.charAt(j) != '"') {
				// A backslash skips the next character, so an escaped quote does not end the
				// string.
				j += text.charAt(j) == '\\' ? 2 : 1;
			}
			return j + 1;
		}
		if (first == '{' || first == '[') {
			int depth = 0;
			int j = i;
			// The opening bracket raises depth to 1 on the first pass, so the loop stops just
			// after its matching close. For [1,[2]] it returns the index after the last ].
			do {
				char c = text.charAt(j);
				if (c == '"') {
					// Strings inside the value are jumped whole, so a bracket in text such as
					// "a}b" leaves depth unchanged.
					j = endOfValue(text, j);
					continue;
				}
				if (c == '{' || c == '[') {
					depth++;
				} else if (c == '}' || c == ']') {
					depth--;
				}
				j++;
			} while (depth > 0);
			return j;
		}
		int j = i;
		// Numbers, true, false and null end at a comma, a closing bracket, whitespace or the end
		// of the text.
		while (j < text.length() && ",}] \t\r\n".indexOf(text.charAt(j)) < 0) {
			j++;
		}
		return j;
	}
}
