/*
 * Local SQLite store for signed-in accounts, one row per uid. Callers open the database, run
 * queries or writes, and then close it. Every method in between uses the single db field, which is
 * null before open.
 */
package com.veldania.mobile_ticket.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldania.mobile_ticket.TickerApplication;
import com.veldania.model.Account;

/**
 * 本地账号表 (SQLite).
 */
public class AccountTable {

	private static final String TABLE = "account";

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			// Version 1 with an empty onUpgrade, so raising the version would leave the existing
			// table as it is.
			super(context, "ticket.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " uid INTEGER UNIQUE, nick TEXT, avatarSmall TEXT, isAutorized INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private SQLiteDatabase db;

	public void open() {
		db = new DbHelper(TickerApplication.getInstance()).getWritableDatabase();
	}

	public void close() {
		db.close();
	}

	/**
	 * The account stored last, or null.
	 */
	public Account query() {
		// Orders the newest row first by _id and limits the result to one row.
		return first(db.query(TABLE, null, null, null, null, null, "_id DESC", "1"));
	}

	public Account query(int uid) {
		return first(db.query(TABLE, null, "uid = ?", new String[] { String.valueOf(uid) },
				null, null, null));
	}

	public long insert(Account account) {
		return db.insert(TABLE, null, values(account));
	}

	/**
	 * Matches rows by uid and returns the number changed, which is 0 when the uid is not stored.
	 */
	public int update(Account account) {
		return db.update(TABLE, values(account), "uid = ?", new String[] { account.uid });
	}

	private ContentValues values(Account account) {
		ContentValues values = new ContentValues();
		values.put("uid", account.uid);
		values.put("nick", account.nick);
		values.put("avatarSmall", account.avatarSmall);
		// Stored as 1 or 0; first reads it back as == 1.
		values.put("isAutorized", account.isAutorized ? 1 : 0);
		return values;
	}

	/**
	 * Reads only the first row and closes the cursor in every case. It sets login_status to 1, so
	 * stored accounts carry the same status value that a successful login has.
	 */
	private Account first(Cursor c) {
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Account account = new Account();
			account.uid = c.getString(c.getColumnIndex("uid"));
			account.nick = c.getString(c.getColumnIndex("nick"));
			account.avatarSmall = c.getString(c.getColumnIndex("avatarSmall"));
			account.isAutorized = c.getInt(c.getColumnIndex("isAutorized")) == 1;
			account.login_status = 1;
			return account;
		} finally {
			c.close();
		}
	}
}
