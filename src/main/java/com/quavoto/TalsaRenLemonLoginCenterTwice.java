/*
 * Shows a returning-user login dialog for the zh-tw and zh-tw2 languages. lemonLoginCenter fills
 * it with Facebook and Google buttons, puts one saved account from the local database into the
 * input box, and wires the register/bind, drop-down and login buttons. initDatas copies the
 * account rows into mOriginalValues, which TalsaRenLemonOptionsAdapter shows in a PopupWindow. The
 * adapter reports picks and deletions back through AccountListHandler messages. Widgets and the
 * person_* values of the shown account are static, so the handler and every click listener edit
 * the same state that the login button later reads. The context passed in must be an Activity, and
 * lemonLoginCenter must run before any handler message, since the handler uses the widgets it
 * binds.
 */
package com.quavoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.authorization.TalsaRenLemonBindAccount;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnFacebook;
import com.quavoto.authorization.TalsaRenLemonBtn.TalsaRenLemonBtnGooglePlus;
import com.quavoto.authorization.TalsaRenLemonRegist;
import com.quavoto.dao.TalsaRenPerson;
import com.quavoto.util.TalsaRenLemonLanguageManage;

import java.util.ArrayList;

/**
 * Login screen built entirely from static state, so every call to lemonLoginCenter from one
 * activity shares one dialog, one drop-down popup and the person_* values that the login and
 * bind buttons read later.
 */
public class TalsaRenLemonLoginCenterTwice {
	private static final String TAG = "TalsaRenLemonLoginCenterTwice";
	public static Dialog dialog;       	//用于main界面对话框布局
	static String editText_userid;		//用于记录editText中显示的帐户ID
	static String person_type;			//用于记录editText中显示的帐户类型
	static String person_name;			//用于记录editText中显示的帐户名称
	static String person_nick;			//用于记录editText中显示的帐户昵称
	static String person_pwd;			//用于记录editText中显示的帐户密码
	static Button btnUserRegister;		//注册或绑定帐户按钮
	static boolean listShown = false;       	//用于记录下拉列表按钮的方向标识
	static ImageView EditTextImage; 	//输入框左侧图标
	static TextView lemontextView;   	//输入框中间显示帐户ID
	private static RelativeLayout parent;//下拉帐户列表弹出框的锚点布局
	/**
	 * Holds the drop-down rows in display order, and initDatas always ends them with an "other"
	 * entry. The selIndex and delIndex values in handler messages are positions in this list, so
	 * it must stay in step with what the adapter shows.
	 */
	static ArrayList<TalsaRenPerson> mOriginalValues = new ArrayList<TalsaRenPerson>();
	public static PopupWindow selectPopupWindow = null; //下拉列表
	/**
	 * Set from the anchor layout's measured width and used only when a new popup is built.
	 */
	private static int pwidth;//下拉布局的宽度
	/**
	 * Rebuilt on every initPopuWindow call and passed to the adapter, which sends it the select
	 * (what 1) and delete (what 2) messages.
	 */
	private static Handler handler;      
	/**
	 * Kept static so the delete confirmation in AccountListHandler can ask it to redraw after a
	 * row is removed.
	 */
	static TalsaRenLemonOptionsAdapter optionsAdapter = null;
	private static ListView listView = null;

	/**
	 * Rebuilds mOriginalValues from the plain account table. The table rows come first, then one
	 * "other" entry whose nickname is the localized "log in with another account" text.
	 */
	private static void initDatas(Context context) {
		//将数据库中的数据写入至mOriginalValues集合中，用于下拉列表的显示
		mOriginalValues.clear();
		try {
			Cursor account = TalsaRen.db.select_lemonaccount_Cursor();
			// The inner while drains the cursor on the first pass of the for loop, so each row is
			// added once. With 3 rows, i = 0 reads all three and i = 1 and 2 find moveToNext
			// false.
			for (int i = 0; i < account.getCount() && account != null; i++) {
				while (account.moveToNext()) {
					int nameColumnIndex_type = account.getColumnIndex("type");
					int nameColumnIndex_nick = account.getColumnIndex("nick");
				    int nameColumnIndex_name = account.getColumnIndex("account");
				    int nameColumnIndex_pwd = account.getColumnIndex("pwd");
				    int nameColumnIndex_userid = account.getColumnIndex("user_id");
				    
					String db_type = account.getString(nameColumnIndex_type);
					String db_nick = account.getString(nameColumnIndex_nick);
					String db_name = account.getString(nameColumnIndex_name);
					String db_pwd = account.getString(nameColumnIndex_pwd);
					String db_userid = account.getString(nameColumnIndex_userid);
				    Log.d(TAG, db_type);
					Log.d(TAG, db_nick);
					Log.d(TAG, db_name);
					Log.d(TAG, db_userid);
					// This test looks at person_type, the account already shown in the input box,
					// and not at the row being read.
					if (person_type.equals("guest") ) {
						lemontextView.setTextColor(Color.RED);
					}  
					TalsaRenPerson person = new TalsaRenPerson();
					person.setType(db_type);
					person.setNick_name(db_nick);
					person.setName(db_name);
					person.setPwd(db_pwd);
					person.setUser_id(db_userid);
					mOriginalValues.add(person);
				}
			}
			account.close();
		} catch (Exception e) {
		// A failure while reading is passed to the exception util and not rethrown, so the "other"
		// entry below is appended in either case.
		TalsaRenExceptionUtil.handle(e);
		}
		//列表末尾追加"其他帐户登录"项
        TalsaRenPerson person = new TalsaRenPerson();
        // Type "other" with empty name and password. The delete handler uses a list size of 1 to
        // tell that only this entry is left.
        person.setType("other");
        person.setNick_name(TalsaRenLemonLanguageManage.TalsaRenLanguageOtherAccountLogin(context));
        person.setName("");
        person.setPwd("");
        mOriginalValues.add(person);
	}
	
