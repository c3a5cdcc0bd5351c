/*
 * Sends Play's install-referrer broadcast through the application and checks that each attribution
 * receiver logs it under its own tag with the same intent URI.
 */
package com.talsaren.android.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Play's install-referrer broadcast reaches every attribution SDK's receiver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalsaRenADReceiverTest {

	@Test
	public void referrerIsFannedOutToEverySdk() {
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
		referrer.putExtra("referrer", "utm_source=talsaren&utm_campaign=launch");
		RuntimeEnvironment.getApplication().sendBroadcast(referrer);
		// sendBroadcast only queues delivery; idling the main looper runs the receivers before
		// their logs are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Every receiver is expected to log "onReceive " plus the intent's URI, so the referrer
		// extra must arrive unchanged.
		String seen = "onReceive " + referrer.toUri(0);
		for (String tag : new String[] { "PartyTrackReferrer", "AppsFlyerLib", "GocpaPlayMarketTracker",
				"AppcessReceiver", "IMAdTrackerReceiver", "AdjustReferrerReceiver" }) {
			assertEquals(tag, seen, ShadowLog.getLogsForTag(tag).get(0).msg);
		}
	}
}
