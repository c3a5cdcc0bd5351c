package com.quavoto;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.TalsaRenUtil;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.useragree.TalsaRenUserAgree;
import com.quavoto.useragree.TalsaRenUserAgreeSharedPreferences;
import com.quavoto.useragree.TalsaRenUserAgreeShow;
import com.quavoto.util.TalsaRenLemonLanguageManage;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

class TalsaRenLemonLoginCenterFirst$3
  implements View.OnClickListener
{
  private final Context context;
  private final TalsaRen.ILemonLoginCenterListener lemonloginCenterListener;

  TalsaRenLemonLoginCenterFirst$3(Context paramContext, TalsaRen.ILemonLoginCenterListener paramILemonLoginCenterListener)
  {
    this.context = paramContext;
    this.lemonloginCenterListener = paramILemonLoginCenterListener;
  }

  public void onClick(View v)
  {
    Message msg1 = new Message();
    msg1.what = 1;
    msg1.obj = TalsaRenLemonLoginCenter.popup;
    TalsaRen.TalsaRenHandler.sendMessage(msg1);
    TalsaRenLemonLoginCenter.popup_regist.showAtLocation(TalsaRenLemonLoginCenter.rootViewRegist, 17, 0, 0);
    final EditText edtRegistAccount = (EditText)TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(this.context, "lemonregistaccount"));
    final EditText edtRegistPassword = (EditText)TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(this.context, "lemonregistpassword"));
    final EditText edtRegistRePassword = (EditText)TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(this.context, "lemonregistrepassword"));
    final Button registsubmit = (Button)TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(this.context, "lemonregistsubmit"));
    Button lemonregistback = (Button)TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(this.context, "lemonregistback"));
    ImageView imageLogoRegist = (ImageView)TalsaRenLemonLoginCenter.rootViewRegist.findViewById(TalsaRenRhelper.getIdResIDByName(this.context, "root1_logo"));
    TalsaRenLemonLanguageManage.TalsaRenLanguageManageSubmit(this.context, registsubmit);
    edtRegistAccount.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputName(this.context));
    edtRegistPassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputPwd(this.context));
    edtRegistRePassword.setHint(TalsaRenLemonLanguageManage.TalsaRenLanguageManageInputRePwd(this.context));
    // 游戏ID为320018、320019时不替换logo
    if ((!TalsaRen.GAME_ID.equals("320018")) && (!TalsaRen.GAME_ID.equals("320019")))
    {
      TalsaRenLogUtil.i("TalsaRenLemonLoginCenterFirst", "进入登录选择logo");
      if (TalsaRen.GAME_LANG.equals("zh-tw"))
      {
        imageLogoRegist.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(this.context, "com_talsaren_tw_head"));
      }
      else if (TalsaRen.GAME_LANG.equals("zh-tw2"))
      {
        imageLogoRegist.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(this.context, "com_galrifen__headimage"));
      }
    }
    lemonregistback.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = TalsaRenLemonLoginCenter.popup_regist;
        TalsaRen.TalsaRenHandler.sendMessage(msg);
        TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context, lemonloginCenterListener);
      }
    });
    registsubmit.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        final String RegistAccount = edtRegistAccount.getText().toString().trim();
        final String Registpwd = edtRegistPassword.getText().toString().trim();
        String RegistRepwd = edtRegistRePassword.getText().toString().trim();
        if ((TextUtils.isEmpty(RegistAccount)) || (TextUtils.isEmpty(Registpwd)) || (TextUtils.isEmpty(RegistRepwd)))
        {
          TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNull(context));
          return;
        }
        // 检查邮箱格式，游戏ID为320006时不检查
        if ((!TalsaRen.GAME_ID.equals("320006")) && (!TalsaRenUtil.isEmail(RegistAccount)))
        {
          TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountIsNotEmail(context));
          return;
        }
        if (!Registpwd.equals(RegistRepwd))
        {
          TalsaRenMyToast.showMessage(context, TalsaRenLemonLanguageManage.TalsaRenLanguageManageAccountPwdIsNotSame(context));
          return;
        }
        TalsaRen.mSpinner.show();
        Bundle parameters = new Bundle();
        parameters.putString("username", RegistAccount);
        parameters.putString("password", Registpwd);
        if (TalsaRenUtil.getLocalDeviceId(context) != null)
          parameters.putString("udid", TalsaRenUtil.getLocalDeviceId(context));
        else
          parameters.putString("udid", TalsaRenUtil.getLocalMacAddress(context));
        parameters.putString("udid2", TalsaRen.LMGooggleID);
        parameters.putString("product_id", TalsaRen.GAME_ID);
        parameters.putString("union_id", TalsaRen.UNION_ID);
        parameters.putString("child_union_id", TalsaRen.UNION_SUB_ID);
        parameters.putString("game_code", TalsaRen.GAMECODE);
        parameters.putString("v", "Android2.0.0");
        TalsaRen.asyncRequest(TalsaRenURLMessage.API_REGIST_URL, parameters, "POST", new TalsaRen.IRequestListener()
        {
          public void onComplete(int code, String msg, String data)
          {
            Message pd_msg = new Message();
            pd_msg.what = 4;
            TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
            if (code != 0)
              TalsaRenMyToast.showMessage(context, msg);
            if (code == 0)
            {
              TalsaRenAdstrack.get_adsTrack(context, TalsaRen.GAME_ID, TalsaRen.UNION_ID, TalsaRen.ActionNameRegist);
              Message msg1 = new Message();
              msg1.what = 1;
              msg1.obj = TalsaRenLemonLoginCenter.popup_regist;
              TalsaRen.TalsaRenHandler.sendMessage(msg1);
              Message msg2 = new Message();
              msg2.what = 7;
              msg2.obj = context;
              TalsaRen.TalsaRenHandler.sendMessage(msg2);
              try
              {
                JSONObject jsonObject = TalsaRenUtil.parseJson(data);
                String userid = jsonObject.getString("user_id");
                String token = jsonObject.getString("sign");
                TalsaRen.LOGIN_AUTH_USERID = userid;
                TalsaRen.LOGIN_AUTH_TOKEN = token;
                TalsaRen.LOGIN_AUTH_DATA = data;
                boolean is_check = TalsaRenUserAgreeSharedPreferences.TalsaRenUserAgreeGetBool(context, userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterFirst", "当前用户的userId：" + userid);
                TalsaRenLogUtil.i("TalsaRenLemonLoginCenterFirst", "当前用户的UserAgree：" + is_check);
                if ((!is_check) && (TalsaRenUserAgreeShow.useragree_showin_loginafter))
                  TalsaRenUserAgree.talsaRenUserAgreeNotice_atLogin(context, userid);
                if (TalsaRen.db.isHaveLemonColumn(userid))
                  TalsaRen.db.insert_lemonaccount_pwd("lemon", RegistAccount, RegistAccount, Registpwd, userid);
                else if (!TalsaRen.db.isHaveLemonColumn(userid))
                  TalsaRen.db.updateLemonData("lemon", RegistAccount, RegistAccount, Registpwd, userid);
                if (TalsaRen.db.count_lemonaccountTwice() == 0)
                  TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", RegistAccount, RegistAccount, Registpwd, userid);
                else
                  TalsaRen.db.updateLemonDataTwice("lemon", RegistAccount, RegistAccount, Registpwd, userid);
              }
              catch (Exception ex)
              {
                Message pd_msg1 = new Message();
                pd_msg1.what = 4;
                TalsaRen.TalsaRenHandler.sendMessage(pd_msg1);
                TalsaRenUtil.logd("TalsaRenLemonLoginCenterFirst", ":Parse Json error:" + ex.getMessage());
              }
              TalsaRenADSetting.adLogin(context);
            }
            lemonloginCenterListener.onComplete("regist", code, msg, data);
          }

          public void onIOException(IOException e)
          {
            Message pd_msg = new Message();
            pd_msg.what = 4;
            TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
            lemonloginCenterListener.onComplete("regist", -2, e.getMessage(), "");
          }

          public void onFileNotFoundException(FileNotFoundException e)
          {
            Message pd_msg = new Message();
            pd_msg.what = 4;
            TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
            lemonloginCenterListener.onComplete("regist", -3, e.getMessage(), "");
          }

          public void onMalformedURLException(MalformedURLException e)
          {
            Message pd_msg = new Message();
            pd_msg.what = 4;
            TalsaRen.TalsaRenHandler.sendMessage(pd_msg);
            lemonloginCenterListener.onComplete("regist", -4, e.getMessage(), "");
          }
        });
      }
    });
  }
}
