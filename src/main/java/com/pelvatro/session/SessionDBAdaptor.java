/*
 * Wraps one SQLite file through a SQLiteOpenHelper and exposes raw SQL queries that return Cursors
 * over sessions, tracks, dates, topics, sponsors and speakers, plus writes to XR_Briefcase and to
 * a session's rating. Callers construct it with a Context, call open() to set mDb, run queries and
 * then close(). Most session queries left-outer-join XR_Briefcase, so each row carries isDeleted,
 * which is null when the session has no briefcase row. Arguments are bound through ? placeholders
 * after String.valueOf, so a null argument is bound as the text "null".
 */
package com.pelvatro.session;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Read and write access to the PelvaTro.db database. Call open() before any query and close() when
 * done; until open() runs, mDb is null and every query throws.
 */
public class SessionDBAdaptor {
	public static final String KEY_ROWID = "_id";
	private static final String DATABASE_NAME = "PelvaTro.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it calls
     * onUpgrade, which here leaves the schema as it is.
     */
    private static final int   DATABASE_VERSION=1;	
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private final Context mCtx;

    /**
     * Both callbacks are empty, so the helper creates no tables; every query depends on tables
     * already present in the database file.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper   {
        DatabaseHelper(Context context)     {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
       }
       @Override
        public void onCreate(SQLiteDatabase db)   {

       }
       @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
       {

       }
    }

    /**
     * Only stores the context; no database is opened until open().
     */
    public SessionDBAdaptor(Context ctx)    {
        this.mCtx = ctx;

   }
    
    /**
     * Each call builds a fresh helper, and getWritableDatabase may throw if the file cannot be
     * opened; returning this allows new SessionDBAdaptor(ctx).open() in one expression.
     */
    public SessionDBAdaptor open() throws SQLException 
    {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;

    }
    
    /**
     * Closing the helper closes the database it opened; calling this before open() throws a
     * NullPointerException because mDbHelper is still null.
     */
    public void close() 
    {
         mDbHelper.close();

    }
   
    /**
     * A session with two briefcase rows appears twice; rows sort by Start_Date, then startTimeUni,
     * then Track, all as stored values.
     */
    public  Cursor    fetchAllSessions()  
    {
         return this.mDb.rawQuery("SELECT Sessions._id,Sessions.Title,Sessions.Track, isDeleted,Sessions.Session_ID,Sessions.Start_Date,Sessions.Start_Time,Sessions.Doctor_Program,Sessions.Assistant_Program,end_time,track FROM  Sessions Left Outer Join XR_Briefcase  on Sessions.Session_ID = XR_Briefcase.Session_ID Order By Sessions.Start_Date,Sessions.startTimeUni,Track ASC",null);
    }
    
    /**
     * Uses an exact, case-sensitive string match on the track name and omits the trailing track
     * column that fetchAllSessions returns.
     */
    public  Cursor    fetchAllSessionsCME()  
    {
         return this.mDb.rawQuery("SELECT Sessions._id,Sessions.Title,Sessions.Track, isDeleted,Sessions.Session_ID,Sessions.Start_Date,Sessions.Start_Time,Sessions.Doctor_Program,Sessions.Assistant_Program,end_time FROM  Sessions Left Outer Join XR_Briefcase  on Sessions.Session_ID = XR_Briefcase.Session_ID  Where Sessions.Track = 'Continuing Medical Education (CME)' Order By Sessions.Start_Date,Sessions.startTimeUni ASC",null);
    }
    
    /**
     * Grouping yields one row per distinct Track; the _id in each row comes from an arbitrary
     * session in that group.
     */
    public  Cursor    fetchAllTracks()  
    {
         return this.mDb.rawQuery("SELECT Track,_id FROM Sessions Group By Track Order By Track ASC",null);
    }
    
    public  Cursor    fetchAllSponsors()  
    {
         return this.mDb.rawQuery("SELECT Sponsor,Sponsor_ID,_id FROM Sponsors Order By Sponsor ASC",null);
    }   
    
    public  Cursor    fetchAllSpeakers()  
    {
         return this.mDb.rawQuery("SELECT Last_Name,First_Name,Speaker_ID,_id FROM Speakers Order By Last_Name ASC",null);
    }   
    
    public  Cursor    fetchAllDates()  
    {
         return this.mDb.rawQuery("SELECT Start_Date,_id FROM Sessions Group By Start_Date Order By Start_Date ASC",null);
    }   
    
