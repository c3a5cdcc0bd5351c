package com.talsaren.android.webview.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.galrifen.tw.sm.MainActivity;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.stub.Device;
import com.talsaren.stub.billing.StubBillingService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 18: the web purchase page (SDKPay when the server's purchase type is not "iap"). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalsaRenWebviewPurchaseTest {

	@Test
	public void thePagesBridgeFinishesClosesAndBuysThroughGooglePlay() throws Exception {
		Device device = Device.launch();
		device.tap("lemonuseragreecheck");
		device.tap("lemonuseragreeok");
		device.settle();
		TalsaRen.LOGIN_AUTH_USERID = "100001";
		TalsaRen.LOGIN_AUTH_TOKEN = "t0ken";
		TalsaRenAdstrack.purchase_type = "mycard";
		PrintStream out = System.out;
		ByteArrayOutputStream unity = new ByteArrayOutputStream();
		System.setOut(new PrintStream(unity, true, "UTF-8"));
		try {
			WebView page = open(device);
			assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().matches(
					"http://localhost:\\d+/web/usercenter\\?uid=100001&token=t0ken&jumpto=/pay/mpay&.*item=com.item.gem60.*"));
			bridge(device, page, js -> js.doFinish("{\"oid\":\"W1\",\"amount\":\"1.00\",\"currency\":\"USD\"}"));
			bridge(device, open(device), js -> js.doClose());
			page = open(device);
			bridge(device, page, js -> js.doGoogle("com.item.gem60", "s1", "role1"));
			StubBillingService.payNextPurchase();
			bridge(device, page, js -> js.doGoogle("com.item.gem60", "s1", "role1"));
		} finally {
			System.setOut(out);
			TalsaRenAdstrack.purchase_type = "iap";
		}
		assertEquals("UnitySendMessage SDKMan PaySuccessCallBack cmd_finish\n"
				+ "UnitySendMessage SDKMan PayFailCallBack cmd_close\n"
				+ "UnitySendMessage SDKMan PayFailCallBack IabResult: Purchase cancelled by the player. (response 1)\n"
				+ "UnitySendMessage SDKMan PaySuccessCallBack 支付成功\n", unity.toString(StandardCharsets.UTF_8.name()));
		assertTrue(device.started.isEmpty());
	}

	private interface Call {
		void on(TalsaRenWebviewPurchase.JavaScriptInterface js);
	}

	private static WebView open(Device device) throws Exception {
		MainActivity.SDKPay("role1", "com.item.gem60", "s1");
		device.settleActivities();
		ViewGroup content = device.started.get(0).get().findViewById(android.R.id.content);
		return (WebView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
	}

	/** The page's script calls the bridge, which runs on the WebView's own thread. */
	private static void bridge(Device device, WebView page, Call call) throws Exception {
		Thread javaBridge = new Thread(() -> call.on((TalsaRenWebviewPurchase.JavaScriptInterface)
				shadowOf(page).getJavascriptInterface("_script_2_java_")), "JavaBridge");
		javaBridge.start();
		javaBridge.join();
		device.settleActivities();
	}
}
