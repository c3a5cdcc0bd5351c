package com.quavoto.authorization.TalsaRenLemonBtn;

import android.app.Activity;
import android.content.Context;

import com.quavoto.authorization.TalsaRenLemonFaceBookHttpAuthorizationObject;
import com.sqlite.TalsaRenDBHelper;
import com.talralio.TalsaRenTalraLio;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.util.HashMap;

/**
 * The login center's Facebook button.
 */
public class TalsaRenLemonBtnFacebook {
	private static final String TAG = "TalsaRenLemonBtnFacebook";

	/**
	 * Opens the Facebook authorization dialog. When the server's ad configuration gave no Facebook
	 * keys in this run, the keys cached in SQLite by an earlier run are used, as
	 * TalsaRen.facebookLogin does. The caller has shown TalsaRen.mSpinner; the dialog hides it.
	 */
	public static void TalsaRenLemonbtnfacebook(Context context, TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		// Keys received in this run take precedence. SQLite is read only while AppId_fb is still
		// null.
		if (TalsaRenAdstrack.AppId_fb == null) {
			// isHaveColumn is true when no row is stored for the channel yet
			if (!TalsaRen.db.isHaveColumn(TalsaRenTalraLio.segment, TalsaRenTalraLio.facebook_channel)) {
				// The stored row must hold number1, number2 and number3. A missing one throws on
				// toString.
				HashMap map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenTalraLio.segment, TalsaRenTalraLio.facebook_channel);
				TalsaRenAdstrack.AppId_fb = map.get("number1").toString();
				TalsaRenAdstrack.APPSecret_fb = map.get("number2").toString();
				TalsaRenAdstrack.callbackurl_fb = map.get("number3").toString();
				TalsaRenLogUtil.i(TAG, "Facebook keys taken from sqlite, app id " + TalsaRenAdstrack.AppId_fb);
			}
		}
		// context must be an Activity, because the cast fails otherwise.
		new TalsaRenLemonFaceBookHttpAuthorizationObject((Activity) context, lemonloginCenterListener).show();
	}
}
