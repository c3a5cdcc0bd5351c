/*
 * Turns resource names into ids with Resources.getIdentifier; each public method fixes one
 * resource type and passes it to getResIDByName.
 */
package com.talsaren.android.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the application's own package (0 when there is none).
 */
public class TalsaRenRhelper {

	public static int getLayoutResIDByName(Context context, String name) {
		return getResIDByName(context, name, "layout");
	}

	public static int getIdResIDByName(Context context, String name) {
		return getResIDByName(context, name, "id");
	}

	public static int getDrawableResIDByName(Context context, String name) {
		return getResIDByName(context, name, "drawable");
	}

	public static int getStringResIDByName(Context context, String name) {
		return getResIDByName(context, name, "string");
	}

	/**
	 * Looks the name up under the given type in the context's package, for example
	 * "regcode_is_null" with type "string".
	 */
	private static int getResIDByName(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