    public  Cursor    fetchAllTopics()  
    {
         return this.mDb.rawQuery("SELECT Topic,_id FROM Sessions Group By Topic Order By Topic ASC",null);
    }  
    
    /**
     * The value must equal the stored track exactly; a null argument becomes "null" and matches
     * only a track literally named that.
     */
    public  Cursor returnSessionsByTrack(String Track)  
    {
    	
         return this.mDb.rawQuery("SELECT Sessions._id,Sessions.Title,Sessions.Track, isDeleted,Sessions.Session_ID,Sessions.Start_Date,Sessions.Start_Time,Sessions.Doctor_Program,Sessions.Assistant_Program,end_time,track FROM  Sessions Left Outer Join  XR_Briefcase on Sessions.Session_ID = XR_Briefcase.Session_ID Where Sessions.Track = ? Order By Sessions.Start_Date,Sessions.startTimeUni,Track ASC",new String[]{String.valueOf(Track)});
         
    }
    
    public  Cursor returnSessionsByDate(String Date)  
    {
    	
         return this.mDb.rawQuery("SELECT Sessions._id,Sessions.Title,Sessions.Track, isDeleted,Sessions.Session_ID,Sessions.Start_Date,Sessions.Start_Time,Sessions.Doctor_Program,Sessions.Assistant_Program,end_time,track FROM  Sessions  Left Outer Join  XR_Briefcase on Sessions.Session_ID = XR_Briefcase.Session_ID Where Sessions.Start_Date = ? Order By Sessions.startTimeUni,Track ASC",new String[]{String.valueOf(Date)});
         
    }
    
    /**
     * The argument is a Sponsor_ID, not a name; because the WHERE tests XR_Sponsor, sessions
     * without a sponsor link drop out, and results sort by title rather than by date.
     */
    public  Cursor returnSessionsBySponsors(String Sponsor)  
    {
    	
         return this.mDb.rawQuery("SELECT Sessions._id,Sessions.Title,Sessions.Track, isDeleted,Sessions.Session_ID,Sessions.Start_Date,Sessions.Start_Time,Sessions.Doctor_Program,Sessions.Assistant_Program,end_time FROM  Sessions  Left Outer Join XR_Sponsor on Sessions.Session_ID = XR_Sponsor.Session_ID Left Outer Join XR_Briefcase on Sessions.Session_ID = XR_Briefcase.Session_ID Where  XR_Sponsor.Sponsor_ID = ? Order By Sessions.Title ASC",new String[]{String.valueOf(Sponsor)});
         
    }
    
    /**
     * Column order differs from the other session queries (Title comes first), so readers must
     * look columns up by name, not position.
     */
    public  Cursor returnSessionsBySpeaker(String Speaker)  
    {
    	
         return this.mDb.rawQuery("SELECT Title,Track,Sessions._id, isDeleted,Sessions.Session_ID,Start_Date,Start_Time,end_time,track,Doctor_Program,Assistant_Program FROM  Sessions  Left Outer Join XR_Speakers on Sessions.Session_ID = XR_Speakers.Session_ID Left Outer Join XR_Briefcase on Sessions.Session_ID = XR_Briefcase.Session_ID Where  XR_Speakers.Speaker_ID = ? Order By Sessions.Title ASC",new String[]{String.valueOf(Speaker)});
         
    }
    
    public  Cursor returnSessionsByTopic(String Topic)  
    {
    	
         return this.mDb.rawQuery("SELECT Title,Track,Sessions._id, isDeleted,Sessions.Session_ID,Start_Date,Start_Time,end_time,Doctor_Program,Assistant_Program FROM  Sessions  Left Outer Join  XR_Briefcase on Sessions.Session_ID = XR_Briefcase.Session_ID Where Sessions.Topic = ? Order By Sessions.Title ASC",new String[]{String.valueOf(Topic)});
         
    }
    
    /**
     * The same text is bound twice, once per placeholder, and wrapped in % for a substring match:
     * "card" matches a title containing "Cardiology" because SQLite LIKE ignores ASCII case, and
     * an empty string matches every session.
     */
    public  Cursor returnSessionsByKeyword(String sessionLike)  
    {
    	
         return this.mDb.rawQuery("SELECT Sessions._id,Sessions.Title,Sessions.Track, isDeleted,Sessions.Session_ID,Sessions.Start_Date,Sessions.Start_Time,Sessions.Doctor_Program,Sessions.Assistant_Program,end_time,track FROM  Sessions  Left Outer Join  XR_Briefcase on Sessions.Session_ID = XR_Briefcase.Session_ID Where Track like '%' || ? || '%' Or Title like '%' || ? || '%' Order By Sessions.Start_Date,Sessions.startTimeUni,Track ASC",new String[]{String.valueOf(sessionLike),String.valueOf(sessionLike)});
         
    }
    
