package com.talsaren.android.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenLogUtil;

/**
 * Keeps the activation state of the SDK in its own table, LocalApcTable, inside the SDK database
 * (TalsaRen.db). The row holds what TalsaRen.LocalApcTable_show and TalsaRen.LocalApcTable_data
 * say when an activation code has been accepted.
 */
public class SysData {

	private static final String TAG = "SysData";

	private static final String TABLE_NAME_LOCAL_APC = "LocalApcTable";

	/**
	 * Creates LocalApcTable when it is missing and stores the current activation state
	 * (TalsaRen.LocalApcTable_show, TalsaRen.LocalApcTable_data) for the given page and login
	 * dialog version. Each page keeps one row: a later activation replaces the earlier one. Does
	 * nothing when the SDK database is closed.
	 *
	 * @param pageId        the page the activation belongs to (TalsaRen.LocalPageID)
	 * @param choiceVersion the login dialog's version (TalsaRenLemonLoginDialog.get_lemon_choice_version())
	 */
	public static void tabCreateAndInit(String pageId, String choiceVersion) {
		// Activation may be asked to be stored while the SDK database is closed; the state is then
		// not written.
		if (TalsaRen.db == null) {
			TalsaRenLogUtil.i(TAG, "database is closed, activation not stored");
			return;
		}
		SQLiteDatabase database = TalsaRen.db.getWritableDatabase();
		database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME_LOCAL_APC
				+ " (page_id TEXT, choice_version TEXT, show INTEGER, data TEXT)");
		// A null page id is stored as "", so the delete and the insert below use the same key.
		String page = pageId == null ? "" : pageId;
		// Deleting before inserting keeps one row per page, since the table has no unique key.
		database.delete(TABLE_NAME_LOCAL_APC, "page_id = ?", new String[] { page });
		ContentValues values = new ContentValues();
		values.put("page_id", page);
		values.put("choice_version", choiceVersion);
		values.put("show", TalsaRen.LocalApcTable_show);
		values.put("data", TalsaRen.LocalApcTable_data);
		database.insert(TABLE_NAME_LOCAL_APC, null, values);
		TalsaRenLogUtil.i(TAG, "activation stored for page:" + page);
	}
}
