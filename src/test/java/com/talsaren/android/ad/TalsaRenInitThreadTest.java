/*
 * Launches the game with its channel-key table emptied, then accepts the agreement so the ad
 * configuration runs. It checks each ad SDK's start parameters in that SDK's log. A facebookLogin
 * made with the static facebook keys cleared then shows those keys read back from SQLite and the
 * login still succeeding.
 */
package com.talsaren.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talsaren.android.TalsaRen;
import com.talsaren.stub.Device;
import com.talsaren.stub.Game;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The ad configuration starts each ad SDK and leaves the channel keys in SQLite. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalsaRenInitThreadTest {

	/**
	 * Joins every message logged under the tag into one bracketed list, so a failed contains check
	 * shows all of them.
	 */
	private static String log(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines.toString();
	}

	@Test
	public void adMessagesStartEachSdkAndChannelKeysAreReadBackFromSqlite() throws Exception {
		Device device = Device.launch();
		// A first run: no channel keys stored yet.
		TalsaRen.db.getWritableDatabase().delete("TABLE_NAME_TALRALIO", null, null);
		Game.agree(device);

		assertTrue(log("AppsFlyerLib"), log("AppsFlyerLib").contains("devKey=talsarenAppsFlyerDevKey"));
		assertTrue(log("Chartboost").contains("appId=talsaren-chartboost-app-id appSignature=talsaren-chartboost-app-signature"));
		assertTrue(log("IMAdTracker").contains("appId=talsaren-inmobi-app-id"));
		assertTrue(log("PartyTrack").contains("appId=4821 appKey=talsarenPartyTrackKey"));
		assertTrue(log("AppcessSDK").contains("appcessId=talsaren-appcess-id"));
		assertTrue(log("GocpaTracker").contains("appId=talsaren-gocpa-app advertiserId=talsaren-gocpa-advertiser referral=true"));
		assertTrue(log("Adjust").contains("appToken=talsarenadjusttoken1 environment=sandbox"));

		// The next run, before (or without) the server's facebook keys: they come from SQLite.
		TalsaRenAdstrack.AppId_fb = null;
		TalsaRenAdstrack.APPSecret_fb = null;
		TalsaRenAdstrack.callbackurl_fb = null;
		// Starts at 99 so that a listener that is never called fails the final assertEquals(0,
		// ...) instead of passing by default.
		final int[] code = { 99 };
		TalsaRen.facebookLogin((Activity) device.controller.get(), new TalsaRen.IFaceBookLoginListener() {
			@Override
			public void onComplete(int c, String msg, String userId, String token) {
				code[0] = c;
			}
		});
		// settle waits for the login's request threads; the keys and the listener's code are
		// checked only after it returns.
		device.settle();
		assertEquals("7301946285", TalsaRenAdstrack.AppId_fb);
		assertEquals("talsaren-facebook-app-secret", TalsaRenAdstrack.APPSecret_fb);
		// The callback address is built on the running server's base URL, so it is compared with
		// Device.server().baseUrl() rather than a fixed address.
		assertEquals(Device.server().baseUrl() + "/facebook/callback", TalsaRenAdstrack.callbackurl_fb);
		assertEquals(0, code[0]);
	}
}
