package com.sqlite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved position of the floating menu button (TalsaRenMyfloatView). X is 0 when the button is
 * docked on the left and the screen width when it is docked on the right; both default to 0.
 */
public class TalsaRenSharedPreferencesUtil {

	private static final String PREFS_NAME = "talsaren_float_position";
	private static final String KEY_X = "float_x";
	private static final String KEY_Y = "float_y";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getFloatPoisitionX(Context context) {
		// 0 when never saved, so a fresh install docks the button on the left.
		return prefs(context).getInt(KEY_X, 0);
	}

	public static int getFloatPoisitionY(Context context) {
		return prefs(context).getInt(KEY_Y, 0);
	}

	public static void setFloatPositonX(Context context, int x) {
		// X and Y are saved in two separate commits. A process killed between them keeps the new X
		// with the old Y.
		prefs(context).edit().putInt(KEY_X, x).commit();
	}

	public static void setFloatPositonY(Context context, int y) {
		prefs(context).edit().putInt(KEY_Y, y).commit();
	}
}
