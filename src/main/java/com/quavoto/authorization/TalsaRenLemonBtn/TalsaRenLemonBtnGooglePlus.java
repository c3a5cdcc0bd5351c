package com.quavoto.authorization.TalsaRenLemonBtn;

import android.app.Activity;
import android.content.Context;

import com.quavoto.authorization.googleplus.TalsaRenLemonGoogleHttpAuthoOjbect;
import com.quavoto.authorization.googleplus.TalsaRenLemonGoogleHttpRequest;
import com.sqlite.TalsaRenDBHelper;
import com.talralio.TalsaRenTalraLio;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.util.HashMap;

/**
 * The login center's Google button.
 */
public class TalsaRenLemonBtnGooglePlus {
	private static final String TAG = "TalsaRenLemonBtnGooglePlus";

	/**
	 * Opens the Google authorization dialog on the authorization page address. When the server's
	 * ad configuration gave no Google keys in this run, the keys cached in SQLite by an earlier
	 * run (client id in number1, API key in number2) are used. The caller has shown
	 * TalsaRen.mSpinner; the dialog hides it.
	 */
	public static void TalsaRenLemonbtngoogleplus(Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		// A client id received in this run takes precedence. SQLite is read only while
		// googleClientId is null.
		if (TalsaRenAdstrack.googleClientId == null) {
			// isHaveColumn is true when no row is stored for the channel yet
			if (!TalsaRen.db.isHaveColumn(TalsaRenTalraLio.segment, TalsaRenTalraLio.googleplus_channel)) {
				// The stored row must hold number1 and number2. A missing one throws on toString.
				HashMap map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenTalraLio.segment, TalsaRenTalraLio.googleplus_channel);
				TalsaRenAdstrack.googleClientId = map.get("number1").toString();
				TalsaRenAdstrack.googleApiKey = map.get("number2").toString();
				TalsaRenLogUtil.i(TAG, "Google keys taken from sqlite, client id " + TalsaRenAdstrack.googleClientId);
			}
		}
		String url = TalsaRenLemonGoogleHttpRequest.requestForCode(context, lemonloginCenterListener);
		// context must be an Activity, because the cast fails otherwise.
		new TalsaRenLemonGoogleHttpAuthoOjbect((Activity) context, url, lemonloginCenterListener).show();
	}
}
