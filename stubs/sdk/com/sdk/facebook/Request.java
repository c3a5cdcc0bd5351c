/*
 * Stand-in for the Facebook Android SDK's Request, repackaged as com.sdk.facebook (not on this machine).
 */
package com.sdk.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sdk.facebook.model.GraphUser;

import java.util.List;

/**
 * Graph requests: the player ("me") and a status update. The stand-in answers from the session it
 * is given, without the network: an open session's player, or a refusal when the session is not
 * open; a status update is posted when the session is open and the message is not empty. As in
 * the SDK, callbacks come later, on the main thread.
 */
public class Request {

	private static final String TAG = "FacebookRequest";
	private static final String NO_SESSION = "An active access token must be used to query information about the current user.";

	private final Session session;
	private final String message;
	private final Callback callback;

	/** Told the answer of a "me" request. */
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/** Told the answer of a request. */
	public interface Callback {
		void onCompleted(Response response);
	}

	private Request(Session session, String message, Callback callback) {
		this.session = session;
		this.message = message;
		this.callback = callback;
	}

	/** Asks for the session's player. */
	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final String userId = session == null ? null : session.getUserId();
				if (userId == null) {
					callback.onCompleted(null, Response.refused("/me", NO_SESSION));
					return;
				}
				GraphUser user = new GraphUser() {
					@Override
					public String getId() {
						return userId;
					}

					@Override
					public String toString() {
						return "GraphUser{id=" + userId + "}";
					}
				};
				callback.onCompleted(user, Response.ok("/me"));
			}
		});
	}

	/**
	 * A request that posts the message to the player's feed when executed.
	 *
	 * @param place the place to tag (the code passes none)
	 * @param tags  the friends to tag (the code passes none)
	 */
	public static Request newStatusUpdateRequest(Session session, String message, Object place, List<GraphUser> tags,
			Callback callback) {
		// place and tags are ignored, unlike the SDK, which sends them with the post.
		return new Request(session, message, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String userId = session == null ? null : session.getUserId();
				Response response;
				if (userId == null) {
					response = Response.refused("/me/feed", NO_SESSION);
				} else if (message == null || message.length() == 0) {
					response = Response.refused("/me/feed", "(#100) Missing message or attachment");
				} else {
					Log.i(TAG, "posted " + Session.newPostId(userId) + ": " + message);
					response = Response.ok("/me/feed");
				}
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}
}
