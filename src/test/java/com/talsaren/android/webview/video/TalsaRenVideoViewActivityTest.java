/*
 * Checks that TalsaRen.playLemonLogo starts TalsaRenVideoViewActivity in portrait or landscape as
 * asked. It also checks that the activity's VideoView plays the raw com_talsaren_logo resource and
 * that the activity finishes once the clip completes.
 */
package com.talsaren.android.webview.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.talsaren.android.TalsaRen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** playLemonLogo plays the logo clip in the asked orientation, then the screen closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalsaRenVideoViewActivityTest {

	/**
	 * Takes the intent that playLemonLogo started from the game and builds the activity from it,
	 * so the orientation choice arrives as that intent carries it.
	 */
	private static TalsaRenVideoViewActivity play(Activity game, boolean vertical) {
		TalsaRen.playLemonLogo(game, vertical);
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(TalsaRenVideoViewActivity.class, intent).setup().get();
	}

	@Test
	public void logoPlaysInTheAskedOrientationThenCloses() {
		Activity game = Robolectric.setupActivity(Activity.class);
		TalsaRenVideoViewActivity logo = play(game, true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, logo.getRequestedOrientation());
		ViewGroup content = logo.findViewById(android.R.id.content);
		// The VideoView is expected to be the first child of the content view's first child.
		VideoView video = (VideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		int clip = logo.getResources().getIdentifier("com_talsaren_logo", "raw", logo.getPackageName());
		assertEquals("android.resource://" + logo.getPackageName() + "/" + clip, shadowOf(video).getVideoURIString());
		assertFalse(logo.isFinishing());
		// Completing playback through the registered listener, given a null player, must finish
		// the activity.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(logo.isFinishing());

		logo = play(game, false);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, logo.getRequestedOrientation());
	}
}
