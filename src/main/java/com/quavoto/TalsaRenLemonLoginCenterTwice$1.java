package com.quavoto;

import static com.quavoto.TalsaRenLemonLoginCenterTwice.EditTextImage;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.btnUserRegister;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.editText_userid;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.lemontextView;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.mOriginalValues;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.optionsAdapter;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.person_name;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.person_nick;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.person_pwd;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.person_type;
import static com.quavoto.TalsaRenLemonLoginCenterTwice.selectPopupWindow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenRhelper;
import com.quavoto.authorization.TalsaRenLemonBindAccount;
import com.quavoto.authorization.TalsaRenLemonRegist;
import com.quavoto.util.TalsaRenLemonLanguageManage;

/** 处理数据：1 选中账号，2 删除账号 */
class TalsaRenLemonLoginCenterTwice$1 extends Handler {
	/** 上下文*/
	private final Context context;

	TalsaRenLemonLoginCenterTwice$1(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		final Bundle b = msg.getData();
		// what 1 reads "selIndex" from the message Bundle and 2 reads "delIndex"; any other value
		// is ignored.
		switch (msg.what) {
		case 1:
			int selIndex = b.getInt("selIndex");
			// selIndex must be a valid index into mOriginalValues, or get() throws
			// IndexOutOfBoundsException. The row's fields are copied into the shared static
			// person_* fields, which the button listeners below read.
			lemontextView.setText(mOriginalValues.get(selIndex).getNick_name());
			person_type = mOriginalValues.get(selIndex).getType();
			person_nick = mOriginalValues.get(selIndex).getNick_name();
			person_name = mOriginalValues.get(selIndex).getName();
			person_pwd = mOriginalValues.get(selIndex).getPwd();
			editText_userid = mOriginalValues.get(selIndex).getUser_id();
			selectPopupWindow.dismiss();
			// Only one language block runs, because GAME_LANG equals at most one of these values.
			// Inside it, the icon and text colour are set for "lemon" and "guest" only. -1 is
			// white, -65536 is red and -16777216 is black (ARGB ints).
			if (TalsaRen.GAME_LANG.equals("zh-cn")) {
				// person_type must not be null here; a null type throws NullPointerException on
				// equals.
				if (person_type.equals("lemon")) 
				{
					lemontextView.setTextColor(-1);
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_longtugame_icon"));
				}
				if (person_type.equals("guest")) {
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_longtugame_icon"));
					lemontextView.setTextColor(-65536);
				}
			}
			if (TalsaRen.GAME_LANG.equals("zh-tw")) {
				if (person_type.equals("lemon")) {
					lemontextView.setTextColor(-16777216);
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_icon"));
				}
				if (person_type.equals("guest")) {
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_icon"));
					lemontextView.setTextColor(-65536);
				}
			}
			if (TalsaRen.GAME_LANG.equals("zh-tw2")) {
				if (person_type.equals("lemon")) {
					lemontextView.setTextColor(-16777216);
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_login_head"));
				}
				if (person_type.equals("guest")) {
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_login_head"));
					lemontextView.setTextColor(-65536);
				}
			}
			if (TalsaRen.GAME_LANG.equals("vi")) {
				if (person_type.equals("lemon")) {
					lemontextView.setTextColor(-1);
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_vi_icon"));
				}
				if (person_type.equals("guest")) {
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_vi_icon"));
					lemontextView.setTextColor(-65536);
				}
			}
			// Any language other than the four above falls back to the foreign icon.
			if (!TalsaRen.GAME_LANG.equals("zh-cn")
					&& !TalsaRen.GAME_LANG.equals("vi")
					&& !TalsaRen.GAME_LANG.equals("zh-tw")
					&& !TalsaRen.GAME_LANG.equals("zh-tw2")) {
				if (person_type.equals("lemon")) {
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_foreign_icon"));
					lemontextView.setTextColor(-1);
				}
				if (person_type.equals("guest")) {
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_foreign_icon"));
					lemontextView.setTextColor(-65536);
				}
			}
			// Third-party account types pick an icon that does not depend on the language, except
			// facebook and googleplus, which use a tw variant for zh-tw and zh-tw2.
			if (person_type.equals("sinaweibo")) {
				lemontextView.setTextColor(-1);
				EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_sinaweibo_icon"));
			}
			if (person_type.equals("qqweibo")) {
				EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_qqweibo_icon"));
				lemontextView.setTextColor(-1);
			}
			if (person_type.equals("facebook")) {
				lemontextView.setTextColor(-16777216);
				if (TalsaRen.GAME_LANG.equals("zh-tw")
						|| TalsaRen.GAME_LANG.equals("zh-tw2")) {
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_facebook_head"));
				} else {
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_facebook_icon"));
				}
			}
			if (person_type.equals("twitter")) {
				lemontextView.setTextColor(-1);
				EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_twitter_icon"));
			}
			if (person_type.equals("googleplus")) {
				lemontextView.setTextColor(-16777216);
				if (TalsaRen.GAME_LANG.equals("zh-tw")
						|| TalsaRen.GAME_LANG.equals("zh-tw2")) {
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_googleplus_head"));
				} else {
					EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_google_icon"));
				}
			}
			TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","此时textview上类型：" + person_type);
			// A guest account changes the button into a bind-account button that passes the stored
			// guest password on. Other types get the register screen.
			if (person_type.equals("guest")) {
				btnUserRegister.setTextColor(-1);
				btnUserRegister.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_fastlogin_selector"));
				TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context,btnUserRegister);
				// A fresh listener is set on every selection, so it replaces the earlier one
				// instead of adding to it. person_pwd is read at click time, not when the listener
				// is set.
				btnUserRegister.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TalsaRenLemonLoginCenterTwice.dialog.dismiss();
						TalsaRenLemonBindAccount.TalsaRenLemonBindAccount(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener,person_pwd);
						}
				});
			} else {
				// The non-guest button text is black only for zh-tw; every other language, zh-tw2
				// included, gets white.
				if (TalsaRen.GAME_LANG.equals("zh-tw")) {
					btnUserRegister.setTextColor(-16777216);
				} else {
					btnUserRegister.setTextColor(-1);
				}
				TalsaRenLemonLanguageManage.TalsaRenLanguageManageRegist(context,btnUserRegister);
				btnUserRegister.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TalsaRenLemonLoginCenterTwice.dialog.dismiss();
						TalsaRenLemonRegist.TalsaRenLemonRegist(context,TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
						}
				});
			}
			break;
		case 2:
			// Nothing is deleted until the user confirms in this dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(TalsaRen.NOTICE_LANAGE_14);
			builder.setPositiveButton(TalsaRen.NOTICE_LANAGE_10,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The index is read only when the user confirms, from the Bundle captured when
					// the message arrived, so it must still point at the same row of
					// mOriginalValues at that moment.
					int delIndex = b.getInt("delIndex");
					TalsaRenLogUtil.i("TalsaRenLemonLoginCenterTwice","要删除的对应userid：" + mOriginalValues.get(delIndex).getUser_id());
					TalsaRen.db.delete_lemonaccount(mOriginalValues.get(delIndex).getUser_id());
					TalsaRen.db.delete_lemonaccountTwice(mOriginalValues.get(delIndex).getUser_id());
					// Deleting the account shown in the text box clears the text, type and icon,
					// which makes the empty-text check below pick a replacement.
					if (mOriginalValues.get(delIndex).getUser_id().equals(editText_userid)) {
						lemontextView.setText("");
						person_type = null;
						EditTextImage.setBackgroundColor(Color.TRANSPARENT);
					}
					// The row is removed from the list only after both database deletes, so the
					// user id is read from the same entry for both calls.
					mOriginalValues.remove(delIndex);
					optionsAdapter.notifyDataSetChanged();
					// When the text is empty, the first remaining account becomes the selection;
					// with an empty list, get(0) throws IndexOutOfBoundsException.
					if (lemontextView.getText().equals("") || lemontextView.getText().equals(null)) {
						// Unlike case 1, this block writes person_nick before person_type, but the
						// static fields end up the same.
						person_nick = mOriginalValues.get(0).getNick_name();
						person_type = mOriginalValues.get(0).getType();
						person_name = mOriginalValues.get(0).getName();
						person_pwd = mOriginalValues.get(0).getPwd();
						editText_userid = mOriginalValues.get(0).getUser_id();
						lemontextView.setText(person_nick);
					
						selectPopupWindow.dismiss();
						
						if (TalsaRen.GAME_LANG.equals("zh-cn")) {
							if (person_type.equals("lemon")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_longtugame_icon"));
								lemontextView.setTextColor(-1);
							}
							if (person_type.equals("guest")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_longtugame_icon"));
								lemontextView.setTextColor(-65536);
							}
						}
						if (TalsaRen.GAME_LANG.equals("zh-tw")) {
							if (person_type.equals("lemon")) {
								lemontextView.setTextColor(-16777216);
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_icon"));
							}
							if (person_type.equals("guest")) {
								lemontextView.setTextColor(-65536);
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_icon"));
							}
						}
						if (TalsaRen.GAME_LANG.equals("zh-tw2")) {
							if (person_type.equals("lemon")) {
								lemontextView.setTextColor(-16777216);
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_login_head"));
							}
							if (person_type.equals("guest")) {
								lemontextView.setTextColor(-65536);
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_login_head"));
							}
						}
						if (TalsaRen.GAME_LANG.equals("vi")) {
							if (person_type.equals("lemon")) {
								lemontextView.setTextColor(-1);
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_vi_icon"));
							}
							if (person_type.equals("guest")) {
								lemontextView.setTextColor(-65536);
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_vi_icon"));
							}
						}
						if (!TalsaRen.GAME_LANG.equals("zh-cn")
								&& !TalsaRen.GAME_LANG.equals("vi")
								&& !TalsaRen.GAME_LANG.equals("zh-tw")
								&& !TalsaRen.GAME_LANG.equals("zh-tw2")) {
							if (person_type.equals("lemon")) {
								lemontextView.setTextColor(-1);
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_foreign_icon"));
							}
							if (person_type.equals("guest")) {
								lemontextView.setTextColor(-65536);
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_lemon_foreign_icon"));
							}
						}
						if (person_type.equals("sinaweibo")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_sinaweibo_icon"));
							lemontextView.setTextColor(-1);
						}
						if (person_type.equals("qqweibo")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_qqweibo_icon"));
							lemontextView.setTextColor(-1);
						}
						if (person_type.equals("facebook")) {
							if (TalsaRen.GAME_LANG.equals("zh-tw") || TalsaRen.GAME_LANG.equals("zh-tw2")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_facebook_head"));
							} else {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_facebook_icon"));
							}
							lemontextView.setTextColor(-16777216);
						}
						if (person_type.equals("twitter")) {
							EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_twitter_icon"));
							lemontextView.setTextColor(-1);
						}
						if (person_type.equals("googleplus")) {
							if (TalsaRen.GAME_LANG.equals("zh-tw") || TalsaRen.GAME_LANG.equals("zh-tw2")) {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_tw_googleplus_head"));
							} else {
								EditTextImage.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_talsaren_google_icon"));
							}
							lemontextView.setTextColor(-16777216);
						}
						if (person_type.equals("guest")) {
							btnUserRegister.setTextColor(-1);
							btnUserRegister.setBackgroundResource(TalsaRenRhelper.getDrawableResIDByName(context,"com_galrifen_fastlogin_selector"));
							TalsaRenLemonLanguageManage.TalsaRenLanguageManageBindAccount(context,btnUserRegister);
						} else {
							// The non-guest path sets no text colour and keeps the button
							// background that was already there.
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
					// Once the list is down to one account, both the popup and the dialog close,
					// and control passes to the first login center.
					if (mOriginalValues.size() == 1) {
						selectPopupWindow.dismiss();
						TalsaRenLemonLoginCenterTwice.dialog.dismiss();
						TalsaRenLemonLoginCenterFirst.lemonLoginCenterFirst(context, TalsaRenLemonLoginCenter.ilemonLoginCenterListener);
						}
				}
			});
			// Cancel does nothing, so the list and the database stay as they were.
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
