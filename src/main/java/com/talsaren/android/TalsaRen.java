/*
 * Serves as the static entry point of a game SDK. init stores the game's identifiers and
 * languages, loads localised notice strings and opens the local database. Once the user agreement
 * allows it, init also fetches the Google advertising ID and starts ad tracking. Account calls
 * (login, regist, autoRegist, bind, changePwd) fill a Bundle and go through asyncRequest, which
 * posts on a new thread either plainly or inside a signed ticket; replies set the static
 * LOGIN_AUTH_* fields that the purchase and web-page calls later send. Purchases go either to a
 * Google Play activity or to a web page, social login and sharing fall back to default keys in the
 * database, and several flows reach the UI through static Handlers by message number. The
 * lemonSDKon* methods must be called from the host activity's matching lifecycle callbacks so the
 * tracking libraries, the floating view and the handlers stay in step.
 */
package com.talsaren.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.renvonix.TalsaRenMyfloatView;
import com.iap.googleinapp.TalsaRenGooglePlayV3Activity;
import com.iap.googleinapp.googleverify.LemonGameGooglePurchaseVerify;
import com.iap.googleinapp.purchasefile.TalsaRenPurchaseLogManager;
import com.iap.googleinapp.purchasefile.TalsaRenPurchaseLogSaveToFile;
import com.iap.googleinapp.util.IabHelper;
import com.iap.googleinapp.util.IabResult;
import com.iap.googleinapp.util.Inventory;
import com.iap.googleinapp.util.Purchase;
import com.iap.googleinapp.util.SkuDetails;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenHandlerManage;
import com.talsaren.android.utils.TalsaRenLanguageUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.webview.personcenter.TalsaRenUploadBitmapFile;
import com.talsaren.android.webview.personcenter.TalsaRenWebviewPersonCenter;
import com.talsaren.android.webview.purchase.TalsaRenWebviewPurchase;
import com.talsaren.android.webview.video.TalsaRenVideoViewActivity;
import com.quavoto.TalsaRenLemonLoginCenter;
import com.quavoto.authorization.twitter.TalsaRenLemonTwitterHttpAuthorizationObject;
import com.quavoto.event.TalsaRenAddEventLog;
import com.quavoto.notice.TalsaRenLemonNotice;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.lemonrsa.TalsaRenRsa;
import com.lemonrsa.TalsaRenTicket;
import com.welberel.facebookauth.TalsaRenFaceBookShare;
import com.welberel.facebookauth.TalsaRenFacebookAuthForPublish;
import com.welberel.facebookauth.TalsaRenFacebookShareDialogForPublish;
import com.welberel.facebookauth.TalsaRenFacebookShareForPublish;
import com.welberel.facebookhttp.TalsaRenFaceBookHttpAuthorizationObject;
import com.welberel.facebookhttp.TalsaRenFaceBookHttpShareObject;
import com.welberel.googleplushttp.TalsaRenGoogleHttpAuthoOjbect;
import com.welberel.googleplushttp.TalsaRenGoogleHttpRequest;
import com.welberel.twitterhttp.TalsaRenTwitterHttpAuthorizationObject;
import com.welberel.twitterhttp.TalsaRenTwitterHttpRequest;
import com.welberel.twitterhttp.TalsaRenTwitterHttpSharePicObject;
import com.welberel.twitterhttp.TalsaRenTwitterHttpShareStatusObject;
import com.sdk.adjust.Adjust;
import com.sdk.facebook.AppEventsLogger;
import com.sdk.facebook.android.AsyncFacebookRunner;
import com.sdk.facebook.android.Facebook;
import com.sqlite.TalsaRenDBHelper;
import com.talralio.TalsaRenTalraLio;
import com.talralio.constant.TalsaRenHandlerMessageNum;
import com.talralio.constant.TalsaRenURLMessage;

import it.partytrack.sdk.Track;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything here is static, so all state is process-wide: one login, one database helper and one
 * listener of each kind are shared by every caller. A later call replaces the listener an earlier
 * call stored.
 */
public class TalsaRen extends Activity {

    private final static String TAG = "TalsaRen";
    /**
     * LM_ctx holds the Context most recently passed to init; ctx is not assigned in this class.
     */
    public  static Context ctx, LM_ctx;
    /**
     * Main handler that createFlowView, lemonSDKonRestart, lemonLoginCenter and the Facebook
     * picture share send numbered messages to. It must be set before any of them runs, because
     * sendMessage on a null field throws NullPointerException.
     */
    public static Handler TalsaRenHandler;
    /**
     * Created on the first lemonSDKonResume and then reused, so its Facebook ad, Chartboost resume
     * and Adjust resume cases act on the Context of that first call.
     */
    public static Handler TalsaRenHandlerResume;
    /**
     * Created on the first lemonSDKonstart and then reused; its Chartboost.onStart case keeps
     * using the Context of that first call.
     */
    public static Handler TalsaRenHandlerStart;
    public static TalsaRenPurchaseLogSaveToFile Log_instace;
    public static TalsaRenPurchaseLogManager instaceManage;
    static long amount;
    public static Handler chartboost_start_handler;
    public static Handler facebook_ad_handler;
    public static TalsaRenMyfloatView floatView;
    private static AsyncFacebookRunner mAsyncRunner;
    private static Facebook mFacebook;
    /**
     * Amount and currency sent with a Google Play order by TalsaRenGooglePlayV3_ConsumeFinish,
     * taken as they stand at that moment.
     */
    static String pay_amount;
    static String pay_currency;
    public static String ClientVersion = "";
    /**
     * Only 0 and 1 are handled. For any other value, judgeHttpOrSdkFacebook and
     * judgeHttpOrSdkFacebookShare do nothing and their listener is never called.
     */
    public static int HTTPORSDK = 0;//0代表SDK接口,1代表HTTP接口
    /**
     * Google advertising ID written by goInit's callback. Until that callback runs it stays "",
     * and the requests send that as udid2.
     */
    public static String LMGooggleID = "";
    public static String GAME_ID = "";
    protected static ILoginListener LOGIN_LISTENER = null;
    /**
     * Set by googlePlayV3 and webPurchase and read when the Google Play order callback answers.
     * Only the most recently started purchase's listener is kept.
     */
    public static IPurchaseListener PURCHASE_LISTENER = null;
    public static TalsaRenDBHelper db;
    public static IWebPersonCenterListener web_Person_CenterListener = null;
    public static ILemonLoginCenterListener iLemonLoginCenterListener = null;
    public static ITwitterLoginListener iTwitterLoginListener = null;
    public static ITwitterShareListener iTwitterShareListener = null;
    public static IFaceBookLoginListener iFaceBookLoginListener = null;
    public static IFacebookShareListener iFaceBookShareListener = null;
    public static ILemonFloatViewListener iLemonFloatViewListener = null;
    /**
     * Action codes handed to ad tracking: ActionNameOpen from goInit at start,
     * ActionNameAutoRegist after a successful autoRegist and ActionNameRegist after a successful
     * regist.
     */
    private static String ActionNameOpen = "1";
    public static String ActionNameAutoRegist = "2";
    public static String ActionNameRegist = "3";
    public static String UNION_ID = "";
    public static String UNION_SUB_ID = "";
    /**
     * The default is replaced by init's game_code argument. It is sent as game_code and is folded
     * into autoRegist's sign, so changing it changes that hash.
     */
    public static String GAMECODE = "HaHaPlay_Chian_I";
    /**
     * mSpinner is created once by facebookSharePicWithSdkDialog and reused. mSpinner_googleplay is
     * replaced on each googleInAppPurchasev3 call and dismissed when the order callback in
     * TalsaRenGooglePlayV3_ConsumeFinish answers.
     */
    public static ProgressDialog mSpinner, mSpinner_googleplay;
    private static String IAPCID = "13";
    public static Chartboost cb;
    public static Handler ad_handler = null;
    /**
     * LOGIN_AUTH_USERID and LOGIN_AUTH_TOKEN are set from user_id and sign in a login, regist,
     * autoRegist or bind reply. isLogin tests the token, and bind, changePwd, both web pages and
     * the Google Play callback send these values.
     */
    public static String LOGIN_AUTH_USERID = "", LOGIN_AUTH_TOKEN = "",
            LOGIN_AUTH_DATA = "";
    /**
     * English defaults. init replaces each with TalsaRenLanguageUtil's string for the user
     * language at the index matching the field's suffix, from 1 to 14.
     */
    public static String NOTICE_LANAGE_1 = "Close the purchase page?",
            NOTICE_LANAGE_2 = "Okay", NOTICE_LANAGE_3 = "Cancel",
            NOTICE_LANAGE_4 = "Close the page?",
            NOTICE_LANAGE_5 = "Notice",
            NOTICE_LANAGE_6 = "Get product data failed, try again later!",
            NOTICE_LANAGE_7 = "Sharing success!", NOTICE_LANAGE_8 = "Exit",
            NOTICE_LANAGE_9 = "Whether to exit?",
            NOTICE_LANAGE_10 = "YES", NOTICE_LANAGE_11 = "NO",
            NOTICE_LANAGE_12 = "Sharing failed!",
            NOTICE_LANAGE_13 = "other account login",
            NOTICE_LANAGE_14 = "Whether to delete?";
    public static String GAME_LANG = "";
    public static String USER_LANG = ""; //user语言
    /**
     * Set true by lemonSDKonStop when it removes a showing float view, and false by
     * removeFlowView. lemonSDKonRestart rebuilds the view only while this is true and a server ID
     * is stored.
     */
    public static boolean floatViewIsHave = false;
    /**
     * Arguments of the last createFlowView call, kept so lemonSDKonRestart can send the same
     * floatViewShow message again.
     */
    public static String floatViewServerID;
    public static ArrayList<Integer> floatidArrayList;
    /** Title and HTML content of the last notice TalsaRenLemonNotice received. */
    public static String noticetitle, noticecontent;
    /** Activation state set when the server accepts an activation code; SysData stores it. */
    public static int LocalApcTable_show = 0;
    public static String LocalApcTable_data = "";
    /** Page the stored activation belongs to; nothing sets it, so activations are kept under "". */
    public static String LocalPageID = "";


