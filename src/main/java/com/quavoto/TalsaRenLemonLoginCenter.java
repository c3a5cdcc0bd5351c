/*
 * Decides which login screen to open from the accounts stored in the local database, and moves
 * old-format accounts into the current account store. For the zh-tw and zh-tw2 game languages it
 * also builds a popup with Facebook and Google login buttons. A shared progress spinner is shown
 * before any social login starts. Guest migration goes through an asynchronous registration
 * request, and its result comes back through a Handler that opens the returning-user screen. Both
 * database cursors live in static fields and are closed in a finally block, even when an early
 * return is taken.
 */
package com.quavoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnFacebook;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnGooglePlus;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * Holds its state in static fields, so each call to lemonLoginCenter replaces the views, popup,
 * handler and listener from the call before.
 */
public class TalsaRenLemonLoginCenter {

	public static PopupWindow popup;
	public static View rootView;

	static View rootViewRegist;
	static PopupWindow popup_regist;

	/**
	 * Set and closed within a single call to lemonLoginCenter; outside that call both cursors are
	 * null.
	 */
	public static Cursor lemonAccounts = null;
	public static Cursor oldAccounts = null;
	private static final String TAG = "TalsaRenLemonLoginCenter";
	static Handler guest_handler;
	static String before_account;
	static String before_pwd;
	static String before_type;
	
