/*
 * Handles the server's reply to a Sina Weibo login request made through TalsaRen and forwards
 * every outcome to an ILemonLoginCenterListener tagged "sinaweibo". Dismissing the progress dialog
 * always comes first. A failure code then shows a toast, while code 0 closes the login dialog,
 * shows the notice and parses the JSON data. The parsed user id and token go into the static
 * TalsaRen login fields and drive the agreement prompt and two database writes. Unlike the
 * Facebook and Google+ handlers, this one writes no log lines and leaves TalsaRen.LOGIN_AUTH_DATA
 * untouched.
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

class SinaWeiboLoginRequestListener implements TalsaRen.IRequestListener
{
    /**
     * Supplies the toast, notice, agreement preferences and ad login with an Android context.
     */
    private final Context context;
    /**
     * Always called last, once per callback.
     */
    private final TalsaRen.ILemonLoginCenterListener listener;

    SinaWeiboLoginRequestListener(Context context, TalsaRen.ILemonLoginCenterListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onComplete(int code, String message, String data) {
        String platform = "sinaweibo";
        Message pd_msg = new Message();
        pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        // Every reply, successful or not, first queues the progress dismissal.
        TalsaRen.TalsaRenHandler.sendMessage(pd_msg);

        if( code != 0) {
            // For example, a reply with code 1 shows its message as a toast, skips the whole block
            // below, and still reaches the listener with code 1.
            TalsaRenMyToast.showMessage(context, message);
        }
        if (code == 0) {
            Message msg = new Message();
            msg.what = TalsaRenHandlerMessageNum.dialogDismiss;
            msg.obj = TalsaRenLemonLoginCenterTwice.dialog;
            // The login dialog and notice are handled by TalsaRenHandler, not here, so their order
            // follows the order these messages are sent.
            TalsaRen.TalsaRenHandler.sendMessage(msg);
            Message noticeMsg = new Message();
            noticeMsg.what = TalsaRenHandlerMessageNum.NoticeShow;
            noticeMsg.obj = context;
            TalsaRen.TalsaRenHandler.sendMessage(noticeMsg);

            try {
                // Bad JSON or a missing "user_id" or "sign" key throws here. The static login
                // fields then keep whatever an earlier login set.
                JSONObject json_data = new JSONObject(data);
                String userid = json_data.getString("user_id");
                String token = json_data.getString("sign");

                TalsaRen.LOGIN_AUTH_USERID = userid;
                // Only the id and token are updated on this platform; the raw response string is
                // not stored.
                TalsaRen.LOGIN_AUTH_TOKEN = token;
                boolean agreed = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context,userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的userId："+userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice", "当前用户的UserAgree："+agreed);

                // The agreement notice appears only for a user whose stored flag is false, and
                // only when showing it after login is enabled.
                if ((!agreed) && (TalsaRenUserAgreeShow.useragree_showin_loginafter)) {
                    TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
                }

                // A plain else is used here, so isHaveLemonColumn is called once: true leads to
                // insert, false to update.
                if (TalsaRen.db.isHaveLemonColumn(userid)) {
                    TalsaRen.db.insert_lemonaccount_pwd(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                } else {
                    TalsaRen.db.updateLemonData(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                }

                // The second store is written on every successful parse: insert when it reports 0
                // rows, update otherwise.
                if (TalsaRen.db.count_lemonaccountTwice() == 0) {
                    TalsaRen.db.insert_lemonaccount_pwdTwice(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                } else {
                    TalsaRen.db.updateLemonDataTwice(platform,TalsaRenLemonLoginCenterTwice.person_nick,TalsaRenLemonLoginCenterTwice.person_name, TalsaRenLemonLoginCenterTwice.person_pwd,userid);
                }
            }catch (Exception e)
            {
                // Queues one more progress dismissal, then hands the error to
                // TalsaRenExceptionUtil. The listener below still receives code 0.
                Message exception_msg = new Message();
                exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
                TalsaRenExceptionUtil.handle(e);
            }
            // Ad login needs only a code-0 reply, not a successful parse.
            TalsaRenADSetting.adLogin(context);
        }
        // The server's code, message and data are passed through unchanged, whatever happened
        // above.
        listener.onComplete(platform, code, message, data);
    }

    @Override
    public void onIOException(IOException e) {
        String platform = "sinaweibo";
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // I/O failure becomes code -2, with e.getMessage() as the message and "" as data.
        listener.onComplete(platform, -2, e.getMessage(), "");
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e) {
        String platform = "sinaweibo";
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // A missing file becomes code -3 in the same shape.
        listener.onComplete(platform, -3, e.getMessage(), "");
    }

    @Override
    public void onMalformedURLException(MalformedURLException e) {
        String platform = "sinaweibo";
        Message exception_msg = new Message();
        exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
        TalsaRen.TalsaRenHandler.sendMessage(exception_msg);
        // A malformed URL becomes code -4.
        listener.onComplete(platform, -4, e.getMessage(), "");
    }
}
