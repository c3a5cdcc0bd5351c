/*
 * Runs one consumable in-app purchase through the IabHelper billing wrapper and reports the
 * outcome to the game server and to the purchase listeners. googleInAppPurchasev3 chains
 * asynchronous callbacks in a fixed order: billing setup, an inventory and price query for the one
 * product, then either consuming a purchase the store still holds or launching a new purchase flow
 * and consuming its result. After a successful consume, TalsaRenGooglePlayV3_ConsumeFinish posts
 * the order data to the callback URL and maps the server reply to a success or failure code. The
 * price fields and the helper are static and shared by every step, so each call overwrites what
 * the previous call left.
 */
package com.iap.googleinapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iap.googleinapp.googleverify.LemonGameGooglePurchaseVerify;
import com.iap.googleinapp.paymark.TalsaRenPurchasePayMark;
import com.iap.googleinapp.util.IabHelper;
import com.iap.googleinapp.util.IabResult;
import com.iap.googleinapp.util.Inventory;
import com.iap.googleinapp.util.Purchase;
import com.iap.googleinapp.util.SkuDetails;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.sqlite.TalsaRenDBHelper;
import com.talralio.TalsaRenTalraLio;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends Activity, but all of its members are static and the Activity that gets finished is the
 * passed-in context, which every branch casts to Activity.
 */
public class TalsaRenGoogleInAppPurchaseV3 extends Activity {
	/**
	 * Whole-unit price as text, written by the inventory callback and read later by both consume
	 * callbacks and by TalsaRenGooglePlayV3_ConsumeFinish; it stays null or keeps an earlier
	 * call's value when the query returns no SKU details.
	 */
	static String pay_amount;
	/**
	 * Currency code from the same SKU details, with the same lifetime and sharing as pay_amount.
	 */
	static String pay_currency;
	/**
	 * Numeric form of pay_amount, passed only to the ad purchase tracker after a new purchase
	 * succeeds.
	 */
	static long _amount;
	private static final String TAG = "LemonGameGoogleInAppPurchaseV3";
	/**
	 * Replaced on every call, so a second purchase started before the first finishes gives its
	 * helper to both callback chains; every callback returns early or skips its tail when this is
	 * null.
	 */
	public static IabHelper mHelper;

	/**
	 * Starts the whole purchase; it returns right after setup is requested and all further work
	 * runs in the nested callbacks. Setup and query failures report through googleplayv3Listener,
	 * but failures after the purchase flow report through TalsaRen.PURCHASE_LISTENER, so a caller
	 * has to watch both.
	 */
	public static void googleInAppPurchasev3(final Context context, final String product_id, final String pay_ext, final String server_id,final TalsaRen.IPurchaseListener googleplayv3Listener) {

		try {
			TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3", ">>>>>>>>>>>>>>>");
			TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3", "开始调用googleInAppPurchasev3()方法");
			TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3", "Creating IAB helper." + product_id);
			// The billing key comes from a shared static field; the database is read only when
			// that field is still null and a database exists, otherwise the field is used as it
			// stands.
			if (TalsaRenAdstrack.google_play_key == null && TalsaRen.db != null) {
				// The key is loaded only when isHaveColumn returns false for this segment and
				// channel; when it returns true the key stays null and the helper is built with a
				// null key.
				if (!TalsaRen.db.isHaveColumn(TalsaRenTalraLio.segment,
						TalsaRenTalraLio.googleplay_channel)) {
					TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3", "sqlite中有googleplay对应的数据");
					HashMap talsaRenDatabaseMap = TalsaRenDBHelper
							.select_defaultunionConfig_allvalue(TalsaRenTalraLio.segment,
									TalsaRenTalraLio.googleplay_channel);
					// If the row has no "number1" entry, toString throws a NullPointerException,
					// which the generic catch below handles by finishing the activity without
					// calling any listener.
					TalsaRenAdstrack.google_play_key = talsaRenDatabaseMap.get("number1").toString();
					TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3",
							"从数据库取googleplay数据：" + talsaRenDatabaseMap.get("number1").toString());
				}
			} else {
				TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3", "从网络取googleplay对应的数据");
				TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3",
						"从网络取googleplay对应的数据：" + TalsaRenAdstrack.google_play_key);
			}
			TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3", "google_play_key:" + TalsaRenAdstrack.google_play_key);
			// The helper is stored before setup starts, so the callbacks below read it through the
			// static field rather than through a local variable.
			mHelper = new IabHelper(context, TalsaRenAdstrack.google_play_key);
			mHelper.enableDebugLogging(true);