    /**
     * Result of login, regist and autoRegist. code is the server's code, or -2, -3 or -4 for an
     * IOException, FileNotFoundException or MalformedURLException; data is null in those three
     * cases.
     */
    public interface ILoginListener {
        public abstract void onComplete(int code, String msg, String data);
    }

    public interface IPurchaseListener {
        public abstract void onComplete(int code, String msg);
    }

    public interface IRequestUploadListener {
        public abstract void onComplete(int code, String message);
    }

    public interface IRequestUploadFbListener {
        public abstract void onComplete(String response);
    }

    public interface IWebPersonCenterListener {
        public abstract void oncomplete(int code, String message);
    }

    public interface IFaceBookLoginListener {
        public abstract void onComplete(int code, String msg, String userId,
                                        String access_token);
    }

    public interface IFacebookShareListener {
        public abstract void onComplete(int code, String msg);
    }

    public interface ITwitterLoginListener {
        public abstract void onComplete(int code, String msg,
                                        String oauth_token, String oauth_token_secret);
    }

    public interface IGooglePlusLoginListener {
        public abstract void onComplete(int code, String msg, String userId,
                                        String access_token);
    }

    public interface ITwitterShareListener {
        public abstract void onComplete(int code, String msg);
    }

    public interface ILemonLoginCenterListener {
        public abstract void onComplete(String info, int code, String msg, String data);
    }

    public interface ILemonFloatViewListener {
        public abstract void oncomplete(int code, String message);
    }


    public interface ILogoutListener {
        public abstract void onComplete(int code, String msg);
    }

    public interface IInitCallbackListener {
        public abstract void onComplete(int code, String msg);
    }

    public interface ILemonAddEventLogListener {
        public abstract void onComplete(int code, String msg);
    }

    public interface IUseragreeListener {
        public abstract void oncomplete(int code, String message);
    }


    public interface ITicketRequestListener {

        public void onJSONException(JSONException ex);

        public void onIOException(IOException ex);

        public void onMalformedURLException(MalformedURLException ex);

        public void onFileNotFoundException(FileNotFoundException ex);

        public void onComplete(TalsaRenTicket ticket);
    }


    /**
     * Callbacks of asyncRequest, run on its worker thread rather than the main thread. In ticket
     * mode, onComplete's data is the reply's data object as JSON text, or "" when it is empty or
     * the signature check fails.
     */
    public interface IRequestListener {

        public void onComplete(int code, String message, String data);

        public void onIOException(IOException ex);

        public void onFileNotFoundException(FileNotFoundException ex);

        public void onMalformedURLException(MalformedURLException ex);
    }

    /**
     * Callbacks of asyncRequestWithoutTicket. onComplete gets the raw response body, unparsed, on
     * the worker thread.
     */
    public interface IRequestWithoutTicketListener {

        public void onComplete(String response);

        public void onIOException(IOException ex);

        public void onFileNotFoundException(FileNotFoundException ex);

        public void onMalformedURLException(MalformedURLException ex);
    }

    public interface IBindAccountListener {

        public void onComplete(int code, String message, String data);

    }

    public interface IChangePwdListener {
        public void onComplete(int code, String message);
    }


    /**
     * 初始化SDK
     *
     * @param context              当前的上下文对象
     * @param game_lang            游戏语言
     * @param gameId               SDK提供的游戏ID
     * @param versionName          客户端版本号
     * @param unionId              联运渠道ID
     * @param unionSid             联运渠道二级标志(联运厂商ID)
     * @param game_code            联运厂商标志
     * @param user_lang            用户手机语言（eg:en,zh-Hans,zh-Hant）
     * @param callbackListener     初始化完成调用的回调函数
     */

    public static void init(final Context context, String game_lang, String gameId, String versionName, String unionId, String unionSid,
                            String game_code, String user_lang, final IInitCallbackListener callbackListener) {

        // Reset so lemonSDKonResume skips Adjust.onResume until the AdjustResumeMsg case sets this
        // back to 1.
        TalsaRenAdstrack.adjust_resume = 0;
        Log.i(TAG, "Init SDK:Android2.0.0");

        // Every later request reads these statics, so init must run before any login, purchase,
        // share or web-page call.
        GAME_LANG = game_lang;
        USER_LANG = user_lang;
        ClientVersion = versionName;
        GAME_ID = gameId;
        GAMECODE = game_code;
        UNION_ID = unionId;
        UNION_SUB_ID = unionSid;
        LM_ctx = context;
        TalsaRenADSetting.adInit(context);
        // The language table is set up before the 14 lookups below, each of which fills one
        // NOTICE_LANAGE field by its index.
        TalsaRenLanguageUtil.init();
        NOTICE_LANAGE_1 = TalsaRenLanguageUtil.getString(context, user_lang, 1);
        NOTICE_LANAGE_2 = TalsaRenLanguageUtil.getString(context, user_lang, 2);
        NOTICE_LANAGE_3 = TalsaRenLanguageUtil.getString(context, user_lang, 3);
        NOTICE_LANAGE_4 = TalsaRenLanguageUtil.getString(context, user_lang, 4);
        NOTICE_LANAGE_5 = TalsaRenLanguageUtil.getString(context, user_lang, 5);
        NOTICE_LANAGE_6 = TalsaRenLanguageUtil.getString(context, user_lang, 6);
        NOTICE_LANAGE_7 = TalsaRenLanguageUtil.getString(context, user_lang, 7);
        NOTICE_LANAGE_8 = TalsaRenLanguageUtil.getString(context, user_lang, 8);
        NOTICE_LANAGE_9 = TalsaRenLanguageUtil.getString(context, user_lang, 9);
        NOTICE_LANAGE_10 = TalsaRenLanguageUtil.getString(context, user_lang, 10);
        NOTICE_LANAGE_11 = TalsaRenLanguageUtil.getString(context, user_lang, 11);
        NOTICE_LANAGE_12 = TalsaRenLanguageUtil.getString(context, user_lang, 12);
        NOTICE_LANAGE_13 = TalsaRenLanguageUtil.getString(context, user_lang, 13);
        NOTICE_LANAGE_14 = TalsaRenLanguageUtil.getString(context, user_lang, 14);
        // Picks the server URLs for the game language. If a URL is still empty when a request is
        // made, asyncRequest and asyncRequestWithoutTicket log and return without calling their
        // listener.
        TalsaRenURLMessage.getUrlMessage(game_lang, false);

        // The helper kept in db is read by the Facebook, Twitter and Google Play fallbacks.
        // lemonSDKonDestory closes it and sets it to null.
        db = TalsaRenDBHelper.getInsatnce(context);
        // The results of these checks, and of the tableIsExistNotCreateTable checks below, are
        // only written to the log.
        boolean hadAccountTable = db.tableIsExist("TABLE_NAME_ACCOUNT");
        boolean hadLemonAccountTable = db.tableIsExist("TABLE_NAME_LEMON_ACCOUNT");
        boolean hadLemonAccountTwiceTable = db.tableIsExist("TABLE_NAME_LEMON_ACCOUNTTWICE");
        boolean hadTalraLioTable = db.tableIsExist("TABLE_NAME_TALRALIO");
        TalsaRenLogUtil.i(TAG, hadAccountTable);
        TalsaRenLogUtil.i(TAG, hadLemonAccountTable);
        TalsaRenLogUtil.i(TAG, hadLemonAccountTwiceTable);
        TalsaRenLogUtil.i(TAG, hadTalraLioTable);

        boolean hasAccountTable = db.tableIsExistNotCreateTable("TABLE_NAME_ACCOUNT");
        boolean hasLemonAccountTable = db.tableIsExistNotCreateTable("TABLE_NAME_LEMON_ACCOUNT");
        boolean hasLemonAccountTwiceTable = db.tableIsExistNotCreateTable("TABLE_NAME_LEMON_ACCOUNTTWICE");
        boolean hasTalraLioTable = db.tableIsExistNotCreateTable("TABLE_NAME_TALRALIO");
        TalsaRenLogUtil.i(TAG, "_:" + hasAccountTable);
        TalsaRenLogUtil.i(TAG, "_:" + hasLemonAccountTable);
        TalsaRenLogUtil.i(TAG, "_:" + hasLemonAccountTwiceTable);
        TalsaRenLogUtil.i(TAG, "_:" + hasTalraLioTable);
        Log_instace = TalsaRenPurchaseLogSaveToFile.getInsatnce(context);
        instaceManage = TalsaRenPurchaseLogManager.getInsatnce(context);

        TalsaRenHandlerManage.TalsaRen_HandlerManage(context);
        // Reads the stored agreement flag under the key "000000". When it is false and the
        // agreement is set to show at start rather than after login, setup waits for the user's
        // answer.
        boolean flag = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, "000000");
        TalsaRenLogUtil.i(TAG, "当前用户的UserAgree：" + flag);

