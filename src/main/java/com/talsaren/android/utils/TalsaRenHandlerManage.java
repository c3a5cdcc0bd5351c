package com.talsaren.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.PopupWindow;

import com.appcess.sdk.main.AppcessSDK;
import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.gocpa.android.sdk.GocpaTracker;
import com.inmobi.commons.analytics.androidsdk.IMAdTracker;
import com.ixvinix.pt.adp.tracker.Tracker;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.notice.TalsaRenLemonNotice;
import com.quavoto.regcode.TalsaRenCheckRegCode;
import com.quavoto.util.TalsaRenLemonVersionManage;
import com.renvonix.TalsaRenMyfloatView;
import com.sdk.adjust.Adjust;
import com.talralio.constant.TalsaRenHandlerMessageNum;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;

import it.partytrack.sdk.Track;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Creates the SDK's main handler, TalsaRen.TalsaRenHandler. It runs on the main looper, so the
 * request threads can hand it UI work, and it keeps the init context for the messages that carry
 * none (the version prompt and the ad SDK starts).
 */
public class TalsaRenHandlerManage {

	private static final String TAG = "TalsaRenHandlerManage";

	/**
	 * Assigns TalsaRen.TalsaRenHandler. Messages:
	 * 1 dismiss the PopupWindow in obj; 2 dismiss the Dialog in obj; 4 dismiss TalsaRen.mSpinner;
	 * 6 version prompt; 7 notice for the Context in obj; 8 login center for the Context in obj;
	 * 10 build and show the float view from the HashMap in obj ("ctx", "serverId", "idArrayList");
	 * 17 tell the player the activation code is empty;
	 * 101-113 start AppsFlyer, Chartboost, InMobi, PartyTrack, Tracker, Appcess, GoCpa and Adjust
	 * with the TalsaRenAdstrack values the ad configuration set.
	 * A message whose work fails is logged and dropped.
	 */
	public static void TalsaRen_HandlerManage(final Context context) {
		// The handler runs on the main looper, so request threads can send it UI work. It keeps
		// the init context for as long as it lives.
		TalsaRen.TalsaRenHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A bad cast, a null obj in cases 7, 8 or 10, or a failing SDK start is only
				// logged. The handler goes on serving later messages.
				try {
					handle(context, msg);
				} catch (Exception e) {
					TalsaRenExceptionUtil.handle(e);
				}
			}
		};
	}

	private static void handle(Context context, Message msg) {
		TalsaRenLogUtil.i(TAG, "message:" + msg.what);
		switch (msg.what) {
		case TalsaRenHandlerMessageNum.popupwindowDismiss:
			// A null obj means there is nothing to dismiss, and the message is ignored.
			if (msg.obj != null) {
				((PopupWindow) msg.obj).dismiss();
			}
			break;
		case TalsaRenHandlerMessageNum.dialogDismiss:
			if (msg.obj != null) {
				((Dialog) msg.obj).dismiss();
			}
			break;
		case TalsaRenHandlerMessageNum.ProgressDialogDismiss:
			if (TalsaRen.mSpinner != null) {
				TalsaRen.mSpinner.dismiss();
			}
			break;
		case TalsaRenHandlerMessageNum.VersionUpdate:
			TalsaRenLemonVersionManage.talsaRenVersionManage(context, TalsaRenAdstrack.latest_version);
			break;
		case TalsaRenHandlerMessageNum.NoticeShow:
			TalsaRenLemonNotice.talsaRenNotice((Context) msg.obj);
			break;
		case TalsaRenHandlerMessageNum.MainHandler:
			TalsaRenLemonLoginCenter.lemonLoginCenter((Context) msg.obj, TalsaRen.iLemonLoginCenterListener);
			break;
		case TalsaRenHandlerMessageNum.floatViewShow:
			// The map must hold "ctx" as a Context, "serverId" as a String and "idArrayList" as an
			// ArrayList<Integer>. Each message replaces TalsaRen.floatView.
			HashMap floatViewMap = (HashMap) msg.obj;
			Context floatContext = (Context) floatViewMap.get("ctx");
			TalsaRen.floatView = new TalsaRenMyfloatView(floatContext, (String) floatViewMap.get("serverId"),
					(ArrayList<Integer>) floatViewMap.get("idArrayList"));
			TalsaRen.floatView.show(floatContext);
			break;
		case TalsaRenHandlerMessageNum.regCode_isNotExist:
			// This uses the init context, not obj. A string name with no resource gives id 0, so
			// getString throws, and the catch above logs it.
			TalsaRenMyToast.showMessage(context, context.getString(
					TalsaRenRhelper.getStringResIDByName(context, TalsaRenCheckRegCode.regCodeKey("regcode_is_null"))));
			break;
		case TalsaRenHandlerMessageNum.appsflyerMsg:
			AppsFlyerLib.sendTracking(context, TalsaRenAdstrack.devKey);
			break;
		case TalsaRenHandlerMessageNum.chartboostMsg:
			// The init context must be an Activity; otherwise the ClassCastException is logged and
			// this start is skipped.
			Chartboost.startWithAppId((Activity) context, TalsaRenAdstrack.AppId, TalsaRenAdstrack.AppSignature);
			break;
		case TalsaRenHandlerMessageNum.inmobiMsg:
			IMAdTracker.getInstance().init(context, TalsaRenAdstrack.inmobi_AppId);
			break;
		case TalsaRenHandlerMessageNum.PartyTrackAdMsg:
			// The app id is kept as text. A value that is not a whole number throws
			// NumberFormatException, and the start is skipped.
			Track.start(context, Integer.parseInt(TalsaRenAdstrack.PartyTrackAppId), TalsaRenAdstrack.PartyTrackAppKey);
			break;
		case TalsaRenHandlerMessageNum.AdTrackProfileIdMsg:
			Tracker.getInstance().init(context, TalsaRenAdstrack.adTrack_profileId);
			Tracker.getInstance().install();
			break;
		case TalsaRenHandlerMessageNum.AppcessIdMsg:
			AppcessSDK.start(context, TalsaRenAdstrack.AppcessId);
			break;
		case TalsaRenHandlerMessageNum.WinwinMediaIdMsg:
			// 111 is sent for the GoCpa block of the ad configuration.
			GocpaTracker.start(context, TalsaRenAdstrack.GoCpaAppId, TalsaRenAdstrack.GoCpaAdvertiserId,
					TalsaRenAdstrack.GoCpaReferral);
			break;
		case TalsaRenHandlerMessageNum.AdjustMsg:
			Adjust.onCreate(context, TalsaRenAdstrack.AdjustAppToken, TalsaRenAdstrack.AdjustEnvironment);
			break;
		default:
			break;
		}
	}
}
