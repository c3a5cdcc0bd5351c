/*
 * Builds and shows a modal account-and-password login popup, then posts the credentials to the
 * login endpoint and reports the result. TalsaRenLemonlogin inflates a layout chosen by
 * TalsaRen.GAME_LANG and keeps the popup and its root view in static fields. It wires two buttons:
 * back, which dismisses the popup and returns to one of two earlier screens depending on how many
 * saved accounts the database holds, and submit, which checks the input and sends an asynchronous
 * POST. Dismissing the popup and closing the spinner go through TalsaRen.TalsaRenHandler messages,
 * not direct calls. After the request, the server's user_id and sign go into TalsaRen's static
 * auth fields, the account is written to the local database, and the caller's listener receives
 * "login" with the result code.
 */
package com.quavoto.authorization;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.TalsaRenLemonLoginCenterFirst;
import com.quavoto.TalsaRenLemonLoginCenterTwice;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talralio.constant.TalsaRenHandlerMessageNum;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class TalsaRenLemonLogin {
    /**
     * Static, so each call to TalsaRenLemonlogin replaces it; the click handlers read this field
     * when clicked, so handlers from an earlier call dismiss the newest popup.
     */
    static PopupWindow popup_login;
    /**
     * Root of the inflated layout; it is also the anchor view passed to showAtLocation.
     */
    static View rootViewLogin;
    private static final String TAG = "TalsaRenLemonLoginCenterLogin";

    /**
     * The context is used for the inflater service, resource lookups by name and toasts, so it
     * must be able to show windows. The listener is called from the request callbacks: ret 0 on
     * success, the server's code on failure, or -2, -3 and -4 for IO, file-not-found and
     * malformed-URL errors.
     */
    public static void TalsaRenLemonlogin(final Context context, final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener) {

        LayoutInflater inflater = (LayoutInflater) (context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));

        // Any GAME_LANG other than "zh-tw" and "zh-tw2" gets the default layout; equals is called
        // on GAME_LANG, so it must not be null.
        if(TalsaRen.GAME_LANG.equals("zh-tw")){
            rootViewLogin = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_tw_skinlayout_login"), null);
        }
        else if(TalsaRen.GAME_LANG.equals("zh-tw2")){
            rootViewLogin = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_galrifen_skinlayout_login"), null);
        }
        else {
            rootViewLogin = inflater.inflate(TalsaRenRhelper.getLayoutResIDByName(context, "com_talsaren_skinlayout_login"), null);
        }

        // The final true makes the popup focusable from the start, so the EditTexts can take
        // keyboard input.
        popup_login = new PopupWindow(rootViewLogin,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // ADJUST_PAN with INPUT_METHOD_NEEDED lets the soft keyboard open for the fields and pans
        // the window to keep the focused field visible, instead of resizing the layout.
        popup_login.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popup_login.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup_login.setFocusable(true);
        popup_login.setBackgroundDrawable(null);

        // The popup is shown before the views are looked up; the lookups still work because
        // inflation already built the view hierarchy.
        popup_login.showAtLocation(rootViewLogin, Gravity.CENTER, 0, 0);

        // IDs are resolved by name at runtime, so the layout must define these names, or
        // findViewById returns null and the later setHint or setOnClickListener calls throw
        // NullPointerException.
        final EditText edtAccount = (EditText) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginaccount"));
        final EditText edtPassword = (EditText) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context, "lemonloginpassword"));
        Button loginsubmit = (Button) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonloginsubmit"));
        final Button lemonloginback = (Button) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context,"lemonloginback"));
        final ImageView root1_logo = (ImageView) rootViewLogin.findViewById(TalsaRenRhelper.getIdResIDByName(context,"root1_logo"));
        // For the two excluded GAME_ID values the logo stays as the layout defines it. For other
        // games only the two Taiwanese languages replace it; the default language keeps the
        // layout's logo.
        if(!TalsaRen.GAME_ID.equals("320018") && !TalsaRen.GAME_ID.equals("320019")) {
            TalsaRenLogUtil.i(TAG, "进入登录选择logo");
            if (TalsaRen.GAME_LANG.equals("zh-tw")) {
                root1_logo.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_talsaren_tw_head"));
            } else if (TalsaRen.GAME_LANG.equals("zh-tw2")) {
                root1_logo.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context, "com_galrifen__headimage"));
            }

        }

        // Button text and field hints come from the language manager rather than the layout, so
        // they follow the runtime language.
        TalsaRenLemonLanguageManage.TalsaRenLanguageManageSubmit(context,loginsubmit);
        edtAccount.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(context));
        edtPassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(context));

        lemonloginback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Dismissal is posted to the shared handler with the popup in obj, so the handler
                // does the dismiss.
                Message msg = new Message();
                msg.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
                msg.obj = popup_login;
                TalsaRen.TalsaRenHandler.sendMessage(msg);
                // With no saved accounts the first-time login center reopens, using the listener
                // stored in TalsaRenLemonLoginCenter, not this method's parameter. Otherwise the
                // returning-user screen's existing dialog is shown again, so that static dialog
                // must already exist.
                if(TalsaRen.db.count_lemonaccount()==0){
                    TalsaRenLemonLoginCenterFirst
                            .lemonLoginCenterFirst(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
                }else if(TalsaRen.db.count_lemonaccount()!=0){
                    TalsaRenLemonLoginCenterTwice.dialog.show();
                }
            }
        });


        loginsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String username = edtAccount.getText().toString();
                final String userpwd = edtPassword.getText().toString();

                // If either field is empty, only the "account is null" toast is shown and nothing
                // is sent.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userpwd)) {
                    // Except for the game whose ID equals SGID_dtcq, the account must pass
                    // isEmail; if not, a toast is shown and no request is made.
                    if(!TalsaRen.GAME_ID.equals(TalsaRenSpecialGameID.SGID_dtcq)&&!TalsaRenUtil.isEmail(username)){
                        TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(context));
                    }else{
                        // The spinner shown here is closed by the ProgressDialogDismiss message
                        // each callback below posts first.
                        TalsaRen.mSpinner.show();

                        Bundle parameters = new Bundle();
                        parameters.putString("username", username);
                        parameters.putString("password", userpwd);
                        // When getLocalDeviceId returns null, the MAC address is sent as udid
                        // instead; getLocalDeviceId is called twice, once for the test and once
                        // for the value.
                        if(TalsaRenUtil.getLocalDeviceId(context)!=null){
                            parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
                        }else{
                            parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
                        }
                        parameters.putString("udid2", TalsaRen.LMGooggleID);
                        parameters.putString("product_id", TalsaRen.GAME_ID);
                        parameters.putString("union_id", TalsaRen.UNION_ID);
                        parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
                        parameters.putString("game_code",TalsaRen.GAMECODE);
                        // A fixed client version string, sent with every login whatever the app's
                        // build.
                        parameters.putString("v", "Android2.0.0");
                        parameters.putString("user_lang", TalsaRen.USER_LANG);

                        TalsaRen.asyncRequest(TalsaRenURLMessage.API_LOGIN_URL, parameters,
                                "POST", new TalsaRen.IRequestListener() {
                                    @Override
                                    public void onComplete(int ret, String msg, String data) {
                                        // The spinner is closed before ret is checked, so it
                                        // closes on failure as well.
                                        Message pd_msg = new Message();
                                        pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                                        TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
                                        // ret 0 means success: ad login tracking runs, then a
                                        // popup dismiss and a NoticeShow message carrying the
                                        // context are posted. Any other code leaves the popup open
                                        // and toasts the server's message.
                                        if (ret == 0) {
                                            TalsaRenADSetting.adLogin(context);
                                            final Message msg0 = new Message();
                                            msg0.what = TalsaRenHandlerMessageNum.popupwindowDismiss;
                                            msg0.obj = popup_login;
                                            TalsaRen.TalsaRenHandler.sendMessage(msg0);

                                            final Message msg_notice = new Message();
                                            msg_notice.what = TalsaRenHandlerMessageNum.NoticeShow;
                                            msg_notice.obj = context;
                                            TalsaRen.TalsaRenHandler.sendMessage(msg_notice);
                                        } else  {
                                            TalsaRenMyToast.showMessage(context,msg);
                                        }
                                        // Parsing runs for every ret, not only 0. If data lacks
                                        // user_id or sign, getString throws JSONException, the
                                        // catch logs it, and no auth field or database row is
                                        // written.
                                        try {
                                            JSONObject jsonObject = TalsaRenUtil.parseJson(data);
                                            String userid = jsonObject.getString("user_id");
                                            String token = jsonObject.getString("sign");
                                            // These static fields hold the session for the rest of
                                            // the SDK; each successful parse replaces them.
                                            TalsaRen.LOGIN_AUTH_USERID = userid;
                                            TalsaRen.LOGIN_AUTH_TOKEN = token;
                                            TalsaRen.LOGIN_AUTH_DATA = data;

                                            // The agreement flag is stored per user id; the notice
                                            // appears only when that id has no flag and the
                                            // show-after-login switch is on.
                                            boolean is_have = TalsaRenUserAgreeSharedPreferences.
                                                                TalsaRenUserAgreeGetBool(context,userid);
                                            TalsaRenLogUtil.i(TAG,"当前用户的userId："+userid);
                                            TalsaRenLogUtil.i(TAG,"当前用户的UserAgree："+is_have);
                                            if(!is_have && TalsaRenUserAgreeShow.useragree_showin_loginafter) {
                                                TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
                                            }

                                            if (TalsaRen.db.isHaveLemonColumn(userid)) {
                                                TalsaRen.db.insert_lemonaccount_pwd("lemon", username, username, userpwd, userid);
                                            } else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
                                                TalsaRen.db.updateLemonData("lemon", username, username, userpwd, userid);
                                            }

                                            // A row is inserted only when the Twice table is
                                            // empty; otherwise updateLemonDataTwice is called with
                                            // this login's account.
                                            if (TalsaRen.db.count_lemonaccountTwice() == 0) {
                                                TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", username, username, userpwd, userid);
                                            } else {
                                                TalsaRen.db.updateLemonDataTwice("lemon", username, username, userpwd, userid);
                                            }

                                        }catch (Exception e) {
                                            // Posts a second ProgressDialogDismiss; the spinner
                                            // was already closed at the top of onComplete.
                                            final Message pd_error_msg = new Message();
                                            pd_error_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                                            TalsaRen.TalsaRenHandler.sendMessage(pd_error_msg);
                                            TalsaRenUtil.logd(TAG, ":Parse Json error:" + e.getMessage());
                                        }
                                        // Runs after both the success and the parse-failure paths,
                                        // passing the raw ret, msg and data through unchanged.
                                        lemonloginCenterListener.onComplete("login", ret, msg, data);
                                    }

                                    @Override
                                    public void onIOException(IOException e) {
                                        // A network failure skips all parsing and storage; the
                                        // listener gets a fixed negative code, the exception
                                        // message and empty data.
                                        final Message pd_error_msg = new Message();
                                        pd_error_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                                        TalsaRen.TalsaRenHandler.sendMessage(pd_error_msg);
                                        lemonloginCenterListener.onComplete("login", -2, e.getMessage(), "");
                                    }

                                    @Override
                                    public void onFileNotFoundException(FileNotFoundException e) {
                                        final Message pd_error_msg = new Message();
                                        pd_error_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                                        TalsaRen.TalsaRenHandler.sendMessage(pd_error_msg);
                                        lemonloginCenterListener.onComplete("login", -3, e.getMessage(), "");
                                    }

                                    @Override
                                    public void onMalformedURLException(MalformedURLException e) {
                                        final Message pd_error_msg = new Message();
                                        pd_error_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                                        TalsaRen.TalsaRenHandler.sendMessage(pd_error_msg);
                                        lemonloginCenterListener.onComplete("login", -4, e.getMessage(), "");
                                    }
                                });
                    }

                } else {
                    TalsaRenMyToast.showMessage(context,TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(context));
                }
            }
        });

    }

}
