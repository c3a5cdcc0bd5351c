/*
 * Handles the server reply to a guest (auto-registered) login in the second login center and
 * reports it to a login-center listener tagged "guest". Every callback first posts a
 * progress-dialog dismiss message to the shared TalsaRen handler. On success it posts
 * dialog-dismiss and notice messages, records the user id, sign and raw response in TalsaRen's
 * static login fields, may show the user agreement, and writes the account into both account
 * tables through TalsaRen.db. Transport failures reach the listener as codes -2, -3 and -4 with an
 * empty response.
 */
package com.quavoto;

import android.content.Context;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

class TalsaRenLemonLoginCenterTwiceGuestListener implements
		TalsaRen.IRequestListener {

	/**
	 * The context is used for toasts, preference lookups, ad tracking and as the notice message
	 * payload; the listener is handed the outcome at the end of each callback.
	 */
	private final Context context;
	private final TalsaRen.ILemonLoginCenterListener listener; 	
	TalsaRenLemonLoginCenterTwiceGuestListener(Context context,
				TalsaRen.ILemonLoginCenterListener listener) {
			this.context = context;
			this.listener = listener;
	}
	@Override
	public void onComplete(int errCode, String msg, String response) {				
		Message pd_msg = new Message();
		pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
		// A non-zero code is shown to the user as a toast with the server message, and the
		// listener still receives it at the end.
		if (errCode != 0) {
			TalsaRenMyToast.showMessage(context,
					msg);
		}
		if (errCode == 0) {
			
			// Auto-registration tracking is sent before the JSON is parsed, so it happens even
			// when parsing later fails.
			TalsaRenAdstrack.get_adsTrack(context, TalsaRen.GAME_ID, TalsaRen.UNION_ID, TalsaRen.ActionNameAutoRegist);
			Message msg1= new Message();
			msg1.what = TalsaRenHandlerMessageNum.dialogDismiss;
			// The dialog to close is whatever the static field of TalsaRenLemonLoginCenterTwice
			// holds at this moment.
			msg1.obj = TalsaRenLemonLoginCenterTwice.dialog;
			TalsaRen.TalsaRenHandler.sendMessage(msg1);


			Message msgnotice = new Message();
			msgnotice.what = TalsaRenHandlerMessageNum.NoticeShow;
			msgnotice.obj = context;
			TalsaRen.TalsaRenHandler.sendMessage(msgnotice);
			
			try {
				JSONObject jsonObject = TalsaRenUtil.parseJson(response);
				String userid = jsonObject.getString("user_id");
				String token = jsonObject.getString("sign");
				// The auth fields are set before the agreement check and the database writes, so
				// they stay set even if a later step throws into the catch below.
				TalsaRen.LOGIN_AUTH_USERID = userid;
				TalsaRen.LOGIN_AUTH_TOKEN = token;
				TalsaRen.LOGIN_AUTH_DATA = response;
				/**
				 * 查询当前用户的UserAgree已同意情况
				 */
				boolean agreed = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的userId："+userid);
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的UserAgree："+agreed);
				// The agreement notice is shown only when the stored flag for this user id is
				// false and the show-in-login-after switch is on.
				if(!agreed){
					
					if(TalsaRenUserAgreeShow.useragree_showin_loginafter){
						TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
						}
				}
				String need_bind_str=jsonObject.getString("need_bind");
				// need_bind must be numeric: a value such as "abc" throws NumberFormatException,
				// which lands in the catch and skips every database write. Zero takes the branch
				// that stores the server-supplied user_name, and any other number stores a
				// generated guest name.
				int need_bind = Integer.parseInt(need_bind_str);
				if (need_bind==0) {
				String user_name = jsonObject.getString("user_name");
					// When isHaveLemonColumn(userid) is true, the row is updated only if
					// isHaveLemonColumnTypeGuest("guest") is false and a new row is inserted
					// otherwise; when it is false, updateLemonData is used.
					if (TalsaRen.db.isHaveLemonColumn(userid)) {
						if (!TalsaRen.db.isHaveLemonColumnTypeGuest("guest")) {
							TalsaRen.db.updateLemonDataGuest("lemon", user_name,
									"guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
							TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "11111111");
						} else {
							TalsaRen.db.insert_lemonaccount_pwd("lemon", user_name,
									"guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
							TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "2222222");
						}
					}else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
						TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "33333333");
						TalsaRen.db.updateLemonData("lemon", user_name, "guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
					}

					// The second account table gets an insert when it is empty and an update
					// otherwise.
					if (TalsaRen.db.count_lemonaccountTwice() == 0) {
						TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "4444444");
						TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", user_name,
								"guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
					} else {
						TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "555555555");
						TalsaRen.db.updateLemonDataTwice("lemon", user_name, "guest",
								TalsaRen.LOGIN_AUTH_TOKEN, userid);
					}
				} else {
					StringBuilder sb = new StringBuilder();
					// The display name is a language-specific prefix plus the user id, e.g.
					// GAME_LANG "en" with userid "1001" gives "Guest1001"; any language not
					// matched here falls back to the English prefix.
					if (TalsaRen.GAME_LANG.equals("zh-cn") ||TalsaRen.GAME_LANG.equals("zh-sg") ) {
						sb.append("游客").append(userid);
					} else if (TalsaRen.GAME_LANG.equals("zh-tw") || TalsaRen.GAME_LANG.equals("zh-tw2")) {
						sb.append("遊客").append(userid);
					} else {
						sb.append("Guest").append(userid);
					}
					// Same update-or-insert choice as the bound branch, with "guest" as the
					// account type and the generated name.
					if (TalsaRen.db.isHaveLemonColumn(userid)) {
						if (!TalsaRen.db.isHaveLemonColumnTypeGuest("guest")) {
							TalsaRen.db.updateLemonDataGuest("guest", sb.toString(),
									"guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
						} else {
							TalsaRen.db.insert_lemonaccount_pwd("guest", sb.toString(),
									"guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
						}
					}else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
						TalsaRen.db.updateLemonData("guest", sb.toString(), "guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
					}

					if (TalsaRen.db.count_lemonaccountTwice() == 0) {
						TalsaRen.db.insert_lemonaccount_pwdTwice("guest", sb.toString(),
								"guest", TalsaRen.LOGIN_AUTH_TOKEN, userid);
					} else {
						TalsaRen.db.updateLemonDataTwice("guest", sb.toString(), "guest",
								TalsaRen.LOGIN_AUTH_TOKEN, userid);
					}			
				}
			} catch (Exception e) {
				// Any parse or database error posts a second dismiss message and is only logged;
				// ad login and the listener call below still run.
				Message pdmsg = new Message();
				pdmsg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
				TalsaRen.TalsaRenHandler.sendMessage(pdmsg);
					TalsaRenUtil.logd("TalsaRenLemonLoginCenterTwice", ":Parse Json error:"
							+ e.getMessage());
			}
			// Runs for every zero code, whether or not parsing succeeded.
			TalsaRenADSetting.adLogin(context);			
		}
		// The listener gets the original code, message and response on both success and error.
		listener.onComplete("guest", errCode, msg, response);
	}

	@Override
	public void onIOException(IOException e) {
		Message pdmsg = new Message();
		pdmsg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(pdmsg);
		// I/O failures are reported as -2 with the exception message and an empty response;
		// file-not-found uses -3 and malformed URL -4.
		listener.onComplete("guest", -2, e.getMessage(), "");

	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e) {
		Message pdmsg = new Message();
		pdmsg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(pdmsg);
		listener.onComplete("guest", -3, e.getMessage(), "");

	}

	@Override
	public void onMalformedURLException(MalformedURLException e) {
		Message pdmsg = new Message();
		pdmsg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(pdmsg);
		listener.onComplete("guest", -4, e.getMessage(), "");

	}
}
