/*
 * Picks localized text for login, registration, update-notice, floating-menu and user-agreement
 * labels by testing TalsaRen.USER_LANG against known codes and building a resource key from the
 * matching branch. TalsaRenRhelper.getStringResIDByName turns the key into an int id. Button
 * helpers pass that id to Button.setText, and the rest pass it to Context.getString and return the
 * text. No state is kept here, so calls may come in any order and may repeat. Most helpers share
 * one table in which ten codes map to eight key prefixes plus a zh_other fallback. Three helpers
 * use a shorter table with an en or zh_tw fallback, and two ignore the language.
 */
package com.quavoto.util;

import android.content.Context;
import android.widget.Button;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenRhelper;

/**
 * These static helpers pick a localized string or button label from the current value of
 * TalsaRen.USER_LANG, read at each call. A language change affects only later calls; text already
 * set on a widget keeps the old language until the helper runs again. Matching uses String.equals,
 * so it is exact and case-sensitive: "EN" or "zh-CN" match no branch and take the method's
 * fallback. A null USER_LANG throws NullPointerException at the first equals call in every
 * branching method. Resource keys are plain string literals, so the compiler never checks them
 * against the resource names. A typo only shows up at run time for the language that uses that
 * key. In every key the language code has its hyphen turned into an underscore, followed by
 * "_com_talsaren_" and a suffix, so "zh-sg" with suffix "login" gives
 * "zh_sg_com_talsaren_login". Adding a language means adding a branch to every method; any method
 * left without one sends that language to its fallback.
 */
public class TalsaRenLemonLanguageManage {

