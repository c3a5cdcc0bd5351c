/*
 * Reports purchase, login and app-start events to the attribution and analytics libraries it
 * imports. adPurchase sends one purchase to AppsFlyer, the Facebook event logger and Adjust in
 * turn, each in its own try block so a failure in one does not stop the next. Adjust events are
 * sent only when the matching token in TalsaRenAdstrack's static fields is non-empty, so those
 * fields must be set before these calls reach Adjust.
 */
package com.talsaren.android.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.sdk.adjust.Adjust;
import com.sdk.adjust.AdjustEvent;
import com.sdk.facebook.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class TalsaRenADSetting {
	
	private static final String TAG = "TalsaRenADSetting";
	
	/**
	 * pay_amount is a decimal string used by the AppsFlyer and Adjust calls, while the long amount
	 * is what the Facebook purchase and event calls receive.
	 */
	public static void adPurchase(Context context, String itemId,
			String pay_currency, String pay_amount, long amount, String way) {

		TalsaRenLogUtil.i(TAG, "LemonAD商品ID：" + itemId);
		TalsaRenLogUtil.i(TAG, "LemonAD货币类型：" + pay_currency);
		TalsaRenLogUtil.i(TAG, "LemonAD货币钱数：" + pay_amount);

		try {
			AppsFlyerLib.setCurrencyCode(pay_currency);
			
			AppsFlyerLib.sendTrackingWithEvent(context.getApplicationContext(),
					"purchase", pay_amount);

			TalsaRenLogUtil.i(TAG, "Appsflyer Add to cart event");

			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_price", pay_amount);
			eventValue.put("af_content_type", way);
			eventValue.put("purchase_type", way);
			eventValue.put("af_content_id", itemId);
			eventValue.put("af_currency", pay_currency);
			eventValue.put("af_quantity", 1);

			AppsFlyerLib.trackEvent(context, "af_purchase", eventValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		

		try {
			AppEventsLogger logger = AppEventsLogger.newLogger(context);
			// Currency.getInstance throws IllegalArgumentException for a code that is not an ISO
			// 4217 currency, which skips the rest of this block, including the add-to-cart event.
			logger.logPurchase(BigDecimal.valueOf(amount),
					Currency.getInstance(pay_currency));
			Bundle params = new Bundle();
			params.putString("fb_currency", pay_amount);
			params.putString("fb_content_type", way);
			params.putString("fb_content_id", itemId);

			logger.logEvent("fb_mobile_add_to_cart",
					amount, params);

			TalsaRenLogUtil.i(TAG, "FB Add to cart event.amount:"+amount);
			TalsaRenLogUtil.i(TAG, "FB Add to cart event.currency:"+pay_currency);
			 

			TalsaRenLogUtil.i(TAG, "FB Add to cart event");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			

			if (!TextUtils.isEmpty(TalsaRenAdstrack.AdjustPurchaseEventToken)){
				AdjustEvent event = new AdjustEvent(TalsaRenAdstrack.AdjustPurchaseEventToken);
				// A pay_amount that Double.parseDouble cannot read, such as an empty string,
				// throws NumberFormatException here; the catch below absorbs it and no Adjust
				// event is sent, e.g. "4.99" goes through as 4.99.
				event.setRevenue(Double.parseDouble(pay_amount), pay_currency);
				Adjust.trackEvent(event);
				Log.e("adjust", "adjust充值统计");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		
	}
	
	public static void adLogin(Context context){
		
		
		// The Facebook login event sits inside this check, so with no Adjust login token neither
		// library is told of the login.
		if (!TextUtils.isEmpty(TalsaRenAdstrack.AdujustEventToken)){
			AdjustEvent adLogin = new AdjustEvent(TalsaRenAdstrack.AdujustEventToken);
			// Unlike the Facebook call below, this call has no try block, so an exception from it
			// reaches the caller.
			Adjust.trackEvent(adLogin);
			
			try {
				AppEventsLogger logger = AppEventsLogger.newLogger(context);
				logger.logEvent("login");
				
				TalsaRenLogUtil.i(TAG, "FB Add to login event");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	public static void adInit(Context context){
		
		try {
			AppEventsLogger logger = AppEventsLogger.newLogger(context);
			logger.logEvent("fb_mobile_activate_app");
			
			TalsaRenLogUtil.i(TAG, "FB Add to init event");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

}
