package com.pelvatro.happeningnow;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;
import java.util.Locale;

/**
 * Opens the shared PelvaTro.db and queries today's sessions within a start-time window.
 */
public class HappeningNowDBAdapater {

	public static final String KEY_ROWID = "_id";

	private static final String DATABASE_NAME = "PelvaTro.db";
	private static final int DATABASE_VERSION = 1;

	private final Context mCtx;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * onCreate and onUpgrade do nothing, so the Sessions and XR_Briefcase tables must already
	 * exist in the file.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public HappeningNowDBAdapater(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public HappeningNowDBAdapater open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Returns today's sessions whose startTimeUni lies strictly between _earliest and _latest,
	 * ordered by date then time; both bounds are compared as numbers with the INTEGER startTimeUni.
	 */
	public Cursor fetchAllHappeningNowSessions(String _earliest, String _latest) {
		
		// Today's date in yyyy-MM-dd form, matching what SQLite date() returns for
		// start_date_format.
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd",Locale.US);
		Date _date = new Date();
		String _date2 = sdf.format(_date);
		// The left join keeps sessions not in the briefcase; their isDeleted is then null, which
		// the list shows as an unfilled star.
		return mDb.rawQuery("SELECT " + "Sessions._id," + "Sessions.Title,"
				+ "Sessions.Track, " + "isDeleted," + "Sessions.Session_ID,"
				+ "Sessions.Start_Date," + "Sessions.Start_Time,"
				+ "Sessions.Doctor_Program,"
				+ "Sessions.Assistant_Program FROM  Sessions "
				+ "Left Outer Join XR_Briefcase" + "  on Sessions.Session_ID = "
				+ "XR_Briefcase.Session_ID "
				+"WHERE date(start_date_format) = '"+_date2+"' "
				+ "and startTimeUni > '"+_earliest+"' " + "and start_date <> '' "
				+ "and startTimeUni < '"+_latest+"' "
				+ "Order by " + "start_date," + "startTimeUni asc", null);
	}


}
