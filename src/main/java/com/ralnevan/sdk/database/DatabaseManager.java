package com.ralnevan.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralnevan.sdk.logging.DebugLog;

/**
 * `DatabaseManager` manages database for the application.
 * Uses DatabaseHelper internally.
 */
public final class DatabaseManager {
	/**
	 * One helper is shared process-wide so every caller works on the same open database.
	 */
	private static DatabaseHelper helper = null;

	/**
	 * Get writable database for this application.
	 * @param context
	 * @return {@link SQLiteDatabase}
	 */
	public static SQLiteDatabase getDatabase(final Context context) {
		return getHelper(context).getWritableDatabase();
	}

	/**
	 * Synchronized so concurrent first calls cannot build two helpers.
	 */
	private static synchronized DatabaseHelper getHelper(final Context context) {
		if (helper == null) {
			helper = new DatabaseHelper(context);
		}

		return (helper);
	}

	static final class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Raising the version number makes onUpgrade drop and rebuild both tables.
		 */
		DatabaseHelper(final Context context) {
			super(context,
					"data",
					null,
					2);
		}

		@Override
		public final void onCreate(final SQLiteDatabase db) {
			StringBuilder sb = new StringBuilder();
			sb.append("create table if not exists notifs (");
			sb.append("_id integer primary key autoincrement, ");
			sb.append("actionData text, ");
			sb.append("actionLabel text, ");
			sb.append("actionType text, ");
			sb.append("content text,");
			sb.append("date text, ");
			sb.append("subject text, ");
			sb.append("ruleLat text, ");
			sb.append("ruleLon text, ");
			// Each message id may be stored only once; inserting a duplicate mid is rejected by
			// the constraint.
			sb.append("mid text unique not null,");
			sb.append("expirationDate text");
			sb.append(");");
			db.execSQL(sb.toString());
			sb = new StringBuilder();
			sb.append("create table if not exists stats (");
			sb.append("_id integer primary key autoincrement, ");
			sb.append("action text not null, ");
			sb.append("value text, ");
			sb.append("timestamp text");
			sb.append(");");
			db.execSQL(sb.toString());
		}

		/**
		 * Delete all the tables, and recreate the DB on version upgrade.
		 */
		@Override
		public final void onUpgrade(
				final SQLiteDatabase db,
				final int oldVersion,
				final int newVersion) {
			// Upgrading discards all stored notifications and stats; nothing is migrated.
			DebugLog.logFlush();
			// Delete existing tables in the DB
			db.execSQL("DROP TABLE IF EXISTS notifs");

			db.execSQL("DROP TABLE IF EXISTS stats");

			// Create DB with new version tables
			onCreate(db);
		}
	}
}
