/*
 * Handles the server's reply to a Facebook login request made through TalsaRen. Every callback
 * first queues a progress-dialog dismissal on TalsaRen.TalsaRenHandler. A code 0 reply also closes
 * the login dialog, shows the notice, parses user_id and sign from the JSON data into the shared
 * TalsaRen login fields, may ask for user agreement, and writes the account to both database
 * tables. Each callback ends by reporting to the wrapped ILemonLoginCenterListener, tagged
 * "facebook". The static person_nick, person_name, person_pwd and dialog on
 * TalsaRenLemonLoginCenterTwice must be filled before the reply arrives.
 */
package com.quavoto;

import android.content.Context;
import android.os.Message;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.talralio.constant.TalsaRenHandlerMessageNum;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

class FacebookLoginRequestListener implements TalsaRen.IRequestListener
{
    /**
     * Used as the notice message object, for the per-user agreement lookup and for adLogin.
     */
    private final Context context;
    /**
     * Each of the four callbacks calls this exactly once, as its last step.
     */
    private final TalsaRen.ILemonLoginCenterListener listener;

    FacebookLoginRequestListener(Context context, TalsaRen.ILemonLoginCenterListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Code 0 is the only success path; any other code goes straight to the listener. Unlike the
     * other platforms, this one shows no toast on failure.
     */
    @Override
    public void onComplete(int code, String message, String data) {

        //数据的输出
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "code:"+code);
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "msg:"+message);
        // Logs only the length, and counts null data as 0 so this line cannot throw.
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "data length:"+(data == null ? 0 : data.length()));

        String platform = "facebook";
        Message pd_msg = new Message();
        pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        // Queued before anything else, so the progress dialog goes away in every outcome, failures
        // included.
        TalsaRen.TalsaRenHandler.sendMessage(pd_msg);

        if (code == 0) {
            Message msg = new Message();
            msg.what = TalsaRenHandlerMessageNum.dialogDismiss;
            // The handler is given the dialog object as it stands when the message is sent.
            msg.obj = TalsaRenLemonLoginCenterTwice.dialog;
            TalsaRen.TalsaRenHandler.sendMessage(msg);
            Message noticeMsg = new Message();
            noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
            noticeMsg.obj = context;
            TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);

            try {
                // If data is not a JSON object, or either key is missing, this throws into the
                // catch below. The login fields then keep their previous values.
                JSONObject json_data = new JSONObject(data);
                String userid = json_data.getString("user_id");
                String token = json_data.getString("sign");

                // Assigned only after both keys have parsed, so user id and token never change
                // separately.
                TalsaRen.LOGIN_AUTH_USERID = userid;
                TalsaRen.LOGIN_AUTH_TOKEN = token;
                TalsaRen.LOGIN_AUTH_DATA = data;

                // Agreement is looked up by user id, so each account on the device is tracked on
                // its own.
                boolean agreed = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context,userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的userId："+userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的UserAgree："+agreed);

                if ((!agreed) && (TalsaRenUserAgreeShow.useragree_showin_loginafter)){
                    TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context,userid);
                }

                // isHaveLemonColumn(userid) picks the call: true leads to insert_lemonaccount_pwd,
                // false to updateLemonData. The else-if calls isHaveLemonColumn a second time with
                // the same id.
                if (TalsaRen.db.isHaveLemonColumn(userid)) {
                    TalsaRen.db.insert_lemonaccount_pwd(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                } else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
                    TalsaRen.db.updateLemonData(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                }

                // Inserts only when count_lemonaccountTwice returns 0; any other count updates
                // instead, with the same five values.
                if (TalsaRen.db.count_lemonaccountTwice() == 0) {
                    TalsaRen.db.insert_lemonaccount_pwdTwice(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                } else {
                    TalsaRen.db.updateLemonDataTwice(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                }
            }catch (Exception e)
            {
                // A second progress dismissal is queued. The dialog dismissal and notice sent
                // above still run, and the listener is still told code 0.
                Message exception_msg = new Message();
                exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
                TalsaRenExceptionUtil.handle(e);
            }
            // Sits outside the try, so it runs for every code-0 reply even when parsing or storage
            // failed.
            TalsaRenADSetting.adLogin(context);
        }
        // Reached on both success and failure, passing the server's code, message and data
        // unchanged, even if data is null.
        listener.onComplete(platform, code, message, data);
    }

    @Override
    public void onIOException(IOException e) {
        String platform = "facebook";
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // Transport failures use fixed negative codes: -2 here, -3 for file not found, -4 for a
        // malformed URL. Data is "" rather than null.
        listener.onComplete(platform, -2, e.getMessage(), "");
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e) {
        String platform = "facebook";
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        listener.onComplete(platform, -3, e.getMessage(), "");
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        String platform = "facebook";
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // A message of null from e.getMessage() is passed on as is.
        listener.onComplete(platform, -4, e.getMessage(), "");
    }
}
