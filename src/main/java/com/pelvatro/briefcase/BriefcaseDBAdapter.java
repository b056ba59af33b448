/*
 * Wraps one SQLite database, opened through a nested SQLiteOpenHelper, and offers query, update,
 * insert and delete helpers over XR_Briefcase, Special_Events, Exhibitors and Sessions, plus
 * pass-through calls for any SQL the caller supplies. open() must run before any other method,
 * since every helper uses mDb, and close() releases it through the helper. Briefcase rows are
 * soft-deleted: the list queries keep rows whose isDeleted is 'No', and the update helpers write
 * the caller's flag instead of removing rows. Returned Cursors belong to the caller, who must
 * close or manage them.
 */
package com.pelvatro.briefcase;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BriefcaseDBAdapter {

    public static final String KEY_ROWID = "_id";
    
    
    private static final String DATABASE_NAME = "PelvaTro.db";
    
    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade, which here leaves the schema as
     * it is.
     */
    private static final int DATABASE_VERSION = 1;

    private final Context mCtx;
    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file is first created; as it creates nothing, the queries
         * below depend on tables already present in the file.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public BriefcaseDBAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public BriefcaseDBAdapter open() throws SQLException {
        // Each call builds a new helper and handle, replacing earlier ones; getWritableDatabase
        // creates the file if needed and throws SQLiteException when it cannot be opened.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper closes mDb too; calling this before open() throws
        // NullPointerException, as mDbHelper is still null.
        mDbHelper.close();
    }
    
    public void eventIssue(String _sql) {
    	
    	mDb.execSQL(_sql);
    }
    
    public Cursor cursorEvent(String _sql) {
    	
    		return mDb.rawQuery(_sql,null);
    }

    
	/**
	 * Each returned row is a live briefcase entry treated as an exhibitor: Session_ID is null or
	 * Exhib_ID is non-zero. For example (Exhib_ID 5, Session_ID 0) is kept and (Exhib_ID 0,
	 * Session_ID 12) is not; the count is the cursor's row count.
	 */
	public Cursor countExhibitorsInBriefcase() {
		
		return mDb.rawQuery("SELECT Exhib_ID FROM  XR_Briefcase Where isDeleted = 'No'  And (Session_ID ISNULL or Exhib_ID <> 0)",null);
				
	}
	
	public Cursor countEventsInBriefcase() {
		
		return mDb.rawQuery("SELECT _ID FROM  Special_Events Where isDeleted = 'No'",null);
				
	}
	
	public Cursor fetchAllEventByID(String _id) {
		
		return mDb.rawQuery("SELECT _id,Title,Description,Start_Time,Start_Date,End_Time FROM  Special_Events Where isDeleted = 'No' and _id = ?",new String[] { String.valueOf(_id) });
				
	}
	
	public Cursor fetchAllEvent() {
		
		return mDb.rawQuery("SELECT _id,Title,Description,Start_Time,Start_Date,End_Time FROM  Special_Events Where isDeleted = 'No'",null);
				
	}
	
	
	/**
	 * Mirror of the exhibitor filter: (Exhib_ID 0, Session_ID 12) is kept here and (Exhib_ID 5,
	 * Session_ID 0) is not.
	 */
	public Cursor countSessionsInBriefcase() {
		
		return mDb.rawQuery("SELECT Session_ID FROM  XR_Briefcase Where isDeleted = 'No' And (Exhib_ID ISNULL or Session_ID <> 0)",null);
				
	}
	
	
	public Cursor fetchAllExhibitors() {

        // BriefcaseList displays columns 1 and 2 of this SELECT, Exhibitor and Booth_Num; as a
        // left join from XR_Briefcase, an entry with no matching exhibitor still yields a row
        // whose exhibitor columns are null.
        return mDb.rawQuery("SELECT Exhibitors._id,Exhibitors.Exhibitor, Exhibitors.Booth_Num,Exhibitors.Exhib_ID, isDeleted FROM  XR_Briefcase Left Outer Join Exhibitors "+
                		 " on XR_Briefcase.Exhib_ID = Exhibitors.Exhib_ID Where  isDeleted = 'No' and (XR_Briefcase.Session_ID ISNULL or XR_Briefcase.Exhib_ID <> 0)",null);

    }
	
	public Cursor findExhibitorByID(Long id) {

        return mDb.rawQuery("Select * From Exhibitors Where _id = ?",new String[] { String.valueOf(id) });

    }
	
	public void UpdateExhibitorIntoBriefcase(String Exhib_ID, String updateTo) {

		// Flags every briefcase row with this Exhib_ID, so duplicate entries change together.
		mDb.execSQL("Update  XR_Briefcase Set isDeleted = ? Where Exhib_ID = ?",new Object[] { String.valueOf(updateTo), String.valueOf(Exhib_ID) });
		
        
    }
	
	public Cursor fetchAllSessions() {

        return mDb.rawQuery("SELECT Sessions._id,Sessions.Title,Sessions.Track, isDeleted,Sessions.Session_ID FROM  Sessions Left Outer Join XR_Briefcase "+
                		" on Sessions.Session_ID = XR_Briefcase.Session_ID Where isDeleted = 'No' and (XR_Briefcase.Exhib_ID ISNULL or XR_Briefcase.Session_ID <> 0)",null);

    }
	
	public Cursor findSessionByID(Long id) {

        return mDb.rawQuery("Select * From Sessions Where _id = ?",new String[] { String.valueOf(id) });

    }
	
	public void UpdateSessionIntoBriefcase(String Session_ID, String updateTo) {

		mDb.execSQL("Update  XR_Briefcase Set isDeleted = ? Where Session_ID = ?",new Object[] { String.valueOf(updateTo), String.valueOf(Session_ID) });
		
        
    }
	
	/**
	 * New rows start live with isDeleted 'No'; each value is bound through String.valueOf, so a
	 * null argument is stored as the text "null".
	 */
	public void insertIntoBriefcase(String Exhib_ID, String Session_ID, String Booth_Num) {

		Log.i("Json", "Insert Into XR_Briefcase (Exhib_ID,Session_ID,Booth_Num)  Values('"+Exhib_ID+"','"+Session_ID+"','"+Booth_Num+"')");
		
		mDb.execSQL("Insert Into XR_Briefcase (Exhib_ID,Session_ID,Booth_Num,isDeleted)  Values(?,?,?,'No')",new Object[] { String.valueOf(Exhib_ID), String.valueOf(Session_ID), String.valueOf(Booth_Num) });
		
        
    }
	
	/**
	 * Removes every row, live or flagged; BriefcaseSignIn calls it just before reloading the
	 * briefcase from the server.
	 */
	public void DeleteBriefcase() {

		mDb.execSQL("Delete From XR_Briefcase");
		
        
    }
	
	public void DeleteEvents() {

		mDb.execSQL("Delete From Special_Events");
		
        
    }

}
