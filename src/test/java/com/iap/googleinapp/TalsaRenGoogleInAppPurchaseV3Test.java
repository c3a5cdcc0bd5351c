/*
 * Checks what TalsaRenGooglePlayV3_ConsumeFinish does when the server answers 104 to the Google
 * Play callback. PURCHASE_LISTENER receives code 1 with the verify-failed message, the verify log
 * records code 104, and the host activity is finished.
 */
package com.iap.googleinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.iap.googleinapp.util.Purchase;
import com.talsaren.android.TalsaRen;
import com.talsaren.stub.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The server's answer 104/105 to the Google Play callback. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenGoogleInAppPurchaseV3Test {

	@Test
	public void aCallbackTheServerCantVerifyFailsThePayAndAsksToVerifyAgain() throws Exception {
		Device device = Device.launch();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> answers = new ArrayList<String>();
		// Records each listener call as "code msg", so all answers can be compared at once as a
		// list.
		TalsaRen.PURCHASE_LISTENER = (code, msg) -> answers.add(code + " " + msg);
		// A purchase Google Play reports without an order id (a promotion code's, say): the server answers 104.
		Purchase purchase = new Purchase("inapp",
				"{\"productId\":\"com.item.gem60\",\"packageName\":\"com.galrifen.tw.sm\",\"purchaseToken\":\"t1\"}", "");
		TalsaRenGoogleInAppPurchaseV3.TalsaRenGooglePlayV3_ConsumeFinish(host, "s1", purchase, "role1");
		// Lets the callback request and its reply complete before the checks.
		device.settle();
		// Exactly one answer: code 1 and "验证票据失败" (verifying the receipt failed).
		assertEquals("[1 验证票据失败]", answers.toString());
		assertTrue(ShadowLog.getLogsForTag("LemonGameGooglePurchaseVerify").stream()
				.anyMatch(log -> log.msg.equals("verify code:104")));
		assertTrue(host.isFinishing());
	}
}
