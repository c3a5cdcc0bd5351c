/*
 * Reports a failed Google Play purchase to GOOGLEPLAYV3_CALLBACK_URL through
 * TalsaRen.asyncRequest. The static LemonGamepurchasefailed builds the same user, device, game,
 * channel, sign, pay_ext, server and Purchase fields as the pay-mark report, but with no amount or
 * currency. It then logs only the code and message returned. The singleton from getInsatnce is
 * separate from that static method, and the constructor ignores its context.
 */
package com.iap.googleinapp.purchasefailed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iap.googleinapp.util.IabResult;
import com.iap.googleinapp.util.Purchase;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class TalsaRenPurchaseFailed {
private static final String TAG = "TalsaRenPurchaseFailed";
	
	public TalsaRenPurchaseFailed(Context context){
		
	}
	
	public static TalsaRenPurchaseFailed purchaseFailedinsatance;
	
	/**
	 * synchronized, so two threads cannot both see null and create separate instances.
	 */
	public static synchronized TalsaRenPurchaseFailed getInsatnce(Context context){
		if(purchaseFailedinsatance==null){
			
			purchaseFailedinsatance = new TalsaRenPurchaseFailed(context);
		}
		return purchaseFailedinsatance;
	}
	
	/**
	 * purchase must be non-null; its SKU, package name, order id and token are read directly.
	 */
	public static void LemonGamepurchasefailed(final String pay_ext, String serverId,Purchase purchase,IabResult result){
		
		Bundle parameters = new Bundle();
		parameters.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		parameters.putString("udid2", TalsaRen.LMGooggleID);
		parameters.putString("product_id", TalsaRen.GAME_ID);
		parameters.putString("union_id", TalsaRen.UNION_ID);
		parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		parameters.putString("game_code", TalsaRen.GAMECODE); 
		parameters.putString("user_lang", TalsaRen.USER_LANG);
		parameters.putString("v","Android2.0.0");
		parameters.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
		parameters.putString("pay_ext", pay_ext);
		parameters.putString("cid", "13");
		parameters.putString("server_id", serverId);
		
		parameters.putString("item", purchase.getSku());
		parameters.putString("package_name", purchase.getPackageName());
		parameters.putString("orderId",purchase.getOrderId());//交易编号
		parameters.putString("token", purchase.getToken());//购买的token
		
		try {
			// Unlike the pay-mark report, this listener receives code, message and data as
			// separate values, so no JSON is parsed here.
			TalsaRen.asyncRequest(TalsaRenURLMessage.GOOGLEPLAYV3_CALLBACK_URL, 
					parameters, "POST", new TalsaRen.IRequestListener() {
				
				@Override
				public void onMalformedURLException(MalformedURLException ex) {
					ex.printStackTrace();
					
				}
				
				@Override
				public void onIOException(IOException ex) {
					ex.printStackTrace();
				}
				
				@Override
				public void onFileNotFoundException(FileNotFoundException ex) {
					ex.printStackTrace();
					
				}
				
				@Override
				public void onComplete(int code, String message, String data) {
					
					try{
						Log.d(TAG, "code:"+code);
						Log.d(TAG, "msg:"+message);
						

					}catch(Exception e){
						
						TalsaRenExceptionUtil.handle(e);
					}
					
				}
			});
		} catch (Exception e) {
			
			TalsaRenExceptionUtil.handle(e);
			
		}
	}
}
