/*
 * Shows the packaged logo clip in a full-screen, title-less window, then finishes when playback
 * ends or fails. The clip is found by resource name at run time, so a package without it finishes
 * before any view is set.
 */
package com.talsaren.android.webview.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * Plays the SDK's logo clip (raw resource com_talsaren_logo) full screen, then closes. The extra
 * KEY_SCREEN_ORIENTATION (Boolean, true = portrait) fixes the orientation; without it the clip
 * plays in landscape. A clip that can't be played closes the screen at once.
 */
public class TalsaRenVideoViewActivity extends Activity {

	private static final String TAG = "TalsaRenVideoViewActivity";
	public static final String KEY_SCREEN_ORIENTATION = "screen_orientation_vertical";
	private static final String LOGO_CLIP = "com_talsaren_logo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window flags are set before setContentView so the clip opens without a status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		boolean vertical = getIntent().getBooleanExtra(KEY_SCREEN_ORIENTATION, false);
		setRequestedOrientation(vertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// getIdentifier returns 0 when no raw resource has that name.
		int clipId = getResources().getIdentifier(LOGO_CLIP, "raw", getPackageName());
		if (clipId == 0) {
			TalsaRenLogUtil.i(TAG, "No logo clip in the package.");
			finish();
			return;
		}

		FrameLayout layout = new FrameLayout(this);
		VideoView videoView = new VideoView(this);
		// The VideoView sizes itself to the clip and sits centred in the frame.
		layout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				TalsaRenLogUtil.i(TAG, "Logo clip finished.");
				finish();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				TalsaRenLogUtil.i(TAG, "Logo clip can't be played: " + what + "/" + extra);
				finish();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and does not also call onCompletion.
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + clipId));
		videoView.start();
	}
}