	/**
	 * Builds the drop-down: reloads the rows, makes a fresh handler and adapter, and puts the list
	 * into selectPopupWindow. It needs parent to be bound already and context to be an Activity,
	 * because of the cast used for inflating.
	 */
	private static void initPopuWindow(final Context context) {
		initDatas(context);
		//下拉列表项的消息处理
		handler = new AccountListHandler(context);
	//绘制下拉框
	parent.measure(0, 0);  
	int width = parent.getMeasuredWidth();  
	TalsaRenLogUtil.i(TAG, "parent_width:" + width);
	pwidth = width;//当前view的布局宽度
	// The list layout and ids are looked up by resource name, so the host app must ship
	// com_talsaren_options with a ListView whose id is "list".
	View loginwindow = ((Activity) context).getLayoutInflater().inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_options"), null);
	listView = (ListView) loginwindow.findViewById(TalsaRenRhelper.getIdResIDByName(context, "list"));
	listView.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_listskin"));
	//自定义适配器
	optionsAdapter = new TalsaRenLemonOptionsAdapter(context,handler,mOriginalValues);
	listView.setAdapter(optionsAdapter); 
	//popupwindow()参数(contentView下拉视图,宽,高,是否可获得焦点) 
    if (null == selectPopupWindow || selectPopupWindow.getContentView().getContext() != context) {
    	selectPopupWindow = new PopupWindow(loginwindow,pwidth,270,true);
	}
    // Swapping the content makes a reused popup show the list and adapter just built, and not the
    // ones from an earlier call.
    selectPopupWindow.setContentView(loginwindow);
    TalsaRenLogUtil.i(TAG, "slectwindow_width:" + selectPopupWindow.getWidth());
	//不设置以下两句，下拉框不会自动消失
	selectPopupWindow.setOutsideTouchable(true);
	selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
}
		
	/**
	 * Builds and shows the login dialog, then sets up the drop-down and button listeners. The
	 * caller's listener goes only to the Facebook, Google and login buttons. The register and bind
	 * paths use TalsaRenLemonLoginCenter.ilemonLoginCenterListener.
	 */
	public static void lemonLoginCenter(final Context context, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener){
		// The dialog is reused across calls and created when absent or made for another activity
		// (one recreated, e.g. by a rotation). Its theme is looked up by resource name at run time.
		if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
			dialog = new Dialog(context,context.getResources().getIdentifier("Translucent_NoTitle", "style",context.getPackageName()));
			TalsaRenLogUtil.i("Dialog", dialog + "");
		}
		// With this set, the back key cannot close the login dialog. Together with
		// setCanceledOnTouchOutside(false) below, it can only be left through its buttons.
		dialog.setCancelable(false);

