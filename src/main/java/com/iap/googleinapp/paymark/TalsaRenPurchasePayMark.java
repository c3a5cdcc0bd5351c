/*
 * Reports a completed Google Play purchase to the PAY_MARK endpoint. It builds a Bundle from
 * TalsaRen's static login, game and channel values, the caller's pay_ext, amount, currency and
 * server id, and the Purchase's SKU, package name, order id and token. It logs these fields with
 * sign and token masked and posts them with asyncRequestWithoutTicket. The reply is parsed as JSON
 * with "code" and "message": code 0 is logged as success and any other code as failure. Errors at
 * every stage are only logged, so the caller gets no result back.
 */
package com.iap.googleinapp.paymark;

import android.os.Bundle;
import android.util.Log;

import com.iap.googleinapp.util.Purchase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class TalsaRenPurchasePayMark {
	
	
	private static String TAG = "TalsaRenPurchasePayMark";
	
	/**
	 * The TalsaRen static fields are read when the method is called. purchase must be non-null
	 * because its getters are called directly.
	 */
	public static void talsarenPurchasePayMark(String pay_ext,String pay_amount,String pay_currency, String serverId,Purchase purchase){
		Log.d(TAG, "TalsaRenPurchasePayMark begin.");
		
		Bundle parameters = new Bundle();
		parameters.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		
		//谷歌udid
		parameters.putString("udid2", TalsaRen.LMGooggleID);
		
		parameters.putString("product_id", TalsaRen.GAME_ID);
		parameters.putString("union_id", TalsaRen.UNION_ID);
		parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		parameters.putString("game_code", TalsaRen.GAMECODE); 
		parameters.putString("v","Android2.0.0");
		parameters.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
		
		parameters.putString("user_lang", TalsaRen.USER_LANG);
		parameters.putString("pay_ext", pay_ext);
		
		
		// The same fixed cid value is sent by TalsaRenPurchaseFailed and written into the purchase
		// log line.
		parameters.putString("cid", "13");

		parameters.putString("pay_amount", pay_amount);
		parameters.putString("pay_currency", pay_currency);
		
		parameters.putString("server_id", serverId);
		
		parameters.putString("item", purchase.getSku());
		parameters.putString("package_name", purchase.getPackageName());
		
		parameters.putString("orderId",purchase.getOrderId());//交易编号
		parameters.putString("token", purchase.getToken());//购买的token
		
		
		
		Log.i(TAG, "uid:"+TalsaRen.LOGIN_AUTH_USERID);
		Log.i(TAG, "product_id:"+TalsaRen.GAME_ID);
		Log.i(TAG, "union_id:"+TalsaRen.UNION_ID);
		Log.i(TAG, "child_union_id:"+TalsaRen.UNION_SUB_ID);
		Log.i(TAG, "game_code:"+TalsaRen.GAMECODE);
		Log.i(TAG, "sdk:"+"Android2.0.0");
		// sign and token are sent in the parameters but logged only as "***".
		Log.i(TAG, "sign:"+"***");
		Log.i(TAG, "server_id:"+serverId);
		
		Log.i(TAG, "item:"+purchase.getSku());
		Log.i(TAG, "package_name:"+purchase.getPackageName());
		
		Log.i(TAG, "orderId:"+purchase.getOrderId());
		Log.i(TAG, "token:"+"***");	
		
		try {
			// The three failure callbacks only print the stack trace, and there is no retry.
			TalsaRen.asyncRequestWithoutTicket(TalsaRenURLMessage.PAY_MARK, parameters,
					"POST", new TalsaRen.IRequestWithoutTicketListener() {
						
						@Override
						public void onMalformedURLException(
								MalformedURLException ex) {
							ex.printStackTrace();
						}
						
						@Override
						public void onIOException(IOException ex) {
							ex.printStackTrace();
						}
						
						@Override
						public void onFileNotFoundException(
								FileNotFoundException ex) {
							ex.printStackTrace();
						}
						
						@Override
						public void onComplete(String response) {
							Log.d(TAG, "PayMark Response msg ==========================>>"+response);
							
							try{
								JSONObject json_obj = new JSONObject(response);
								// getString throws if a key is missing, and parseInt throws on a
								// code that is not numeric, such as "ok". Both cases are caught
								// below.
								String code_str = json_obj.getString("code");
								String msg = json_obj.getString("message");
								
								Log.d(TAG, "code:"+code_str);
								Log.d(TAG, "msg:"+msg);
								int code = Integer.parseInt(code_str);
								
								// For {"code":0,"message":"ok"}, getString turns 0 into "0", which
								// parses to 0, so the success branch runs.
								if(code==0){
									Log.d(TAG, "TalsaRenPurchasePayMark successful.");
									
								}else{
									
									Log.d(TAG, "TalsaRenPurchasePayMark fail.");
								}
								
								
								
								
							}catch(Exception e){
								TalsaRenExceptionUtil.handle(e);
							}
							
						}
					});
		} catch (Exception e) {
			// Catches exceptions thrown while the request is being started, as distinct from those
			// raised in the callbacks.
			TalsaRenExceptionUtil.handle(e);
		}

	}
	

}
