/*
 * Stand-in for the Facebook Android SDK's widget.WebDialog, repackaged as com.sdk.facebook (not on this machine).
 */
package com.sdk.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.sdk.facebook.FacebookException;
import com.sdk.facebook.Request;
import com.sdk.facebook.Response;
import com.sdk.facebook.Session;
import com.sdk.facebook.model.GraphUser;

import java.security.SecureRandom;

/**
 * Facebook's feed dialog: it shows the story (name, description, link) and the player shares it.
 * The stand-in player shares at once: when the dialog has been shown, it closes and tells the
 * listener the new post's id (post_id, "<player id>_<number>"), or a FacebookException when the
 * session is not open.
 */
public class WebDialog extends Dialog {

	private static final SecureRandom RANDOM = new SecureRandom();

	private final Session session;
	private final Bundle parameters;
	private OnCompleteListener onCompleteListener;

	/** Told how the dialog ended: the values on success, or the error. */
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	/** Builds the feed dialog of a story for a session. */
	public static class FeedDialogBuilder {
		private final Context context;
		private final Session session;
		private final Bundle parameters;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.parameters = parameters;
		}

		public WebDialog build() {
			return new WebDialog(context, session, parameters);
		}
	}

	private WebDialog(Context context, Session session, Bundle parameters) {
		super(context);
		this.session = session;
		this.parameters = parameters;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView story = new TextView(getContext());
		story.setText(parameters.getString("name") + "\n" + parameters.getString("description") + "\n"
				+ parameters.getString("link"));
		setContentView(story);
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	@Override
	public void show() {
		super.show();
		// The player never declines here, unlike the SDK, which waits for them and reports a
		// cancel as FacebookOperationCanceledException.
		Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				dismiss();
				if (onCompleteListener == null) {
					return;
				}
				if (user == null) {
					onCompleteListener.onComplete(null, new FacebookException(response.getError().getErrorMessage()));
					return;
				}
				Bundle values = new Bundle();
				values.putString("post_id", user.getId() + "_" + (RANDOM.nextLong() & Long.MAX_VALUE));
				onCompleteListener.onComplete(values, null);
			}
		});
	}
}
