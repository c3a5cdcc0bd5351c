/*
 * A transparent activity that shows a "Loading..." spinner and starts a Google Play purchase. It
 * reads productId, pay_ext and serverId from its launching intent and passes them, with
 * TalsaRen.PURCHASE_LISTENER, to TalsaRenGoogleInAppPurchaseV3.googleInAppPurchasev3. Results that
 * come back through onActivityResult go to the static mHelper shared with that class, and the
 * superclass gets any result the helper does not handle. Tapping the layout or pressing back
 * finishes the activity, and onDestroy dismisses the spinner.
 */
package com.iap.googleinapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

public class TalsaRenGooglePlayV3Activity extends Activity{
	
	private final static String TAG = "LemonGameGooglePlayV3Activity";
	
	
	/**
	 * Set to true while the setup in onCreate runs and back to false at its end, so setup is
	 * skipped only when an earlier creation left the flag true.
	 */
	static boolean bCreated = false;
	LinearLayout layout;
	/**
	 * Holds the instance that ran setup last; the error path in onActivityResult finishes only
	 * when this is non-null.
	 */
	static TalsaRenGooglePlayV3Activity ctx;
	

	/**
	 * Created only inside the guarded setup in onCreate, and dismissed in onDestroy.
	 */
	private ProgressDialog spinner;
	
	
	//产生一个带loading的透明 activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TalsaRenLogUtil.i(TAG, "TalsaRenGooglePlayV3Activity oncreate");
		if (!bCreated) {
			bCreated = true;
			ctx = this;
			
		
		          spinner = new ProgressDialog(ctx);
		          spinner.setMessage("Loading...");
		          spinner.show();
		        
			// requestWindowFeature must be called before setContentView, or Android throws an
			// exception.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			setContentView(layout);
			
			
			
			TalsaRenLogUtil.i(TAG, "new出来的透明的activity："+this);
			TalsaRenLogUtil.i(TAG, "new出来的透明的activity_context："+ctx);
			
			/* 先要得到数据然后才能够去发送购买的请求 */
			Intent intent = getIntent();
			// Missing extras come back as null and are passed on to the purchase call unchecked.
			String productId =intent.getStringExtra("productId");
			String pay_ext = intent.getStringExtra("pay_ext");
			String serverId = intent.getStringExtra("serverId");
			
	
			// 开始谷歌支付
			TalsaRenGoogleInAppPurchaseV3.googleInAppPurchasev3(TalsaRenGooglePlayV3Activity.this,productId,pay_ext,serverId,TalsaRen.PURCHASE_LISTENER);
			/**点击线性布局，让透明的activity结束*/
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TalsaRenGooglePlayV3Activity.this.finish();
					
				}
			});
			
			bCreated = false;
		}
		
	}
	
	/**点击物理键back，让透明的activity结束*/
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Only the first back event (repeat count 0) finishes the activity; repeated events from a
		// held key go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0){
			
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
		
	}
	
	@Override
	protected void onDestroy(){
		spinner.dismiss();
	     super.onDestroy();
	     Log.d(TAG,"called ondestroy");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		TalsaRenLogUtil.i(TAG, "执行onActivityResult方法");
	      try{
	      super.onActivityResult(requestCode, resultCode, data);
	       // Without a helper the result is given only to the superclass.
	       if (TalsaRenGoogleInAppPurchaseV3.mHelper == null) return;

	       // Pass on the activity result to the helper for handling
	       if (!TalsaRenGoogleInAppPurchaseV3.mHelper .handleActivityResult(requestCode, resultCode, data)) {
	          // not handled, so handle it ourselves
	    	   super.onActivityResult(requestCode, resultCode, data);
	    	   TalsaRenLogUtil.i(TAG, "onActivityResult1");
	      }
	       else {
	          Log.d(TAG, "onActivityResult handled by IABUtil.");
	          TalsaRenLogUtil.i(TAG, "onActivityResult2");      }
	       
		   }catch(Exception e){
			   // Any exception while the result is handled finishes this activity, if one was set
			   // up, and then goes to the SDK exception handler.
			   if(null!=ctx){
				   TalsaRenLogUtil.i(TAG, "TalsaRenGooglePlayV3Activity.this.finish");
				   finish();
			   }
		       	
		       TalsaRenLogUtil.i(TAG, "onActivityResult3");
		       TalsaRenExceptionUtil.handle(e);

		     }
	}

}
