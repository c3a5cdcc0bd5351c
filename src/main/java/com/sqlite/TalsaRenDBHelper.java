package com.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsaren.android.utils.TalsaRenLogUtil;

import java.util.HashMap;

/**
 * The SDK's SQLite database, one instance per process (getInsatnce). Tables:
 * <ul>
 * <li>TABLE_NAME_ACCOUNT (type, account, pwd): accounts of the old SDK, read once for migration.</li>
 * <li>TABLE_NAME_LEMON_ACCOUNT (type, nick, account, pwd, user_id): every remembered account, shown
 * in the login drop-down.</li>
 * <li>TABLE_NAME_LEMON_ACCOUNTTWICE (same columns): the one account last used, shown in the login
 * box; the first login inserts it and later logins overwrite it.</li>
 * <li>TABLE_NAME_TALRALIO (segment, channel, number1, number2, number3): partner keys from the ad
 * configuration, keyed by segment and channel (TalsaRenTalraLio).</li>
 * </ul>
 * Every table also has an _id column, so rows come back in the order they were inserted. The
 * isHave* checks answer true when the row is ABSENT (callers insert on true, update on false).
 */
public class TalsaRenDBHelper extends SQLiteOpenHelper {

	private static final String TAG = "TalsaRenDBHelper";
	private static final String DATABASE_NAME = "talsaren.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_ACCOUNT = "TABLE_NAME_ACCOUNT";
	private static final String TABLE_LEMON_ACCOUNT = "TABLE_NAME_LEMON_ACCOUNT";
	private static final String TABLE_LEMON_ACCOUNTTWICE = "TABLE_NAME_LEMON_ACCOUNTTWICE";
	private static final String TABLE_TALRALIO = "TABLE_NAME_TALRALIO";

	private static TalsaRenDBHelper insatance;

	private TalsaRenDBHelper(Context context) {
		// DATABASE_VERSION stays at 1. onUpgrade does nothing, so raising the version alone keeps
		// the old tables unchanged.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Synchronized, so two threads never build two helpers. The application context keeps this
	 * process-wide instance from holding an Activity.
	 */
	public static synchronized TalsaRenDBHelper getInsatnce(Context context) {
		if (insatance == null) {
			insatance = new TalsaRenDBHelper(context.getApplicationContext());
		}
		return insatance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when the database file is new. Tables missing from an older file are made
		// later by tableIsExist.
		db.execSQL(createTableSql(TABLE_ACCOUNT));
		db.execSQL(createTableSql(TABLE_LEMON_ACCOUNT));
		db.execSQL(createTableSql(TABLE_LEMON_ACCOUNTTWICE));
		db.execSQL(createTableSql(TABLE_TALRALIO));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** CREATE TABLE statement of one of the four tables; null for any other name. */
	private static String createTableSql(String tableName) {
		if (TABLE_ACCOUNT.equals(tableName)) {
			// IF NOT EXISTS makes these statements harmless to run again on a table that is
			// already there.
			return "CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, account TEXT, pwd TEXT)";
		}
		if (TABLE_LEMON_ACCOUNT.equals(tableName) || TABLE_LEMON_ACCOUNTTWICE.equals(tableName)) {
			return "CREATE TABLE IF NOT EXISTS " + tableName
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, nick TEXT, account TEXT, pwd TEXT, user_id TEXT)";
		}
		if (TABLE_TALRALIO.equals(tableName)) {
			return "CREATE TABLE IF NOT EXISTS " + TABLE_TALRALIO
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, segment TEXT, channel TEXT, number1 TEXT, number2 TEXT, number3 TEXT)";
		}
		return null;
	}

	/**
	 * Whether the table existed; one of the four SDK tables that is missing is created, so it
	 * exists once this returns.
	 */
	public boolean tableIsExist(String tableName) {
		// This returns the state before any creation. On the first call for a missing SDK table it
		// answers false, yet the table exists afterwards.
		boolean exists = tableIsExistNotCreateTable(tableName);
		String sql = createTableSql(tableName);
		// An unknown name has no statement, so nothing is created and false is returned.
		if (!exists && sql != null) {
			TalsaRenLogUtil.i(TAG, "creating table " + tableName);
			getWritableDatabase().execSQL(sql);
		}
		return exists;
	}