			// 进入这个界面就用户启动IAB初始化
			TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3", "Starting setup.");
			// Setup completes asynchronously; everything that follows depends on this callback and
			// runs in the order setup, query, consume or purchase, consume, server report.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					// IAB初始化完成
					TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3", "Setup finished." +  product_id);
					// On setup failure the caller's listener gets code 1, the activity is
					// finished, and no query is made.
					if (!result.isSuccess()) {
						googleplayv3Listener.onComplete(1, "支付初始化失败");
						((Activity) context).finish();
						// 初始化IAB失败
						TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3","Problem setting up in-app billing:" + result);
						return;
					}
					// 启动商品查询
					if (mHelper != null) {
						TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3", "Setup successful. Querying inventory."+ product_id);

						// Only this one SKU is asked for, so the inventory holds details and a
						// purchase for at most this product.
						ArrayList<String> additionalSkuList = new ArrayList<String>();
						additionalSkuList.add(product_id);
						// The true flag asks the helper to fetch SKU details as well as owned
						// purchases, which is where the price and currency below come from.
						mHelper.queryInventoryAsync(true, additionalSkuList,
								new IabHelper.QueryInventoryFinishedListener() {
									@Override
									public void onQueryInventoryFinished(
											IabResult result, Inventory inventory) {
										TalsaRenLogUtil
												.i("LemonGameGoogleInAppPurchaseV3",
														"Query inventory finished."+ product_id);

										TalsaRenLogUtil
												.i("LemonGameGoogleInAppPurchaseV3",
														"Query inventory finished."
																+ inventory);
										// The helper may have been cleared while the query ran; in
										// that case no listener is called and the activity is left
										// open.
										if (mHelper == null) {
											return;
										}
										// IAB有错误使用result
										if (result.isFailure()) {
											TalsaRenLogUtil
													.i("LemonGameGoogleInAppPurchaseV3",
															"Query inventory finished."
																	+ product_id +",data"+result);
											googleplayv3Listener.onComplete(1, "查询失败");
											((Activity) context).finish();
											return;
										} else {
											TalsaRenLogUtil
													.i("LemonGameGoogleInAppPurchaseV3",
															"Query inventory was successful--."+ product_id);
										}
										// 处理产品查询结果
										Purchase myPurchase = null;
										// A purchase for this product that is still in the
										// inventory was bought but not yet consumed; it is
										// consumed and reported below instead of starting a new
										// purchase.
										if (inventory.hasPurchase(product_id)) {
											myPurchase = inventory
													.getPurchase(product_id);

											TalsaRenLogUtil
													.i("LemonGameGoogleInAppPurchaseV3",
															" myPurchase:"
																	+ myPurchase);
											if (myPurchase != null) {
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																"Query inventory was successful myPurchase=====");
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																" myPurchase.itemType():"
																		+ myPurchase
																				.getItemType());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																" myPurchase.getOrderId():"
																		+ myPurchase
																				.getOrderId());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																" myPurchase.getOriginalJson():"
																		+ myPurchase
																				.getOriginalJson());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																" myPurchase.getPurchaseState():"
																		+ myPurchase
																				.getPurchaseState());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																" myPurchase.getPurchaseTime():"
																		+ myPurchase
																				.getPurchaseTime());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																" myPurchase.getSku():"
																		+ myPurchase
																				.getSku());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																" myPurchase.getToken():"
																		+ myPurchase
																				.getToken());

												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																" myPurchase.getSignature():"
																		+ myPurchase
																				.getSignature());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																" myPurchase.getPackageName():"
																		+ myPurchase
																				.getPackageName());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																" myPurchase.getDeveloperPayload():"
																		+ myPurchase
																				.getDeveloperPayload());
											}
										}
										// Price fields are set only here, so when the product has
										// no details pay_amount and pay_currency keep whatever
										// value they had before this call.
										if (inventory.hasDetails(product_id)) {
											SkuDetails skuDetails = inventory
													.getSkuDetails(product_id);

											TalsaRenLogUtil
													.i("LemonGameGoogleInAppPurchaseV3",
															"skuDetails my:"
																	+ skuDetails);
											if (skuDetails != null) {
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																"Query inventory was successful skuDetails=====");
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																"skuDetails.getDescription():"
																		+ skuDetails
																				.getDescription());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																"skuDetails.getPrice():"
																		+ skuDetails
																				.getPrice());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																"skuDetails.getSku():"
																		+ skuDetails
																				.getSku());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																"skuDetails.getTitle():"
																		+ skuDetails
																				.getTitle());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																"skuDetails.getType():"
																		+ skuDetails
																				.getType());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																"skuDetails.getType():"
																		+ skuDetails
																				.getType());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																"skuDetails.getPriceCurrencyCode():"
																		+ skuDetails
																				.getPriceCurrencyCode());
												TalsaRenLogUtil
														.i("LemonGameGoogleInAppPurchaseV3",
																"skuDetails.getPriceAmountMicros():"
																		+ skuDetails
																				.getPriceAmountMicros());
												pay_currency = skuDetails
														.getPriceCurrencyCode();
												// 微单位换算为整数金额
												_amount = skuDetails
														.getPriceAmountMicros() / 1000000;
												pay_amount = String
														.valueOf(_amount);
											}
										}

										// The branch for an already owned purchase; the branch for
										// a new purchase below runs only when myPurchase is null,
										// so at most one of the two starts.
										if (myPurchase != null
												&& verifyDeveloperPayload(myPurchase)) {

											// Clears the helper's in-progress marker so the next
											// async call is not refused because of the query that
											// has just finished.
											if (mHelper != null) mHelper.flagEndAsync();
											
											// Consuming the pending purchase lets the product be
											// bought again; the pay mark and log manager are
											// called before the result is checked, so they run
											// whether or not the consume succeeded.
											mHelper.consumeAsync(inventory
													.getPurchase(product_id),
													new IabHelper.OnConsumeFinishedListener() {
														@Override
														public void onConsumeFinished(
																Purchase purchase,
																IabResult result) {

															TalsaRenLogUtil
																	.i("LemonGameGoogleInAppPurchaseV3",
																			"Consumption finished. Purchase: "
																					+ purchase
																					+ ", result: "
																					+ result);

															// / 发送购买完毕纪录
															TalsaRenPurchasePayMark.talsarenPurchasePayMark(pay_ext, pay_amount, pay_currency, server_id, purchase);
															
															// / 调用LemonGame中间回调
															TalsaRen.instaceManage
																	.TalsaRenPurchaseLogManage(
																			context,
																			pay_ext,
																			pay_amount,
																			pay_currency,
																			server_id,
																			purchase.getSku(),
																			purchase.getPackageName(),
																			purchase.getOrderId(),
																			purchase.getToken());
															// The server report is sent only when the consume
															// succeeded; a failed consume just finishes the
															// activity and no listener is called.
															if (mHelper != null) {

																if (result
																		.isSuccess()) {
																	// Passes the consumed purchase and the order's
																	// pay_ext and server_id on to the server callback
																	// step.
																	TalsaRenGooglePlayV3_ConsumeFinish(
																			context,
																			server_id,
																			purchase,
																			pay_ext);

																} else {
																	((Activity) context)
																			.finish();
																	TalsaRenLogUtil
																			.i("LemonGameGoogleInAppPurchaseV3",
																					"Consumption error.");
																}
																TalsaRenLogUtil
																		.i("LemonGameGoogleInAppPurchaseV3",
																				"End consumption flow.");
															}
														}
													});
										}
										
										// No owned purchase, so a new purchase flow is launched
										// with the request code and an empty developer payload.
										if (myPurchase == null) {
											// Same reason as before the consume: clears the marker
											// left by the query so launchPurchaseFlow can start
											// its own async operation.
											if (mHelper != null) mHelper.flagEndAsync();
											// 10001 为购买请求码
											mHelper.launchPurchaseFlow((Activity) context,
													product_id, 10001,
													new IabHelper.OnIabPurchaseFinishedListener() {

														// Runs when the purchase flow returns; on success it
														// goes on to consume, and on failure it reports
														// through TalsaRen.PURCHASE_LISTENER rather than
														// through the caller's listener.
														public void onIabPurchaseFinished(
																IabResult result,
																Purchase purchase) {
															TalsaRenLogUtil
																	.i("LemonGameGoogleInAppPurchaseV3",
																			"Purchase finished: "
																					+ result
																					+ ", purchase: "
																					+ purchase);
															if (mHelper == null) {
																return;
															}
															// 支付流程结束
															if (result.isSuccess()) {
																// Ad tracking is called on success and then
																// execution falls through to the payload check and
																// the consume below.
																TalsaRenADSetting.adPurchase(
																		context,
																		product_id,
																		pay_currency,
																		pay_amount,
																		_amount,
																		"google");
															}else if(result.isFailure()){
																// IAB有错误使用result
																TalsaRen.PURCHASE_LISTENER
																		.onComplete(
																				1,
																				""
																						+ result);
																TalsaRenMyToast
																.showMessage(
																		context,
																		TalsaRen.NOTICE_LANAGE_6);
																((Activity) context)
																		.finish();								
																// After a failed purchase the listener is notified,
																// a toast is shown and the activity is finished, so
																// nothing is consumed.
																return;
															}

															// The check accepts every purchase, so this early
															// return, which would leave the activity open
															// without notifying anyone, is not taken as written.
															if (!verifyDeveloperPayload(purchase)) {
																TalsaRenLogUtil
																		.i("LemonGameGoogleInAppPurchaseV3",
																				"!verifyDeveloperPayload(purchase)");
																return;
															}

															TalsaRenLogUtil
																	.i("LemonGameGoogleInAppPurchaseV3",
																			"Purchase successful.");
 
															TalsaRenLogUtil
																	.i("LemonGameGoogleInAppPurchaseV3",
																			"sku:"
																					+ purchase.getSku());
															TalsaRenLogUtil
																	.i("LemonGameGoogleInAppPurchaseV3",
																			"token:"
																					+ purchase.getToken());
															TalsaRenLogUtil
																	.i("LemonGameGoogleInAppPurchaseV3",
																			"json:"
																					+ purchase
																							.getOriginalJson());
															TalsaRenLogUtil
																	.i("LemonGameGoogleInAppPurchaseV3",
																			"orderid:"
																					+ purchase
																							.getOrderId());

															TalsaRenLogUtil
																	.i("LemonGameGoogleInAppPurchaseV3",
																			"Purchase successful finish.");

															// Only a purchase whose SKU matches the requested
															// product is consumed; for any other SKU the
															// callback ends here, with no consume, no listener
															// call and the activity still open.
															if (purchase
																	.getSku()
																	.equals(product_id)) {
																TalsaRenLogUtil
																		.i("LemonGameGoogleInAppPurchaseV3",
																				"Purchase. Starting consumption.");
																// The consume result decides whether the server is
																// told; the pay mark and log manager calls inside
																// run first, whatever the result.
																mHelper.consumeAsync(
																				purchase,
																				new IabHelper.OnConsumeFinishedListener() {
																					@Override
																					public void onConsumeFinished(
																							Purchase purchase,
																							IabResult result) {

																						TalsaRenLogUtil
																								.i("LemonGameGoogleInAppPurchaseV3",
																										"Consumption finished. Purchase: "
																												+ purchase
																												+ ", result: "
																												+ result);
																						TalsaRenLogUtil
																								.i("LemonGameGoogleInAppPurchaseV3",
																										"sku:"
																												+ purchase
																														.getSku());
																						TalsaRenLogUtil
																								.i("LemonGameGoogleInAppPurchaseV3",
																										"token:"
																												+ purchase
																														.getToken());
																						TalsaRenLogUtil
																								.i("LemonGameGoogleInAppPurchaseV3",
																										"json:"
																												+ purchase
																														.getOriginalJson());
																						TalsaRenLogUtil
																								.i("LemonGameGoogleInAppPurchaseV3",
																										"orderid:"
																												+ purchase
																														.getOrderId());
																						TalsaRenLogUtil
																								.i("LemonGameGoogleInAppPurchaseV3",
																										"consumAsync successful finish.");
																						// / 发送购买完毕纪录
																						TalsaRenPurchasePayMark.talsarenPurchasePayMark(pay_ext, pay_amount, pay_currency, server_id, purchase);
																						
																						// /
																						// 调用LemonGame中间回调
																						TalsaRen.instaceManage
																								.TalsaRenPurchaseLogManage(
																										context,
																										pay_ext,
																										pay_amount,
																										pay_currency,
																										server_id,
																										purchase.getSku(),
																										purchase.getPackageName(),
																										purchase.getOrderId(),
																										purchase.getToken());
																						// Same rule as the first consume path: a successful
																						// consume goes to the server callback step, and a
																						// failed one only finishes the activity.
																						if (mHelper != null) {
																							if (result.isSuccess()) {
																								TalsaRenGooglePlayV3_ConsumeFinish(
																										context,
																										server_id,
																										purchase,
																										pay_ext);
																							} else {
																								((Activity)context).finish();
																								TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3","Consumption error.");
																							}
																							TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3","End consumption flow.");
																						}
																					}
																				});
															}
														}
													}, "");
										}
									}
								});
					}
				}
			});
		} catch (IllegalStateException e) {
			// Only exceptions thrown while this method itself runs land here; anything thrown
			// later inside the async callbacks is not caught by this try.
			TalsaRenExceptionUtil.handle(e);
			TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3", "google支付出现异常...1");
			if(context!=null)
				{if(!((Activity)context).isFinishing())
					{((Activity)context).finish();
					}
				}
		} catch (Exception e) {
			// Any other synchronous failure, such as a missing key value, finishes the activity
			// without notifying either listener.
			TalsaRenExceptionUtil.handle(e);
			TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3", "google支付出现异常...2");
			if(context!=null){
				// Finishes only if the activity is not already finishing, so this handler never
				// finishes it twice.
				if(!((Activity)context).isFinishing()){
					((Activity)context).finish();
				}
			}
		}

	}

	/**
	 * Reads the developer payload of a purchase; every purchase is accepted.
	 * */
	static boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
	}

	/**
	 * Reports a consumed purchase to the game server and turns the reply code into the final
	 * listener result. It reads the static pay_amount and pay_currency, so it relies on the
	 * inventory query of the same call having set them.
	 */
	static void TalsaRenGooglePlayV3_ConsumeFinish(final Context context,
			String server_id, final Purchase pruchase, String pay_ext) {
		
		TalsaRenLogUtil.i(TAG, "Consumption successful. Provisioning.");

        // 发送参数配置
        Bundle params = new Bundle();
        // Account, game and channel identifiers come from TalsaRen's static fields, so they must
        // be filled in, normally at login, before a purchase reaches this point.
        params.putString("uid", TalsaRen.LOGIN_AUTH_USERID); // 用户id
        params.putString("udid2", TalsaRen.LMGooggleID);
        params.putString("product_id", TalsaRen.GAME_ID); // 产品id
        params.putString("union_id", TalsaRen.UNION_ID); // 渠道id
        params.putString("child_union_id", TalsaRen.UNION_SUB_ID); // 渠道编号
        params.putString("game_code", TalsaRen.GAMECODE); // 游戏商code
        params.putString("v", "Android2.0.0"); // 版本号
        // The sign field carries the login token, which is why the log line for it below prints
        // only whether the token is set.
        params.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN); // 验证签名
        params.putString("pay_ext", pay_ext); // 购买的道具信息
        params.putString("user_lang", TalsaRen.USER_LANG); // 用户当前语言
        // A fixed payment channel value sent with every report from this class.
        params.putString("cid", "13"); // 支付渠道
        // May be null when the inventory query had no SKU details, and Bundle then sends a null
        // amount.
        params.putString("pay_amount", pay_amount); // 支付金额
        params.putString("pay_currency", pay_currency); // 支付币种
        params.putString("server_id", server_id); // 区服id
        params.putString("item", pruchase.getSku()); // 购买物品名称
        params.putString("package_name", pruchase.getPackageName()); // 包名
        // Order id and token identify the purchase for the server, and they are reused if the
        // purchase has to be verified again.
        params.putString("orderId", pruchase.getOrderId()); // 订单id
        params.putString("token", pruchase.getToken()); // token字段
        
        Log.i(TAG, "2222222222");
		Log.i(TAG, "uid:" + TalsaRen.LOGIN_AUTH_USERID);
		Log.i(TAG, "product_id:" + TalsaRen.GAME_ID);
		Log.i(TAG, "union_id:" + TalsaRen.UNION_ID);
		Log.i(TAG, "child_union_id:" + TalsaRen.UNION_SUB_ID);
		Log.i(TAG, "game_code:" + TalsaRen.GAMECODE);
		Log.i(TAG, "sdk:Android2.0.0");
		// Masks the token in the log: prints null when it is missing and asterisks otherwise.
		Log.i(TAG, "sign:" + (TalsaRen.LOGIN_AUTH_TOKEN == null ? null : "***"));
		Log.i(TAG, "server_id:" + server_id);
		Log.i(TAG, "item:" + pruchase.getSku());
		Log.i(TAG, "package_name:" + pruchase.getPackageName());
		Log.i(TAG, "orderId:" + pruchase.getOrderId());
		Log.i(TAG, "token:" + pruchase.getToken());
		Log.i(TAG, "pay_amount:" + pay_amount); 
		Log.i(TAG,"pay_currency:" + pay_currency);

        try {
            // An asynchronous POST; the result arrives in one of the listener methods below, and
            // this method returns before any of them runs.
            TalsaRen.asyncRequest(TalsaRenURLMessage.GOOGLEPLAYV3_CALLBACK_URL,
                            params, "POST", new TalsaRen.IRequestListener() {

                                // Each transport failure finishes the activity and reports code 1,
                                // so the purchase has been consumed but the server was not told.
                                public void onMalformedURLException(
                                        MalformedURLException e) {
                                    e.printStackTrace();
                                    ((Activity) context).finish();
                                    TalsaRen.PURCHASE_LISTENER.onComplete(1, "支付失败");
                                }

                                public void onIOException(IOException e) {
                                    e.printStackTrace();
                                    ((Activity) context).finish();
                                    TalsaRen.PURCHASE_LISTENER.onComplete(1, "支付失败");
                                }

                                public void onFileNotFoundException(
                                        FileNotFoundException e) {
                                    e.printStackTrace();
                                    ((Activity) context).finish();
                                    TalsaRen.PURCHASE_LISTENER.onComplete(1, "支付失败");
                                }

                                public void onComplete(final int code,
                                        String msg, String data) {
                                	((Activity) context).finish();
                                    try {
                                    	TalsaRenLogUtil.i(TAG, "code:" + code);
                                        // Code 0 is the only reply reported as success; the second
                                        // finish call here repeats the one above.
                                        if (code == 0) {
                                        	TalsaRen.PURCHASE_LISTENER.onComplete(0, "支付成功");
                                            if(context!=null){
                                            	((Activity) context).finish();
                                            }
                                            
                                        } else if (code == 104
                                                || code == 105) {
                                        	// Codes 104 and 105 are reported as a receipt check
                                        	// failure, and the SKU, package name and token are
                                        	// then passed to the verify helper.
                                        	TalsaRen.PURCHASE_LISTENER.onComplete(1, "验证票据失败");
                                            LemonGameGooglePurchaseVerify.LemonGameGooglePurchaseVerify(pruchase.getSku(),
                                                            pruchase.getPackageName(),
                                                            pruchase.getToken());
                                        } else {
                                        	// Every other reply code is reported to the listener
                                        	// as a plain payment failure.
                                        	TalsaRen.PURCHASE_LISTENER.onComplete(1, "支付失败");
                                        }
                                    } catch (Exception e) {
                                    	// An exception thrown by a listener or by the verify
                                    	// helper is only logged and handled here; the listener is
                                    	// not called again.
                                    	TalsaRenLogUtil.i(TAG, "google支付出现异常...3");
                                    	TalsaRenExceptionUtil.handle(e);
                                    }
                                }
                            });
        } catch (Exception e) {
        	// Catches only exceptions thrown while the request is being started; no listener is
        	// called, and the activity stays open because it is finished only inside the request
        	// callbacks.
        	TalsaRenLogUtil.i("LemonGameGoogleInAppPurchaseV3", "google支付出现异常...4");
            TalsaRenExceptionUtil.handle(e);
        }
	}
}
