package com.quavoto.regcode;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * The activation (licence) check that runs when the notice after a login closes.
 */
public class TalsaRenCheckActivated {
	private static final String TAG = "TalsaRenCheckActivated";

	/**
	 * Unless an activation code was accepted in this run (TalsaRen.LocalApcTable_show is 1),
	 * opens the activation-code dialog over the game's activity (the context given to
	 * TalsaRen.init). The caller passes the data of the login that just happened only to show that
	 * one did; the check itself does not depend on it.
	 */
	public static void TalsaRenCheckActivated(String loginAuthData) {
		TalsaRenLogUtil.i(TAG, "check after login of user " + TalsaRen.LOGIN_AUTH_USERID);
		// This method only reads the flag. Any value other than 1 reopens the dialog after every
		// login.
		if (TalsaRen.LocalApcTable_show == 1) {
			TalsaRenLogUtil.i(TAG, "already activated in this run");
			return;
		}
		// Uses the context stored by TalsaRen.init, so init must have run first.
		TalsaRenCheckRegCode.talsaRenCheckRegCode(TalsaRen.LM_ctx);
	}
}