    /**
     * Matches the row id (_id), not Session_ID, and returns every Sessions column.
     */
    public  Cursor findSessionByID(Long id)  
    {
    	
         return this.mDb.rawQuery("Select * From Sessions Where _id = ?",new String[]{String.valueOf(id)});
         
    }
    
    /**
     * Starts from XR_Briefcase, so an empty cursor means the session has no briefcase row; the
     * WHERE on Sessions also drops briefcase rows with no matching session.
     */
    public  Cursor checkIfSessionIsInBriefcase(String id)  
    {
    	
         return this.mDb.rawQuery("SELECT Sessions.Session_ID,XR_Briefcase.isDeleted FROM  XR_Briefcase Left Outer Join Sessions on XR_Briefcase.Session_ID = Sessions.Session_ID Where Sessions.Session_ID = ?",new String[]{String.valueOf(id)});
         
    }
    
    /**
     * A second call for the same Session_ID adds another row unless the table's schema forbids it,
     * and that extra row duplicates the session in the joined queries.
     */
    public  void insertSessionIntoBriefcase(String Session_ID,String isDeleted)  
    {
    	
    	this.mDb.execSQL("Insert Into XR_Briefcase (Session_ID,isDeleted)  Values(?,?)",new Object[]{String.valueOf(Session_ID),String.valueOf(isDeleted)});  
    }
    
    /**
     * Changes every briefcase row with this Session_ID; if none exists nothing changes and no
     * error is raised.
     */
    public  void UpdateSessionIntoBriefcase(String Session_ID,String updateTo)  
    {
    	
    	this.mDb.execSQL("Update  XR_Briefcase Set isDeleted = ? Where Session_ID = ?",new Object[]{String.valueOf(updateTo),String.valueOf(Session_ID)});  
    }
    
    /**
     * The rating is written into the SQL text from Float.toString, so 3.5f becomes '3.5' stored as
     * text, while Session_ID is bound.
     */
    public  void setSessionRating(float rating,String Session_ID)  
    {
    	
    	this.mDb.execSQL("Update  Sessions Set Rating = '"+rating+"' Where Session_ID = ?",new Object[]{String.valueOf(Session_ID)});  
    }
    
    public  Cursor getSessionDetailInformation(String Session_ID)  
    {
    	
        // Returns one row per matching briefcase row, or one row with null isDeleted when the
        // session is not in the briefcase.
        return this.mDb.rawQuery("SELECT Title,Track,Sessions.Session_ID,Sessions._id,Sessions.Description,Sessions.Start_Date,Sessions.Start_Time,Sessions.Room,Sessions.Topic,Sessions.End_Time,isDeleted,Sessions.is_Closed,Sessions.is_Ticketed,Sessions.Doctor_Program,Sessions.Assistant_Program,Rating,start_date_format,floorplanLink FROM  Sessions  Left Outer Join  XR_Briefcase on Sessions.Session_ID = XR_Briefcase.Session_ID Where Sessions.Session_ID = ?",new String[]{String.valueOf(Session_ID)});
        
   }
    
    public  Cursor getSponsorDetail(String Session_ID)  
    {
    	
        return this.mDb.rawQuery("Select Sponsor From Sponsors Left Outer Join XR_Sponsor on Sponsors.Sponsor_ID = XR_Sponsor.Sponsor_ID Where Session_ID = ?",new String[]{String.valueOf(Session_ID)});
        
   }
    
    /**
     * Select * returns the columns of both Speakers and XR_Speakers, so shared names such as
     * Speaker_ID appear twice.
     */
    public  Cursor getSpeakerDetail(String Session_ID)  
    {
    	
        return this.mDb.rawQuery("Select * From Speakers Left Outer Join XR_Speakers on Speakers.Speaker_ID = XR_Speakers.Speaker_ID Where Session_ID = ?",new String[]{String.valueOf(Session_ID)});
        
   }
    
    
    
    public  Cursor getSessionTracks(String Session_ID)  
    {
    	
        // Matches on Session_id in the track link table and returns only the TRACK names.
        return this.mDb.rawQuery("SELECT TRACK From SessionTracks Left Outer Join XRSessionTracks on SessionTracks.TRACK_ID = XRSessionTracks.TRACK_ID Where Session_id = ?",new String[]{String.valueOf(Session_ID)});
        
   }
    
}
