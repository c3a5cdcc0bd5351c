/*
 * Drives Unity's SDKPay three times through the Google Play purchase activity. Unpaid, it fails as
 * cancelled; once StubBillingService.payNextPurchase pays, it succeeds through the server; with
 * the server's callback URL unreachable, it fails. The finally block ends the Unity capture and
 * reloads the URL table, so later tests get the normal callback address back.
 */
package com.galrifen.tw.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talralio.constant.TalsaRenURLMessage;
import com.talsaren.android.TalsaRen;
import com.talsaren.stub.Device;
import com.talsaren.stub.Game;
import com.talsaren.stub.billing.StubBillingService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Unity's SDKPay runs the Google Play purchase activity flow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest {

	@Test
	public void sdkPayFailsUnpaidAndPaysThroughTheServerOnceBillingPays() throws Exception {
		Device device = Game.started();
		Game.Unity unity = new Game.Unity();
		try {
			// No purchase is paid yet, so billing answers response 1 and Unity gets the first
			// PayFailCallBack.
			MainActivity.SDKPay("role1", "com.item.gem60", "s1");
			device.settleActivities();
			StubBillingService.payNextPurchase();
			MainActivity.SDKPay("role1", "com.item.gem60", "s1");
			device.settleActivities();
			// the server's delivery callback can't be reached
			TalsaRenURLMessage.GOOGLEPLAYV3_CALLBACK_URL = "http://localhost:1/pay/googleplay/callback";
			StubBillingService.payNextPurchase();
			MainActivity.SDKPay("role1", "com.item.gem60", "s1");
			device.settleActivities();
		} finally {
			unity.restore();
			// Reloads the URL table for the game language, undoing the callback URL changed above.
			TalsaRenURLMessage.getUrlMessage(TalsaRen.GAME_LANG, false);
		}
		// Messages arrive in call order: cancelled, then "支付成功" (payment succeeded), then "支付失败"
		// (payment failed) when the callback can't be reached.
		assertEquals(Arrays.asList("SDKMan PayFailCallBack IabResult: Purchase cancelled by the player. (response 1)",
				"SDKMan PaySuccessCallBack 支付成功", "SDKMan PayFailCallBack 支付失败"), unity.messages());
		assertTrue(ShadowLog.getLogsForTag("TalsaRenPurchasePayMark").stream()
				.anyMatch(log -> log.msg.equals("TalsaRenPurchasePayMark successful.")));
		assertTrue(ShadowLog.getLogsForTag("TalsaRenPurchaseLogManager").stream()
				.anyMatch(log -> log.msg.matches("purchase log upload result: .*\"code\":\"0\".*")));
		assertTrue(device.started.isEmpty());
	}
}
