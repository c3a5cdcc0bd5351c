package com.quavoto.regcode;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;

/**
 * The activation-code dialog. Its submit button is TalsaRenCheckRegCode$1, which posts the
 * code to the server and reports a refusal through talsaRenCheckRegCodeMsg. The dialog cannot be
 * closed by the player: only an accepted code closes it (TalsaRenLemonLoginDialog).
 * This class must keep no anonymous classes, so that javac never names one TalsaRenCheckRegCode$1.
 */
public class TalsaRenCheckRegCode {
	static final String TAG = "TalsaRenCheckRegCode";
	/** The code input, read by the submit button. */
	static EditText editText;
	/** The code last submitted, saved locally once the server accepts it. */
	static String regCode;
	/** The dialog last opened. */
	public static Dialog dialog;

	/**
	 * Opens the activation-code dialog on context, which must be an Activity.
	 */
	public static void talsaRenCheckRegCode(Context context) {
		// The style is looked up by name in the game's package. getIdentifier gives 0 when the
		// package has no such style.
		dialog = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
		// No back key and no outside touch: only an accepted code may close this dialog, so both
		// ways of cancelling are turned off.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_skin_regcode"));
		// Static, so the submit button can read the field. Each call replaces editText and dialog
		// with the newest dialog's views.
		editText = (EditText) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregcodeinput"));
		Button submit = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregcodesubmit"));
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageSubmit(context, submit);
		submit.setOnClickListener(new TalsaRenCheckRegCode$1(context));
		TalsaRenLogUtil.i(TAG, "activation-code dialog shown");
		dialog.show();
	}

	/**
	 * Tells the player why the submitted code was not accepted: code "-1" means the server's reply
	 * could not be read, any other code is the server's refusal. Runs on the request thread, so the
	 * message goes through TalsaRenMyToast, and the dialog stays open for another try.
	 */
	static void talsaRenCheckRegCodeMsg(Context context, String code) {
		// Both strings take the code as their format argument. "-1" picks the unreadable text; any
		// other value, including the server's own codes, picks the refused text.
		String key = regCodeKey("-1".equals(code) ? "regcode_unreadable" : "regcode_refused");
		TalsaRenLogUtil.i(TAG, "activation refused, code " + code);
		TalsaRenMyToast.showMessage(context, context.getString(TalsaRenRhelper.getStringResIDByName(context, key), code));
	}

	/**
	 * Name of an activation-code string for the player's language (the languages of the user
	 * agreement texts in TalsaRenLemonLanguageManage; others get English).
	 */
	public static String regCodeKey(String suffix) {
		// For example, regCodeKey("regcode_refused") under "ko-kr" gives
		// "ko_kr_com_talsaren_regcode_refused". "zh-tw2" shares the zh_tw strings, and any other
		// language falls to "en".
		String prefix = "en";
		if (TalsaRen.USER_LANG.equals("zh-cn")) {
			prefix = "zh_cn";
		} else if (TalsaRen.USER_LANG.equals("zh-tw") || TalsaRen.USER_LANG.equals("zh-tw2")) {
			prefix = "zh_tw";
		} else if (TalsaRen.USER_LANG.equals("ko-kr")) {
			prefix = "ko_kr";
		}
		return prefix + "_com_talsaren_" + suffix;
	}
}
