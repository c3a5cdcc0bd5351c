/*
 * Shows one shared welcome bar with the account name and a logo, anchored top-left. show stores
 * the context and account and dismisses any earlier bar. initDialog then builds a new dialog whose
 * style and layout follow the orientation, fills its views, and sizes it to the full screen width
 * and 0.13 of the height at 0.8 alpha.
 */
package com.quavoto.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenRhelper;

public class TalsaRenWelcomeDialog {
	private Dialog dialog;
	public TextView accountText;
	private Context context;
	/**
	 * This object is created eagerly, and getInstance always returns it, so its fields are shared
	 * by every caller.
	 */
	public static TalsaRenWelcomeDialog wel=new TalsaRenWelcomeDialog();
	private String maccount;
	private ImageView imv;

	
	public static TalsaRenWelcomeDialog getInstance(){
		    return wel;     
  }
	
	public void screenOrientation(){
		
		// If the orientation is neither landscape nor portrait, no dialog is made here and dialog
		// keeps its earlier value.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("welcome", "landscape");
			dialog = new Dialog(context,context.getResources().getIdentifier("WelcomeDialog_land", "style", context.getPackageName()));
			dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context,"com_talsaren_welcome_land"));
       }
	  else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			Log.i("welcome", "portrait");
			dialog = new Dialog(context,context.getResources().getIdentifier("WelcomeDialog_port","style",context.getPackageName()));
			dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context,"com_talsaren_welcome_port"));
       }
	}
	
	
	public void show(Context mcontext,String account){
		context = mcontext;
		maccount = account;
		// A bar still shown by an earlier call is closed before a new one replaces it.
		if (dialog != null) {
			dialog.dismiss();
		}
		initDialog();
		dialog.show();
	}
	
	/**
	 * This needs an earlier show, since dialog is null until then.
	 */
	public void cancel(){
		dialog.cancel();
	}
	
	public void initDialog(){
		screenOrientation();
		accountText = (TextView)dialog.findViewById
				(TalsaRenRhelper.getIdResIDByName(context,"tv_account"));
		imv = (ImageView)dialog.findViewById
				(TalsaRenRhelper.getIdResIDByName(context,"imv"));
		accountText.setText(maccount);
		whichLogo();

		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP|Gravity.LEFT);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.alpha = 0.8f; // 设置半透明
		// context must be an Activity. With a 1920 px height, 1920*0.13 = 249.6, which the cast
		// cuts to 249.
		p.height = (int) (((Activity) context).getWindowManager().
				getDefaultDisplay().getHeight()*0.13); // 设置高度为全屏的0.13
		p.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		window.setAttributes(p);
		dialog.onWindowAttributesChanged(p);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	public void whichLogo(){
		// The zh-tw2 case and the default set the same drawable.
		switch(TalsaRen.GAME_LANG){
		case "zh-tw2":
			imv.setImageResource(TalsaRenRhelper.getDrawableResIDByName
					(context,"com_talsaren_welcome_longtulogo"));
			break;
		default:
			imv.setImageResource(TalsaRenRhelper.getDrawableResIDByName
					(context,"com_talsaren_welcome_longtulogo"));
			break;
		}
		
	}
	
	
	
	
}