        if (flag == false && TalsaRenUserAgreeShow.useragree_showin_loginafter == false) {
            //没有阅读过用户协议，同时又是开机弹出用户协议
            TalsaRenUserAgree.talsaRenUserAgreeNotice_atInit(context, "000000", new IUseragreeListener() {
                @Override
                public void oncomplete(int code, String message) {
                    // Only code 0 continues. Any other answer leaves goInit unrun, so
                    // callbackListener is never called from this path.
                    if (code == 0) {
                        //用户同意用户协议
                        goInit(context, callbackListener);
                    }
                }
            });
        } else {
            // The agreement was already accepted, or is shown after login, so setup continues at
            // once.
            goInit(context, callbackListener);
        }

    }

    /**
     * Setup continues only after the advertising ID lookup answers. This way LMGooggleID is filled
     * before ad tracking sends the open action. callbackListener is passed on to initGet_adsTrack
     * rather than called here.
     */
    private static void goInit(final Context context, final IInitCallbackListener callbackListener) {
        TalsaRenUtil.getLocalGoogleAdID(context, new TalsaRenUtil.LMgetLocalGoogleAdIdListener() {
            @Override
            public void onComplete(int code, String ID) {
                LMGooggleID = ID;
                TalsaRenLogUtil.i(TAG, "此时初始化拿到的googleID：" + LMGooggleID);
                TalsaRenAdstrack.initGet_adsTrack(context, GAME_ID, UNION_ID, ActionNameOpen, callbackListener);
            }
        });
    }

    /**
     * Call from the host's onStart. AppsFlyer is told of a resume here as well as in
     * lemonSDKonResume.
     */
    public static void lemonSDKonstart(final Context context) {

        AppsFlyerLib.onActivityResume((Activity) context);
        try {
            // The handler is built only once, so after the activity is recreated
            // Chartboost.onStart still receives the first activity.
            if (TalsaRenHandlerStart == null) {
                TalsaRenHandlerStart = new Handler() {
                    @Override
                    public void handleMessage(
                            android.os.Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case TalsaRenHandlerMessageNum.chartboostStartMsg:
                                TalsaRenLogUtil.i(TAG, "onstart执行");
                                TalsaRenLogUtil.i(TAG, "chartboost_thread_start:" + Thread.currentThread().getName());
                                Chartboost.onStart((Activity) context);
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        } catch (IllegalStateException e) {
        }

    }

    /**
     * Call from onRestart. If lemonSDKonStop hid a float view and createFlowView stored a server
     * ID, the same floatViewShow message is sent again with the new Context. Any exception,
     * including a null TalsaRenHandler, is caught and dropped.
     */
    public static void lemonSDKonRestart(final Context context) {
        try {
            TalsaRenLogUtil.i(TAG, "开始进入onRestart()方法");
            TalsaRenLogUtil.i(TAG, floatViewIsHave);
            TalsaRenLogUtil.i(TAG, floatViewServerID);
            // floatViewServerID is null until the first createFlowView, so a restart before that
            // sends nothing.
            if (floatViewIsHave == true && floatViewServerID != null) {
                android.os.Message msg = new android.os.Message();
                msg.what = TalsaRenHandlerMessageNum.floatViewShow;
                HashMap floatViewMap = new HashMap();
                floatViewMap.put("serverId", floatViewServerID);
                floatViewMap.put("idArrayList", floatidArrayList);
                floatViewMap.put("ctx", context);
                msg.obj = floatViewMap;
                TalsaRenHandler.sendMessage(msg);

            }
        } catch (Exception ex) {
        }
    }

    /**
     * Call from onStop. A showing float view is removed, and floatViewIsHave is set so onRestart
     * can rebuild it; removeFlowView clears that flag instead.
     */
    public static void lemonSDKonStop(final Context context) {
        AppsFlyerLib.onActivityPause((Activity) context);
        try {
            if (floatView != null) {
                floatViewIsHave = true;
                TalsaRenLogUtil.i(TAG, "floatview开始消失");
                floatView.removeView();
                floatView = null;
            }
            TalsaRenLogUtil.i(TAG, "开始进入onStop()方法");
            Chartboost.onStop((Activity) context);
        } catch (Exception ex) {
        }
    }

    /**
     * Call from onPause. AppsFlyer and Chartboost are paused first, and a Chartboost failure does
     * not stop the Adjust step.
     */
    public static void lemonSDKonPause(final Context context) {

            AppsFlyerLib.onActivityPause((Activity) context);
            try {
                TalsaRenLogUtil.i(TAG, "开始进入onPause()方法");
                Chartboost.onPause((Activity) context);
            } catch (Exception ex) {
            }

            // Adjust is paused only when both the Adjust app token and the environment have been
            // set.
            if (TalsaRenAdstrack.AdjustAppToken == null || TalsaRenAdstrack.AdjustEnvironment == null) {
            } else {
                Adjust.onPause();
            }

    }

    /**
     * Call from onResume. Adjust is resumed directly only after an earlier AdjustResumeMsg has set
     * adjust_resume to 1.
     */
    public static void lemonSDKonResume(final Context context) {
        AppsFlyerLib.onActivityResume((Activity) context);
        if (TalsaRenAdstrack.adjust_resume == 1) {
            Adjust.onResume();
        }

        try {
            if (TalsaRenHandlerResume == null) {
                TalsaRenHandlerResume = new Handler() {
                    @Override
                    public void handleMessage(
                            android.os.Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case TalsaRenHandlerMessageNum.facebookAdMsg:
                                // Facebook app activation is reported only once ad tracking has
                                // set AdId_fb.
                                if (TalsaRenAdstrack.AdId_fb != null) {
                                    TalsaRenLogUtil.i(TAG, "fb ad begin.");
                                    TalsaRenLogUtil.i(TAG, "fb ad_id:" + TalsaRenAdstrack.AdId_fb);
                                    AppEventsLogger.activateApp(context, TalsaRenAdstrack.AdId_fb);
                                    AppEventsLogger.newLogger(context).logEvent("fb_mobile_activate_app");
                                }
                                break;
                            case TalsaRenHandlerMessageNum.chartboostResumeMsg:
                                TalsaRenLogUtil.i(TAG, "开始进入onResume()方法");
                                Chartboost.onResume((Activity) context);
                                break;
                            case TalsaRenHandlerMessageNum.AdjustResumeMsg:
                                Adjust.onResume();
                                // Marks Adjust as started so later lemonSDKonResume calls resume
                                // it directly.
                                TalsaRenAdstrack.adjust_resume = 1;
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        } catch (Exception ex) {
        }
    }

    public static void lemonSDKonActivityResult(int requestCode, int resultCode,
                                                Intent data) {
    }

    /**
     * Call from onDestroy. It drops pending messages on the three handlers, clears the spinner
     * references, closes the database and disposes the billing helper. The Handler objects
     * themselves stay, with their captured Context. db is null afterwards until init runs again,
     * so calls that read it would throw.
     */
    public static void lemonSDKonDestory(final Context context) {
        TalsaRenLogUtil.i(TAG, "当前的activity：" + context);
        try {
            TalsaRenLogUtil.i(TAG, "开始进入onDestroy()方法");
            Chartboost.onDestroy((Activity) context);
            if (TalsaRenHandler != null) {
                // A null token removes every pending message and callback of that handler.
                TalsaRenHandler.removeCallbacksAndMessages(null);
            }

            if (TalsaRenHandlerStart != null) {
                TalsaRenHandlerStart.removeCallbacksAndMessages(null);
            }

            if (TalsaRenHandlerResume != null) {
                TalsaRenHandlerResume.removeCallbacksAndMessages(null);
            }


            if (mSpinner != null) {
                mSpinner = null;
            }

            if (mSpinner_googleplay != null) {
                mSpinner_googleplay = null;
            }

            if (db != null) {
                db.close();
                db = null;
            }

            if (mHelper != null) {
                mHelper.dispose();
                mHelper = null;
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Starts the video activity with the orientation flag under its key. With a Context that is
     * not an Activity, Android needs a new-task flag that is not set here.
     */
    public static void playLemonLogo(Context context, Boolean bScreenOrientationVertical){
        Intent intent = new Intent(context, TalsaRenVideoViewActivity.class);
        intent.putExtra(TalsaRenVideoViewActivity.KEY_SCREEN_ORIENTATION, bScreenOrientationVertical);
        context.startActivity(intent);
    }

    /**
     * Stores the listener and arguments statically before sending, so lemonSDKonRestart can repeat
     * this message. The raw HashMap carries keys serverId, idArrayList and ctx for the handler's
     * floatViewShow case.
     */
    public static void createFlowView(Context context, String serverId,ArrayList<Integer>idArrayList,ILemonFloatViewListener floatViewListener) {
        TalsaRenLogUtil.i(TAG, "开始进入创建floatView方法");
        TalsaRenLogUtil.i(TAG, "开始进入创建floatView方法的context："+context);
        iLemonFloatViewListener = floatViewListener;
        floatViewServerID = serverId;
        floatidArrayList = idArrayList;
        android.os.Message msg = new android.os.Message();
        msg.what = TalsaRenHandlerMessageNum.floatViewShow;
        HashMap floatViewMap = new HashMap();
        floatViewMap.put("serverId", serverId);
        floatViewMap.put("idArrayList", idArrayList);
        floatViewMap.put("ctx", context);
        msg.obj = floatViewMap;
        TalsaRenHandler.sendMessage(msg);
    }

    /**
     * Clears floatViewIsHave even when no view is showing, so a later onRestart does not rebuild
     * it.
     */
    public static void removeFlowView(Context context) {
        TalsaRenLogUtil.i(TAG, "floatview开始准备移除");
        TalsaRenLogUtil.i(TAG, "floatview开始准备移除的context:" + context);
        floatViewIsHave = false;
        if (floatView != null) {
            TalsaRenLogUtil.i(TAG, "floatview开始移除");
            floatView.removeView();
            floatView = null;
        }
    }

    //用于游戏接入Partytrack所调用的方法
    public static void lemonSDKTrackCreateRole() {
        // Runs only once ad tracking has set PartyTrackEventID. The value must be a decimal
        // integer string, or parseInt throws NumberFormatException.
        if(TalsaRenAdstrack.PartyTrackEventID!=null) {
            TalsaRenLogUtil.i(TAG, "开始追踪角色");
            TalsaRenLogUtil.i(TAG, TalsaRenAdstrack.PartyTrackEventID);
            Track.event(Integer.parseInt(TalsaRenAdstrack.PartyTrackEventID));
        }
    }

    /**
     * 方法:Login用户登录接口
     *
     * @param context        当前的上下文对象
     * @param user_name      用户输入的用户名
     * @param password       用户输入的密码
     * @param loginListener 自定义loginListener回调监听器其中返回的参数含义如下：<br>
     *                       code: 返回码    0:登录成功;-2,-3,-4:请求异常;<br>
     *                       message:返回提示信息<br>
     *                       data:返回值，当返回码为0时可取值：<br>
     *                       data.user_id:用户ID<br>
     *                       data.sign:登录验证信息<br>
     */
    public static void login(Context context, String user_name, String password, final ILoginListener loginListener) {

        Bundle parameters = new Bundle();
        // The password goes in as given. In ticket mode asyncRequest RSA-encrypts it and rewrites
        // it in this Bundle.
        parameters.putString("username", user_name);
        parameters.putString("password", password);

        // udid falls back to the MAC address when no device ID can be read.
        if (TalsaRenUtil.getLocalDeviceId(context) != null) {
            parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
        } else {
            parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
        }
        // Empty until goInit's advertising ID callback has run.
        parameters.putString("udid2", LMGooggleID);

        parameters.putString("product_id", GAME_ID);
        parameters.putString("union_id", UNION_ID);
        parameters.putString("child_union_id", UNION_SUB_ID);
        parameters.putString("game_code", GAMECODE);
        parameters.putString("v", "Android2.0.0");
        parameters.putString("user_lang", USER_LANG);
        asyncRequest(TalsaRenURLMessage.API_LOGIN_URL, parameters, "POST", new IRequestListener() {
            @Override
            public void onMalformedURLException(MalformedURLException ex) {
                loginListener.onComplete(-4, ex.getMessage(), null);
            }

            @Override
            public void onIOException(IOException ex) {
                loginListener.onComplete(-2, ex.getMessage(), null);
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException ex) {
                loginListener.onComplete(-3, ex.getMessage(), null);
            }

            @Override
            public void onComplete(int code, String msg, String data) {
                // The reply is parsed whatever its code. If user_id or sign is missing, the
                // previous LOGIN_AUTH_* values stay, and the listener still receives the server's
                // code, msg and data unchanged.
                try {

                    JSONObject jsonObject = TalsaRenUtil.parseJson(data);
                    String userid = jsonObject.getString("user_id");
                    String token = jsonObject.getString("sign");
                    LOGIN_AUTH_USERID = userid;
                    LOGIN_AUTH_TOKEN = token;

                } catch (Exception ex) {
                    TalsaRenUtil.logd(TAG, ":Parse Json error:" + ex.getMessage());
                }
                loginListener.onComplete(code, msg, data);
            }
        });

    }

    public static void regist(final Context context, String user_name, String password, final ILoginListener loginListener) {

        Bundle parameters = new Bundle();
        parameters.putString("username", user_name);
        parameters.putString("password", password);

        if (TalsaRenUtil.getLocalDeviceId(context) != null) {
            parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
        } else {
            parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
        }

        parameters.putString("udid2", LMGooggleID);

        parameters.putString("product_id", GAME_ID);
        parameters.putString("union_id", UNION_ID);
        parameters.putString("child_union_id", UNION_SUB_ID);
        parameters.putString("game_code", GAMECODE);
        parameters.putString("v", "Android2.0.0");
        parameters.putString("user_lang", USER_LANG);
        asyncRequest(TalsaRenURLMessage.API_REGIST_URL, parameters, "POST", new IRequestListener() {
            @Override
            public void onMalformedURLException(MalformedURLException ex) {
                loginListener.onComplete(-4, ex.getMessage(), null);
            }

            @Override
            public void onIOException(IOException ex) {
                loginListener.onComplete(-2, ex.getMessage(), null);
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException ex) {
                loginListener.onComplete(-3, ex.getMessage(), null);
            }

            @Override
            public void onComplete(int code, String msg, String data) {
                // Only a code 0 reply reports the register action to ad tracking and stores the
                // returned credentials.
                if (code == 0) {
                    //注册成功
                    TalsaRenAdstrack.get_adsTrack(context, GAME_ID, UNION_ID, ActionNameRegist);
                    try {

                        JSONObject jsonObject = TalsaRenUtil.parseJson(data);
                        String userid = jsonObject.getString("user_id");
                        String token = jsonObject.getString("sign");
                        LOGIN_AUTH_USERID = userid;
                        LOGIN_AUTH_TOKEN = token;

                    } catch (Exception ex) {
                        TalsaRenUtil.logd(TAG, ":Parse Json error:" + ex.getMessage());
                    }
                }
                loginListener.onComplete(code, msg, data);
            }
        });

    }

    public static void bind(Context context, String user_name, String password,
                            String mob_id, final IBindAccountListener bind_accountListener) {
        // Sends the current LOGIN_AUTH_TOKEN as sign, so a login must have succeeded first; unlike
        // login, no udid is sent.
        Bundle parameters = new Bundle();
        parameters.putString("mob_id", mob_id);
        parameters.putString("username", user_name);
        parameters.putString("password", password);
        parameters.putString("product_id", GAME_ID);
        parameters.putString("union_id", UNION_ID);
        parameters.putString("udid2", LMGooggleID);
        parameters.putString("child_union_id", UNION_SUB_ID);
        parameters.putString("game_code", GAMECODE);
        parameters.putString("v", "Android2.0.0");
        parameters.putString("sign", LOGIN_AUTH_TOKEN);
        parameters.putString("user_lang", USER_LANG);
        asyncRequest(TalsaRenURLMessage.BIND_ACCOUNT, parameters, "POST",
                new IRequestListener() {

                    @Override
                    public void onMalformedURLException(MalformedURLException ex) {
                        bind_accountListener.onComplete(-4,
                                ex.getMessage(), null);
                    }

                    @Override
                    public void onIOException(IOException ex) {
                        bind_accountListener.onComplete(-2,
                                ex.getMessage(), null);
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException ex) {
                        bind_accountListener.onComplete(-3,
                                ex.getMessage(), null);
                    }

                    @Override
                    public void onComplete(int code, String msg, String data) {

                        // The stored credentials are updated from any reply that parses, even one
                        // with a non-zero code.
                        try {

                            JSONObject jsonObject = TalsaRenUtil.parseJson(data);
                            String userid = jsonObject.getString("user_id");
                            String token = jsonObject.getString("sign");
                            LOGIN_AUTH_USERID = userid;
                            LOGIN_AUTH_TOKEN = token;

                        } catch (Exception ex) {
                            TalsaRenUtil.logd(TAG, ":Parse Json error:" + ex.getMessage());
                        }

                        // On a non-zero code the listener gets "" as data instead of the server's
                        // data.
                        if (code == 0){ //绑定成功
                            bind_accountListener.onComplete(code, msg, data);
                        } else {
                            bind_accountListener.onComplete(code, msg, "");
                        }

                    }
                });
    }

    /**
     * Registers a device-bound account from imei, which is also the input to this request's sign.
     */
    public static void autoRegist(final Context context, String imei, final ILoginListener loginListener) {
        Bundle parameters = new Bundle();
        parameters.putString("mob_id", imei);
        parameters.putString("ip", TalsaRenUtil.getLocalIpAddress(context));

        if (TalsaRenUtil.getLocalDeviceId(context) != null) {
            parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
        } else {
            parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
        }

        parameters.putString("udid2", LMGooggleID);

        parameters.putString("product_id", GAME_ID);
        parameters.putString("union_id", UNION_ID);
        parameters.putString("child_union_id", UNION_SUB_ID);
        parameters.putString("game_code", GAMECODE);
        // The SDK version goes under clientVersion here, not under v as in login and regist.
        parameters.putString("clientVersion", "Android2.0.0");
        parameters.putString("user_lang", USER_LANG);
        // sign is the MD5 of imei, GAMECODE and the shared key joined in that order. For example,
        // with imei "123" and game code "G" the hashed text is "123G" followed by the key.
        parameters.putString("sign", TalsaRenUtil.md5(imei + GAMECODE
                + TalsaRenURLMessage.KEY));
        asyncRequest(TalsaRenURLMessage.API_FREGIST_URL, parameters, "POST", new IRequestListener() {
            @Override
            public void onMalformedURLException(MalformedURLException ex) {
                loginListener.onComplete(-4, ex.getMessage(), null);
            }

            @Override
            public void onIOException(IOException ex) {
                loginListener.onComplete(-2, ex.getMessage(), null);
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException ex) {
                loginListener.onComplete(-3, ex.getMessage(), null);
            }

            @Override
            public void onComplete(int code, String msg, String data) {
                // On code 0 the auto-register action goes to ad tracking before the credentials
                // are parsed, so tracking is sent even if parsing fails.
                if (code == 0) {

                    //注册成功
                    TalsaRenAdstrack.get_adsTrack(context, GAME_ID, UNION_ID, ActionNameAutoRegist);
                    try {

                        JSONObject jsonObject = TalsaRenUtil.parseJson(data);
                        String userid = jsonObject.getString("user_id");
                        String token = jsonObject.getString("sign");
                        LOGIN_AUTH_USERID = userid;
                        LOGIN_AUTH_TOKEN = token;

                    } catch (Exception ex) {
                        TalsaRenUtil.logd(TAG, ":Parse Json error:" + ex.getMessage());
                    }
                }
                loginListener.onComplete(code, msg, data);
            }
        });

    }

    /**
     * Counts as logged in whenever a non-empty token is stored. The token is not checked with the
     * server here.
     */
    public static boolean isLogin() {

        if (LOGIN_AUTH_TOKEN == null || LOGIN_AUTH_TOKEN.equals("")) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Sends the stored token as sign. Error codes map to -4, -2 and -3 as in login.
     */
    public static void changePwd(Context context, String user_name,
                                 String password, String old_password,
                                 final IChangePwdListener change_pwdListener) {
        Bundle parameters = new Bundle();

        parameters.putString("username", user_name);
        parameters.putString("password", password);
        parameters.putString("oldpwd", old_password);
        parameters.putString("sign", LOGIN_AUTH_TOKEN);
        TalsaRenLogUtil.i(TAG, "user_name:" + user_name);

        asyncRequest(TalsaRenURLMessage.CHANGE_PWD, parameters, "POST",
                new IRequestListener() {

                    @Override
                    public void onMalformedURLException(MalformedURLException ex) {
                        ex.printStackTrace();
                        change_pwdListener.onComplete(-4, ex.getMessage());
                    }

                    @Override
                    public void onIOException(IOException ex) {
                        ex.printStackTrace();
                        change_pwdListener.onComplete(-2, ex.getMessage());
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException ex) {
                        ex.printStackTrace();
                        change_pwdListener.onComplete(-3, ex.getMessage());
                    }

                    @Override
                    public void onComplete(int code, String msg, String data) {
                        // An exception thrown by the caller's listener is caught and passed to
                        // TalsaRenExceptionUtil, so it does not end the worker thread.
                        try {

                            TalsaRenLogUtil.i(TAG, "change_pwd_code:" + code);
                            TalsaRenLogUtil.i(TAG, "change_pwd_msg:" + msg);

                            change_pwdListener.onComplete(code, msg);

                        } catch (Exception ex) {

                            TalsaRenExceptionUtil.handle(ex);

                        }
                    }
                });
    }

    /**
     * Only stores the listener and posts MainHandler with the Context as obj. Whatever handles
     * that message uses iLemonLoginCenterListener.
     */
    public static void lemonLoginCenter(Context context,
                                        final ILemonLoginCenterListener lemonLoginCenterListener) {

        iLemonLoginCenterListener = lemonLoginCenterListener;
        android.os.Message msg = new android.os.Message();
        msg.what = TalsaRenHandlerMessageNum.MainHandler;
        msg.obj = context;
        TalsaRenHandler.sendMessage(msg);

    }

    public static void lemonNotice(Context pContext) {
        TalsaRenLemonNotice.talsaRenNotice(pContext);
    }

    /**
     * Forwards straight to TalsaRenAddEventLog with the caller's listener.
     */
    public static void lemonAddEvent(Context context, int event_code, final ILemonAddEventLogListener lemonAddEventLog) {//进行事件的log记录
        TalsaRenAddEventLog.talsaRenAddEventLog(context, event_code, lemonAddEventLog);
    }

    /**
     * Uses the Facebook app ID from ad tracking when present; otherwise it tries the database
     * defaults before choosing the SDK or HTTP path.
     */
    public static void facebookLogin(final Context context, final IFaceBookLoginListener facebook_loginListener) {

        if (TalsaRenAdstrack.AppId_fb == null) { //判断有没有网络数据AppId
            // The branch follows isHaveColumn's result. True reports -1 "no facebook app id";
            // false loads the default values.
            if (db.isHaveColumn(TalsaRenTalraLio.segment, TalsaRenTalraLio.facebook_channel)) { //数据库没有数据
                facebook_loginListener.onComplete(-1, "no facebook app id", null, null);
            } else {
                //从数据库拿默认值
                HashMap map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenTalraLio.segment, TalsaRenTalraLio.facebook_channel);
                // number1 to number3 fill app ID, secret and callback URL. A key missing from the
                // map makes toString throw NullPointerException. The values stay in
                // TalsaRenAdstrack, so later calls skip the database.
                TalsaRenAdstrack.AppId_fb = map.get("number1").toString();
                TalsaRenAdstrack.APPSecret_fb = map.get("number2").toString();
                TalsaRenAdstrack.callbackurl_fb = map.get("number3").toString();

                TalsaRenLogUtil.i(TAG, "从数据库取facebook数据：" + map.get("number1").toString());
                TalsaRenLogUtil.i(TAG, "从数据库取facebook数据：" + map.get("number2").toString());
                TalsaRenLogUtil.i(TAG, "从数据库取facebook数据：" + map.get("number3").toString());

                judgeHttpOrSdkFacebook(context, facebook_loginListener);

            }
        } else {
            judgeHttpOrSdkFacebook(context, facebook_loginListener);
        }

    }

    /**
     * 0 opens a Facebook SDK session. 1 stores the listener statically and shows the HTTP
     * authorization dialog, which receives the listener directly too.
     */
    private static void judgeHttpOrSdkFacebook(Context context, IFaceBookLoginListener facebook_loginlistener){
        if (HTTPORSDK == 0) { //判断使用SDK还是HTTP接口
            TalsaRenFacebookAuthForPublish facebookauth = new TalsaRenFacebookAuthForPublish((Activity) context, facebook_loginlistener);
            facebookauth.openSession();
        } else if (HTTPORSDK == 1) { //判断使用SDK还是HTTP接口
            iFaceBookLoginListener = facebook_loginlistener;
            new TalsaRenFaceBookHttpAuthorizationObject((Activity) context, facebook_loginlistener).show();
        }
    }

    /**
     * Uses the same app-ID fallback as facebookLogin, including the -1 "no facebook app id" answer
     * when isHaveColumn reports true.
     */
    public static void facebookShare(Context context, String message, final IFacebookShareListener fb_shareListener) {

        if (TalsaRenAdstrack.AppId_fb == null) { //判断有没有网络数据AppId
            if (db.isHaveColumn(TalsaRenTalraLio.segment, TalsaRenTalraLio.facebook_channel)) { //数据库没有数据
                fb_shareListener.onComplete(-1, "no facebook app id");
            } else {
                //从数据库拿默认值
                HashMap map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenTalraLio.segment, TalsaRenTalraLio.facebook_channel);
                TalsaRenAdstrack.AppId_fb = map.get("number1").toString();
                TalsaRenAdstrack.APPSecret_fb = map.get("number2").toString();
                TalsaRenAdstrack.callbackurl_fb = map.get("number3").toString();

                TalsaRenLogUtil.i(TAG, "从数据库取facebook数据：" + map.get("number1").toString());
                TalsaRenLogUtil.i(TAG, "从数据库取facebook数据：" + map.get("number2").toString());
                TalsaRenLogUtil.i(TAG, "从数据库取facebook数据：" + map.get("number3").toString());

                judgeHttpOrSdkFacebookShare(context, message, fb_shareListener);

            }
        } else {
            judgeHttpOrSdkFacebookShare(context, message, fb_shareListener);
        }
    }

    /**
     * 0 shares through the Facebook SDK helper. 1 stores the listener and shows the HTTP share
     * dialog.
     */
    private static void judgeHttpOrSdkFacebookShare(final Context context, final String message, final IFacebookShareListener facebook_sharelistener){
        if (HTTPORSDK == 0) { //判断使用SDK还是HTTP接口
            TalsaRenFaceBookShare.facebook_share(context, message, facebook_sharelistener);
        } else if (HTTPORSDK == 1) { //判断使用SDK还是HTTP接口
            iFaceBookShareListener = facebook_sharelistener;
            new TalsaRenFaceBookHttpShareObject((Activity) context, message, iFaceBookShareListener).show();
        }
    }

    /**
     * Uploads the bitmap to the PURCHASE_LOG_FILE URL first, then opens the Facebook share dialog
     * with the link the server returns.
     */
    public static void facebookSharePicWithSdkDialog(final Context context, final String contentText, Bitmap bitmap, String bitmapName, final IFacebookShareListener fbShareListener) {

        // The spinner is built on the first call and reused by later ones.
        if (mSpinner == null) {
            mSpinner = new ProgressDialog(context);
            mSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSpinner.setMessage("Loading...");
        }
        mSpinner.show();

        TalsaRenUploadBitmapFile.asyncRequestUpload(context, TalsaRenURLMessage.PURCHASE_LOG_FILE, bitmap, bitmapName , new IRequestUploadFbListener() {
            @Override
            public void onComplete(String response) {
                // The spinner is dismissed through TalsaRenHandler's ProgressDialogDismiss message
                // as soon as any reply arrives.
                android.os.Message pd_msg = new android.os.Message();
                pd_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                TalsaRenHandler.sendMessage(pd_msg);


                JSONObject jsonObject;
                try {
                    // The reply needs string-readable fields code and message. On success, data
                    // holds file_link; getString returns a nested object as text, so data may be
                    // either an object or a JSON string.
                    jsonObject = new JSONObject(response);
                    String codeString = jsonObject.getString("code");
                    String message = jsonObject.getString("message");

                    Log.i(TAG, "uploadimageFile code=" + codeString + ",message=" + message);

                    // A code that is not a decimal number throws NumberFormatException, which the
                    // JSONException catch below does not cover.
                    int code = Integer.parseInt(codeString);
                    if (code == 0){
                        String data = jsonObject.getString("data");
                        JSONObject jsonData = new JSONObject(data);
                        String imageLink = jsonData.getString("file_link");

                        Log.i(TAG, "uploadimageFile imageLink=" + imageLink);

                        TalsaRenFacebookShareDialogForPublish facebookShareDialogForPublish = new TalsaRenFacebookShareDialogForPublish((Activity)context, contentText, imageLink, fbShareListener);
                        facebookShareDialogForPublish.openSession();
                    } else {
                        // A non-zero upload code goes straight to the share listener with the
                        // server's message.
                        fbShareListener.onComplete(code, message);
                    }

                } catch (JSONException e) {

                    // A malformed reply only dismisses the spinner, again, and logs.
                    // fbShareListener is not called.
                    android.os.Message exception_msg = new android.os.Message();
                    exception_msg.what = TalsaRenHandlerMessageNum.ProgressDialogDismiss;
                    TalsaRenHandler.sendMessage(exception_msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same upload as facebookSharePicWithSdkDialog but without a spinner, publishing through
     * TalsaRenFacebookShareForPublish instead of the dialog. On malformed JSON it only logs.
     */
    public static void facebookSharePicWithApi(final Context context, final String contentText, Bitmap bitmap, String bitmapName, final IFacebookShareListener fbShareListener) {
        TalsaRenUploadBitmapFile.asyncRequestUpload(context, TalsaRenURLMessage.PURCHASE_LOG_FILE, bitmap, bitmapName , new IRequestUploadFbListener() {
            @Override
            public void onComplete(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    String codeString = jsonObject.getString("code");
                    String message = jsonObject.getString("message");

                    Log.i(TAG, "uploadimageFile code=" + codeString + ",message=" + message);

                    int code = Integer.parseInt(codeString);
                    if (code == 0){

                        String data = jsonObject.getString("data");
                        JSONObject jsonData = new JSONObject(data);
                        String imageLink = jsonData.getString("file_link");
                        Log.i(TAG, "uploadimageFile imageLink=" + imageLink);
                        TalsaRenFacebookShareForPublish facebookShareForPublish = new TalsaRenFacebookShareForPublish((Activity)context, contentText, imageLink, fbShareListener);
                        facebookShareForPublish.openSession();
                    } else {
                        fbShareListener.onComplete(code, message);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Skips the upload, so picLink must already point to a reachable image.
     */
    public static void facebookShareWithLink(final Context context, final String contentText, final String picLink, final IFacebookShareListener fbShareListener) {
        TalsaRenFacebookShareForPublish facebookShareForPublish = new TalsaRenFacebookShareForPublish((Activity)context, contentText, picLink, fbShareListener);
        facebookShareForPublish.openSession();
    }

    /**
     * Rebuilt on every handleTwitterHandler call, so it holds the Context, message and picture of
     * the latest Twitter request.
     */
    public static Handler twitterHandler;
    /**
     * Message what selects the step, and obj must be the URL String for that step. A picture share
     * with a null pic is allowed, as the case comment says.
     */
    public static void handleTwitterHandler(final Context context, final String message, final Bitmap pic){
            twitterHandler = new Handler() {

                @Override
                public void
                handleMessage(
                        android.os.Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case 1://授权
                            String url = (String) msg.obj;
                            new TalsaRenTwitterHttpAuthorizationObject((Activity)context, url, iTwitterLoginListener).show();
                            break;
                        case 2://图片分享 没有图片的时候，请传null
                            String urlShare = (String) msg.obj;
                            new TalsaRenTwitterHttpSharePicObject((Activity)context, urlShare, message, pic, iTwitterShareListener).show();
                            break;
                        case 3://文本分享
                            String urlShareText = (String) msg.obj;
                            new TalsaRenTwitterHttpShareStatusObject((Activity)context, urlShareText, message, iTwitterShareListener).show();
                            break;
                    }

                }
            };


    }

    /**
     * Unlike twitterHandler, this is built once, so later calls keep the first Context, message
     * and picture.
     */
    public static Handler lemonTwitterHandler;
    public static void LemonhandleTwitterHandler(final Context context, final String message, final Bitmap pic){
        if (lemonTwitterHandler == null){
            TalsaRenLogUtil.i(TAG, "lemonTwitterHandler is NULL");
            lemonTwitterHandler = new Handler() {

                @Override
                public void
                handleMessage(
                        android.os.Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case 1://授权
                            String url = (String) msg.obj;
                            TalsaRenLogUtil.i(TAG,"进入twitter授权");
                            TalsaRenLogUtil.i(TAG,"进入授权url:"+url);
                            // Login-center authorization reports to TalsaRenLemonLoginCenter's
                            // listener rather than iTwitterLoginListener.
                            new TalsaRenLemonTwitterHttpAuthorizationObject((Activity)context, url, TalsaRenLemonLoginCenter.ilemonLoginCenterListener).show();
                            break;
                        case 2://图片分享 没有图片的时候，请传null
                            String urlShare = (String) msg.obj;
                            new TalsaRenTwitterHttpSharePicObject((Activity)context, urlShare, message, pic, iTwitterShareListener).show();
                            break;
                        case 3://文本分享
                            String urlShareText = (String) msg.obj;
                            new TalsaRenTwitterHttpShareStatusObject((Activity)context, urlShareText, message, iTwitterShareListener).show();
                            break;
                    }

                }
            };


        }
    }

    /**
     * Unlike the share calls, login does not load default Twitter keys from the database first.
     */
    public static void twitterHttpLogin(final Context context, final ITwitterLoginListener twitterLoginListener) {
        iTwitterLoginListener = twitterLoginListener;
        handleTwitterHandler(context, "", null);
        // The second argument, 1, 2 or 3, matches twitterHandler's cases for authorization,
        // picture share and text share.
        TalsaRenTwitterHttpRequest.twitterRequestForToken(context, 1);
    }

    public static void twitterHttpSharePic(final Context context, final String message, final Bitmap pic, final ITwitterShareListener twitterShareListener) {
        // Default keys are loaded only when no consumer key arrived from the network and
        // isHaveColumn returns false. Otherwise the request goes ahead with whatever keys are set.
        if (TalsaRenAdstrack.oauthConsumerKey_twitter == null){
            if (db.isHaveColumn(TalsaRenTalraLio.segment, TalsaRenTalraLio.twitter_channel)){//数据库有数据
            } else {
                TalsaRenLogUtil.i(TAG,"sqlite中有twitter对应的数据");
                //从数据库拿默认值
                HashMap map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenTalraLio.segment, TalsaRenTalraLio.twitter_channel);
                // The loaded key, secret and callback stay in TalsaRenAdstrack for later calls; a
                // missing map key throws NullPointerException.
                TalsaRenAdstrack.oauthConsumerKey_twitter = map.get("number1").toString();
                TalsaRenAdstrack.oauthConsumerSecret_twitter = map.get("number2").toString();
                TalsaRenAdstrack.oauthCallback_twitter = map.get("number3").toString();

                TalsaRenLogUtil.i(TAG, "从数据库取twitter数据：" + map.get("number1").toString());
                TalsaRenLogUtil.i(TAG, "从数据库取twitter数据：" + map.get("number2").toString());
                TalsaRenLogUtil.i(TAG, "从数据库取twitter数据：" + map.get("number3").toString());
            }
        }
        iTwitterShareListener = twitterShareListener;
        handleTwitterHandler(context, message, pic);
        // Case 2 of twitterHandler then builds the picture share with this message and pic.
        TalsaRenTwitterHttpRequest.twitterRequestForToken(context, 2);
    }

    public static void twitterHttpShareText(final Context context, final String message, final ITwitterShareListener twitterShareListener) {
        // Same key fallback as twitterHttpSharePic.
        if (TalsaRenAdstrack.oauthConsumerKey_twitter == null){
            if (db.isHaveColumn(TalsaRenTalraLio.segment, TalsaRenTalraLio.twitter_channel)){//数据库有数据
            } else {
                TalsaRenLogUtil.i(TAG,"sqlite中有twitter对应的数据");
                //从数据库拿默认值
                HashMap map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenTalraLio.segment, TalsaRenTalraLio.twitter_channel);
                TalsaRenAdstrack.oauthConsumerKey_twitter = map.get("number1").toString();
                TalsaRenAdstrack.oauthConsumerSecret_twitter = map.get("number2").toString();
                TalsaRenAdstrack.oauthCallback_twitter = map.get("number3").toString();

                TalsaRenLogUtil.i(TAG, "从数据库取twitter数据：" + map.get("number1").toString());
                TalsaRenLogUtil.i(TAG, "从数据库取twitter数据：" + map.get("number2").toString());
                TalsaRenLogUtil.i(TAG, "从数据库取twitter数据：" + map.get("number3").toString());
            }
        }
        iTwitterShareListener = twitterShareListener;
        handleTwitterHandler(context, message, null);
        // Case 3 of twitterHandler then builds the text-only share.
        TalsaRenTwitterHttpRequest.twitterRequestForToken(context, 3);
    }

    //授权
    public static void googlePlusHttpLogin(final Context context, final IGooglePlusLoginListener googlePlusLoginListener) {
        // The URL is built synchronously, so this must not run where blocking is disallowed if
        // requestForCode does network work; the listener goes to both calls.
        String url = TalsaRenGoogleHttpRequest.requestForCode(context, googlePlusLoginListener);
        new TalsaRenGoogleHttpAuthoOjbect((Activity) context, url, googlePlusLoginListener).show();
    }

    /**
     * Routes by ad tracking's purchase_type: "iap" goes to Google Play, and any other non-empty
     * value goes to the web page.
     */
    public static void LemonPurchase(Context context, String pay_ext, String item, String server_id, final IPurchaseListener purchaseListener){
        TalsaRenLogUtil.i(TAG, "开始调用LemonPurchase方法");
        // An empty purchase_type only logs, and purchaseListener is never called. A null one
        // throws NullPointerException on isEmpty.
        if (!TalsaRenAdstrack.purchase_type.isEmpty()){
            if (TalsaRenAdstrack.purchase_type.equals("iap")){
                TalsaRenLogUtil.i(TAG, "选择了google充值");
                googlePlayV3(context, pay_ext, item, server_id, purchaseListener);
            } else {
                TalsaRenLogUtil.i(TAG, "选择了web充值");
                // The cast needs context to be an Activity.
                webPurchase((Activity)context, pay_ext, item, server_id, purchaseListener);
            }
        } else {
            TalsaRenLogUtil.i(TAG, "缺少purchase_type参数");
        }
    }

    /**
     * Stores the listener in PURCHASE_LISTENER and starts the billing activity with productId,
     * pay_ext and serverId extras, which the activity reads under exactly these keys.
     */
    public static void googlePlayV3(Context context, String pay_ext, String item, String server_id, IPurchaseListener googlePlayListener){
        TalsaRenLogUtil.i(TAG, "开始调用googlePlayV3()方法");
        TalsaRenLogUtil.i(TAG, "被研发传进来的context对象：" + context);
        TalsaRenLogUtil.i(TAG, ">>>>>>>>>>>>");
        TalsaRenLogUtil.i(TAG, "开始调用google界面充值.");
        PURCHASE_LISTENER = googlePlayListener;
        Intent intent = new Intent(context, TalsaRenGooglePlayV3Activity.class);
        intent.putExtra("productId", item);
        intent.putExtra("pay_ext",pay_ext);
        intent.putExtra("serverId",server_id);
        context.startActivity(intent);
    }

    /**
     * Opens the web purchase page. The result comes back through PURCHASE_LISTENER from that page,
     * not from this method.
     */
    public static void webPurchase(Activity activity, String pay_ext, String item,String server_id, IPurchaseListener purchaseListener) {
        PURCHASE_LISTENER = purchaseListener;
        String purchase_url;
        String mcc = TalsaRenUtil.getLocalSimOperator(activity);
        String network = TalsaRenUtil.getLocalNetwordTypeName(activity);
        String mac = TalsaRenUtil.getLocalMacAddress(activity);
        Bundle parameters = new Bundle();
        parameters.putString("item", item);
        parameters.putString("pid", GAME_ID);
        parameters.putString("sid", server_id);
        parameters.putString("mcc", mcc);
        parameters.putString("mac", mac);
        parameters.putString("network", network);
        parameters.putString("pay_ext", pay_ext);
        parameters.putString("v", "Android2.0.0");
        parameters.putString("union_id", UNION_ID);
        parameters.putString("child_union_id", UNION_SUB_ID);
        parameters.putString("game_code", GAMECODE);
        parameters.putString("lang", GAME_LANG);
        parameters.putString("user_lang", USER_LANG);

        // uid and token are inserted as they are, and only the Bundle part is URL-encoded. With
        // user 42 and token abc the URL becomes
        // WEB_USERCENTER_URL?uid=42&token=abc&jumpto=/pay/mpay& followed by the encoded item, pid,
        // sid and the rest.
        purchase_url = TalsaRenURLMessage.WEB_USERCENTER_URL + "?uid=" + LOGIN_AUTH_USERID + "&token=" + LOGIN_AUTH_TOKEN + "&jumpto=/pay/mpay&" + TalsaRenUtil
                .encodeUrl(parameters);
        TalsaRenLogUtil.i(TAG, "purchase_url:" + purchase_url);

        Intent intent = new Intent(activity, TalsaRenWebviewPurchase.class);
        intent.putExtra("purchase_url", purchase_url);
        activity.startActivity(intent);

    }

    /**
     * Opens the web person-center page at /user/email; the page reports back through
     * web_Person_CenterListener.
     */
    public static void webPersonCenter(Context context, String serverId, String rid, final IWebPersonCenterListener personcenterListener) {
        web_Person_CenterListener = personcenterListener;
        String personcenter_url;
        String network = TalsaRenUtil.getLocalNetwordTypeName(context);

        Bundle parameters = new Bundle();
        parameters.putString("pid", GAME_ID);
        parameters.putString("uid", LOGIN_AUTH_USERID);
        parameters.putString("serverId", serverId);
        parameters.putString("token", LOGIN_AUTH_TOKEN);
        parameters.putString("clientVersion", ClientVersion);
        parameters.putString("SDKVersion", "Android2.0.0");
        parameters.putString("rid", rid);
        parameters.putString("network", network);
        parameters.putString("user_lang", USER_LANG);
        parameters.putString("product_id", GAME_ID);
        parameters.putString("jumpto", "/user/email");

        // Unlike webPurchase, every value here, including uid and token, goes through encodeUrl.
        personcenter_url = TalsaRenURLMessage.WEB_USERCENTER_URL + "?" + TalsaRenUtil.encodeUrl(parameters);

        Intent intent = new Intent(context, TalsaRenWebviewPersonCenter.class);
        intent.putExtra("personcenter_url", personcenter_url);
        context.startActivity(intent);

    }

    /**
     * Billing helper shared by googleInAppPurchasev3 and lemonSDKonDestory, which disposes it.
     * Each purchase call replaces it.
     */
    public static IabHelper mHelper;

    /**
     * Shows a spinner, finds the Google Play public key, creates the IabHelper and starts its
     * setup asynchronously. TalsaRenSetupListener carries item, context, pay_ext and serverId to
     * the next billing step.
     */
    public static void googleInAppPurchasev3(final Context context, final String item,
                                             final String serverId, final String pay_ext){
        try {
            // A new dialog is created on each call and stored where
            // TalsaRenGooglePlayV3_ConsumeFinish dismisses it.
            mSpinner_googleplay = new ProgressDialog(context);
            mSpinner_googleplay.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSpinner_googleplay.setMessage("Loading...");
            mSpinner_googleplay.show();
            /* 创建并初始化IabHelper */
            Log.d(TAG, "Creating IAB helper." + item);
            if (TalsaRenAdstrack.google_play_key == null){
                // The default key is loaded only when isHaveColumn returns false. When it returns
                // true and no network key exists, IabHelper is created with a null key.
                if (db.isHaveColumn(TalsaRenTalraLio.segment, TalsaRenTalraLio.googleplay_channel)){
                } else {
                    TalsaRenLogUtil.i(TAG,"sqlite中有googleplay对应的数据");
                    //从数据库拿默认值
                    HashMap map = TalsaRenDBHelper.select_defaultunionConfig_allvalue(TalsaRenTalraLio.segment, TalsaRenTalraLio.googleplay_channel);
                    TalsaRenAdstrack.google_play_key = map.get("number1").toString();
                    TalsaRenLogUtil.i(TAG, "从数据库取googleplay数据：" + map.get("number1").toString());
                }
            } else {
                //已有网络数据
                TalsaRenLogUtil.i(TAG,"从网络取googleplay对应的数据");
                TalsaRenLogUtil.i(TAG,"从网络取googleplay对应的数据："+TalsaRenAdstrack.google_play_key);

            }
            mHelper = new IabHelper(context, TalsaRenAdstrack.google_play_key);
            mHelper.enableDebugLogging(true);

			/* 此处为启动异步程序，开始初始化  */
            Log.d(TAG, "Starting setup.");
            mHelper.startSetup(new TalsaRenSetupListener(item, context, pay_ext, serverId));
        } catch (Exception e) {
            // Any failure, including dialog creation on a Context that cannot show one, goes to
            // TalsaRenExceptionUtil; the spinner may then stay shown.
            TalsaRenExceptionUtil.handle(e);
        }
    }

    /**
     * After a purchase is consumed, sends the order to the callback URL without a ticket. The
     * reply drives PURCHASE_LISTENER. mSpinner_googleplay and PURCHASE_LISTENER must already be
     * set, or the callbacks throw.
     */
    public static void TalsaRenGooglePlayV3_ConsumeFinish(final Context context, String serverId, final Purchase purchase, String pay_ext){
        Log.d(TAG, "Consumption successful. Provisioning.");

        Bundle parameters = new Bundle();

        //获取各种各样参数
        parameters.putString("uid", LOGIN_AUTH_USERID);
        parameters.putString("udid2", LMGooggleID);
        parameters.putString("product_id", GAME_ID);
        parameters.putString("union_id", UNION_ID);
        parameters.putString("child_union_id", UNION_SUB_ID);
        parameters.putString("game_code", GAMECODE);
        parameters.putString("v", "Android2.0.0");
        parameters.putString("sign", LOGIN_AUTH_TOKEN);
        parameters.putString("pay_ext", pay_ext);
        // cid is sent as the fixed value "13".
        parameters.putString("cid", "13");
        parameters.putString("pay_amount", pay_amount);
        parameters.putString("pay_currency", pay_currency);
        parameters.putString("server_id", serverId);
        parameters.putString("item", purchase.getSku());
        parameters.putString("package_name", purchase.getPackageName());
        parameters.putString("orderId", purchase.getOrderId());
        // token here is the Google Play purchase token, while the login token is sent as sign.
        parameters.putString("token", purchase.getToken());
        parameters.putString("user_lang", USER_LANG);

        Log.i(TAG,"2222222222");
        Log.i(TAG,"uid:"+LOGIN_AUTH_USERID);
        Log.i(TAG,"product_id:"+GAME_ID);
        Log.i(TAG,"union_id:"+UNION_ID);
        Log.i(TAG,"child_union_id:"+UNION_SUB_ID);
        Log.i(TAG,"game_code:"+GAMECODE);
        Log.i(TAG,"sdk:Android2.0.0");
        Log.i(TAG,"server_id:"+serverId);
        Log.i(TAG,"item:"+purchase.getSku());
        Log.i(TAG,"package_name:"+purchase.getPackageName());
        Log.i(TAG,"orderId:"+purchase.getOrderId());


        try {
            asyncRequestWithoutTicket(TalsaRenURLMessage.GOOGLEPLAYV3_CALLBACK_URL, parameters, "POST", new IRequestWithoutTicketListener() {

                @Override
                public void onIOException(IOException ex) {
                    ex.printStackTrace();
                    // Each transport failure dismisses the spinner and reports code 1 with the
                    // Chinese failure text.
                    mSpinner_googleplay.dismiss();
                    PURCHASE_LISTENER.onComplete(1, "支付失败");
                }

                @Override
                public void onFileNotFoundException(FileNotFoundException ex) {
                    ex.printStackTrace();
                    mSpinner_googleplay.dismiss();
                    PURCHASE_LISTENER.onComplete(1, "支付失败");
                }

                @Override
                public void onMalformedURLException(MalformedURLException ex) {
                    ex.printStackTrace();
                    mSpinner_googleplay.dismiss();
                    PURCHASE_LISTENER.onComplete(1, "支付失败");
                }

                @Override
                public void onComplete(String response) {
                    Log.d(TAG,"Response msg ==========================>>" + response);

                    mSpinner_googleplay.dismiss();

                    try {

                        // code is read as a string and parsed. A non-numeric code or a missing
                        // field lands in the catch, after the spinner is dismissed but without any
                        // listener call.
                        JSONObject json_obj = new JSONObject(response);
                        String code_str = json_obj.getString("code");
                        String msg = json_obj.getString("message");

                        Log.d(TAG,"code:"+code_str);
                        Log.d(TAG,"msg:"+msg);
                        int code = Integer.parseInt(code_str);
                        // Code 0 reports success and finishes the Activity passed in, so context
                        // must be an Activity.
                        if(code == 0){
                            //成功
                            PURCHASE_LISTENER.onComplete(0, "支付成功");
                            if (context != null){
                                ((Activity) context).finish();
                            }
                            return;
                        }else if (code == 104 || code == 105){
                            PURCHASE_LISTENER.onComplete(1, "支付失败");
                            LemonGameGooglePurchaseVerify.LemonGameGooglePurchaseVerify(purchase.getSku(),purchase.getPackageName(),purchase.getToken());
                        } else {
                            PURCHASE_LISTENER.onComplete(1, "支付失败");
                            return;

                        }

                    } catch (Exception ex) {
                        TalsaRenExceptionUtil.handle(ex);

                    }
                }
            });
        } catch (Exception ex) {
            TalsaRenExceptionUtil.handle(ex);

        }


    }

    // payload 暂不校验，始终返回 true
    public static boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return true;
    }

    /**
     * Runs one HTTP request on a new thread and hands the raw body to the listener. The ticket
     * setting has no effect here.
     */
    public static void asyncRequestWithoutTicket(final String requestUrl, final Bundle parameters, final String httpMethod,
                                                 final IRequestWithoutTicketListener requestListener) {
        // An empty URL logs and returns before any thread starts, so the listener is never called.
        // A null URL throws NullPointerException in the caller's thread.
        if (requestUrl.equals("")) {
            TalsaRenLogUtil.i(TAG, "Async request url is empty.");
            return;
        }

        new Thread() {
            @Override
            public void run() {
                try {

                    String resp = TalsaRenUtil.openUrl(requestUrl, httpMethod, parameters, "");

                    requestListener.onComplete(resp);
                } catch (FileNotFoundException e0) {
                    TalsaRenLogUtil.i(TAG, "onFileNotFoundException:" + e0.getMessage());

                    requestListener.onFileNotFoundException(e0);

                } catch (MalformedURLException e1) {
                    TalsaRenLogUtil.i(TAG, "MalformedURLException:" + e1.getMessage());

                    requestListener.onMalformedURLException(e1);

                } catch (IOException e2) {
                    TalsaRenLogUtil.i(TAG, "IOException:" + e2.getMessage());

                    requestListener.onIOException(e2);

                }
            }
        }.start();
    }

    /** Bundle key under which the TalsaRenRequestListener overloads hand over the server's JSON. */
    private static final String JSON_STRING_KEY = "json_string";

    /**
     * Gives back the server's JSON that the TalsaRenRequestListener overloads put in the Bundle
     * handed to onComplete(Bundle); "" when there is none.
     */
    public static String getJSONString(Bundle values) {
        if (values == null) {
            return "";
        }
        return values.getString(JSON_STRING_KEY, "");
    }

    /**
     * Hands a request's answer to a TalsaRenRequestListener: onComplete(Bundle) gets the JSON in a
     * Bundle that getJSONString gives back; the state argument of the error callbacks is null.
     */
    private static class RequestListenerBundler implements IRequestListener, IRequestWithoutTicketListener {
        private final TalsaRenRequestListener requestListener;

        RequestListenerBundler(TalsaRenRequestListener requestListener) {
            this.requestListener = requestListener;
        }

        /**
         * A null body becomes "", so getJSONString always finds the key.
         */
        private void complete(String json) {
            Bundle values = new Bundle();
            values.putString(JSON_STRING_KEY, json == null ? "" : json);
            requestListener.onComplete(values);
        }

        @Override
        public void onComplete(String response) {
            complete(response);
        }

        @Override
        public void onComplete(int code, String message, String data) {
            complete(data);
        }

        @Override
        public void onIOException(IOException ex) {
            requestListener.onIOException(ex, null);
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException ex) {
            requestListener.onFileNotFoundException(ex, null);
        }

        @Override
        public void onMalformedURLException(MalformedURLException ex) {
            requestListener.onMalformedURLException(ex, null);
        }
    }

    /**
     * asyncRequestWithoutTicket for a TalsaRenRequestListener: onComplete(Bundle) gets the raw
     * response body, which getJSONString gives back.
     */
    public static void asyncRequestWithoutTicket(final String requestUrl, final Bundle parameters, final String httpMethod,
                                                 final TalsaRenRequestListener requestListener) {
        // Wraps the listener so its raw response body arrives as the Bundle's JSON string.
        asyncRequestWithoutTicket(requestUrl, parameters, httpMethod,
                new RequestListenerBundler(requestListener));
    }

    /**
     * asyncRequest (ticket or plain, as LemonRsaORNot says) for a TalsaRenRequestListener:
     * onComplete(Bundle) gets the reply's data JSON (what IRequestListener.onComplete gets as
     * data; "" when the reply has none or its ticket signature does not match), which
     * getJSONString gives back.
     */
    public static void asyncRequest(final String requestUrl, final Bundle parameters, final String httpMethod,
                                    final TalsaRenRequestListener requestListener) {
        // Wraps the listener so only the reply's data reaches it, inside a Bundle.
        asyncRequest(requestUrl, parameters, httpMethod, new RequestListenerBundler(requestListener));
    }

    /**
     * Runs one request on a new thread. TalsaRenAdstrack.LemonRsaORNot picks the mode: 0 sends the
     * parameters plainly, and 1 wraps them in a signed ticket. For any other value the thread does
     * nothing and the listener is never called.
     */
    public static void asyncRequest(final String requestUrl, final Bundle parameters, final String httpMethod,
                                    final IRequestListener requestListener) {
        if (requestUrl.equals("")) {
            TalsaRenLogUtil.i(TAG, "Async request url is empty.");
            return;
        }


        new Thread() {
            @Override
            public void run() {
                try {


                    if (TalsaRenAdstrack.LemonRsaORNot == 0) {
                        // Plain mode passes the parsed code, message and data straight through
                        // without any signature check.
                        String resp = TalsaRenUtil.openUrl(requestUrl, httpMethod, parameters, "");
                        TalsaRenResponse reply = new TalsaRenResponse(resp);

                        int code = reply.getCode();
                        String message = reply.getMessage();
                        String data = reply.getData();
                        TalsaRenLogUtil.i(TAG, "非 ticket response：" + code);
                        TalsaRenLogUtil.i(TAG, "非 ticket response：" + message);
                        TalsaRenLogUtil.i(TAG, "非 ticket response：" + data);

                        requestListener.onComplete(code, message, data);
                    } else if (TalsaRenAdstrack.LemonRsaORNot == 1) {
                        // Ticket mode copies a non-empty uid into the ticket and sends all
                        // parameters inside it as one "ticket" field.
                        TalsaRenTicket ticket = new TalsaRenTicket();
                        // A null Bundle is still accepted; the ticket is then built with null
                        // params.
                        if (parameters != null) {
                            String uid = parameters.getString("uid");
                            if (!TextUtils.isEmpty(uid)) {
                                ticket.setUid(uid);
                            }

                            String password = parameters.getString("password");
                            if (!TextUtils.isEmpty(password)) {
                                // The password is RSA-encrypted in place. The caller's Bundle is
                                // changed, so reusing it for another ticket request would encrypt
                                // the already encrypted text.
                                String Pwd64base = TalsaRenRsa.rsaEncrypt(password);
                                parameters.remove("password");
                                parameters.putString("password", Pwd64base);//卸载老密码，装载新密文
                            }

                        }

                        ticket.setParams(parameters);

                        Bundle ticketBundle = new Bundle();
                        ticketBundle.putString("ticket", ticket.toJson());
                        String response = TalsaRenUtil.openUrl(requestUrl, httpMethod, ticketBundle, "");
                        TalsaRenLogUtil.i(TAG, "sendTicket Response:" + response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            // The reply must hold a ticket object with code, msg, ticket_sdata and
                            // ticket_sign, or the catch below reports -1 with the exception's
                            // message.
                            JSONObject jsonObjectTicket = jsonObject.getJSONObject("ticket");

                            int _code = jsonObjectTicket.getInt("code");
                            String _message = jsonObjectTicket.getString("msg");
                            String _sdata = jsonObjectTicket.getString("ticket_sdata");
                            String sign = jsonObjectTicket.getString("ticket_sign");

                            // Code 130 hands the raw ticket_sdata to the listener without checking
                            // the signature or unwrapping data.
                            if (_code == 130) {
                                requestListener.onComplete(_code, _message, _sdata);
                            } else {

                                // The expected sign is the MD5 of cert, the sdata text taken from
                                // the raw response, the code and the message. For example, code 0,
                                // message "ok" and sdata S hash cert+S+"0"+"ok".
                                String sDataToSign =  TalsaRenTicket.extractTicketSdata(response);
                                String mySign = TalsaRenUtil.md5(TalsaRenTicket.cert+sDataToSign+_code+_message);
                                TalsaRenLogUtil.i(TAG, "服务器 md5Source：" + sDataToSign + _code + _message);
                                TalsaRenLogUtil.i(TAG, "服务器sign：" + sign);
                                TalsaRenLogUtil.i(TAG, "客户端sign：" + mySign);

                                if (sign.equals(mySign)) {
                                    TalsaRenLogUtil.i(TAG, "验证签名成功");
                                    JSONObject json_sdata = new JSONObject(_sdata);
                                    String data = json_sdata.getString("data");
                                    TalsaRenLogUtil.i(TAG,"解析之后得到的data:"+data);
                                    // An empty data array "[]" becomes "". Any other data must be
                                    // a JSON object, and is re-serialised by JSONObject.toString.
                                    if (data.equals("[]")){
                                        requestListener.onComplete(_code, _message, "");
                                    } else {
                                        JSONObject json_s = new JSONObject(data);
                                        TalsaRenLogUtil.i(TAG,"json_s:"+json_s);
                                        requestListener.onComplete(_code, _message, json_s.toString());
                                    }



                                } else {
                                    // On a signature mismatch the server's code and message are
                                    // replaced by -1 and the Chinese mismatch text, with empty
                                    // data.
                                    _code = -1;
                                    _message = "验证签名失败";
                                    TalsaRenLogUtil.i(TAG, "验证签名失败");
                                    requestListener.onComplete(_code, _message, "");

                                }
                                TalsaRenLogUtil.i(TAG, "ticket response：" + _code);
                                TalsaRenLogUtil.i(TAG, "ticket response：" + _message);
                                TalsaRenLogUtil.i(TAG, "ticket response：" + _sdata);

                            }
                        } catch (Exception ex) {
                            // Any exception in this block is reported as onComplete(-1, message,
                            // ""), including one thrown by the listener's own onComplete, which is
                            // then called a second time.
                            requestListener.onComplete(-1, ex.getMessage(), "");
                        }
                    }

                } catch (FileNotFoundException e0) {
                    // Transport failures from either mode arrive here. Subclasses are caught
                    // before IOException so each reaches its own callback.
                    TalsaRenLogUtil.i(TAG, "onFileNotFoundException:" + e0.getMessage());

                    requestListener.onFileNotFoundException(e0);

                } catch (MalformedURLException e1) {
                    TalsaRenLogUtil.i(TAG, "MalformedURLException:" + e1.getMessage());

                    requestListener.onMalformedURLException(e1);

                } catch (IOException e2) {
                    TalsaRenLogUtil.i(TAG, "IOException:" + e2.getMessage());

                    requestListener.onIOException(e2);
                }

            }

        }.start();
    }
}