    // 登录
    public static void TalsaRenLanguageManageSubmit(Context mContext, Button mButton) {

        // Button helpers return nothing and write the label into mButton directly, so like any
        // other View change they must run on the main thread. zh-cn shows the plain form of the
        // key rule: zh-cn becomes zh_cn, which gives zh_cn_com_talsaren_login_submit.
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            // The id is looked up through mContext, but setText(int) reads the text through the
            // button's own context. Both must reach the same resources for the id to name the
            // intended string.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_login_submit"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            // zh-tw and zh-tw2 share one test and one key. The prefix here is zh_tw, not zh_tw2,
            // so this is one place where the hyphen-to-underscore rule does not give the prefix. A
            // zh-tw2 user sees exactly the zh-tw label.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_login_submit"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_login_submit"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_login_submit"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            // en and en-sea both end here, and the en-sea case keeps only the en part. en-sea
            // therefore yields en_com_talsaren_login_submit, and no en_sea_ resource is ever
            // looked up.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_login_submit"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            // th is compared as a whole string, so a regional form such as th-TH is not equal to
            // it and drops through to the zh_other label.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_login_submit"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            // zh-sg keeps its own prefix instead of borrowing zh_cn or zh_tw text, so a zh_sg_
            // resource must exist for this suffix just as for the other languages.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_login_submit"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            // ko-kr is the only Korean code tested; a bare ko is not equal to it and ends in the
            // fallback branch below.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_login_submit"));

        } else {

            // Any code not named above ends here, for example ja or fr, which give
            // zh_other_com_talsaren_login_submit. zh_other is not a language code but a fixed
            // prefix, and this is the key used for every unknown language.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_login_submit"));
        }

    }

    // 一键登陆
    public static void TalsaRenLanguageManageFastLogin(Context mContext, Button mButton) {

        // This sets the one-tap login button label. It follows the same language mapping and
        // zh_other fallback as TalsaRenLanguageManageSubmit. The text is resolved through the
        // button's context when setText(int) runs.
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_fastlogin"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            // zh-tw2 is caught by this combined test, so for zh-tw2 the one-tap label is the
            // zh_tw_com_talsaren_fastlogin text.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_fastlogin"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw2")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_input_email"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            // A one-part code such as vi is put in front of _com_talsaren_ without any inner
            // underscore, giving vi_com_talsaren_fastlogin.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_fastlogin"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_fastlogin"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            // Both English codes share this key, so en-sea users see en_com_talsaren_fastlogin,
            // the same text as en.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_fastlogin"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_fastlogin"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_fastlogin"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_fastlogin"));

        } else {

            // The fallback key zh_other_com_talsaren_fastlogin must exist in the resources,
            // because every unlisted language reads it.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_fastlogin"));
        }

    }

    // 帐号登录
    public static void TalsaRenLanguageManageLogin(Context mContext, Button mButton) {

        // The key suffix here is just login, so th gives th_com_talsaren_login. This is a separate
        // resource from the login_submit key used for the submit button, and the two can hold
        // different words.
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_login"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_login"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_login"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_login"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            // en and en-sea both resolve to en_com_talsaren_login.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_login"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_login"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_login"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_login"));

        } else {

            // Unlisted codes get zh_other_com_talsaren_login. Each language-specific key above
            // needs its own entry, so this one helper needs nine string resources in all.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_login"));
        }

    }

    // 马上注册
    public static void TalsaRenLanguageManageRegist(Context mContext, Button mButton) {

        // The branch table matches the other button helpers and only the regist suffix differs, so
        // zh-cn gives zh_cn_com_talsaren_regist.
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_regist"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_regist"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_regist"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_regist"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_regist"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_regist"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            // zh-sg yields zh_sg_com_talsaren_regist, the same zh-sg to zh_sg step as in every
            // other helper.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_regist"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_regist"));

        } else {

            // Unknown codes get zh_other_com_talsaren_regist on the button.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_regist"));
        }

    }

    // 帐号不能为空
    public static String TalsaRenLanguageManageAccountIsNull(Context mContext) {

        // tmp starts as a placeholder, but every path overwrites it. The final else catches
        // whatever the earlier tests miss, so the method never returns the initial value.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            // Each string branch first resolves the key to an id and then calls getString on the
            // same mContext. The text therefore follows mContext's current resource configuration,
            // for example zh_cn_com_talsaren_name_is_null for zh-cn.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_name_is_null"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_name_is_null"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_name_is_null"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_name_is_null"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            // en-sea is folded into en here, giving en_com_talsaren_name_is_null.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_name_is_null"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_name_is_null"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_name_is_null"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_name_is_null"));

        } else {

            // The fallback reads zh_other_com_talsaren_name_is_null.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_name_is_null"));
        }

        // If the id names no string resource, getString throws Resources.NotFoundException before
        // this return is reached, so the method never returns quietly for a missing key.
        return tmp;
    }

    // 邮箱格式错误
    public static String TalsaRenLanguageManageAccountIsNotEmail(Context mContext) {

        // In this method zh-tw and zh-tw2 are tested in two separate branches instead of one
        // combined test. The outcome is still the same for both.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_input_email_err"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")) {

            // zh-tw yields zh_tw_com_talsaren_input_email_err.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_input_email_err"));
        } else if(TalsaRen.USER_LANG.equals("zh-tw2")){

            // zh-tw2 reads the very same zh_tw key as the branch above, so both codes get
            // identical text. The split branches only matter once their keys differ.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_input_email_err"));

        }else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_input_email_err"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_input_email_err"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            // en and en-sea yield en_com_talsaren_input_email_err.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_input_email_err"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_input_email_err"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_input_email_err"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_input_email_err"));

        } else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_input_email_err"));
        }
        // Returns the chosen message. The method checks no address itself; it only selects the
        // text.
        return tmp;
    }

    // 两次输入的密码不相同
    public static String TalsaRenLanguageManageAccountPwdIsNotSame(Context mContext) {

        // The method takes no password values and only selects the message text for the current
        // USER_LANG.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_pwd_isnot_same"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            // zh-tw and zh-tw2 both read zh_tw_com_talsaren_pwd_isnot_same.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_pwd_isnot_same"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_pwd_isnot_same"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_pwd_isnot_same"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_pwd_isnot_same"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_pwd_isnot_same"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_pwd_isnot_same"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_pwd_isnot_same"));

        } else {

            // Unlisted codes get zh_other_com_talsaren_pwd_isnot_same.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_pwd_isnot_same"));
        }
        return tmp;
    }

    // 请输入帐号
    public static String TalsaRenLanguageManageInputName(Context mContext) {

        // Unlike the password prompts, this helper tests zh-tw and zh-tw2 separately, and the two
        // do not end on the same key.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_input_name"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")) {

            // zh-tw reads zh_tw_com_talsaren_input_name.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_input_name"));
        } else if(TalsaRen.USER_LANG.equals("zh-tw2")){

            // zh-tw2 reads zh_tw_com_talsaren_input_email instead of the input_name key. Its
            // prompt therefore comes from a different resource than the zh-tw one, and editing the
            // zh-tw input_name text does not change what zh-tw2 users see.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_input_email"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_input_name"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_input_name"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_input_name"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_input_name"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_input_name"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_input_name"));

        } else {

            // Unknown codes read zh_other_com_talsaren_input_name.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_input_name"));
        }
        return tmp;
    }

    // 请输入密码
    public static String TalsaRenLanguageManageInputPwd(Context mContext) {

        // For id the key becomes id_com_talsaren_input_pwd. The repeat-password helper below
        // shares this branch table, so changes to one table need the same change in the other.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_input_pwd"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            // zh-tw and zh-tw2 share zh_tw_com_talsaren_input_pwd here, unlike the split handling
            // in the account-name prompt.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_input_pwd"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_input_pwd"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_input_pwd"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_input_pwd"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_input_pwd"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_input_pwd"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_input_pwd"));

        } else {

            // Unknown codes read zh_other_com_talsaren_input_pwd.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_input_pwd"));
        }
        return tmp;
    }

    // 请再次输入创建密码
    public static String TalsaRenLanguageManageInputRePwd(Context mContext) {

        String tmp = "";
        // This returns the repeat-password prompt. It has the same branches and the same zh_other
        // fallback as TalsaRenLanguageManageInputPwd, so the two prompts always come from the
        // same language.
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_input_repwd"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            // The repeat prompt for zh-tw2 also comes from the zh_tw key,
            // zh_tw_com_talsaren_input_repwd.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_input_repwd"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_input_repwd"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_input_repwd"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_input_repwd"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_input_repwd"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_input_repwd"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_input_repwd"));

        } else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_input_repwd"));
        }
        // Returns the repeat-password prompt resolved through mContext.
        return tmp;
    }

    // 绑定帐号
    public static void TalsaRenLanguageManageBindAccount(Context mContext, Button mButton) {

        // Sets the bind-account label. Like the other button helpers it returns nothing, so a
        // caller that needs the text as a String has to read it back from the button.
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_bind_account"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_bind_account"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_bind_account"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_bind_account"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_bind_account"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_bind_account"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_bind_account"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            // ko-kr yields ko_kr_com_talsaren_bind_account.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_bind_account"));

        } else {

            // Unlisted codes put zh_other_com_talsaren_bind_account on the button.
            mButton.setText(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_bind_account"));
        }

    }

    // 版本更新提示
    public static String TalsaRenLanguageManageVersionUpdateNotice(Context mContext) {

        // All five version_update helpers that follow share these branches, so for any USER_LANG
        // value they pick the same language. Texts built from them stay in one language as long as
        // USER_LANG does not change between the calls.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_version_update_notice"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            // zh-tw2 reads zh_tw_com_talsaren_version_update_notice, the same key as zh-tw.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_version_update_notice"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_version_update_notice"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_version_update_notice"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_version_update_notice"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_version_update_notice"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_version_update_notice"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_version_update_notice"));

        } else {

            // Unlisted codes read zh_other_com_talsaren_version_update_notice.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_version_update_notice"));
        }
        // Returns the notice text; the method itself shows nothing on screen.
        return tmp;
    }

    // 版本更新1
    public static String TalsaRenLanguageManageVersionUpdateNoticeText1(Context mContext) {

        // Only the text1 suffix separates this key from the other version_update keys, so vi gives
        // vi_com_talsaren_version_update_text1.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_version_update_text1"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_version_update_text1"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_version_update_text1"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_version_update_text1"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_version_update_text1"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_version_update_text1"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_version_update_text1"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_version_update_text1"));

        } else {

            // The fallback reads zh_other_com_talsaren_version_update_text1.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_version_update_text1"));
        }
        return tmp;
    }

    // 版本更新2
    public static String TalsaRenLanguageManageVersionUpdateNoticeText2(Context mContext) {

        // Mirrors the text1 helper with the text2 suffix, for example
        // th_com_talsaren_version_update_text2 for th.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_version_update_text2"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_version_update_text2"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_version_update_text2"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_version_update_text2"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_version_update_text2"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_version_update_text2"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_version_update_text2"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_version_update_text2"));

        } else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_version_update_text2"));
        }
        return tmp;
    }

    // 确定
    public static String TalsaRenLanguageManageVersionUpdateNoticeOK(Context mContext) {

        // Reads version_update_ok, a different resource from the version_update_account_ok key
        // used by the account OK helper, so the two can be worded differently even for the same
        // language.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_version_update_ok"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_version_update_ok"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_version_update_ok"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_version_update_ok"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_version_update_ok"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_version_update_ok"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_version_update_ok"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_version_update_ok"));

        } else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_version_update_ok"));
        }
        return tmp;
    }

    // 取消
    public static String TalsaRenLanguageManageVersionUpdateNoticeCancel(Context mContext) {

        // Reads version_update_cancel, which is kept apart from version_update_account_cancel in
        // the same way the two OK keys are.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_version_update_cancel"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_version_update_cancel"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_version_update_cancel"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_version_update_cancel"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_version_update_cancel"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_version_update_cancel"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_version_update_cancel"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_version_update_cancel"));

        } else {

            // Unknown codes read zh_other_com_talsaren_version_update_cancel.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_version_update_cancel"));
        }
        return tmp;
    }

    // 账号提示
    public static String TalsaRenLanguageManageVersionUpdateAccountNotice(Context mContext) {

        // The account notice has its own version_update_account_notice suffix. For en-sea this
        // gives en_com_talsaren_version_update_account_notice.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_version_update_account_notice"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_version_update_account_notice"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_version_update_account_notice"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_version_update_account_notice"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_version_update_account_notice"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_version_update_account_notice"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_version_update_account_notice"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_version_update_account_notice"));

        } else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_version_update_account_notice"));
        }
        return tmp;
    }

    // FB提示
    public static String TalsaRenLanguageManageVersionUpdateFBAccountNotice(Context mContext) {

        // The Facebook variant ends in account_text_facebook, so zh-cn reads
        // zh_cn_com_talsaren_version_update_account_text_facebook. It shares the branch table with
        // the Sina variant below.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_version_update_account_text_facebook"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_version_update_account_text_facebook"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_version_update_account_text_facebook"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_version_update_account_text_facebook"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_version_update_account_text_facebook"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_version_update_account_text_facebook"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_version_update_account_text_facebook"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_version_update_account_text_facebook"));

        } else {

            // Unknown codes read zh_other_com_talsaren_version_update_account_text_facebook.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_version_update_account_text_facebook"));
        }
        return tmp;
    }

    // 新浪微博提示
    public static String TalsaRenLanguageManageVersionUpdateSinaAccountNotice(Context mContext) {

        // The Sina variant differs from the Facebook one only in its final suffix part, sina; id
        // gives id_com_talsaren_version_update_account_text_sina.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_version_update_account_text_sina"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_version_update_account_text_sina"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_version_update_account_text_sina"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_version_update_account_text_sina"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_version_update_account_text_sina"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_version_update_account_text_sina"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_version_update_account_text_sina"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_version_update_account_text_sina"));

        } else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_version_update_account_text_sina"));
        }
        return tmp;
    }

    // 绑定
    public static String TalsaRenLanguageManageVersionUpdateAccountOK(Context mContext) {

        // Reads the account_ok suffix. zh-sg gives zh_sg_com_talsaren_version_update_account_ok.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_version_update_account_ok"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_version_update_account_ok"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_version_update_account_ok"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_version_update_account_ok"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_version_update_account_ok"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_version_update_account_ok"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_version_update_account_ok"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_version_update_account_ok"));

        } else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_version_update_account_ok"));
        }
        return tmp;
    }

    // 取消
    public static String TalsaRenLanguageManageVersionUpdateAccountCancel(Context mContext) {

        // Reads the account_cancel suffix. ko-kr gives
        // ko_kr_com_talsaren_version_update_account_cancel.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_version_update_account_cancel"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_version_update_account_cancel"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_version_update_account_cancel"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_version_update_account_cancel"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_version_update_account_cancel"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_version_update_account_cancel"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_version_update_account_cancel"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_version_update_account_cancel"));

        } else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_version_update_account_cancel"));
        }
        return tmp;
    }

    // 论坛
    public static String TalsaRenLanguageManageFloatForum(Context mContext) {

        // The floating-menu helpers from here on use float_ suffixes. Forum for th reads
        // th_com_talsaren_float_forum.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_float_forum"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_float_forum"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_float_forum"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_float_forum"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_float_forum"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_float_forum"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_float_forum"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_float_forum"));

        } else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_float_forum"));
        }
        return tmp;
    }

    // 用户中心
    public static String TalsaRenLanguageManageFloatUserCenter(Context mContext) {

        // The user-center entry follows the full table; zh-tw2 reads
        // zh_tw_com_talsaren_float_user_center.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_float_user_center"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_float_user_center"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_float_user_center"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_float_user_center"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_float_user_center"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_float_user_center"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_float_user_center"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_float_user_center"));

        } else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_float_user_center"));
        }
        return tmp;
    }

    // 提问
    public static String TalsaRenLanguageManageFloatAskQuestion(Context mContext) {

        // The ask-question entry uses the suffix float_question_ask, and en-sea reads
        // en_com_talsaren_float_question_ask.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_float_question_ask"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_float_question_ask"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_float_question_ask"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_float_question_ask"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_float_question_ask"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_float_question_ask"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_float_question_ask"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_float_question_ask"));

        } else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_float_question_ask"));
        }
        return tmp;
    }

    // facebook
    public static String TalsaRenLanguageManageFloatFaceBook(Context mContext) {

        // This helper never reads USER_LANG. It always loads the zh_cn_ key, so its text comes
        // from that one resource whatever language is set, and a null USER_LANG does not make it
        // throw.
        return mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                "zh_cn_com_talsaren_float_facebook"));
    }

    // 首页
    public static String TalsaRenLanguageManageFloatHome(Context mContext) {

        // Like the Facebook entry, the key is fixed. Only the one resource
        // zh_cn_com_talsaren_float_home is needed, against nine for each branching helper, and a
        // language change never alters this label.
        return mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                "zh_cn_com_talsaren_float_home"));
    }

    // 客服
    public static String TalsaRenLanguageManageFloatCustomService(Context mContext) {

        // The customer-service entry uses the full table. ko-kr reads
        // ko_kr_com_talsaren_float_custom_service, and any other code falls to the zh_other key.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_float_custom_service"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_float_custom_service"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_float_custom_service"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_float_custom_service"));
        } else if (TalsaRen.USER_LANG.equals("en")|| TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_float_custom_service"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_float_custom_service"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_float_custom_service"));
        } else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_float_custom_service"));

        }  else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_float_custom_service"));
        }
        return tmp;
    }

    // 提问列表
    public static String TalsaRenLanguageManageFloatQuestionList(Context mContext) {

        // The question-list entry keeps the same branches, so vi reads
        // vi_com_talsaren_float_question_list.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_float_question_list"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_float_question_list"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_float_question_list"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_float_question_list"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_float_question_list"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_float_question_list"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_float_question_list"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_float_question_list"));

        } else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_float_question_list"));
        }
        return tmp;
    }

    // 没有内存卡
    public static String TalsaRenLanguageManageHaveNoSDcard(Context mContext) {

        // The no-storage message uses the full table; zh-cn reads
        // zh_cn_com_talsaren_have_no_sdcard.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_have_no_sdcard"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_have_no_sdcard"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_have_no_sdcard"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_have_no_sdcard"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_have_no_sdcard"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_have_no_sdcard"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_have_no_sdcard"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_have_no_sdcard"));

        } else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_have_no_sdcard"));
        }
        return tmp;
    }

    // 上传图片失败
    public static String TalsaRenLanguageManageUploadImgFailure(Context mContext) {

        // The image-upload failure message reads the uploadfile_file suffix, so id gives
        // id_com_talsaren_uploadfile_file.
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_cn_com_talsaren_uploadfile_file"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw")

                || TalsaRen.USER_LANG.equals("zh-tw2")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_tw_com_talsaren_uploadfile_file"));
        } else if (TalsaRen.USER_LANG.equals("vi")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "vi_com_talsaren_uploadfile_file"));

        } else if (TalsaRen.USER_LANG.equals("id")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "id_com_talsaren_uploadfile_file"));
        } else if (TalsaRen.USER_LANG.equals("en")

                || TalsaRen.USER_LANG.equals("en-sea")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "en_com_talsaren_uploadfile_file"));
        } else if (TalsaRen.USER_LANG.equals("th")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "th_com_talsaren_uploadfile_file"));
        } else if (TalsaRen.USER_LANG.equals("zh-sg")) {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_sg_com_talsaren_uploadfile_file"));
        }else if(TalsaRen.USER_LANG.equals("ko-kr")){

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,"ko_kr_com_talsaren_uploadfile_file"));

        } else {

            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext,

                    "zh_other_com_talsaren_uploadfile_file"));
        }
        return tmp;
    }

    /**
     * Uses a shorter table: only zh-cn, zh-tw and zh-tw2, en and en-sea, and ko-kr have keys.
     * Every other code, including vi, id, th and zh-sg, falls back to English instead of zh_other,
     * so th reads en_com_talsaren_otherAccount_Login. Only four resources are needed for this
     * text.
     */
    public static String TalsaRenLanguageOtherAccountLogin(Context mContext) {

        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {
            // The suffix otherAccount_Login is mixed case. Resource names are case sensitive, so
            // the key must match the resource name letter for letter.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "zh_cn_com_talsaren_otherAccount_Login"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw") || TalsaRen.USER_LANG.equals("zh-tw2")) {
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "zh_tw_com_talsaren_otherAccount_Login"));
        } else if (TalsaRen.USER_LANG.equals("en") || TalsaRen.USER_LANG.equals("en-sea")) {
            // en and en-sea read en_com_talsaren_otherAccount_Login.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "en_com_talsaren_otherAccount_Login"));
        } else if (TalsaRen.USER_LANG.equals("ko-kr")) {
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "ko_kr_com_talsaren_otherAccount_Login"));
        } else {
            // The fallback reuses the en key, so an unlisted code and en get exactly the same
            // text.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "en_com_talsaren_otherAccount_Login"));
        }
        // Returns the selected label text.
        return tmp;
    }

    /**
     * This table matches the other-account helper, but the fallback here is zh_tw. vi, id, th and
     * zh-sg therefore read zh_tw_com_talsaren_useragree_check_box.
     */
    public static String TalsaRenLanguageUseragreeAccept(Context mContext) {
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {
            // zh-cn reads zh_cn_com_talsaren_useragree_check_box.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "zh_cn_com_talsaren_useragree_check_box"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw") || TalsaRen.USER_LANG.equals("zh-tw2")) {
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "zh_tw_com_talsaren_useragree_check_box"));
        } else if (TalsaRen.USER_LANG.equals("en") || TalsaRen.USER_LANG.equals("en-sea")) {
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "en_com_talsaren_useragree_check_box"));
        } else if (TalsaRen.USER_LANG.equals("ko-kr")) {
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "ko_kr_com_talsaren_useragree_check_box"));
        } else {
            // The fallback reuses the zh-tw key, so an unknown code and zh-tw show the same check
            // box text.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "zh_tw_com_talsaren_useragree_check_box"));
        }
        // Returns the check box label text for the caller to place.
        return tmp;
    }

    /**
     * This follows the same language set as TalsaRenLanguageUseragreeAccept. Codes without a
     * branch, such as vi, id, th and zh-sg, get the zh_tw text. Keep the two methods in step, so
     * the check box label and the confirm button come from the same language.
     */
    public static String TalsaRenLanguageUseragreeOK(Context mContext) {
        String tmp = "";
        if (TalsaRen.USER_LANG.equals("zh-cn")) {
            // zh-cn reads zh_cn_com_talsaren_useragree_sure.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "zh_cn_com_talsaren_useragree_sure"));
        } else if (TalsaRen.USER_LANG.equals("zh-tw") || TalsaRen.USER_LANG.equals("zh-tw2")) {
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "zh_tw_com_talsaren_useragree_sure"));
        } else if (TalsaRen.USER_LANG.equals("en") || TalsaRen.USER_LANG.equals("en-sea")) {
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "en_com_talsaren_useragree_sure"));
        } else if (TalsaRen.USER_LANG.equals("ko-kr")) {
            // ko-kr reads ko_kr_com_talsaren_useragree_sure, the only Korean entry in this short
            // table.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "ko_kr_com_talsaren_useragree_sure"));
        } else {
            // This fallback repeats the zh_tw key from the zh-tw branch, matching the fallback in
            // TalsaRenLanguageUseragreeAccept.
            tmp = mContext.getString(TalsaRenRhelper.getStringResIDByName(mContext, "zh_tw_com_talsaren_useragree_sure"));
        }
        // Returns the confirm label. Its language always matches the check box label as long as
        // USER_LANG is unchanged between the two calls.
        return tmp;
    }

}
