/*
 * Stand-in for the Facebook Android SDK's Response, repackaged as com.sdk.facebook (not on this machine).
 */
package com.sdk.facebook;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The answer to a Graph request: its connection (which holds the HTTP status) and, when the
 * request was refused, the error. The stand-in answers without the network, so the connection only
 * records the status it answered with; its address is the Graph path on the "talsaren.signin" base.
 */
public class Response {

	private final HttpURLConnection connection;
	private final FacebookRequestError error;

	private Response(HttpURLConnection connection, FacebookRequestError error) {
		this.connection = connection;
		this.error = error;
	}

	/** A success (200) of the request to the Graph path. */
	static Response ok(String path) {
		return new Response(answered(path, 200, "OK"), null);
	}

	/** A refusal (400) of the request to the Graph path, with its message. */
	static Response refused(String path, String message) {
		return new Response(answered(path, 400, "Bad Request"), new FacebookRequestError(message));
	}

	private static HttpURLConnection answered(String path, final int code, final String message) {
		try {
			URL url = new URL(System.getProperty("talsaren.signin", "http:") + "/facebook" + path);
			return new HttpURLConnection(url) {
				{
					responseCode = code;
					responseMessage = message;
				}

				@Override
				public void connect() {
				}

				@Override
				public void disconnect() {
				}

				@Override
				public boolean usingProxy() {
					return false;
				}
			};
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	public FacebookRequestError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "Response{status " + connection.getURL() + " " + (error == null ? "200" : "400 " + error) + "}";
	}
}
