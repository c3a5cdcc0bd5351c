/*
 * Handles the server's reply to a Twitter login request made through TalsaRen and reports each
 * outcome to an ILemonLoginCenterListener under "twitter". All UI changes are posted to
 * TalsaRen.TalsaRenHandler as Message objects: progress dismissal always, then login-dialog
 * dismissal and the notice on success. On success it also parses user_id and sign into TalsaRen's
 * static login fields, may prompt for user agreement, and writes the account to TalsaRen.db. It
 * reads the account details from static fields of TalsaRenLemonLoginCenterTwice. Exceptions thrown
 * by the request arrive through three separate callbacks, each mapped to its own negative code.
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

class TwitterLoginRequestListener implements TalsaRen.IRequestListener
{
    /**
     * Held for the toast, the notice object, the agreement preferences and ad login.
     */
    private final Context context;
    /**
     * Gets the final code, message and data from every callback.
     */
    private final TalsaRen.ILemonLoginCenterListener listener;

    TwitterLoginRequestListener(Context context, TalsaRen.ILemonLoginCenterListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onComplete(int code, String message, String data) {

        //数据的输出
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "code:"+code);
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "msg:"+message);
        // Only the length of data is logged; null counts as 0, so a null reply is still logged
        // safely.
        TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "data length:"+(data == null ? 0 : data.length()));

        String platform = "twitter";
        Message pd_msg = new Message();
        pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        // Queued before the code check, so the progress dialog is closed on both success and
        // failure.
        TalsaRen.TalsaRenHandler.sendMessage(pd_msg);

        if( code != 0) {
            // A nonzero code shows the server message to the user and skips the success block. The
            // listener still receives the same code.
            TalsaRenMyToast.showMessage(context, message);
        }

        if (code == 0) {
            Message msg = new Message();
            msg.what = TalsaRenHandlerMessageNum.dialogDismiss;
            // The handler closes the dialog reference that TalsaRenLemonLoginCenterTwice holds
            // when this line runs.
            msg.obj = TalsaRenLemonLoginCenterTwice.dialog;
            TalsaRen.TalsaRenHandler.sendMessage(msg);
            Message noticeMsg = new Message();
            noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
            noticeMsg.obj = context;
            TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);

            try {
                // Throws into the catch if data is null, is not a JSON object, or lacks either
                // key. In that case none of the writes below happen.
                JSONObject json_data = new JSONObject(data);
                String userid = json_data.getString("user_id");
                String token = json_data.getString("sign");

                TalsaRen.LOGIN_AUTH_USERID = userid;
                // Set together after both keys parse; as on Sina Weibo, LOGIN_AUTH_DATA is not
                // updated.
                TalsaRen.LOGIN_AUTH_TOKEN = token;
                boolean agreed = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context,userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的userId："+userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的UserAgree："+agreed);

                // For example, a stored flag of false with useragree_showin_loginafter true shows
                // the notice; true for either the flag or a disabled setting skips it.
                if ((!agreed)&& (TalsaRenUserAgreeShow.useragree_showin_loginafter)) {
                    TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
                }

                // Chooses between insert_lemonaccount_pwd and updateLemonData by calling
                // isHaveLemonColumn(userid), which the else-if calls again.
                if (TalsaRen.db.isHaveLemonColumn(userid)) {
                    TalsaRen.db.insert_lemonaccount_pwd(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name,TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                }else if (!TalsaRen.db.isHaveLemonColumn(userid)) {
                    TalsaRen.db.updateLemonData(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                }

                // A count of 0 from count_lemonaccountTwice leads to insert; any other count leads
                // to update with the same five values.
                if (TalsaRen.db.count_lemonaccountTwice() == 0) {
                    TalsaRen.db.insert_lemonaccount_pwdTwice(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                } else {
                    TalsaRen.db.updateLemonDataTwice(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                }
            }catch (Exception e)
            {
                // Queues an extra progress dismissal and reports the exception. The success UI
                // already sent is not undone.
                Message exception_msg = new Message();
                exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
                TalsaRenExceptionUtil.handle(e);
            }
            // Runs after the catch, so ad login follows every code-0 reply.
            TalsaRenADSetting.adLogin(context);
        }
        // The listener gets the server's arguments even when parsing failed, so code 0 does not by
        // itself mean the login fields were updated.
        listener.onComplete(platform, code, message, data);
    }

    @Override
    public void onIOException(IOException e) {
        String platform = "twitter";
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // Code -2 signals an I/O failure; data is the empty string.
        listener.onComplete(platform, -2, e.getMessage(), "");
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e) {
        String platform = "twitter";
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // Code -3 signals a missing file.
        listener.onComplete(platform, -3, e.getMessage(), "");
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        String platform = "twitter";
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // Code -4 signals a malformed URL, with the same empty data.
        listener.onComplete(platform, -4, e.getMessage(), "");
    }
}