	/** Whether the table exists, without creating it. */
	public boolean tableIsExistNotCreateTable(String tableName) {
		// The name is bound as an argument, so any table name can be checked without building SQL
		// text.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), "sqlite_master",
				"type = 'table' AND name = ?", new String[] { tableName }) > 0;
	}

	private long count(String table, String selection, String... selectionArgs) {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), table, selection, selectionArgs);
	}

	private static ContentValues accountValues(String type, String nick, String account, String pwd, String userId) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("nick", nick);
		values.put("account", account);
		values.put("pwd", pwd);
		values.put("user_id", userId);
		return values;
	}

	private static ContentValues talraLioValues(String number1, String number2, String number3) {
		ContentValues values = new ContentValues();
		values.put("number1", number1);
		values.put("number2", number2);
		values.put("number3", number3);
		return values;
	}

	// ---- TABLE_NAME_TALRALIO ----

	/** True when NO partner row exists for (segment, channel). */
	public boolean isHaveColumn(String segment, String channel) {
		// The meaning is inverted: true means no row exists, and the caller should insert.
		return count(TABLE_TALRALIO, "segment = ? AND channel = ?", segment, channel) == 0;
	}

	public void insert_account_talraLio(String segment, String channel, String number1, String number2,
			String number3) {
		ContentValues values = talraLioValues(number1, number2, number3);
		values.put("segment", segment);
		values.put("channel", channel);
		// Nothing makes (segment, channel) unique. Inserting without checking isHaveColumn first
		// leaves duplicates, and the reader then takes the newest one.
		getWritableDatabase().insert(TABLE_TALRALIO, null, values);
	}

	public void updateData(String segment, String channel, String number1, String number2, String number3) {
		// Only the three numbers change, in every row matching the pair. If no row matches,
		// nothing is written.
		getWritableDatabase().update(TABLE_TALRALIO, talraLioValues(number1, number2, number3),
				"segment = ? AND channel = ?", new String[] { segment, channel });
	}

	/**
	 * The stored partner values of (segment, channel) under "number1", "number2" and "number3"
	 * (a null value comes back as ""); an empty map when there is no such row or no database.
	 */
	public static HashMap<String, String> select_defaultunionConfig_allvalue(String segment, String channel) {
		HashMap<String, String> map = new HashMap<String, String>();
		// This method is static and goes through the shared instance. Before any getInsatnce call
		// it answers an empty map.
		if (insatance == null) {
			return map;
		}
		Cursor cursor = insatance.getReadableDatabase().query(TABLE_TALRALIO,
				new String[] { "number1", "number2", "number3" }, "segment = ? AND channel = ?",
				new String[] { segment, channel }, null, null, "_id DESC", "1");
		try {
			if (cursor.moveToFirst()) {
				for (int i = 0; i < 3; i++) {
					String value = cursor.getString(i);
					// The keys come from the projection: "number1", "number2" and "number3".
					map.put(cursor.getColumnName(i), value == null ? "" : value);
				}
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	// ---- TABLE_NAME_ACCOUNT ----

	/** All accounts of the old SDK (type, account, pwd). */
	public Cursor select_account_Cursor() {
		// The caller owns the returned cursor and must close it.
		return getReadableDatabase().query(TABLE_ACCOUNT, null, null, null, null, null, "_id");
	}

	// ---- TABLE_NAME_LEMON_ACCOUNT ----

	/** All remembered accounts (type, nick, account, pwd, user_id). */
	public Cursor select_lemonaccount() {
		return getReadableDatabase().query(TABLE_LEMON_ACCOUNT, null, null, null, null, null, "_id");
	}

	/** How many accounts are remembered (counted without leaving a cursor open). */
	public long count_lemonaccount() {
		return count(TABLE_LEMON_ACCOUNT, null);
	}

	/** The same rows as select_lemonaccount. */
	public Cursor select_lemonaccount_Cursor() {
		return select_lemonaccount();
	}

	public void insert_lemonaccount_pwd(String type, String nick, String account, String pwd, String userId) {
		getWritableDatabase().insert(TABLE_LEMON_ACCOUNT, null, accountValues(type, nick, account, pwd, userId));
	}

	/**
	 * Rewrites the account whose user_id matches; when none does, the account with that account
	 * name (a row kept before its user id was known).
	 */
	public void updateLemonData(String type, String nick, String account, String pwd, String userId) {
		ContentValues values = accountValues(type, nick, account, pwd, userId);
		// The user_id match is tried first. The account-name match is used only when no row had
		// this user id.
		int rows = getWritableDatabase().update(TABLE_LEMON_ACCOUNT, values, "user_id = ?", new String[] { userId });
		if (rows == 0) {
			// This rewrites every row with that account name, including its user_id, which gives
			// such a row its id.
			getWritableDatabase().update(TABLE_LEMON_ACCOUNT, values, "account = ?", new String[] { account });
		}
	}

	/** Rewrites the guest account (the row whose account column is "guest") with a new guest. */
	public void updateLemonDataGuest(String type, String nick, String account, String pwd, String userId) {
		// Every row whose account is "guest" is rewritten. If there is none, nothing is written.
		getWritableDatabase().update(TABLE_LEMON_ACCOUNT, accountValues(type, nick, account, pwd, userId),
				"account = ?", new String[] { "guest" });
	}

	/** True when NO remembered account has this user id. */
	public boolean isHaveLemonColumn(String userId) {
		// Inverted, like isHaveColumn: true means absent.
		return count(TABLE_LEMON_ACCOUNT, "user_id = ?", userId) == 0;
	}

	/** True when NO remembered account has this account name. */
	public boolean isHaveLemonColumnName(String name) {
		return count(TABLE_LEMON_ACCOUNT, "account = ?", name) == 0;
	}

	/**
	 * True when NO remembered account has this value ("guest") as its account: guests, named or
	 * not, are stored with the account "guest".
	 */
	public boolean isHaveLemonColumnTypeGuest(String guest) {
		return count(TABLE_LEMON_ACCOUNT, "account = ?", guest) == 0;
	}

	public void delete_lemonaccount(String userId) {
		// Removes every row with this user id. Rows with no user id stay.
		getWritableDatabase().delete(TABLE_LEMON_ACCOUNT, "user_id = ?", new String[] { userId });
	}

	// ---- TABLE_NAME_LEMON_ACCOUNTTWICE ----

	/** The last-used account row(s) (type, nick, account, pwd, user_id). */
	public Cursor select_lemonaccountTwice() {
		return getReadableDatabase().query(TABLE_LEMON_ACCOUNTTWICE, null, null, null, null, null, "_id");
	}

	/** How many last-used account rows there are (counted without leaving a cursor open). */
	public long count_lemonaccountTwice() {
		return count(TABLE_LEMON_ACCOUNTTWICE, null);
	}

	/** The same rows as select_lemonaccountTwice. */
	public Cursor select_lemonaccountTwice_Cursor() {
		return select_lemonaccountTwice();
	}

	/**
	 * The last-used account as "type", "nick", "name" (its account column) and "pwd"; an empty
	 * map when there is none.
	 */
	public HashMap<String, String> select_lemonaccountTwiceNick() {
		HashMap<String, String> map = new HashMap<String, String>();
		Cursor cursor = getReadableDatabase().query(TABLE_LEMON_ACCOUNTTWICE,
				new String[] { "type", "nick", "account", "pwd" }, null, null, null, null, "_id DESC", "1");
		try {
			if (cursor.moveToFirst()) {
				map.put("type", cursor.getString(0));
				map.put("nick", cursor.getString(1));
				// The account column is returned under the key "name". A NULL column comes back as
				// a null map value, not "".
				map.put("name", cursor.getString(2));
				map.put("pwd", cursor.getString(3));
			}
		} finally {
			cursor.close();
		}
		return map;
	}

	public void insert_lemonaccount_pwdTwice(String type, String nick, String account, String pwd, String userId) {
		getWritableDatabase().insert(TABLE_LEMON_ACCOUNTTWICE, null, accountValues(type, nick, account, pwd, userId));
	}

	/** Overwrites the last-used account (the table keeps one row). */
	public void updateLemonDataTwice(String type, String nick, String account, String pwd, String userId) {
		// A null where clause rewrites every row. On an empty table nothing is written, so callers
		// insert while count_lemonaccountTwice is 0.
		getWritableDatabase().update(TABLE_LEMON_ACCOUNTTWICE, accountValues(type, nick, account, pwd, userId),
				null, null);
	}

	public void delete_lemonaccountTwice(String userId) {
		getWritableDatabase().delete(TABLE_LEMON_ACCOUNTTWICE, "user_id = ?", new String[] { userId });
	}
}
