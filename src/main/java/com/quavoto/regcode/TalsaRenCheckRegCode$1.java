/*
 * Handles a click that submits a registration code typed into TalsaRenCheckRegCode.editText. It
 * shows the shared spinner, and when the text is not empty it stores the text in
 * TalsaRenCheckRegCode.regCode and posts it with user, product and device fields. A false status
 * makes talsaRenCheckRegCodeMsg show the server's code. A true status records the code in
 * TalsaRen, calls SysData.tabCreateAndInit and opens the register reminder. Empty text dismisses
 * the spinner and sends message 17 to TalsaRen.TalsaRenHandler.
 */
package com.quavoto.regcode;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.talsaren.android.FacebookError;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenException;
import com.talsaren.android.TalsaRenRequestListener;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.db.SysData;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.TalsaRenLemonLoginDialog;
import com.talralio.constant.TalsaRenURLMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

class TalsaRenCheckRegCode$1 implements View.OnClickListener{
	TalsaRenCheckRegCode$1(Context context){
		this.context = context;
	}
	
	/**
	 * This is the activity the listener was built for; it owns the spinner and is handed to the
	 * message and reminder calls that follow.
	 */
	private final Context context;
	
    /**
     * 检查激活码
     */
	@Override
	public void onClick(View view) {
		// The spinner is shared through TalsaRen. It is made again for this click's activity when
		// another activity made it, since that one may be finished and its window gone.
		if( TalsaRen.mSpinner == null || TalsaRen.mSpinner.getOwnerActivity() != context){
    		TalsaRen.mSpinner = new ProgressDialog(context);
    	 	TalsaRen.mSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	 	TalsaRen.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	 	TalsaRen.mSpinner.setMessage("Loading...");
    	}
		// The spinner shows before the input is checked, so each branch below dismisses it: the
		// empty branch at once, and the request through its callbacks.
		TalsaRen.mSpinner.show();
		// Only non-empty text leads to a request, and spaces count as content since nothing is
		// trimmed.
		if (!TalsaRenCheckRegCode.editText.getText().toString().equals("") && TalsaRenCheckRegCode.editText.getText().toString() != null ) {
			// regCode is kept in the static field so the success branch can save this same code.
			TalsaRenCheckRegCode.regCode = TalsaRenCheckRegCode.editText.getText().toString();
			
			Bundle parameters = new Bundle ();
			//data[user_id]
			parameters.putString("user_id", TalsaRen.LOGIN_AUTH_USERID);
			//data[card_no]
			parameters.putString("card_no", TalsaRenCheckRegCode.regCode);
			//data[card_type]
			parameters.putString("card_type", "1000");
			
			//data[product_id]
			parameters.putString("product_id", TalsaRen.GAME_ID);
			//data[udid]
			parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
			//data[mac]
			parameters.putString("mac", TalsaRenUtil.getLocalMacAddress(context));
			

			// The request is sent as POST, and every callback first dismisses the spinner when it
			// exists, then logs.
			TalsaRen.asyncRequest(TalsaRenURLMessage.REG_Code, parameters, 
					"POST",new TalsaRenRequestListener() {
			
						@Override
						public void onMalformedURLException(MalformedURLException e,
								Object state) {
							if(TalsaRen.mSpinner!=null)
							TalsaRen.mSpinner.dismiss();
							TalsaRenLogUtil.i(TalsaRenCheckRegCode.TAG,"onMalformedURLException:"+e.toString());
						}
						
						@Override
						public void onIOException(IOException e, Object state) {
							if(TalsaRen.mSpinner!=null)
							TalsaRen.mSpinner.dismiss();
							TalsaRenLogUtil.i(TalsaRenCheckRegCode.TAG,"onIOException:"+e.toString());
						}
						
						@Override
						public void onFileNotFoundException(FileNotFoundException e,
								Object state) {
							if(TalsaRen.mSpinner!=null)
							TalsaRen.mSpinner.dismiss();
							TalsaRenLogUtil.i(TalsaRenCheckRegCode.TAG,"onFileNotFoundException:"+e.toString());
						}
						
						@Override
						public void onFacebookError(FacebookError e, Object state) {
							if(TalsaRen.mSpinner!=null)
							TalsaRen.mSpinner.dismiss();
							TalsaRenLogUtil.i(TalsaRenCheckRegCode.TAG,"onFacebookError:"+e.toString());
						}

						@Override
						public void onError(TalsaRenException e, Object state) {
							if(TalsaRen.mSpinner!=null)
							TalsaRen.mSpinner.dismiss();
							TalsaRenLogUtil.i(TalsaRenCheckRegCode.TAG,"onError:"+e.toString());
						}

						@Override
						public void onComplete(Bundle values) {
							if(TalsaRen.mSpinner!=null)
							TalsaRen.mSpinner.dismiss();
							TalsaRenLogUtil.i(TalsaRenCheckRegCode.TAG,"onComplete:"+TalsaRen.getJSONString(values));
							JSONObject json = null ;
							try {
								json = new JSONObject(TalsaRen.getJSONString(values).toString());
								TalsaRenLogUtil.i(TalsaRenCheckRegCode.TAG, "json:"+json.toString());
								// getBoolean throws when status is missing or not a boolean; that
								// case and any bad body land in the catch, which reports code -1.
								if (!json.getBoolean("status")) 
								{	
									TalsaRenLogUtil.i(TalsaRenCheckRegCode.TAG,"onJSONException-status:"+false);
									//激活码
									TalsaRenCheckRegCode.talsaRenCheckRegCodeMsg(context,json.getString("code"));
								}
								else{
									//本地保存 本次激活码
									TalsaRen.LocalApcTable_show = 1;
									TalsaRen.LocalApcTable_data = TalsaRenCheckRegCode.regCode;
									SysData.tabCreateAndInit(TalsaRen.LocalPageID, TalsaRenLemonLoginDialog.get_lemon_choice_version());
						    	    //激活码管理
									TalsaRenLemonLoginDialog lm1 = new TalsaRenLemonLoginDialog();
									lm1.talsaRenRemindRegister(context);
									TalsaRenLogUtil.i(TalsaRenCheckRegCode.TAG,"onJSONException-status:"+true);
								}
							} catch (JSONException e) {
								TalsaRenCheckRegCode.talsaRenCheckRegCodeMsg(context,"-1");
								e.printStackTrace();
								TalsaRenLogUtil.i(TalsaRenCheckRegCode.TAG,"onJSONException:"+e.toString());
							}
							
						}
					});
			
		}else{
			TalsaRenLogUtil.i(TalsaRenCheckRegCode.TAG,"此时激活码输入内容为空");
			TalsaRen.mSpinner.dismiss();
			Message msg = new Message();
			msg.what = 17;
			// TalsaRenHandler must already be set when the field is empty, and what a what of 17
			// leads to is decided by that handler.
			TalsaRen.TalsaRenHandler.sendMessage(msg);
		}
	}
}
