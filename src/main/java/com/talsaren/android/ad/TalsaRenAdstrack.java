/*
 * Holds the SDK's ad and tracking configuration as public static fields and builds the request
 * that fetches it from the server. initGet_adsTrack fills a shared static Bundle with game,
 * device, language and version values, stores the init callback, and starts TalsaRenInitThread
 * with a one-count latch. get_adsTrack builds the same parameters in a fresh local Bundle and
 * posts them through TalsaRen.asyncRequest, only logging the reply. TalsaRenADSetting reads the
 * Adjust tokens here and skips Adjust while they are null or empty.
 */
package com.talsaren.android.ad;

import android.content.Context;
import android.os.Bundle;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.CountDownLatch;

public class TalsaRenAdstrack {

	private static String TAG = "talsaren_Adstrack";

	public static String applink_Url = null;
	public static String image_url = null;
	public static String purchase_type = null;
	public static String googleClientId = null;
	public static String googleApiKey = null;
	public static String AdjustAppToken = null;
	public static String AdjustEnvironment = null;
	public static int adjust_resume = 0;
	public static String AdujustEventToken = null;
	public static String AdjustPurchaseEventToken = null;
	public static String game_facebook_url = "";
	public static String game_home_url = "";
	public static String adTrack_profileId = "";
	public static String AppcessId = "";
	
	
	public static String GoCpaAppId = "";
	public static String GoCpaAdvertiserId = "";
	public static boolean GoCpaReferral = false;
	
	public static int LemonRsaORNot=1;
	public static String LemonSdkPurchaseState="0";
	public static String LemonLogMode="0";

	/**
	 * Replaced on every initGet_adsTrack call, so only the latest listener is kept;
	 * package-private, so classes in this package such as the init thread can reach it.
	 */
	static TalsaRen.IInitCallbackListener callbackListener;

	/**
	 * Shared across calls and never cleared, so keys from an earlier initGet_adsTrack call stay
	 * until the next call overwrites them.
	 */
	static Bundle bundle = new Bundle();

	public static void initGet_adsTrack(final Context context,
			final String game_id, final String union_id, final String action,
			TalsaRen.IInitCallbackListener initCallbackListener) {

		callbackListener = initCallbackListener;
		// The latch is handed to the init thread and this method never waits on it, so
		// initGet_adsTrack returns before that thread finishes.
		CountDownLatch countDownLatch = new CountDownLatch(1);

		bundle.putString("domain", game_id);

		// Falls back to the MAC address when no device id is available; getLocalDeviceId runs
		// twice, once for the test and once for the value.
		if (TalsaRenUtil.getLocalDeviceId(context) != null) {
			bundle.putString("udid",
					TalsaRenUtil.getLocalDeviceId(context));
		} else {
			bundle.putString("udid",
					TalsaRenUtil.getLocalMacAddress(context));
		}

		bundle.putString("user_lang", TalsaRen.USER_LANG);

		bundle.putString("udid2", TalsaRen.LMGooggleID);

		// Hardcoded to match TalsaRenVersion.SDK_VERSION; change both together.
		bundle.putString("SDKVersion", "Android2.0.0");

		bundle.putString("clientVersion", TalsaRen.ClientVersion);

		bundle.putString("union_id", union_id);
		bundle.putString("action", action);

		TalsaRenLogUtil.i(TAG, "domain:" + game_id);
		TalsaRenLogUtil.i(TAG, "udid:" + TalsaRenUtil.getLocalDeviceId(context));
		TalsaRenLogUtil.i(TAG, "SDKVersion:Android2.0.0");
		TalsaRenLogUtil.i(TAG, "clientVersion:" + TalsaRen.ClientVersion);
		TalsaRenLogUtil.i(TAG, "union_id:" + union_id);
		TalsaRenLogUtil.i(TAG, "action:" + action);
		TalsaRenLogUtil.i(TAG, TalsaRenURLMessage.ADS_CONFIGURATION);

		new TalsaRenInitThread(countDownLatch).start();

	}

	public static void get_adsTrack(final Context context,
			final String game_id, final String union_id, final String action) {

		// This local Bundle shadows the static one, so this request neither reads nor changes the
		// parameters kept for init.
		Bundle bundle = new Bundle();

		bundle.putString("domain", game_id);

		if (TalsaRenUtil.getLocalDeviceId(context) != null) {
			bundle.putString("udid",
					TalsaRenUtil.getLocalDeviceId(context));
		} else {
			bundle.putString("udid",
					TalsaRenUtil.getLocalMacAddress(context));
		}

		bundle.putString("udid2", TalsaRen.LMGooggleID);

		bundle.putString("user_lang", TalsaRen.USER_LANG);

		// Must stay equal to the literal in initGet_adsTrack and to TalsaRenVersion.SDK_VERSION.
		bundle.putString("SDKVersion", "Android2.0.0");

		bundle.putString("clientVersion", TalsaRen.ClientVersion);

		bundle.putString("union_id", union_id);
		bundle.putString("action", action);

		TalsaRenLogUtil.i(TAG, "domain:" + game_id);
		TalsaRenLogUtil.i(TAG, "udid:" + TalsaRenUtil.getLocalDeviceId(context));
		TalsaRenLogUtil.i(TAG, "SDKVersion:Android2.0.0");
		TalsaRenLogUtil.i(TAG, "clientVersion:" + TalsaRen.ClientVersion);
		TalsaRenLogUtil.i(TAG, "union_id:" + union_id);
		TalsaRenLogUtil.i(TAG, "action:" + action);
		TalsaRenLogUtil.i(TAG, TalsaRenURLMessage.ADS_CONFIGURATION);

		// The reply is only logged: no field is updated from data, and the three exception
		// callbacks ignore their errors.
		TalsaRen.asyncRequest(TalsaRenURLMessage.ADS_CONFIGURATION, bundle,
				"POST", new TalsaRen.IRequestListener() {
					@Override
					public void onComplete(int code, String message,
							String data) {

						TalsaRenLogUtil.i(TAG, "非init广告请求："+code);
						TalsaRenLogUtil.i(TAG, "非init广告请求："+message);
					}

					@Override
					public void onIOException(IOException e) {

					}

					@Override
					public void onFileNotFoundException(
							FileNotFoundException e) {

					}

					@Override
					public void onMalformedURLException(
							MalformedURLException e) {

					}

				});

		return;

	}

	// ads参数
	public static String PartyTrackEventID = null;
	/**
	 * Public, static and not final, so any class can assign them; each starts null until set.
	 */
	public static String PartyTrackAppKey = null;
	public static String PartyTrackAppId = null;
	public static String AppId = null;
	public static String AppSignature = null;
	public static String inmobi_AppId = null;
	public static String google_play_key = null;
	public static String devKey = null;
	public static String oauthConsumerKey_twitter = null;
	public static String oauthConsumerSecret_twitter = null;
	public static String oauthCallback_twitter = null;
	public static String AppId_fb = null;
	public static String APPSecret_fb = null;
	public static String callbackurl_fb = null;
	public static String AdId_fb = null;
	public static String FBaccess_token = null;
	public static String limited_reg = null;
	public static String limited_reg_disc = null;
	public static String down_url = null;
	public static String game_from = null;
	public static String latest_version = null;

	
}
