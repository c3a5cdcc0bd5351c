/*
 * Reports a purchase that didn't complete, with IabResult 8 "Item not owned", and checks that the
 * server's reply, logged by TalsaRenPurchaseFailed, names the order GPA.1 and its product.
 */
package com.iap.googleinapp.purchasefailed;

import static org.junit.Assert.assertTrue;

import com.iap.googleinapp.util.IabResult;
import com.iap.googleinapp.util.Purchase;
import com.talsaren.stub.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A purchase that did not complete is reported to the Google Play callback. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenPurchaseFailedTest {

	@Test
	public void theReportReachesTheServerWithThePurchase() throws Exception {
		Device device = Device.launch();
		Purchase purchase = new Purchase("inapp", "{\"orderId\":\"GPA.1\",\"productId\":\"com.item.gem60\","
				+ "\"packageName\":\"com.galrifen.tw.sm\",\"purchaseToken\":\"t1\"}", "");
		TalsaRenPurchaseFailed.LemonGamepurchasefailed("role1", "s1", purchase, new IabResult(8, "Item not owned"));
		// Lets the report's request and reply complete before the log is read.
		device.settle();
		assertTrue(ShadowLog.getLogsForTag("TalsaRenPurchaseFailed").stream()
				.anyMatch(log -> log.msg.equals("msg:order GPA.1 paid: com.item.gem60")));
	}
}
