/*
 * Stand-in for the Facebook Android SDK's Session, repackaged as com.sdk.facebook (not on this machine).
 */
package com.sdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The player's Facebook session. The stand-in plays the sign-in service: opening a session signs
 * the player in, as if they had accepted Facebook's login page, with a new access token and the
 * permissions asked for. The player's Facebook id, made at the first sign-in, stays the same for
 * the process. As in the SDK, the status callback is called later, on the main thread.
 */
public class Session {

	private static final String TAG = "FacebookSession";
	private static final SecureRandom RANDOM = new SecureRandom();

	private static Session activeSession;
	private static String playerId;

	private final Context context;
	private SessionState state;
	private boolean closed;
	private String userId;
	private String accessToken;
	private final List<String> permissions = new ArrayList<String>();

	/** Told of the session's state changes. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** What an open asks for: the callback, the login behavior and the permissions. */
	public static class OpenRequest {
		final Activity activity;
		StatusCallback callback;
		SessionLoginBehavior loginBehavior;
		List<String> permissions = Collections.emptyList();

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			this.loginBehavior = loginBehavior;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	/** Publish permissions asked for on an open session. */
	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, String... permissions) {
			this.permissions = Arrays.asList(permissions);
		}
	}

	public Session(Context context) {
		this.context = context;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** A new active session, opened (allowLoginUI: the stand-in player always signs in). */
	public static void openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.open(Collections.<String>emptyList(), callback);
	}

	public void openForPublish(OpenRequest request) {
		Log.i(TAG, "openForPublish " + request.permissions + " " + request.loginBehavior);
		open(request.permissions, request.callback);
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return closed;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	/** True for the permissions that let an app publish for the player (publish_*, manage_*). */
	public static boolean isPublishPermission(String permission) {
		// Only the prefixes are checked, so ads_management, create_event and rsvp_event count as
		// read permissions here, unlike the SDK.
		return permission != null && (permission.startsWith("publish") || permission.startsWith("manage"));
	}

	/** The stand-in player grants the permissions at once. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		Log.i(TAG, "requestNewPublishPermissions " + request.permissions);
		// Granted at once with no status callback, unlike the SDK, which asks the player and then
		// reports OPENED_TOKEN_UPDATED to the session's callbacks.
		permissions.addAll(request.permissions);
	}

	public void closeAndClearTokenInformation() {
		Log.i(TAG, "closeAndClearTokenInformation");
		// The state becomes null and no callback is told, unlike the SDK, which moves the session
		// to CLOSED and reports that change.
		state = null;
		closed = true;
		accessToken = null;
		permissions.clear();
	}

	/** The Facebook id of the player signed in to this session, or null when it is not open. */
	String getUserId() {
		return isOpened() ? userId : null;
	}

	/** A new post id of the player, "<player id>_<random number>". */
	static String newPostId(String userId) {
		return userId + "_" + newNumber();
	}

	/** A random 15-digit number. */
	private static String newNumber() {
		return String.valueOf(100000000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 900000000000000L);
	}

	/** Signs the player in; the callback is told OPENED on the main thread. */
	private void open(final List<String> asked, final StatusCallback callback) {
		if (closed || state != null) {
			throw new UnsupportedOperationException("Session: an attempt was made to open a session that has a pending request or is closed.");
		}
		state = SessionState.OPENING;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (Session.class) {
					if (playerId == null) {
						playerId = newNumber();
					}
					userId = playerId;
				}
				byte[] token = new byte[24];
				RANDOM.nextBytes(token);
				StringBuilder hex = new StringBuilder();
				for (byte b : token) {
					hex.append(String.format("%02x", b & 0xff));
				}
				accessToken = hex.toString();
				permissions.addAll(asked);
				state = SessionState.OPENED;
				Log.i(TAG, "signed in " + userId + " on " + context + " with " + permissions);
				if (callback != null) {
					callback.call(Session.this, state, null);
				}
			}
		});
	}
}
