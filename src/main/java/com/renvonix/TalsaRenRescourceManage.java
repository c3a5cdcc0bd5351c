package com.renvonix;

import android.content.Context;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenRhelper;

/**
 * The float menu's drawables for the player's language (TalsaRen.USER_LANG). Each is looked up by
 * name: a drawable named for the language ("zh_tw2_com_talsaren_float_handle" for zh-tw2) when
 * the package has one, else the shared one ("com_talsaren_float_handle").
 */
public class TalsaRenRescourceManage {

	/** Menu item icons. */
	public static int userCenterResource;
	public static int customServiceAskQuestionResource;
	public static int customServiceFaceBook;
	/** Icon of the game's home page item. */
	public static int forumResource;
	/** The float button at rest, and opened with the menu on its left or right side. */
	public static int defaultResource;
	public static int focusLeftResource;
	public static int focusRightResource;
	/** Menu backgrounds for a button docked on the left or on the right. */
	public static int leftMenuResource;
	public static int rightMenuResource;

	/**
	 * Read TalsaRen.USER_LANG first. Until this runs, every field is 0.
	 */
	public static void addRescourceByLanguage(Context context) {
		userCenterResource = drawableByLanguage(context, "com_talsaren_float_user_center");
		customServiceAskQuestionResource = drawableByLanguage(context, "com_talsaren_float_question_ask");
		customServiceFaceBook = drawableByLanguage(context, "com_talsaren_float_facebook");
		forumResource = drawableByLanguage(context, "com_talsaren_float_forum");
		defaultResource = drawableByLanguage(context, "com_talsaren_float_handle");
		focusLeftResource = drawableByLanguage(context, "com_talsaren_float_handle_focus_left");
		focusRightResource = drawableByLanguage(context, "com_talsaren_float_handle_focus_right");
		leftMenuResource = drawableByLanguage(context, "com_talsaren_float_menu_left");
		rightMenuResource = drawableByLanguage(context, "com_talsaren_float_menu_right");
	}

	private static int drawableByLanguage(Context context, String name) {
		// "zh-tw2" becomes "zh_tw2", so the first name tried is
		// "zh_tw2_com_talsaren_float_handle". A null language tries a name starting with "_".
		String language = TalsaRen.USER_LANG == null ? "" : TalsaRen.USER_LANG.replace('-', '_');
		int id = TalsaRenRhelper.getDrawableResIDByName(context, language + "_" + name);
		// 0 counts as no such drawable, and the shared name is tried next. That lookup may also
		// give 0, and 0 is then stored.
		if (id == 0) {
			id = TalsaRenRhelper.getDrawableResIDByName(context, name);
		}
		return id;
	}
}
