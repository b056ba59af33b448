package com.pelvatro.information;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Reads the information pages kept in the Content table of PelvaTro.db. Call open() before any
 * query.
 */
public class informationDBAdapter {

	public static final String KEY_ROWID = "_id";

	private static final String DATABASE_NAME = "PelvaTro.db";

	private static final int DATABASE_VERSION = 1;

	private final Context mCtx;
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;

	/**
	 * This helper creates no tables. DataBaseHelper must already have built PelvaTro.db, also at
	 * version 1, before the Content queries can run.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public informationDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public informationDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Valid only after open(), which creates the helper.
		mDbHelper.close();
	}

	/**
	 * Every page, the title first (the list shows column 0) and _id for the list's row ids, in
	 * Sort_Key order.
	 */
	public Cursor fetchAllContent() {
		return mDb.rawQuery("SELECT Title,_id FROM Content Order By Sort_Key ASC", null);
	}

	/**
	 * The page whose _id is given, with its Body.
	 */
	public Cursor fetchContent(String id) {
		// The id is bound as an argument, not put into the SQL text. String.valueOf turns a null
		// id into the text "null".
		return mDb.rawQuery("SELECT _id,Body FROM Content Where _id = ?", new String[] { String.valueOf(id) });
	}
}
