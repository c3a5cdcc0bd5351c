/*
 * Checks the handler's message 6, which compares TalsaRenAdstrack.latest_version with
 * TalsaRen.ClientVersion and shows an update prompt only when the server's version is newer.
 * prompts() sets both versions, sends the message, idles the main looper so the handler runs, and
 * returns how many dialogs have been shown so far in the test. Each assertion therefore expects a
 * running total, not a count for that call alone.
 */
package com.quavoto.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenHandlerManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The init's message 6 prompts for an update only when the server's version is newer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalsaRenLemonVersionManageTest {

	/** Dialogs shown after message 6 with the server's latest version and the game's version. */
	private static int prompts(String latest, String client) {
		TalsaRen.ClientVersion = client;
		TalsaRenAdstrack.latest_version = latest;
		TalsaRen.TalsaRenHandler.sendEmptyMessage(6);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getShownDialogs().size();
	}

	@Test
	public void newerServerVersionPromptsAndOkOpensTheDownload() {
		Activity game = Robolectric.setupActivity(Activity.class);
		TalsaRen.USER_LANG = "zh-tw2";
		TalsaRen.UNION_ID = "u9";
		TalsaRenAdstrack.game_from = "1";
		TalsaRenAdstrack.down_url = "http://localhost/download?union_id=";
		// The handler manager gets the game activity before any message 6, so the prompt has an
		// activity to show on and to start the download from.
		TalsaRenHandlerManage.TalsaRen_HandlerManage(game);
		assertEquals(1, prompts("1.0.1", "1.0.0"));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download URL is down_url with UNION_ID appended: "...union_id=" plus "u9".
		assertEquals("http://localhost/download?union_id=u9", download.getDataString());
		// numbers compare as numbers, segment by segment
		assertEquals(2, prompts("10", "9"));
		assertEquals(3, prompts("1.10", "1.9"));
		// same, older, or a version with letters: no prompt
		assertEquals(3, prompts("1.0.0", "1.0.0"));
		assertEquals(3, prompts("0.9.5", "1.0.0"));
		assertEquals(3, prompts("Android2.0.0", "1.0.0"));
	}
}
