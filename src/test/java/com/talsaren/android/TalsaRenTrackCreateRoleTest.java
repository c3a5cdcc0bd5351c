/*
 * Checks that lemonSDKTrackCreateRole sends a PartyTrack event only when
 * TalsaRenAdstrack.PartyTrackEventID is set, by reading what the call logs under the PartyTrack
 * tag.
 */
package com.talsaren.android;

import static org.junit.Assert.assertEquals;

import com.talsaren.android.ad.TalsaRenAdstrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** lemonSDKTrackCreateRole reports the role to PartyTrack with the configured event. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalsaRenTrackCreateRoleTest {

	@Test
	public void roleCreationIsTheConfiguredEventAndNothingWithoutOne() {
		// With no event id the call must log nothing, so the later get(0) reads the first and only
		// line, which comes from the 3107 call.
		TalsaRenAdstrack.PartyTrackEventID = null;
		TalsaRen.lemonSDKTrackCreateRole();
		assertEquals(0, ShadowLog.getLogsForTag("PartyTrack").size());
		TalsaRenAdstrack.PartyTrackEventID = "3107";
		TalsaRen.lemonSDKTrackCreateRole();
		assertEquals("event 3107", ShadowLog.getLogsForTag("PartyTrack").get(0).msg);
	}
}
