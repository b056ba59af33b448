package com.pelvatro.pushNotification;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wraps the PelvaTro.db database holding received push notifications in the NotificationTracker
 * table.
 */
public class NotifDBAdaptor {
	
    public static final String KEY_ROWID = "_id";

    
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static final String DATABASE_NAME = "PelvaTro.db";
    private static final int DATABASE_VERSION = 1;

    private final Context mCtx;
    

    /**
     * onCreate and onUpgrade are empty, so NotificationTracker must already exist in PelvaTro.db;
     * queries fail otherwise.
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

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public NotifDBAdaptor(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the Expo To Go database. If it cannot be opened, try to create a
     * new instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialisation call)
     * @throws SQLException if the database could be neither opened or created
     */
    public NotifDBAdaptor open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        // Must be called before any query or insert; mDb stays null until then.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * Stores a new unread notification with the given title, body and
     * linked exhibitor, session, information and URL values.
     */
    public void insertNotification(String _title, String _body, String _exhibID, String _sessionID,String _infoID,String NotifUrl) {
    	// Every new row starts as 'UnRead'; missing link ids are stored as "0" by the caller.
    	mDb.execSQL("Insert Into NotificationTracker (title,body,exhibid,sessionID,NotifRead,InfoID,NotifUrl ) VALUES " +
				"(?,?,?,?,'UnRead',?,?)",
				new Object[] {_title, _body, _exhibID, _sessionID, _infoID, NotifUrl}
				);
	}
    
    
    /**
     * @return Cursor over all notifications, newest first
     */
    public Cursor getNotifications() {
	return mDb.rawQuery("SELECT _id,Title,Body,SessionID,ExhibID,NotifRead,InfoID,NotifUrl FROM NotificationTracker Order By _id DESC", null);
    }


	public void updateRead(String _id) {
		// Marks a single row by its _id; an unknown id changes nothing.
		mDb.execSQL("Update NotificationTracker set NotifRead = 'Read' Where _id = ?", new Object[] {_id});
	}

	
	
}
