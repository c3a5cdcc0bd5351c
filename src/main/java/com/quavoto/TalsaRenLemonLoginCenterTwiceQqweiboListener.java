/*
 * Handles the server reply to a qqweibo login in the second login center and reports it to the
 * listener tagged "qqweibo". Like the other login listeners, it dismisses the progress dialog and
 * toasts any non-zero code. On success it closes the dialog, posts the notice, stores the user id
 * and sign in TalsaRen's static fields, offers the user agreement and writes the account from the
 * static person_nick, person_name and person_pwd fields. Unlike the guest and login listeners, it
 * parses with a plain JSONObject, leaves LOGIN_AUTH_DATA untouched and passes errors to
 * TalsaRenExceptionUtil.
 */
package com.quavoto;

import android.content.Context;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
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

class TalsaRenLemonLoginCenterTwiceQqweiboListener implements
		TalsaRen.IRequestListener {

	private final Context context;
	private final TalsaRen.ILemonLoginCenterListener listener; 	
	TalsaRenLemonLoginCenterTwiceQqweiboListener(Context context,
				TalsaRen.ILemonLoginCenterListener listener) {
			this.context = context;
			this.listener = listener;
	}
	@Override
	public void onComplete(int errCode, String msg, String response) {				
		Message pd_msg = new Message();
		pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
		
		
		
		// A non-zero code is toasted and then still forwarded to the listener.
		if (errCode != 0) {
			TalsaRenMyToast.showMessage(context,
					msg);
		}
		if (errCode == 0) {

			Message msg1= new Message();
			msg1.what = TalsaRenHandlerMessageNum.dialogDismiss;
			msg1.obj = TalsaRenLemonLoginCenterTwice.dialog;
			TalsaRen.TalsaRenHandler.sendMessage(msg1);

			Message msgnotice = new Message();
			msgnotice.what = TalsaRenHandlerMessageNum.NoticeShow;
			msgnotice.obj = context;
			TalsaRen.TalsaRenHandler.sendMessage(msgnotice);

			String userid = "";
			String token = "";
			try {
				// A response that is not a JSON object, or that lacks user_id or sign, throws here
				// and skips the agreement check and all storage.
				JSONObject json_data = new JSONObject(response);
				userid =  json_data.getString("user_id");
				token = json_data.getString("sign");	
				TalsaRen.LOGIN_AUTH_USERID = userid;
				TalsaRen.LOGIN_AUTH_TOKEN = token;
				/**
				 * 查询当前用户的UserAgree已同意情况
				 */
				boolean agreed = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的userId："+userid);
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的UserAgree："+agreed);
				// Shown only when this user has not agreed and the after-login switch is on.
				if(!agreed){
					
					if(TalsaRenUserAgreeShow.useragree_showin_loginafter){
						TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
						}
				}
				// An existing record for userid always gets a new row inserted, with no name
				// check; otherwise the data is updated. The nickname is stored as the display name
				// and person_name as the account.
				if(TalsaRen.db.isHaveLemonColumn(userid)){
					/**
					 * 先在数据库里插入登录的账号信息
					 */
					TalsaRen.db.insert_lemonaccount_pwd("qqweibo", TalsaRenLemonLoginCenterTwice.person_nick,
							TalsaRenLemonLoginCenterTwice.person_name,
							TalsaRenLemonLoginCenterTwice.person_pwd, userid);
				}else if(!TalsaRen.db.isHaveLemonColumn(userid)){
					TalsaRen.db.updateLemonData("qqweibo", TalsaRenLemonLoginCenterTwice.person_nick,
							TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
				}
				// The second table is inserted into when empty and updated otherwise.
				if (TalsaRen.db.count_lemonaccountTwice() == 0) {
					TalsaRen.db.insert_lemonaccount_pwdTwice("qqweibo", TalsaRenLemonLoginCenterTwice.person_nick,
							TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
				} else {
					TalsaRen.db.updateLemonDataTwice("qqweibo", TalsaRenLemonLoginCenterTwice.person_nick,
							TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd, userid);
				}

			} catch (Exception e) {
				// Errors post a second dismiss and go to TalsaRenExceptionUtil.handle; ad login
				// and the listener still run.
				Message pdmsg = new Message();
				pdmsg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
				TalsaRen.TalsaRenHandler.sendMessage(pdmsg);
				TalsaRenExceptionUtil.handle(e);
			}
			TalsaRenADSetting.adLogin(context);			
		}
		// The listener receives the server code, message and response whether the login succeeded
		// or not.
		listener.onComplete("qqweibo", errCode, msg, response);
	}

	@Override
	public void onIOException(IOException e) {
		Message pdmsg = new Message();
		pdmsg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(pdmsg);
		// Transport failures map to -2, -3 and -4, each with an empty response.
		listener.onComplete("qqweibo", -2, e.getMessage(), "");

	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e) {
		Message pdmsg = new Message();
		pdmsg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(pdmsg);
		listener.onComplete("qqweibo", -3, e.getMessage(), "");

	}

	@Override
	public void onMalformedURLException(MalformedURLException e) {
		Message pdmsg = new Message();
		pdmsg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
		TalsaRen.TalsaRenHandler.sendMessage(pdmsg);
		listener.onComplete("qqweibo", -4, e.getMessage(), "");
		
	}
}
