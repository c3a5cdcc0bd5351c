package com.quavoto;

import android.content.Context;
import android.os.Message;

import com.quavoto.regcode.TalsaRenCheckRegCode;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;

/**
 * What follows an activation code the server accepted.
 */
public class TalsaRenLemonLoginDialog {
	private static final String TAG = "TalsaRenLemonLoginDialog";

	/**
	 * The SDK version the accepted activation is saved with: the one every request sends as "v".
	 */
	public static String get_lemon_choice_version() {
		// Has to match the "v" literal sent by the login, registration and event requests.
		return "Android2.0.0";
	}

	/**
	 * Closes the activation-code dialog (main handler message 2, since this runs on the request
	 * thread) and tells the player the code is registered.
	 */
	public void talsaRenRemindRegister(Context context) {
		TalsaRenLogUtil.i(TAG, "activation accepted");
		Message msg = new Message();
		msg.what = 2;
		// The dialog is read when the message is built. Only the dialog held at that moment is
		// closed.
		msg.obj = TalsaRenCheckRegCode.dialog;
		TalsaRen.TalsaRenHandler.sendMessage(msg);
		TalsaRenMyToast.showMessage(context, "Activation succeeded.");
	}
}