	public static TalsaRen.ILemonLoginCenterListener ilemonLoginCenterListener;
	/**
	 * Needs a thread with a Looper, such as the main thread, because the Handler below is bound to
	 * the calling thread's looper.
	 */
	public static void lemonLoginCenter(final Context context,final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener ) {
		// Runs on the thread that created it; message 1 is sent after a guest migration succeeds,
		// so the returning-user screen opens on that thread instead of on the request callback's
		// thread.
		guest_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context, lemonloginCenterListener);
					break;
				}
			}
		};
		ilemonLoginCenterListener = lemonloginCenterListener;
		// Creates the spinner only once and shares it through TalsaRen.mSpinner, so later calls
		// keep the one bound to the first context.
		if (TalsaRen.mSpinner == null) {
			TalsaRen.mSpinner = new ProgressDialog(context);
			TalsaRen.mSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			TalsaRen.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			TalsaRen.mSpinner.setMessage("Loading...");
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Picks the registration layout by game language; any language other than the two
		// Taiwanese variants uses the default skin.
		if (TalsaRen.GAME_LANG.equals("zh-tw")) {
			rootViewRegist = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context,
					"com_talsaren_tw_skinlayout_regist"), null);
		} else if (TalsaRen.GAME_LANG.equals("zh-tw2")) {
			rootViewRegist = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context,
					"com_galrifen_skinlayout_regist"), null);
		} else {
			rootViewRegist = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context,
					"com_talsaren_skinlayout_regist"), null);
		}

		// The root popup and its social login buttons are built only for zh-tw and zh-tw2; for
		// other languages rootView and popup are left as they were.
		if (TalsaRen.GAME_LANG.equals("zh-tw") || TalsaRen.GAME_LANG.equals("zh-tw2")) {
			if (TalsaRen.GAME_LANG.equals("zh-tw")) {
				rootView = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context,
						"com_talsaren_tw_skinlayout_root"), null);
			} else if (TalsaRen.GAME_LANG.equals("zh-tw2")) {
				rootView = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context,
						"com_galrifen_tw_skinlayout_root"), null);
			}
			// A focusable popup with SOFT_INPUT_ADJUST_RESIZE lets the keyboard resize the popup
			// instead of covering it.
			popup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popup.setFocusable(true);
			ImageView image_logo1 = (ImageView) rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "root1_logo"));
			Button btnFacebookLogin = (Button) rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonfacebooklogin"));
			Button btnGoogle = (Button) rootView.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemongooglelogin"));

			if (TalsaRen.GAME_ID.equals("320018") || TalsaRen.GAME_ID.equals("320019")) {
				// these games keep the layout's default logo
			} else {
				if (TalsaRen.GAME_LANG.equals("zh-tw")) {
					image_logo1.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_head"));
				} else if (TalsaRen.GAME_LANG.equals("zh-tw2")) {
					image_logo1.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_galrifen__headimage"));
				}
			}

			btnFacebookLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shows the spinner before the Facebook flow starts; nothing in this method
					// dismisses it.
					TalsaRen.mSpinner.show();
					//facebook
					TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(context, lemonloginCenterListener);
				}
			});
			btnGoogle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TalsaRen.mSpinner.show();					
					// google
					TalsaRenLemonBtnGooglePlus.TalsaRenLemonbtngoogleplus(context, lemonloginCenterListener);
				}
			});

		}
		try {
			lemonAccounts = TalsaRen.db.select_lemonaccount();
			oldAccounts = TalsaRen.db.select_account_Cursor();
			TalsaRenLogUtil.i(TAG, "lemonAccounts.getCount():" + lemonAccounts.getCount());
			TalsaRenLogUtil.i(TAG, "oldAccounts.getCount():" + oldAccounts.getCount());
			// Routes on the two counts. None of either kind opens the first-time screen, and any
			// current account opens the returning-user screen. Only the case with no current
			// accounts and at least one old account reaches the migration below; for example,
			// counts 0 and 2 fall through.
			if (lemonAccounts.getCount() == 0 && oldAccounts.getCount() == 0) {
				TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context, lemonloginCenterListener);
				return;
			} else if (lemonAccounts.getCount() != 0 && oldAccounts.getCount() == 0) {
				TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context, lemonloginCenterListener);
				return;
			} else if (lemonAccounts.getCount() != 0 && oldAccounts.getCount() != 0) {
				TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context, lemonloginCenterListener);
				return;
			} else if (oldAccounts.getCount() == 0) {
				return;
			} else if (lemonAccounts.getCount() != 0) {
				return;
			}
			// only old-format accounts exist: migrate them
			try {

				// On the first outer pass the inner while reads every row, which leaves the cursor
				// at its end, so later outer passes read nothing more.
				for (int i = 0; i < oldAccounts.getCount(); i++) {
					while (oldAccounts.moveToNext()) {
						int nameColumnIndex_type = oldAccounts.getColumnIndex("type");
						int nameColumnIndex_name = oldAccounts.getColumnIndex("account");
						int nameColumnIndex_pwd = oldAccounts.getColumnIndex("pwd");

						String db_type = oldAccounts.getString(nameColumnIndex_type);
						String db_name = oldAccounts.getString(nameColumnIndex_name);
						String db_pwd = oldAccounts.getString(nameColumnIndex_pwd);
						Log.d(TAG, db_type);
						Log.d(TAG, db_name);

						// Each old row is handled by its type: guest rows are registered again on
						// the server, login and regist rows are copied straight across, and
						// facebook and sina rows ask the user through a dialog.
						if (db_type.equals("guest")) {
							Bundle parameters = new Bundle();

							String mob_id;
							// Uses the device ID when one is available and the MAC address
							// otherwise; the same value goes into mob_id, udid and the sign input.
							if (TalsaRenUtil.getLocalDeviceId(context) != null) {
								mob_id = TalsaRenUtil.getLocalDeviceId(context);
								parameters.putString("mob_id", TalsaRenUtil.getLocalDeviceId(context));
							} else {
								mob_id = TalsaRenUtil.getLocalMacAddress(context);
								parameters.putString("mob_id", TalsaRenUtil.getLocalMacAddress(context));
							}

							parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));
							if (TalsaRenUtil.getLocalDeviceId(context) != null) {
								parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
							} else {
								parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
							}
							parameters.putString("udid2", TalsaRen.LMGooggleID);
							parameters.putString("product_id", TalsaRen.GAME_ID);
							parameters.putString("union_id", TalsaRen.UNION_ID);
							parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
							parameters.putString("game_code", TalsaRen.GAMECODE);
							parameters.putString("clientVersion", "Android2.0.0");
							parameters.putString("user_lang", TalsaRen.USER_LANG);
							// The signature is the MD5 of mob_id, then the game code, then the URL
							// key, joined in that order, so changing any of these parameters
							// changes the sign the server expects.
							parameters.putString("sign", TalsaRenUtil.md5(mob_id + TalsaRen.GAMECODE + TalsaRenURLMessage.KEY));

							TalsaRen.asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST",
									new TalsaRen.IRequestListener() {
										@Override
										public void onComplete(int code, String op, String data) {
											try {
												Log.e("talsaren", "code=" + code);
												// Only code 0 stores an account and moves to the
												// next screen; other codes, and the three exception
												// callbacks below, store nothing and send no
												// message.
												if (code == 0) {

													JSONObject jsonObject = TalsaRenUtil.parseJson(data);
													String userid = jsonObject.getString("user_id");
													String token = jsonObject.getString("sign");
													TalsaRen.LOGIN_AUTH_USERID = userid;
													TalsaRen.LOGIN_AUTH_TOKEN = token;

													String need_bind_str = jsonObject.getString("need_bind");
													int need_bind = Integer.parseInt(need_bind_str);
													// With need_bind 0 the server's user_name is stored
													// as a "lemon" account. Any other value stores a
													// "guest" account named from USER_LANG and the user
													// ID; for example, USER_LANG "en" with user_id 12345
													// gives "Guest12345".
													if (need_bind == 0) {
														String user_name = jsonObject.getString("user_name");
														// The same row is written through both insert
														// methods, which keeps the two account stores in
														// step.
														TalsaRen.db.insert_lemonaccount_pwd("lemon", user_name,
																"guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
														TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", user_name,
																"guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
													} else {

														StringBuilder sb = new StringBuilder();
														if (TalsaRen.USER_LANG.equals("zh-cn") || TalsaRen.USER_LANG.equals("zh-sg")) {
															sb.append("游客").append(userid);
														} else if (TalsaRen.USER_LANG.equals("zh-tw") || TalsaRen.USER_LANG.equals("zh-tw2")) {
															sb.append("遊客").append(userid);
														} else if (TalsaRen.USER_LANG.equals("ko-kr")) {
														  sb.append("게스트").append(userid);
														} else {
														  sb.append("Guest").append(userid);
														}
														TalsaRen.db.insert_lemonaccount_pwd("guest", sb.toString(),
																"guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
														TalsaRen.db.insert_lemonaccount_pwdTwice("guest",
																sb.toString(), "guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
													}
													Message msg = new Message();
													msg.what = 1;
													// Opens the returning-user screen on the handler's
													// thread and then records the login for ad tracking.
													guest_handler.sendMessage(msg);
													TalsaRenADSetting.adLogin(context);
												}

											} catch (Exception e) {
												TalsaRenExceptionUtil.handle(e);

											}
										}

										@Override
										public void onIOException(IOException e) {
										}

										@Override
										public void onFileNotFoundException(FileNotFoundException e) {
										}

										@Override
										public void onMalformedURLException(MalformedURLException e) {
										}
									});

						} else if (db_type.equals("login") || db_type.equals("regist")) {
							// Stores the account name in both name fields, with the old password
							// and a single space as the user ID, then opens the returning-user
							// screen; this runs once for each such row.
							TalsaRen.db.insert_lemonaccount_pwd("lemon", db_name, db_name, db_pwd, " ");
							TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", db_name, db_name, db_pwd, " ");
							TalsaRenLemonLoginCenterTwice.lemonLoginCenter(context, lemonloginCenterListener);
						} else if (db_type.equals("facebook")) {
							AlertDialog alertDialog = accountShowAlert(context, db_type, lemonloginCenterListener);
							if (alertDialog != null) {
								alertDialog.show();
							}
						} else if (db_type.equals("sina")) {
							AlertDialog alertDialog = accountShowAlert(context, db_type, lemonloginCenterListener);
							if (alertDialog != null) {
								alertDialog.show();
							}
						}
					}
				}
			} catch (Exception e) {
				TalsaRenExceptionUtil.handle(e);
			}
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);

		} finally {
			// Runs on every early return as well, so both cursors are closed and the static fields
			// reset even when no migration happens.
			if (lemonAccounts != null) {
				lemonAccounts.close();
				lemonAccounts = null;
			}
			if (oldAccounts != null) {
				oldAccounts.close();
				oldAccounts = null;
			}
		}
	}

	@SuppressLint("NewApi") 
	static AlertDialog accountShowAlert(final Context context,final String type,final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {
		AlertDialog alertDialog = null;
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		// Looks up the Translucent_NoTitle style by name in the app's own package to theme the
		// dialog.
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context,context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()))).create();
		alertDialog.setTitle(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateAccountNotice(context));
		if (type.equals("facebook")) {
			alertDialog.setMessage(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateFBAccountNotice(context));
		} else if (type.equals("sina")) {
			alertDialog.setMessage(TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateSinaAccountNotice(context));
		}
		// Not cancelable, so the user has to choose one of the two buttons before the flow can go
		// on.
		alertDialog.setCancelable(false);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateAccountOK(context), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Facebook accounts go straight to a new Facebook login, while sina accounts have
				// no direct path and go to the first-time screen.
				if (type.equals("facebook")) {
					TalsaRen.mSpinner.show();
					TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(context, lemonloginCenterListener);
				} else if (type.equals("sina")) {
					TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context, lemonloginCenterListener);
				}

			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, TalsaRenLemonLanguageManage.TalsaRenLanguageManageVersionUpdateAccountCancel(context), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining goes to the first-time screen for either account type; AlertDialog
				// buttons dismiss the dialog on their own.
				TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context, lemonloginCenterListener);
			}
		});

		return alertDialog;
	}
}
