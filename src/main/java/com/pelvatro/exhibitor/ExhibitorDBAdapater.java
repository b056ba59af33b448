/*
 * Wraps an SQLite file of exhibitor data. It offers read queries for lists, keyword search,
 * categories, detail and contacts, plus insert and update statements for the XR_Briefcase table.
 * The nested helper's create and upgrade hooks are empty, so every table queried here (Exhibitors,
 * XR_Briefcase, Sub_Cats, XR_Exhib_Cats, Contacts) has to exist in the file already. Each query
 * method returns a raw Cursor that the caller must close; between open() and close() the adapter
 * holds only the open database handle.
 */
package com.pelvatro.exhibitor;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the shared PelvaTro.db and runs the exhibitor and briefcase queries against it. open()
 * must be called before any query, and close() only after open().
 */
public class ExhibitorDBAdapater {
	
	/**
	 * The file name and version go to SQLiteOpenHelper. It calls onUpgrade only when this version
	 * is higher than the one stored in the file, and that hook does nothing here.
	 */
	private static final String DATABASE_NAME = "PelvaTro.db";
    private static final int DATABASE_VERSION = 1;
	

    private final Context mCtx;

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
	 * Both stay null until open(), so calling a query before it throws NullPointerException.
	 */
	private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    public static final String KEY_ROWID = "_id";

