package com.quavoto.useragree;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;

/**
 * The user agreement dialog: a check box ("I accept") and a confirm button that is enabled only
 * while the box is checked. It can't be cancelled. Confirming records the acceptance for the id
 * (TalsaRenUserAgreeSharedPreferences) and closes the dialog.
 */
public class TalsaRenUserAgree {

	private static final String TAG = "TalsaRenUserAgree";

	/**
	 * Shows the agreement at init for the id ("000000", the device). The listener gets
	 * oncomplete(0, ...) when the player accepts, and nothing before that.
	 */
	public static void talsaRenUserAgreeNotice_atInit(Context context, String id, TalsaRen.IUseragreeListener listener) {
		show(context, id, listener);
	}

	/** Shows the agreement after a login, for the logged-in user id. */
	public static void talsaRenUserAgreeNotice_atLogin(Context context, String userid) {
		show(context, userid, null);
	}

	/** Builds and shows the dialog on the main looper (logins answer on request threads). */
	private static void show(final Context context, final String id, final TalsaRen.IUseragreeListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle", "style",
						context.getPackageName()));
				// With cancelable false, the back key and touches outside the dialog also leave it
				// open. The confirm button is the only way out.
				dialog.setCancelable(false);
				dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_useragree"));
				CheckBox checkBox = (CheckBox) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonuseragreecheck"));
				final Button okButton = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonuseragreeok"));
				checkBox.setText(TalsaRenLemonLanguageManage.TalsaRenLanguageUseragreeAccept(context));
				okButton.setText(TalsaRenLemonLanguageManage.TalsaRenLanguageUseragreeOK(context));
				// The button starts out matching the box's state from the layout, so the player
				// cannot confirm before checking the box.
				okButton.setEnabled(checkBox.isChecked());
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						okButton.setEnabled(isChecked);
					}
				});
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The acceptance is written before the dialog closes and before the
						// listener runs. Code reacting to oncomplete therefore already reads true
						// for this id.
						TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeSetBool(context, id, true);
						TalsaRenLogUtil.i(TAG, "user agreement accepted by " + id);
						dialog.dismiss();
						// atLogin passes no listener. Only the init path waits for acceptance.
						if (listener != null) {
							listener.oncomplete(0, "accepted");
						}
					}
				});
				dialog.show();
			}
		});
	}
}
