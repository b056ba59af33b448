package com.pelvatro.speakers;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Thin wrapper over one SQLite file; every query returns a live Cursor the caller must manage and
 * close.
 */
public class SpeakerDBAdaptor {
	
	private static final String DATABASE_NAME = "PelvaTro.db";
	private static final int DATABASE_VERSION = 1;

	/** Row id column name */
	public final static String KEY_ROWID = "_id";

	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	
	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 */
	public SpeakerDBAdaptor(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialisation call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public SpeakerDBAdaptor open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		// Creates the file if absent and opens it writable; throws if neither works.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Close the database
	 */
	public void close() {
		mDbHelper.close();
	}

	public Cursor fetchAllSpeakers() {
		return mDb.rawQuery("SELECT Last_Name,First_Name,Speaker_ID,_id FROM Speakers Order By Last_Name ASC",null);
	}

	public Cursor returnSpeakerByKeyword(String speakerLike){
		String keyword = String.valueOf(speakerLike);
		// The keyword is bound twice, once per name column, and wrapped in % on both sides, so it
		// matches anywhere in first or last name.
		return mDb.rawQuery("SELECT * From Speakers Where First_Name like '%' || ? || '%' Or Last_Name like '%' || ? || '%' Order By Speakers.Last_Name Asc", new String[] { keyword, keyword });
	}
	
	public Cursor getSpeakerDetail(String Session_ID) {
		// Matches on Session_ID, so this returns every speaker of one session, not one speaker.
		return mDb.rawQuery("Select * From Speakers Left Outer Join XR_Speakers on Speakers.Speaker_ID = XR_Speakers.Speaker_ID Where Session_ID = ?" , new String[] { String.valueOf(Session_ID) });
	}
	
	public Cursor getSpeakerInfo(String speakerID) {
		return mDb.rawQuery("Select * From Speakers Where Speaker_ID = ?" , new String[] { String.valueOf(speakerID) });
	}
	
	public Cursor getSpeakerSessions(String speakerID) {
		// Two left joins: a session can repeat once per matching briefcase row, and the Speaker_ID
		// filter drops sessions with no speaker link.
		return mDb.rawQuery("SELECT Sessions._id,Sessions.Title,Sessions.Track, isDeleted,Sessions.Session_ID,Sessions.Start_Date,Sessions.Start_Time,Sessions.Doctor_Program,Sessions.Assistant_Program,end_time,track FROM  Sessions Left Outer Join XR_Briefcase  on Sessions.Session_ID = XR_Briefcase.Session_ID   Left Outer Join XR_Speakers on Sessions.Session_ID = XR_Speakers.Session_ID Where Speaker_ID = ? Order By Sessions.Title ASC" , new String[] { String.valueOf(speakerID) });
	}
	

	/**
	 * onCreate and onUpgrade do nothing, so the Speakers, Sessions and XR_ tables must already
	 * exist in the file; a fresh database has none and every query fails.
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
}
