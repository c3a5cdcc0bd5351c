/*
 * Checks that SDK init waits for the user agreement and then applies the ad configuration from the
 * SDK server, or logs code 1 when that configuration can't be fetched. Each test launches the
 * device on its own and calls Game.agree to let init go.
 */
package com.galrifen.tw.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talralio.constant.TalsaRenURLMessage;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.stub.Device;
import com.talsaren.stub.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Unity starts MainActivity, which inits the SDK against the SDK server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void initWaitsForTheAgreementThenAppliesTheServersAdConfiguration() throws Exception {
		Device device = Device.launch();
		// Before the agreement, init has logged no result.
		assertTrue(ShadowLog.getLogsForTag("UE-Java-SDKInit").isEmpty());
		Game.agree(device);
		assertEquals("code:0 message:success", ShadowLog.getLogsForTag("UE-Java-SDKInit").get(0).msg);
		assertEquals("talsarenadjusttoken1", TalsaRenAdstrack.AdjustAppToken);
		assertTrue(MainActivity.IsInitSucced());
		assertTrue(TalsaRen.TalsaRenHandler != null);
	}

	@Test
	public void initReportsAFailedFetchOfTheAdConfiguration() throws Exception {
		Device device = Device.launch();
		// Points the ad configuration at a path the server doesn't answer, so init must log code 1
		// instead of 0.
		TalsaRenURLMessage.ADS_CONFIGURATION = Device.server().baseUrl() + "/api/none";
		Game.agree(device);
		assertEquals("code:1 message:fail", ShadowLog.getLogsForTag("UE-Java-SDKInit").get(0).msg);
	}
}
