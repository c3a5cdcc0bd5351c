/*
 * Handles the server's reply to a Google+ login request made through TalsaRen and reports the
 * result to an ILemonLoginCenterListener under the tag "googleplus". A reply with a nonzero code
 * gets a toast with the server message; a code 0 reply closes dialogs, shows the notice and parses
 * user_id and sign. It then stores the id, token and raw data in the static TalsaRen login fields,
 * may ask for user agreement, saves the account through TalsaRen.db and triggers ad login. Dialog
 * work goes through TalsaRen.TalsaRenHandler messages, so it runs on that handler's thread after
 * this method returns.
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

class GooglePlusLoginRequestListener implements TalsaRen.IRequestListener
{
    /**
     * Needed for the toast, the notice, the agreement preferences and ad login.
     */
    private final Context context;
    /**
     * The caller's single sink for every outcome, including transport failures.
     */
    private final TalsaRen.ILemonLoginCenterListener listener;

    GooglePlusLoginRequestListener(Context context, TalsaRen.ILemonLoginCenterListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onComplete(int code, String message, String data) {

        //数据的输出
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "code:"+code);
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "msg:"+message);
        // Null data is logged as length 0 instead of dereferenced.
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "data length:"+(data == null ? 0 : data.length()));

        String platform = "googleplus";
        Message pd_msg = new Message();
        pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        // The progress dialog is dismissed before the code is even checked, so it never stays up
        // after a reply.
        TalsaRen.TalsaRenHandler.sendMessage(pd_msg);

        if( code != 0) {
            // Shows the server's own message text. The listener below still receives the same code
            // and message.
            TalsaRenMyToast.showMessage(context, message);
        }

        if (code == 0) {
            Message msg = new Message();
            msg.what = TalsaRenHandlerMessageNum.dialogDismiss;
            // Passes the dialog reference held by TalsaRenLemonLoginCenterTwice when this message
            // is built; the handler closes that one.
            msg.obj = TalsaRenLemonLoginCenterTwice.dialog;
            TalsaRen.TalsaRenHandler.sendMessage(msg);
            Message noticeMsg = new Message();
            noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
            noticeMsg.obj = context;
            TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);

            try {
                // Both keys must be present, or getString throws JSONException and nothing below
                // in the try runs. That includes the database writes and the agreement prompt.
                JSONObject json_data = new JSONObject(data);
                String userid = json_data.getString("user_id");
                String token = json_data.getString("sign");

                TalsaRen.LOGIN_AUTH_USERID = userid;
                TalsaRen.LOGIN_AUTH_TOKEN = token;
                // The full response string is kept alongside the parsed id and token.
                TalsaRen.LOGIN_AUTH_DATA = data;

                boolean agreed = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context,userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的userId："+userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的UserAgree："+agreed);

                // Asks only when this user has not agreed yet and the prompt is switched on for
                // after login. Either condition being false skips it.
                if ((!agreed)&& (TalsaRenUserAgreeShow.useragree_showin_loginafter)){
                    TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context,userid);
                }

                // A true result from isHaveLemonColumn(userid) calls insert_lemonaccount_pwd, and
                // false calls updateLemonData. Each login produces exactly one of the two calls.
                if (TalsaRen.db.isHaveLemonColumn(userid)) {
                    TalsaRen.db.insert_lemonaccount_pwd(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                } else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
                    TalsaRen.db.updateLemonData(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                }

                // A count of 0 inserts into the second account store; any positive count updates
                // it with this login's platform, nick, name, password and id.
                if (TalsaRen.db.count_lemonaccountTwice() == 0) {
                    TalsaRen.db.insert_lemonaccount_pwdTwice(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                } else {
                    TalsaRen.db.updateLemonDataTwice(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                }

            }catch (Exception e)
            {
                // Parsing or storage errors go to TalsaRenExceptionUtil. The method then carries
                // on to ad login and the listener as if it had succeeded.
                Message exception_msg = new Message();
                exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
                TalsaRenExceptionUtil.handle(e);
            }
            // Runs for any code-0 reply, whether or not the try block finished.
            TalsaRenADSetting.adLogin(context);
        }
        // Gets the original arguments, so a caller that checks code sees the server's value, not
        // the parse result.
        listener.onComplete(platform, code, message, data);
    }

    @Override
    public void onIOException(IOException e) {
        String platform = "googleplus";
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // An IOException is reported as code -2, with the exception message and empty data.
        listener.onComplete(platform, -2, e.getMessage(), "");
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e) {
        String platform = "googleplus";
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        listener.onComplete(platform, -3, e.getMessage(), "");
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        String platform = "googleplus";
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // A malformed URL is reported as -4; the dismissal above is the only UI work on this path.
        listener.onComplete(platform, -4, e.getMessage(), "");
    }
}
