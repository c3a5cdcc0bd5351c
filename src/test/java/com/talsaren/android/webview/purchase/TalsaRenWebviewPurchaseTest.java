/*
 * Calls MainActivity.SDKPay with purchase_type set to something other than iap so that it opens
 * the web purchase page. It then calls that page's bridge for finish, close and Google Play
 * purchases and checks the Unity messages in order. Unity captures System.out until restore. The
 * finally block also puts back purchase_type and reloads the URL settings after the callback
 * address was pointed at an unreachable port.
 */
package com.talsaren.android.webview.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.galrifen.tw.sm.MainActivity;
import com.talralio.constant.TalsaRenURLMessage;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.webview.purchase.TalsaRenWebviewPurchase.JavaScriptInterface;
import com.talsaren.stub.Browser;
import com.talsaren.stub.Device;
import com.talsaren.stub.Game;
import com.talsaren.stub.billing.StubBillingService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The web purchase page (SDKPay when the server's purchase type is not "iap"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalsaRenWebviewPurchaseTest {

	@Test
	public void thePagesBridgeFinishesClosesAndBuysThroughGooglePlay() throws Exception {
		Device device = Game.started();
		TalsaRen.LOGIN_AUTH_USERID = "100001";
		TalsaRen.LOGIN_AUTH_TOKEN = "t0ken";
		TalsaRenAdstrack.purchase_type = "mycard";
		Game.Unity unity = new Game.Unity();
		try {
			WebView page = open(device);
			assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().matches(
					"http://localhost:\\d+/web/usercenter\\?uid=100001&token=t0ken&jumpto=/pay/mpay&.*item=com.item.gem60.*"));
			// doFinish with an order JSON yields PaySuccessCallBack with cmd_finish, and doClose
			// on a fresh page yields PayFailCallBack with cmd_close.
			Game.bridge(device, page, (JavaScriptInterface js) -> js.doFinish("{\"oid\":\"W1\",\"amount\":\"1.00\",\"currency\":\"USD\"}"));
			Game.bridge(device, open(device), (JavaScriptInterface js) -> js.doClose());
			page = open(device);
			// This doGoogle has no payNextPurchase before it, so billing reports the player
			// cancelled (response 1); the next one, after payNextPurchase, succeeds.
			Game.bridge(device, page, (JavaScriptInterface js) -> js.doGoogle("com.item.gem60", "s1", "role1"));
			StubBillingService.payNextPurchase();
			Game.bridge(device, page, (JavaScriptInterface js) -> js.doGoogle("com.item.gem60", "s1", "role1"));
			// the server's delivery callback can't be reached
			TalsaRenURLMessage.GOOGLEPLAYV3_CALLBACK_URL = "http://localhost:1/pay/googleplay/callback";
			page = open(device);
			StubBillingService.payNextPurchase();
			Game.bridge(device, page, (JavaScriptInterface js) -> js.doGoogle("com.item.gem60", "s1", "role1"));
			// The paid purchase whose delivery fails reports PayFailCallBack, and the spinner
			// shown during delivery must be dismissed afterwards.
			assertFalse(TalsaRen.mSpinner_googleplay.isShowing());
			Game.bridge(device, page, (JavaScriptInterface js) -> js.doClose());
		} finally {
			unity.restore();
			TalsaRenAdstrack.purchase_type = "iap";
			// Called so that the URL settings, including GOOGLEPLAYV3_CALLBACK_URL changed above,
			// are set again for later tests.
			TalsaRenURLMessage.getUrlMessage(TalsaRen.GAME_LANG, false);
		}
		assertEquals(Arrays.asList("SDKMan PaySuccessCallBack cmd_finish",
				"SDKMan PayFailCallBack cmd_close",
				"SDKMan PayFailCallBack IabResult: Purchase cancelled by the player. (response 1)",
				"SDKMan PaySuccessCallBack 支付成功", "SDKMan PayFailCallBack 支付失败", "SDKMan PayFailCallBack cmd_close"),
				unity.messages());
		// Every page activity must have finished and been taken down by settleActivities.
		assertTrue(device.started.isEmpty());
	}

	private static WebView open(Device device) throws Exception {
		MainActivity.SDKPay("role1", "com.item.gem60", "s1");
		device.settleActivities();
		return Browser.page();
	}
}