    public ExhibitorDBAdapater(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Builds a new helper on every call. getWritableDatabase opens the file and creates an empty
     * one if it is absent. Returning this lets new ExhibitorDBAdapater(ctx).open() run in one
     * expression.
     */
    public ExhibitorDBAdapater open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper closes the database it opened. mDb still points at the closed handle, so
     * any query after this fails.
     */
    public void close() {
        mDbHelper.close();
    }
    
    
    /**
     * The left join keeps exhibitors that have no briefcase row and gives them a null isDeleted.
     * An exhibitor with two briefcase rows appears twice. Rows sort by sortBy first, then by name
     * within equal sortBy values.
     */
    public Cursor fetchAllExhibitors() {
 	   return mDb.rawQuery("SELECT Exhibitors."+KEY_ROWID+",Exhibitors.Exhibitor, Exhibitors.Booth_Num,Exhibitors.Exhib_ID,Exhibitors.sortBy, isDeleted FROM  Exhibitors Left Outer Join XR_Briefcase  on Exhibitors.Exhib_ID = XR_Briefcase.Exhib_ID Order By Exhibitors.sortBy,Exhibitors.Exhibitor ASC", null);
    }
    
    /**
     * Group By Cat_Name merges categories that share a name into one row. SQLite then takes _id
     * and Cat_ID from one of the merged rows, not from a row chosen by any rule.
     */
    public Cursor fetchAllCategories() {
    	  return mDb.rawQuery("SELECT Cat_Name,"+KEY_ROWID+",Cat_ID FROM Sub_Cats Group By Cat_Name Order By Cat_Name ASC", null);
    
    }

    /**
     * XR_Exhib_Cats is left-joined, but the Where on its Cat_ID drops exhibitors that have no
     * matching category row. Distinct applies to the whole selected row.
     */
    public Cursor returnExhibitorsByCategory(String Cat_ID) {
  	  return mDb.rawQuery("SELECT Distinct(Exhibitor), Exhibitors."+KEY_ROWID+",  Exhibitors.Booth_Num, isDeleted FROM  Exhibitors  Left Outer Join XR_Exhib_Cats  on Exhibitors.Exhib_ID  = XR_Exhib_Cats.Exhib_ID  Left Outer Join XR_Briefcase on Exhibitors.Exhib_ID = XR_Briefcase.Exhib_ID Where XR_Exhib_Cats.Cat_ID = ? Order By Exhibitors.Exhibitor ASC", new String[] { String.valueOf(Cat_ID) });
      }
    
    /**
     * The pattern is built in SQL around the bound value, so "ship" becomes '%ship%' and matches
     * names that contain it anywhere. SQLite's LIKE ignores case for ASCII letters.
     */
    public Cursor returnExhibitorsByKeyword(String exhibLike) {
    	  return mDb.rawQuery("SELECT  Exhibitors."+KEY_ROWID+",Exhibitors.Exhibitor, Exhibitors.Booth_Num,Exhibitors.Exhib_ID, isDeleted FROM  Exhibitors  Left Outer Join XR_Briefcase on Exhibitors.Exhib_ID = XR_Briefcase.Exhib_ID Where Exhibitor like '%' || ? || '%' Order By Exhibitors.Exhibitor ASC", new String[] { String.valueOf(exhibLike) });
    }
    
    public Cursor findExhibitorByID(Long id) {
    	return mDb.rawQuery("Select * From Exhibitors Where _id = ?", new String[] { String.valueOf(id) });
    }
    
    /**
     * The query starts from XR_Briefcase, so a count of zero means this Exhib_ID has no briefcase
     * row. addExhibitorBriefcase uses that count to choose between insert and update.
     */
    public Cursor checkIfExhibitorIsInBriefcase(String id) {
    	return mDb.rawQuery("SELECT Exhibitors.Exhib_ID,Exhibitors.Booth_Num,XR_Briefcase.isDeleted FROM  XR_Briefcase Left Outer Join Exhibitors on XR_Briefcase.Exhib_ID = Exhibitors.Exhib_ID Where Exhibitors.Exhib_ID = ?", new String[] { String.valueOf(id) });
    }

    /**
     * Session_ID is written as the literal '0', and each argument is bound as its string form.
     */
    public void insertExhibitorIntoBriefcase(String Exhib_ID,String Booth_Num,String isDeleted) {
	    mDb.execSQL("Insert Into XR_Briefcase (Exhib_ID,Session_ID,Booth_Num,isDeleted)  Values(?,'0',?,?)", new Object[] { String.valueOf(Exhib_ID), String.valueOf(Booth_Num), String.valueOf(isDeleted) });
    }
    
    
    /**
     * Changes every briefcase row with this Exhib_ID. It inserts nothing when no such row exists.
     */
    public void UpdateExhibitorIntoBriefcase(String Exhib_ID,String updateTo) {
	    mDb.execSQL("Update  XR_Briefcase Set isDeleted = ? Where Exhib_ID = ?", new Object[] { String.valueOf(updateTo), String.valueOf(Exhib_ID) });
   }
    
    
    public Cursor getExhibitorDetailInformationByID(String id) {
    	return mDb.rawQuery("SELECT Exhibitors.Exhibitor,Exhibitors.Exhib_ID,Exhibitors.Booth_Num, Exhibitors.Address,Exhibitors.City,Exhibitors.State, Exhibitors.Zip,Exhibitors.Country,Exhibitors.Phone,Exhibitors.Fax, Exhibitors.Web_Email,Exhibitors.Web_Url,Exhibitors.Description,Exhibitors.Sponsor_Type,XR_Briefcase.isDeleted,Image FROM  Exhibitors Left Outer Join XR_Briefcase  on Exhibitors.Exhib_ID = XR_Briefcase.Exhib_ID Where Exhibitors._id = ?", new String[] { String.valueOf(id) });
    }
    
    public Cursor getExhibitorDetailInformationByExhibID(String id) {
    	return mDb.rawQuery("SELECT Exhibitors.Exhibitor,Exhibitors.Exhib_ID,Exhibitors.Booth_Num, Exhibitors.Address,Exhibitors.City,Exhibitors.State, Exhibitors.Zip,Exhibitors.Country,Exhibitors.Phone,Exhibitors.Fax, Exhibitors.Web_Email,Exhibitors.Web_Url,Exhibitors.Description,Exhibitors.Sponsor_Type,XR_Briefcase.isDeleted,Image FROM  Exhibitors Left Outer Join XR_Briefcase  on Exhibitors.Exhib_ID = XR_Briefcase.Exhib_ID Where Exhibitors.Exhib_ID = ?", new String[] { String.valueOf(id) });
    }
    
    /**
     * Unlike the two detail queries above, this one matches on Booth_Num and returns neither
     * Sponsor_Type nor Image.
     */
    public Cursor getExhibitorDetailInformationByBooth(String id) {
    	return mDb.rawQuery("SELECT Exhibitors.Exhibitor,Exhibitors.Exhib_ID,Exhibitors.Booth_Num, Exhibitors.Address,Exhibitors.City,Exhibitors.State, Exhibitors.Zip,Exhibitors.Country,Exhibitors.Phone,Exhibitors.Fax, Exhibitors.Web_Email,Exhibitors.Web_Url,Exhibitors.Description,XR_Briefcase.isDeleted FROM  Exhibitors Left Outer Join XR_Briefcase on Exhibitors.Exhib_ID = XR_Briefcase.Exhib_ID Where Exhibitors.Booth_Num = ?", new String[] { String.valueOf(id) });
    }
    
    /**
     * Returns every Contacts column for the exhibitor, or zero rows when it has none.
     */
    public Cursor getExhibitorContactsByID(String id) {
    	return mDb.rawQuery("SELECT * FROM  Contacts Where Exhib_ID = ?", new String[] { String.valueOf(id) });
    }
    
    
}