		//绘制台服界面(facebook登录、google登录)
		if (TalsaRen.GAME_LANG.equals("zh-tw") || TalsaRen.GAME_LANG.equals("zh-tw2")) {
			if (TalsaRen.GAME_LANG.equals("zh-tw")) {
				dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context,"com_talsaren_tw_skinlayout_root_twice"));
			} else if (TalsaRen.GAME_LANG.equals("zh-tw2")){
				dialog.setContentView(TalsaRenRhelper.getLayoutResIDByName(context,"com_galrifen_skinlayout_root_twice"));
			}

			// These views come from whichever of the two layouts was set above, so both layouts
			// must define lemonfacebooklogin, lemongooglelogin and root1_logo.
			Button btnFacebookLogin = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonfacebooklogin"));
			Button btnGoogle = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemongooglelogin"));
			ImageView image_logo1 = (ImageView) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "root1_logo"));
			// For these two GAME_ID values the logo keeps the background set by the layout. For
			// all other games the language picks the head image.
			if (TalsaRen.GAME_ID.equals("320018") || TalsaRen.GAME_ID.equals("320019")) {

			} else {
				if (TalsaRen.GAME_LANG.equals("zh-tw")) {
					image_logo1.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_head"));
				} else if (TalsaRen.GAME_LANG.equals("zh-tw2")) {
					image_logo1.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_galrifen__headimage"));
				}
			}


			//facebook登录方式监听事件
			btnFacebookLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The spinner is shown before the Facebook flow starts, and the login dialog
					// stays open behind it.
					TalsaRen.mSpinner.show();
					TalsaRenLemonBtnFacebook.TalsaRenLemonbtnfacebook(context,
							lemonloginCenterListener);
				}
			});
			//GooglePlus登录方式监听事件
			btnGoogle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same pattern as Facebook: show the spinner, then hand the caller's listener
					// to the Google Plus flow.
					TalsaRen.mSpinner.show();
					TalsaRenLemonBtnGooglePlus.TalsaRenLemonbtngoogleplus(context,
							lemonloginCenterListener);
				}
			});
		} else {
			// Only zh-tw and zh-tw2 have a layout for this screen, so other languages get none.
			return;
		}
		//基本控件绑定（帐户列表，登陆按钮，快速游戏按钮）
		parent = (RelativeLayout) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "parent"));
		// All of these ids are resolved by name at run time, so a layout without one of them
		// yields null here and fails on first use.
		lemontextView = (TextView) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonTwiceEditTextInput"));
		EditTextImage = (ImageView) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "editTextImage"));
		final Button lemonbtnpull = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonbtnpull"));
		final Button btnUserLogin = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonlogin"));
		btnUserRegister = (Button) dialog.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonregist"));
		//根据不同的SDK语言初始化登录按钮文字
		TalsaRenLemonLanguageManage.TalsaRenLanguageManageLogin(context,btnUserLogin);
		// Left 10, top 12, right 0, bottom 8 pixels of padding around the account name.
		lemontextView.setPadding(10, 12, 0, 8); 
		//取得数据库中的帐户数据
		Cursor c_lemonAccount = TalsaRen.db.select_lemonaccount(); 
		// Only the row counts of these two queries are kept. Each cursor is closed at once, and
		// the table that fills the input box is queried again below.
		Cursor c_lemonAccountTwice = TalsaRen.db.select_lemonaccountTwice_Cursor();
		TalsaRenLogUtil.i(TAG, "editText中数据：" + c_lemonAccountTwice.getCount());
		TalsaRenLogUtil.i(TAG, "下拉列表中数据：" + c_lemonAccount.getCount());

		// Zero is kept when a cursor is null, which routes that table to the empty case.
		int c_lemonAccount_int = 0;
		int c_lemonAccountTwice_int = 0;
		if (c_lemonAccount != null) {
			c_lemonAccount_int = c_lemonAccount.getCount();
			c_lemonAccount.close();
		}
		if (c_lemonAccountTwice != null) {
			c_lemonAccountTwice_int = c_lemonAccountTwice.getCount();
			c_lemonAccountTwice.close();
		}

		//下面代码为设置输入框中显示的第一条帐户信息
		TalsaRenLogUtil.i(TAG, "editText中数据数量："+c_lemonAccountTwice_int);
		TalsaRenLogUtil.i(TAG, "下拉列表中数据数量："+c_lemonAccount_int);
		// Rows from the "twice" table take priority. The plain account table is read only when
		// this table is empty (see the check after this block).
		if(c_lemonAccountTwice_int!=0) {
			try {
				// Every row overwrites the shown text, icon, register button and person_* values,
				// so after the loop the last row of the cursor is the one shown. With rows A then
				// B, B's nick, type and password end up in the input box and the statics.
				Cursor account = TalsaRen.db.select_lemonaccountTwice_Cursor();
				for(int i = 0; i < account.getCount() && account!=null ; i++) {
					while (account.moveToNext()) {	 
					int nameColumnIndex_type = account.getColumnIndex("type");
					int nameColumnIndex_nick = account.getColumnIndex("nick");
				    int nameColumnIndex_name = account.getColumnIndex("account");
				    int nameColumnIndex_pwd = account.getColumnIndex("pwd");
				    int nameColumnIndex_userid = account.getColumnIndex("user_id");
				    
					String db_type = account.getString(nameColumnIndex_type);
					String db_nick = account.getString(nameColumnIndex_nick);
					String db_name = account.getString(nameColumnIndex_name);
					String db_pwd = account.getString(nameColumnIndex_pwd);
					// Stored so the delete handler can tell whether the row being removed is the
					// one in the input box.
					editText_userid = account.getString(nameColumnIndex_userid);

					Log.d(TAG,"edittext:"+db_type);
					Log.d(TAG,"edittext:"+db_nick);
					Log.d(TAG,"edittext:"+db_name);
					Log.d(TAG,"edittext:"+editText_userid);
					// Only guest rows set a colour here. Any other type leaves the text colour as
					// the layout or an earlier row left it.
					if (db_type.equals("guest") ) {
						lemontextView.setTextColor(Color.RED);
					} 
					// The icon below is picked first by language for the own "lemon" and guest
					// types, and then by type for the social accounts.
					lemontextView.setText(db_nick);
					
					//根据不同的SDK根据帐户类型显示帐户头像
						if (TalsaRen.GAME_LANG.equals("zh-cn")) {
							if (db_type.equals("lemon")) { 
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_longtugame_icon"));
							} 
							if (db_type.equals("guest")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_longtugame_icon"));
							}
						} 
						// With the early return above, this zh-tw block and the zh-tw2 block below
						// are the language blocks that can match during this method.
						if (TalsaRen.GAME_LANG.equals("zh-tw") ) {
							if (db_type.equals("lemon")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_icon"));
							} 
							if (db_type.equals("guest")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_icon"));
							}
						}
						if (TalsaRen.GAME_LANG.equals("zh-tw2")) {
							if (db_type.equals("lemon")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_login_head"));
							}
							if (db_type.equals("guest")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_login_head"));
							}
						}
						if (TalsaRen.GAME_LANG.equals("vi")) {
							if (db_type.equals("lemon")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_vi_icon"));
							} 
							if (db_type.equals("guest")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_vi_icon"));
							} 
						}
						if (!TalsaRen.GAME_LANG.equals("zh-cn") && !TalsaRen.GAME_LANG.equals("vi") && !TalsaRen.GAME_LANG.equals("zh-tw") && !TalsaRen.GAME_LANG.equals("zh-tw2")) {
							if (db_type.equals("lemon")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_foreign_icon"));
							}
							if (db_type.equals("guest")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_foreign_icon"));
							}
						} 
					// These social types get a fixed icon whatever the language. Facebook and
					// Google Plus switch to the tw head images only for zh-tw and zh-tw2.
					if (db_type.equals("sinaweibo")) {
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_sinaweibo_icon"));
					}
					if (db_type.equals("qqweibo")) { 
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_qqweibo_icon"));
					} 
					
					if (db_type.equals("facebook")) {
						if (TalsaRen.GAME_LANG.equals("zh-tw") || TalsaRen.GAME_LANG.equals("zh-tw2")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_facebook_head"));
						}
						else {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_facebook_icon"));
						}
					}
					if (db_type.equals("twitter")){ 
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_twitter_icon"));
					}
					if (db_type.equals("googleplus")) {
						if (TalsaRen.GAME_LANG.equals("zh-tw") || TalsaRen.GAME_LANG.equals("zh-tw2")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_googleplus_head"));
						} else {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_google_icon"));
						}
					}
					//帐户类型为guest时注册按钮改为绑定帐户样式
					if(db_type.equals("guest") && !db_type.equals(null)) {
						// A guest account turns the register button into a bind button: white
						// text, the fast-login background and the localized bind label.
						btnUserRegister.setTextColor(Color.WHITE);
						btnUserRegister.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_fastlogin_selector"));
						TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context, btnUserRegister);
						
					} else {
						// For other types only the label changes. The text colour and background
						// stay as the layout or an earlier guest row set them.
						TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegist(context, btnUserRegister);
					}
					//当第一条数据帐户类型为guest时 绑定事件为绑定
					if(db_type.equals("guest")) {
						// person_pwd is read when the button is clicked and not when the listener
						// is made, so a later pick from the list changes the password passed to
						// the bind dialog.
						btnUserRegister.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								//创建自定义对话框，传入本上下文环境 
								TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener,person_pwd);
							}
						});
					} else {
						// Unlike the register listeners set by AccountListHandler, this one starts
						// registration with the login dialog left open.
						btnUserRegister.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								TalsaRenLemonRegist.TalsaRenLemonRegist(context,TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
							}
						});
					}
					// These statics are what the login button (TalsaRenLemonLoginCenterTwiceLoginClickListener) reads.
					// They hold the values of the row shown in the input box.
					person_type = db_type;
					person_name = db_name;
					person_nick = db_nick;
					person_pwd = db_pwd;
					TalsaRenLogUtil.i(TAG, "进入1");
					TalsaRenLogUtil.i(TAG, "person_type:"+person_type);
					}					
				}
				// This close runs only when the loop finishes. An exception skips it and goes to
				// the catch below.
				account.close();
				}	catch (Exception e) {
				// Rows handled before a failure keep their effect on the widgets and statics, and
				// the method goes on to wire the buttons.
				TalsaRenExceptionUtil.handle(e);
			}
			} 
		//如果输入框中的数据为NULL 则自动跳转至下拉列表的第一条数据
		if (c_lemonAccountTwice_int==0 && c_lemonAccount_int !=0) {
			try { 
				// Same per-row handling as for the twice table, but on the plain table. It runs
				// only when the twice table is empty, and again the last row ends up shown. When
				// both tables are empty neither block runs, so the input box and person_* keep
				// what an earlier call or pick left there.
				Cursor account = TalsaRen.db.select_lemonaccount();
				for(int i = 0; i < account.getCount() && account!=null ; i++) {
					while (account.moveToNext()) {
						
					int nameColumnIndex_type = account.getColumnIndex("type");
					int nameColumnIndex_nick = account.getColumnIndex("nick");
				    int nameColumnIndex_name = account.getColumnIndex("account");
				    int nameColumnIndex_pwd = account.getColumnIndex("pwd");
				    int nameColumnIndex_userid = account.getColumnIndex("user_id");
				    
					String db_type = account.getString(nameColumnIndex_type);
					String db_nick = account.getString(nameColumnIndex_nick);
					String db_name = account.getString(nameColumnIndex_name);
					String db_pwd = account.getString(nameColumnIndex_pwd);
					// Recorded for the same reason as in the block above: the delete handler
					// compares user ids against it.
					editText_userid = account.getString(nameColumnIndex_userid);

					Log.d(TAG,"输入框中没有数据，现在从下拉列表数据表中取数据");
					Log.d(TAG,"edittext:"+db_type);
					Log.d(TAG,"edittext:"+db_nick);
					Log.d(TAG,"edittext:"+db_name);
					Log.d(TAG,"edittext:"+editText_userid);
					if (db_type.equals("guest") ) {
						lemontextView.setTextColor(Color.RED);
					} 
					
					lemontextView.setText(db_nick);
					
					//根据不同的SDK根据帐户类型显示帐户头像
						if (TalsaRen.GAME_LANG.equals("zh-cn")) {
							if (db_type.equals("lemon")) { 
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_longtugame_icon"));
							} 
							if (db_type.equals("guest")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_longtugame_icon"));
							}
						} 
						if (TalsaRen.GAME_LANG.equals("zh-tw") ) {
							if (db_type.equals("lemon")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_icon"));
							} 
							if (db_type.equals("guest")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_icon"));
							}
						}
						if (TalsaRen.GAME_LANG.equals("zh-tw2")) {
							if (db_type.equals("lemon")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_login_head"));
							}
							if (db_type.equals("guest")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_login_head"));
							}
						}
						if (TalsaRen.GAME_LANG.equals("vi")) {
							if (db_type.equals("lemon")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_vi_icon"));
							} 
							if (db_type.equals("guest")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_vi_icon"));
							} 
						}
						if (!TalsaRen.GAME_LANG.equals("zh-cn") && !TalsaRen.GAME_LANG.equals("vi") && !TalsaRen.GAME_LANG.equals("zh-tw") && !TalsaRen.GAME_LANG.equals("zh-tw2")) {
							if (db_type.equals("lemon")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_foreign_icon"));
							}
							if (db_type.equals("guest")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_foreign_icon"));
							}
						} 
					if (db_type.equals("sinaweibo")) {
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_sinaweibo_icon"));
					}
					if (db_type.equals("qqweibo")) { 
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_qqweibo_icon"));
					} 
					if (db_type.equals("facebook")) {
						if (TalsaRen.GAME_LANG.equals("zh-tw") || TalsaRen.GAME_LANG.equals("zh-tw2")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_facebook_head"));
						}
						else {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_facebook_icon"));
						}
					}
					if (db_type.equals("twitter")){ 
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_twitter_icon"));
					}
					if (db_type.equals("googleplus")) {
						if (TalsaRen.GAME_LANG.equals("zh-tw") || TalsaRen.GAME_LANG.equals("zh-tw2")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_googleplus_head"));
						} else {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_google_icon"));
						}
					}

					//帐户类型为guest时注册按钮改为绑定帐户样式
					if(db_type.equals("guest") && !db_type.equals(null)) {
						// Guest styling and label for the bind button, the same as in the
						// twice-table block.
						btnUserRegister.setTextColor(Color.WHITE);
						btnUserRegister.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_fastlogin_selector"));
						TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context, btnUserRegister);
					} else {
						TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegist(context, btnUserRegister);
					}
					//当第一条数据帐户类型为guest时 绑定事件为绑定
					if(db_type.equals("guest")) {
						// As above, the bind listener dismisses the login dialog first and reads
						// person_pwd at click time.
						btnUserRegister.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								//创建自定义对话框，传入本上下文环境 
								TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener,person_pwd);
								
							}
						});
					} else {
						btnUserRegister.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								TalsaRenLemonRegist.TalsaRenLemonRegist(context,TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
							}
						});
					}
					// These are the values that the login button and the bind dialog read.
					person_type = db_type;
					person_name = db_name;
					person_nick = db_nick;
					person_pwd = db_pwd;
					TalsaRenLogUtil.i(TAG, "进入2");
					TalsaRenLogUtil.i(TAG, "person_type:"+person_type);
					}
				}	
				account.close();
				
			}	catch (Exception e) {
				TalsaRenExceptionUtil.handle(e);
			}
		}  
		 // Sets the arrow's starting drawable. For zh-tw and zh-tw2, the languages that reach this
		 // point, it is the down arrow.
		 if (TalsaRen.GAME_LANG.equals("zh-tw")|| TalsaRen.GAME_LANG.equals("zh-tw2")) {
			 lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_downpull"));
		 } else {
			 lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_uppull"));
		 }
		// This, together with the earlier setCancelable(false), leaves the buttons as the only way
		// out of the dialog.
		dialog.setCanceledOnTouchOutside(false);
		// When the activity is finishing the dialog is not shown, but the popup and listeners
		// below are still set up.
		if (!((Activity) context).isFinishing()){
			 dialog.show();	  
		}
		
		// This must run before the dismiss listener is set, since it may be what creates
		// selectPopupWindow. It also needs parent, which was bound above.
		initPopuWindow(context);
		// Resetting listShown on dismiss lets the next tap open the list again. Every language branch
		// sets the same down-arrow drawable.
		selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		//设置监听
		@Override
		public void onDismiss() {
			// Runs on every close of the list: an outside touch, a row pick or the login button.
			if (TalsaRen.GAME_LANG.equals("zh-cn")||TalsaRen.GAME_LANG.equals("vi")) {
        		lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_downpull"));
			}
			else if(TalsaRen.GAME_LANG.equals("zh-tw")|| TalsaRen.GAME_LANG.equals("zh-tw2")) {
				lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_downpull"));
			}else {
				lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_downpull"));
			}	            							
			// The popup is already closing when this listener runs, so this call has no further
			// effect on it.
			selectPopupWindow.dismiss();
			listShown = false;
		}
		});
			//下拉框弹出的控件      
	    	lemonbtnpull.setOnClickListener(new View.OnClickListener() {
	    	
			@Override
			public void onClick(View v) {
				// These log lines only record ids and drawable ids and change no state.
				TalsaRenLogUtil.i(TAG, "v.getId()");
				TalsaRenLogUtil.i(TAG, v.getId()+"");
				TalsaRenLogUtil.i(TAG, "down:"+TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_downpull"));
				TalsaRenLogUtil.i(TAG, "up:"+TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_uppull"));
		    	// listShown blocks a second show while the list is open. The list closes through an
		    	// outside touch or the login button, which both reset listShown.
		    	if (!listShown) {
		    		TalsaRenLogUtil.i(TAG, "此时向上");
		    		// zh-tw and zh-tw2 switch to the up arrow while the list is open. Other
		    		// languages set the down drawable here, while the parent listener below uses
		    		// com_talsaren_uppull.
		    		if (TalsaRen.GAME_LANG.equals("zh-tw")|| TalsaRen.GAME_LANG.equals("zh-tw2")) {
		    			lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_uppull"));
					} else {
						lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_downpull"));
					}
		    		// Opens the list under the anchor layout, shifted up 5 pixels so it overlaps
		    		// the bottom edge of the input row.
		    		selectPopupWindow.showAsDropDown(parent,0,-5);
					listShown = true;
				}
	    	}
	    });
	    // Tapping anywhere on the input row opens the list just as the arrow does, guarded by the
	    // same listShown flag.
	    parent.setOnClickListener(new View.OnClickListener() {
	    	
			@Override
			public void onClick(View v) {
				TalsaRenLogUtil.i(TAG, "v.getId()");
				TalsaRenLogUtil.i(TAG, v.getId()+"");
				TalsaRenLogUtil.i(TAG, "down:"+TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_downpull"));
				TalsaRenLogUtil.i(TAG, "up:"+TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_uppull"));
		    	if (!listShown) {
		    		TalsaRenLogUtil.i(TAG, "此时向上");
		    		if (TalsaRen.GAME_LANG.equals("zh-tw")|| TalsaRen.GAME_LANG.equals("zh-tw2")) {
		        		lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_uppull"));
					}else {
						lemonbtnpull.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_uppull"));
					}		            								
					selectPopupWindow.showAsDropDown(parent,0,-5);
					listShown = true;
				}
	    	}
	    });

		PopupWindow popup_login = null;
		View rootViewLogin = null;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (TalsaRen.GAME_LANG.equals("zh-tw")) {
			rootViewLogin = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_skinlayout_login"),null);
		} else if (TalsaRen.GAME_LANG.equals("zh-tw2")) {
			rootViewLogin = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_galrifen_skinlayout_login"), null);
		}
		popup_login = new PopupWindow(rootViewLogin,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				true);

		popup_login.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popup_login.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
 
			// The list is closed before the login check starts, so it cannot stay open over any
			// dialog that the check opens. The check itself reads the person_* statics.
			btnUserLogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					//消除弹出列表
					selectPopupWindow.dismiss();
					listShown = false;
					//校验登录账号的用户名和密码
					new TalsaRenLemonLoginCenterTwiceLoginClickListener(context, lemonloginCenterListener).onClick(v);
				}
			});
		}

	/** 处理数据：1 选中账号，2 删除账号 */
	static class AccountListHandler extends Handler {
		/** 上下文*/
		private final Context context;

		/**
		 * The no-argument Handler constructor binds this handler to the Looper of the thread that
		 * creates it, here the thread that calls lemonLoginCenter.
		 */
		AccountListHandler(Context context) {
			this.context = context;
		}

		/**
		 * Message what 1 selects the row at selIndex and what 2 asks to delete the row at
		 * delIndex. Other values are ignored.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Kept final so that the delete confirmation, which runs later, can read delIndex from
			// it.
			final Bundle data = msg.getData();
			switch (msg.what) {
			case 1:
				// The index must be valid in mOriginalValues. Picking the trailing "other" entry
				// sets person_type to "other" and name and password to "", and it shows the
				// localized label.
				int selIndex = data.getInt("selIndex");
				lemontextView.setText(mOriginalValues.get(selIndex).getNick_name());
				person_type = mOriginalValues.get(selIndex).getType();
				person_nick = mOriginalValues.get(selIndex).getNick_name();
				person_name = mOriginalValues.get(selIndex).getName();
				person_pwd = mOriginalValues.get(selIndex).getPwd();
				editText_userid = mOriginalValues.get(selIndex).getUser_id();
				// Closing the popup fires the dismiss listener set in lemonLoginCenter, which
				// resets the arrow and listShown.
				selectPopupWindow.dismiss();
				// Only one language block runs, because GAME_LANG equals at most one of these values.
				// Inside it, the icon and text colour are set for "lemon" and "guest" only.
				if (TalsaRen.GAME_LANG.equals("zh-cn")) {
					// Unlike lemonLoginCenter, a pick sets the text colour for every known type,
					// so a red guest colour does not carry over. Type "other" matches no block, so
					// its icon and colour stay as they were.
					if (person_type.equals("lemon")) 
					{
						lemontextView.setTextColor(Color.WHITE);
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_longtugame_icon"));
					}
					if (person_type.equals("guest")) {
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_longtugame_icon"));
						lemontextView.setTextColor(Color.RED);
					}
				}
				if (TalsaRen.GAME_LANG.equals("zh-tw")) {
					if (person_type.equals("lemon")) {
						lemontextView.setTextColor(Color.BLACK);
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_icon"));
					}
					if (person_type.equals("guest")) {
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_icon"));
						lemontextView.setTextColor(Color.RED);
					}
				}
				if (TalsaRen.GAME_LANG.equals("zh-tw2")) {
					if (person_type.equals("lemon")) {
						lemontextView.setTextColor(Color.BLACK);
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_login_head"));
					}
					if (person_type.equals("guest")) {
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_login_head"));
						lemontextView.setTextColor(Color.RED);
					}
				}
				if (TalsaRen.GAME_LANG.equals("vi")) {
					if (person_type.equals("lemon")) {
						lemontextView.setTextColor(Color.WHITE);
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_vi_icon"));
					}
					if (person_type.equals("guest")) {
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_vi_icon"));
						lemontextView.setTextColor(Color.RED);
					}
				}
				if (!TalsaRen.GAME_LANG.equals("zh-cn")
						&& !TalsaRen.GAME_LANG.equals("vi")
						&& !TalsaRen.GAME_LANG.equals("zh-tw")
						&& !TalsaRen.GAME_LANG.equals("zh-tw2")) {
					if (person_type.equals("lemon")) {
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_foreign_icon"));
						lemontextView.setTextColor(Color.WHITE);
					}
					if (person_type.equals("guest")) {
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_foreign_icon"));
						lemontextView.setTextColor(Color.RED);
					}
				}
				// Social types get their icon and colour whatever the language. Facebook and
				// Google Plus use black text and the tw heads for zh-tw and zh-tw2.
				if (person_type.equals("sinaweibo")) {
					lemontextView.setTextColor(Color.WHITE);
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_sinaweibo_icon"));
				}
				if (person_type.equals("qqweibo")) {
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_qqweibo_icon"));
					lemontextView.setTextColor(Color.WHITE);
				}
				if (person_type.equals("facebook")) {
					lemontextView.setTextColor(Color.BLACK);
					if (TalsaRen.GAME_LANG.equals("zh-tw")
							|| TalsaRen.GAME_LANG.equals("zh-tw2")) {
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_facebook_head"));
					} else {
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_facebook_icon"));
					}
				}
				if (person_type.equals("twitter")) {
					lemontextView.setTextColor(Color.WHITE);
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_twitter_icon"));
				}
				if (person_type.equals("googleplus")) {
					lemontextView.setTextColor(Color.BLACK);
					if (TalsaRen.GAME_LANG.equals("zh-tw")
							|| TalsaRen.GAME_LANG.equals("zh-tw2")) {
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_googleplus_head"));
					} else {
						EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_google_icon"));
					}
				}
				TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","此时textview上类型：" + person_type);
				// A guest pick switches the register button to its bind form. Its listener closes
				// the login dialog, then opens the bind dialog with person_pwd as read at click
				// time.
				if (person_type.equals("guest")) {
					btnUserRegister.setTextColor(Color.WHITE);
					btnUserRegister.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_fastlogin_selector"));
					TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context,btnUserRegister);
					btnUserRegister.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							TalsaRenLemonLoginCenterTwice.dialog.dismiss();
							TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener,person_pwd);
							}
					});
				} else {
					// Text colour for the register form is black only for zh-tw and white
					// otherwise. The background is not reset, so a guest background set earlier
					// stays.
					if (TalsaRen.GAME_LANG.equals("zh-tw")) {
						btnUserRegister.setTextColor(Color.BLACK);
					} else {
						btnUserRegister.setTextColor(Color.WHITE);
					}
					TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegist(context,btnUserRegister);
					btnUserRegister.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// This register path closes the login dialog before starting
							// registration.
							TalsaRenLemonLoginCenterTwice.dialog.dismiss();
							TalsaRenLemonRegist.TalsaRenLemonRegist(context,TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
							}
					});
				}
				break;
			// Deletion asks for confirmation first. The title and button labels come from
			// TalsaRen's NOTICE_LANAGE strings.
			case 2:
				// An AlertDialog needs a window token, so the context kept by this handler must be
				// an Activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(TalsaRen.NOTICE_LANAGE_14);
				builder.setPositiveButton(TalsaRen.NOTICE_LANAGE_10,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The index is read when the user confirms, so it refers to the list as it
						// stands at that moment.
						int delIndex = data.getInt("delIndex");
						TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","要删除的对应userid：" + mOriginalValues.get(delIndex).getUser_id());
						// The account is removed from both the plain and the twice tables by user
						// id, so it appears in neither the list nor the input box next time.
						TalsaRen.db.delete_lemonaccount(mOriginalValues.get(delIndex).getUser_id());
						TalsaRen.db.delete_lemonaccountTwice(mOriginalValues.get(delIndex).getUser_id());
						// When the deleted row is the one shown, the box and icon are cleared and
						// person_type is nulled, which sends control into the refill branch below.
						if (mOriginalValues.get(delIndex).getUser_id().equals(editText_userid)) {
							lemontextView.setText("");
							person_type = null;
							EditTextImage.setBackgroundColor(Color.TRANSPARENT);
						}
						// Removing from the list first keeps the indices the adapter reports in
						// step with mOriginalValues after it redraws.
						mOriginalValues.remove(delIndex);
						optionsAdapter.notifyDataSetChanged();
						// Refills the box from position 0. Example: list [A, B, other] with A
						// shown, delete A, and the list is [B, other] with B shown. Delete B next,
						// and position 0 is the "other" entry with type "other".
						if (lemontextView.getText().equals("") || lemontextView.getText().equals(null)) {
							person_nick = mOriginalValues.get(0).getNick_name();
							person_type = mOriginalValues.get(0).getType();
							person_name = mOriginalValues.get(0).getName();
							person_pwd = mOriginalValues.get(0).getPwd();
							editText_userid = mOriginalValues.get(0).getUser_id();
							lemontextView.setText(person_nick);
						
							// The list is closed so the new account in the box is visible. This
							// also fires the dismiss listener, which resets the arrow.
							selectPopupWindow.dismiss();
							
							// Same language and type table as for a pick, applied to the account
							// that now fills the box.
							if (TalsaRen.GAME_LANG.equals("zh-cn")) {
								if (person_type.equals("lemon")) {
									EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_longtugame_icon"));
									lemontextView.setTextColor(Color.WHITE);
								}
								if (person_type.equals("guest")) {
									EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_longtugame_icon"));
									lemontextView.setTextColor(Color.RED);
								}
							}
							if (TalsaRen.GAME_LANG.equals("zh-tw")) {
								if (person_type.equals("lemon")) {
									lemontextView.setTextColor(Color.BLACK);
									EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_icon"));
								}
								if (person_type.equals("guest")) {
									lemontextView.setTextColor(Color.RED);
									EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_icon"));
								}
							}
							if (TalsaRen.GAME_LANG.equals("zh-tw2")) {
								if (person_type.equals("lemon")) {
									lemontextView.setTextColor(Color.BLACK);
									EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_login_head"));
								}
								if (person_type.equals("guest")) {
									lemontextView.setTextColor(Color.RED);
									EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_login_head"));
								}
							}
							if (TalsaRen.GAME_LANG.equals("vi")) {
								if (person_type.equals("lemon")) {
									lemontextView.setTextColor(Color.WHITE);
									EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_vi_icon"));
								}
								if (person_type.equals("guest")) {
									lemontextView.setTextColor(Color.RED);
									EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_vi_icon"));
								}
							}
							if (!TalsaRen.GAME_LANG.equals("zh-cn")
									&& !TalsaRen.GAME_LANG.equals("vi")
									&& !TalsaRen.GAME_LANG.equals("zh-tw")
									&& !TalsaRen.GAME_LANG.equals("zh-tw2")) {
								if (person_type.equals("lemon")) {
									lemontextView.setTextColor(Color.WHITE);
									EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_foreign_icon"));
								}
								if (person_type.equals("guest")) {
									lemontextView.setTextColor(Color.RED);
									EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_foreign_icon"));
								}
							}
							if (person_type.equals("sinaweibo")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_sinaweibo_icon"));
								lemontextView.setTextColor(Color.WHITE);
							}
							if (person_type.equals("qqweibo")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_qqweibo_icon"));
								lemontextView.setTextColor(Color.WHITE);
							}
							if (person_type.equals("facebook")) {
								if (TalsaRen.GAME_LANG.equals("zh-tw") || TalsaRen.GAME_LANG.equals("zh-tw2")) {
									EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_facebook_head"));
								} else {
									EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_facebook_icon"));
								}
								lemontextView.setTextColor(Color.BLACK);
							}
							if (person_type.equals("twitter")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_twitter_icon"));
								lemontextView.setTextColor(Color.WHITE);
							}
							if (person_type.equals("googleplus")) {
								if (TalsaRen.GAME_LANG.equals("zh-tw") || TalsaRen.GAME_LANG.equals("zh-tw2")) {
									EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_googleplus_head"));
								} else {
									EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_google_icon"));
								}
								lemontextView.setTextColor(Color.BLACK);
							}
							// The register button is restyled and given a new listener for the
							// refilled account, just as after a pick.
							if (person_type.equals("guest")) {
								btnUserRegister.setTextColor(Color.WHITE);
								btnUserRegister.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_fastlogin_selector"));
								TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context,btnUserRegister);
							} else {
								TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegist(context,btnUserRegister);
							}
							if (person_type.equals("guest")) {
								btnUserRegister.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										TalsaRenLemonLoginCenterTwice.dialog.dismiss();
										TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener,person_pwd);
										}
								});
							} else {
								btnUserRegister.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										TalsaRenLemonLoginCenterTwice.dialog.dismiss();
										TalsaRenLemonRegist.TalsaRenLemonRegist(context,TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
									}
								});
							}
						}
						TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","列表长度："+mOriginalValues.size());
						// A size of 1 means only the "other" entry is left, so no saved account
						// remains. The list and the dialog close and the first-time login screen
						// opens instead.
						if (mOriginalValues.size() == 1) {
							selectPopupWindow.dismiss();
							TalsaRenLemonLoginCenterTwice.dialog.dismiss();
							TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
							}
					}
				});
				// Cancel does nothing more. The AlertDialog closes itself, and the list and
				// database are left as they were.
				builder.setNegativeButton(TalsaRen.NOTICE_LANAGE_11, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				builder.create().show();
				break;
			default:
				break;
			}
		}
	}
}
