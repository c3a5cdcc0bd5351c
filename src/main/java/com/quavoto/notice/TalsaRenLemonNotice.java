/*
 * Fetches a notice from the server and shows its HTML in a non-cancelable dialog holding a web
 * view and a close button. talsaRenNotice first builds or reuses the dialog and binds the static
 * view fields, then sizes the window by orientation, then sends a GET request with client and
 * product fields. The first data entry with content is stored in TalsaRen and passed as two
 * messages to the static handler, which loads the HTML and then shows the dialog. Closing the
 * dialog runs the activation check when login data is present.
 */
package com.quavoto.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsaren.android.FacebookError;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenException;
import com.talsaren.android.TalsaRenRequestListener;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.regcode.TalsaRenCheckActivated;
import com.talralio.constant.TalsaRenURLMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class TalsaRenLemonNotice {
	
	private static final String TAG = "TalsaRenLemonNotice";
	/**
	 * These are static so the static handler can reach the views bound by the latest
	 * lemonInitNoticeView call; each call rebinds all of them from the current dialog.
	 */
	static Button lemonnoticeclose;
	static WebView lemonnoticewebview;
	static TextView lemonnoticetitle;
	static String s;
	static Dialog dialogNotice;
	static LinearLayout lemonnoticerela;
    
    @SuppressLint("SetJavaScriptEnabled")
	private static void lemonInitNoticeView( final Context context ){
		
    	// The dialog is reused while the calls come from the activity it was made with. Another
    	// activity gets a new one, since the first may be finished and its window gone.
    	if (dialogNotice==null || dialogNotice.getOwnerActivity() != context) {
    		dialogNotice = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
		}
		// setCancelable(false) also ignores the Back key, so the close button is the way to leave
		// the notice.
		dialogNotice.setCancelable(false); // 设置为false 点击空白处不会消失
    	// setContentView runs on every call, so a reused dialog gets a fresh view tree and the
    	// lookups below find the views of this call.
    	dialogNotice.setContentView(TalsaRenRhelper.getLayoutResIDByName(context,"com_talsaren_skin_notice"));
    	lemonnoticetitle = (TextView)dialogNotice.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonnoticetitle"));
    	
    	lemonnoticewebview = (WebView) dialogNotice.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonnoticewebview"));
    	// JavaScript is on so the notice HTML may run scripts.
    	lemonnoticewebview.getSettings().setJavaScriptEnabled(true);
    	lemonnoticewebview.setBackgroundColor(Color.BLACK);//加黑底
    	lemonnoticewebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    	lemonnoticewebview.setWebChromeClient(new WebChromeClient());
    	
    	
    	lemonnoticeclose = (Button)dialogNotice.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonnoticeclose"));
    	lemonnoticerela = (LinearLayout)dialogNotice.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonnoticerela"));
    	lemonnoticeclose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(context != null){
					dialogNotice.dismiss();
				}
            	// The activation check runs only when TalsaRen.LOGIN_AUTH_DATA is non-empty, and
            	// only after the dialog is dismissed.
            	if (!TalsaRen.LOGIN_AUTH_DATA.equals("")) {
            		 TalsaRenCheckActivated.TalsaRenCheckActivated (TalsaRen.LOGIN_AUTH_DATA);
				}
			}
		});
    	
	}
    
    /**
     * Sizes the dialog window from the activity's display, so context must be an Activity, as both
     * branches cast it. In landscape the window becomes 0.8 of each side, so 1920x1080 gives
     * 1536x864, at 0.8 alpha. In portrait nothing is set on the window; the sizes are only logged.
     */
    private static void lemonSetNoticeViewWidthHeight( final Context context ){
    	
    	WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();  
        windowManagerParams.type = -1;
        windowManagerParams.gravity = Gravity.CENTER;
        windowManagerParams.x = 0;
        windowManagerParams.y = 0;
        
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	TalsaRenLogUtil.i(TAG, "当前是横屏");		
        	Activity yourActivity = (Activity)context;
        	WindowManager wm = yourActivity.getWindowManager();  
        	Display display = wm.getDefaultDisplay(); 
        	Window dialogWindow = dialogNotice.getWindow();
        	dialogWindow.setGravity(Gravity.CENTER);
        	WindowManager.LayoutParams lp = dialogWindow.getAttributes();     // 获取对话框当前的参数值   
        	lp.height = (int) (display.getHeight() * 0.8);  	// 高度设置为屏幕的0.8  
        	lp.width = (int) (display.getWidth() * 0.8);   		// 宽度设置为屏幕的0.8  
        	lp.alpha = 0.8f;
        	dialogWindow.setAttributes(lp);
        }
        else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
        	TalsaRenLogUtil.i(TAG, "当前是竖屏");
        	//获取屏幕的宽高，并求出它的 4/5
        	int screenWidth = ((Activity) context).
        			getWindowManager().getDefaultDisplay().getWidth();
        	int screenHeigth = ((Activity) context).
        			getWindowManager().getDefaultDisplay().getHeight();
        	TalsaRenLogUtil.i(TAG, "screenWidth："+screenWidth);
        	TalsaRenLogUtil.i(TAG, "screenHeigth："+screenHeigth);

        	// This is integer math: a width of 1080 gives 864, and the logged length 864*4/3 gives
        	// 1152.
        	int screenWdith_long = screenWidth*8/10;
        	TalsaRenLogUtil.i(TAG, "screenWidth："+screenWdith_long);
        	TalsaRenLogUtil.i(TAG, "screenlength："+screenWidth*8/10*4/3);
        }
        				
	}    
    
	@SuppressLint("SetJavaScriptEnabled")
    public static void talsaRenNotice (final Context context ){
		lemonInitNoticeView(context);
		// Sizing comes after init because the landscape branch reads dialogNotice's window.
		lemonSetNoticeViewWidthHeight(context);
		
		// sdk_version is a fixed string, while the other values are read from TalsaRen statics at
		// call time.
		Bundle parameters = new Bundle();
//		 data[udid2]
		parameters.putString("udid2", TalsaRen.LMGooggleID);

//		 data[sdk_version]
		parameters.putString("sdk_version", "Android2.0.0");

//		 data[client_version]
		parameters.putString("client_version", TalsaRen.ClientVersion);
		

//		 data[product_id] 
		parameters.putString("product_id", TalsaRen.GAME_ID);
		
//		 data[platform] -> android
		parameters.putString("platform", "android");
		
//		 data[user_lang]
		parameters.putString("user_lang", TalsaRen.USER_LANG);
		
		TalsaRenLogUtil.i(TAG, "udid2:"+TalsaRen.LMGooggleID);
		TalsaRenLogUtil.i(TAG, "sdk_version:Android2.0.0");
		TalsaRenLogUtil.i(TAG, "client_version:"+TalsaRen.ClientVersion);
		TalsaRenLogUtil.i(TAG, "product_id:"+TalsaRen.GAME_ID);
		TalsaRenLogUtil.i(TAG, "platform:android");
		TalsaRenLogUtil.i(TAG, "user_lang:"+TalsaRen.USER_LANG);

		// The request goes as GET to the notice address, and its outcome arrives through the
		// listener below.
		TalsaRen.asyncRequestWithoutTicket(TalsaRenURLMessage.REQUEST_NOTICE_MSG, parameters, "GET", new TalsaRenRequestListener() {
			
			@Override
			public void onComplete(Bundle response) {
				try {
					// A body that is not valid JSON throws JSONException, which the catch below
					// logs, and then no notice is shown.
					JSONObject json = new JSONObject(TalsaRen.getJSONString(response).toString());
					TalsaRenLogUtil.i(TAG, "isStatus:"+json.isNull("status"));
					// The notice is read only when status is absent or JSON null; any other status
					// value ends the callback with nothing shown.
					if (json.isNull("status") == false) {
						return ;
					}
					
					JSONObject extra = json.getJSONObject("extra");
					if(extra == null){
						return;
					}
					// getJSONArray throws when extra has no data array, which ends in the catch.
					JSONArray data = extra.getJSONArray("data");
					// Only the first entry with content is shown. getString throws on a missing
					// key, so an entry without "content" aborts the whole loop through the catch;
					// one without "title" keeps the title before it.
					for (int i = 0; i < data.length(); i++) {
						JSONObject entry = data.getJSONObject(i);
						if (entry.getString("content") != null) {
							if (!entry.isNull("title")) {
								TalsaRen.noticetitle = entry.getString("title");
							}
							TalsaRen.noticecontent = entry.getString("content");
							// Message 1 is sent before message 2 and the handler takes them in
							// order, so loadData is called before show.
							handler.sendMessage(Message.obtain(handler,1,TalsaRen.noticecontent));
							handler.sendMessage(Message.obtain(handler,2));
							break;
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					TalsaRenLogUtil.i(TAG, e);
				}
			}
			
			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
				// The spinner is dismissed only when TalsaRenHandler is set and a login screen has
				// made it; a notice asked for before that has none.
				if(TalsaRen.TalsaRenHandler != null && TalsaRen.mSpinner != null){
					TalsaRen.mSpinner.dismiss();
				}
				TalsaRenLogUtil.i(TAG, e);
			}
			
			@Override
			public void onIOException(IOException e, Object state) {
				// Like the other failure callbacks, this one only dismisses the spinner under the
				// same condition and logs the exception.
				if(TalsaRen.TalsaRenHandler != null && TalsaRen.mSpinner != null){
					TalsaRen.mSpinner.dismiss();
				}
				TalsaRenLogUtil.i(TAG, e);
			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
				if(TalsaRen.TalsaRenHandler != null && TalsaRen.mSpinner != null){
					TalsaRen.mSpinner.dismiss();
				}
				TalsaRenLogUtil.i(TAG, e);
			}
			
			@Override
			public void onFacebookError(FacebookError e, Object state) {
				if(TalsaRen.TalsaRenHandler != null && TalsaRen.mSpinner != null){
					TalsaRen.mSpinner.dismiss();
				}
				TalsaRenLogUtil.i(TAG, e);
			}
			
			@Override
			public void onError(TalsaRenException e, Object state) {
				if(TalsaRen.TalsaRenHandler != null && TalsaRen.mSpinner != null){
					TalsaRen.mSpinner.dismiss();
				}
				TalsaRenLogUtil.i(TAG, e);
			}
		});
	}
	
	/**
	 * The no-argument Handler uses the looper of the thread that first initializes this class, and
	 * onComplete sends to it so the view work runs there. A what of 1 carries the HTML in obj, a
	 * what of 2 shows the dialog, and any other value is ignored.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				//获取公告内容
				lemonnoticewebview.loadData((String) msg.obj, "text/html; charset=utf-8", "UTF-8");
				TalsaRenLogUtil.i(TAG,"handler content:"+msg.obj);
				break;
			case 2:
				//显示公告窗口
	    		dialogNotice.show();
	    		break;
			default:
				break;
			}
		}
	};
}
