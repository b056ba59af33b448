/*
 * Loads server data into the local SQLite database and gives raw SQL access to it. Each insert
 * method takes a JSON string whose DATA member is an array of row arrays. It reopens the database
 * through open(), inserts every row in one transaction with a statement compiled per row, then
 * commits and closes; a JSONException rolls the whole batch back. updateBanners also downloads
 * each banner image into private app storage before it records the file name. The table checks and
 * the query and execSQL helpers use whatever connection mDb holds, so open() must run before them,
 * and again after any insert method, since those close the connection when they finish.
 */
package com.pelvatro.csm2013;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Database for the PelvaTro Application.
 * 
 */
public class UpdateDBAdapter {

	/**
	 * Name of the autoincrementing primary key column in the SessionTracks, XRSessionTracks and
	 * NotificationTracker tables created below; Android cursor adapters expect a column with this
	 * name.
	 */
	public static final String KEY_ROWID = "_id";

	/**
	 * Replaced on every open() and used by close(); it stays null until open() has run once, so
	 * close() needs an earlier open().
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * Connection shared by every method; the insert methods close it before returning, so the
	 * query and execSQL helpers need a fresh open() after any of them.
	 */
	private SQLiteDatabase mDb;
	private static final String DATABASE_NAME = "PelvaTro.db";
	private static final int DATABASE_VERSION = 1;
	private final Context mCtx;

	/**
	 * Since onCreate and onUpgrade are empty, any table an insert method writes to must already
	 * exist in the file, apart from the three created in this class; otherwise compileStatement
	 * throws SQLException for that batch.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// The database file is PelvaTro.db at version 1. onCreate and onUpgrade are empty, so
			// this helper never creates or changes any schema itself. Raising the version would
			// run an onUpgrade that does nothing.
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
	 * Only stores the context; no connection exists until open() is called.
	 */
	public UpdateDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the DB. If it cannot be opened, try to create a new instance.
	 * 
	 * @exception SQLException
	 *                if the database could be neither opened or created
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 */
	public UpdateDBAdapter open() throws SQLException {
		// Each call builds a fresh helper and replaces both fields, which lets every insert method
		// call open() first, whatever state earlier calls left behind.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closes the database held by the helper; mDb cannot be used again until the next open().
		mDbHelper.close();
	}
	
	/**
	 * Folder where updateBanners looks for an image it already has; the download itself goes
	 * through openFileOutput, so both must point to the same folder for that skip to work.
	 */
	private final String PATH="/data/data/com.pelvatro.csm2013/files/";
	/**
	 * Creates SessionTracks if sqlite_master lists no table of that name; run it on an open
	 * connection before insertSessionsTracks, whose insert needs the table.
	 */
	public void trackTables() {
		Cursor cursor= mDb.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'SessionTracks'", null);
		if(cursor!=null) {
			// A count above zero means the table already exists, so nothing is created; both
			// branches close the cursor, the else branch after the CREATE.
			if(cursor.getCount()>0) {
				cursor.close();
			}
			else {
			    String createTable = "CREATE TABLE SessionTracks (" + KEY_ROWID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " + 
			           "TRACK VARCHAR(250), TRACK_ID VARCHAR(250))";
			   mDb.execSQL(createTable);
			   cursor.close();
			}
		}
	}
	
	/**
	 * Same check-then-create as trackTables, for the XRSessionTracks table that
	 * insertSessionsXRTracks writes to.
	 */
	public void trackTablesXR() {
		Cursor cursor= mDb.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'XRSessionTracks'", null);
		if(cursor!=null) {
			if(cursor.getCount()>0) {
				cursor.close();
			}
			else {
			    String createTable = "CREATE TABLE XRSessionTracks (" + KEY_ROWID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " + 
			           "TRACK_ID VARCHAR(250), SESSION_ID VARCHAR(250))";
			   mDb.execSQL(createTable);
			   cursor.close();
			}
		}
	}
	
	/**
	 * Runs the given SQL on the current connection and returns the cursor unread; the caller must
	 * close it and must have called open() first.
	 */
	public Cursor checkForUpdate(String sql){
		return mDb.rawQuery(sql,null);
	}
	/**
	 * Same body as checkForUpdate: it returns the raw cursor for any SQL passed in.
	 */
	public Cursor loadBanners(String sql){
		return mDb.rawQuery(sql,null);
	}
	
	/**
	 * execSQL runs a single statement that returns no rows and throws SQLException if it fails;
	 * updateControlFunctions below does exactly the same.
	 */
	public void deleteFunctions(String sql){
		mDb.execSQL(sql);
	}
	
	/** Controls for tracking update */
	public void updateControlFunctions(String sql){	
		mDb.execSQL(sql);
	}
	/** Creates the NotificationTracker table if it does not exist yet */
	public void insertNotificationTable() {
		// Checking sqlite_master first lets repeated calls pass without a table-exists error.
		// SQLite does not enforce the VARCHAR lengths, so longer values are still stored.
		Cursor cursor= mDb.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'NotificationTracker'", null);
		if(cursor!=null) {
			if(cursor.getCount()>0) {
				cursor.close();
			}
			else {
			    String createTable = "CREATE TABLE NotificationTracker (" + KEY_ROWID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " + 
			           "Title VARCHAR(250), Body VARCHAR(250),DateRecieved VARCHAR(250),SessionID VARCHAR(250),ExhibID VARCHAR(250),NotifRead VARCHAR(10),InfoID VARCHAR(10),NotifUrl VARCHAR(100) )";
			   mDb.execSQL(createTable);
			   cursor.close();
			}
		}
	}
	/** Function to update the exhibitors based on given JSON Array */
	public void insertExhibitor(final String InsertExhibitor) {
		// Because open() replaces any earlier connection, the method works whether or not the
		// caller opened the adapter, and it leaves the adapter closed on return.
		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(InsertExhibitor);
			// DATA must be an array of arrays, each inner array being one row read by position; a
			// missing key, a missing index or an element that is not an array throws JSONException
			// and rolls back every row inserted so far.
			resultsArray = json.getJSONArray("DATA");
			// One transaction around the loop makes the batch all-or-nothing and avoids a separate
			// commit for each row.
			mDb.beginTransaction();
			for (int i = 0; i < resultsArray.length(); i++) {

				// A statement is compiled for each row and closed right after its execute, so none
				// outlives its iteration.
				SQLiteStatement insertExhib = mDb
						.compileStatement("Insert Into Exhibitors(Exhib_ID,Exhibitor,Address,City,State,Zip,Country,Phone,Fax,Web_Email,Web_Url,Description,Booth_Num,SortBy) "
								+ "Values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				// Numeric ids may arrive as decimal text; splitting on the literal dot and keeping
				// the first piece leaves the integer part, so "42.0" becomes "42" and "42" passes
				// through unchanged.
				insertExhib.bindString(1, resultsArray.getJSONArray(i)
						.getString(0).split("\\.")[0]);
				insertExhib.bindString(2, resultsArray.getJSONArray(i)
						.getString(1));
				insertExhib.bindString(3, resultsArray.getJSONArray(i)
						.getString(2));
				insertExhib.bindString(4, resultsArray.getJSONArray(i)
						.getString(3));
				insertExhib.bindString(5, resultsArray.getJSONArray(i)
						.getString(4));
				insertExhib.bindString(6, resultsArray.getJSONArray(i)
						.getString(5));
				insertExhib.bindString(7, resultsArray.getJSONArray(i)
						.getString(6));
				insertExhib.bindString(8, resultsArray.getJSONArray(i)
						.getString(7));
				insertExhib.bindString(9, resultsArray.getJSONArray(i)
						.getString(8));
				insertExhib.bindString(10, resultsArray.getJSONArray(i)
						.getString(9));
				insertExhib.bindString(11, resultsArray.getJSONArray(i)
						.getString(10));
				insertExhib.bindString(12, resultsArray.getJSONArray(i)
						.getString(11));
				// Booth_Num gets the same trimming, so "12.0" is stored as "12".
				insertExhib.bindString(13, resultsArray.getJSONArray(i)
						.getString(12)
						.split("\\.")[0]);
				insertExhib.bindString(14, resultsArray.getJSONArray(i)
						.getString(13));
				insertExhib.execute();
				insertExhib.close();
			}
			// The success mark must come before endTransaction, or endTransaction would roll the
			// batch back; the close after it makes isOpen() false, so the finally block does
			// nothing on this path.
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// A row that fails leaves the transaction open; ending it here rolls the batch back
			// and releases the database.
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}
		// Closes the helper too; it is reached both after a commit and after a caught
		// JSONException.
		close();
	}

	public void updateBanners(final String updateBanners) {

		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(updateBanners);

			resultsArray = json.getJSONArray("DATA");

			mDb.beginTransaction();
			
			for (int i = 0; i < resultsArray.length(); i++) {
				// Index 1 holds the image URL and the file name is whatever follows its last
				// slash: "img/logo.png" gives "logo.png", while a value with no slash gives
				// lastIndexOf -1 and keeps the whole string.
				String imageUrl=resultsArray.getJSONArray(i).getString(1);				
				int slashIndex=imageUrl.lastIndexOf('/');
				String _filename=imageUrl.substring(slashIndex+1, imageUrl.length());
	    		
	    		Log.i("Json", "File"+_filename);
	    		Log.i("Json", "URL"+imageUrl);
	    		
	    		// Values of two characters or fewer skip the download, but the row below is still
	    		// inserted with that short value as its file name.
	    		if (imageUrl.length() > 2) {
		    		File chkFile=new File(PATH+_filename);	
		    		
		    		// An existing file is reused, so a name is fetched only once, and a changed
		    		// image under the same name is not fetched again.
		    		if(chkFile.exists()){
		    			Log.i("Json", "File Exists");
		    		} else {
		    			
		    			FileOutputStream output = null;
		    			InputStream input=null;
		    			
		    			try {
		    				// Only spaces are encoded: "a b.png" is requested as "a%20b.png",
		    				// while the saved file keeps the space in its name.
		    				String _SafeUrl=imageUrl.replace(" ","%20");
		    				Log.i("Json", "SafeUrl"+_SafeUrl);
		    				URL url = new URL(_SafeUrl);
			    			Log.i("Json", "SaveLoc"+PATH+_filename);
			                // The download runs inside the write transaction, so it is bounded in time.
			                URLConnection connection = url.openConnection();
			                // 10000 ms each, ten seconds to connect and ten per blocking read; a
			                // timeout is an IOException and lands in the catch below.
			                connection.setConnectTimeout(10000);
			                connection.setReadTimeout(10000);
			                input = connection.getInputStream();
			                // MODE_PRIVATE writes into the app's own files directory and
			                // overwrites any file of the same name.
			                output=mCtx.openFileOutput( _filename, Context.MODE_PRIVATE);
			    			// Copies in 1024-byte chunks; read returns -1 only at end of stream,
			    			// and each pass writes just count bytes, since a read may fill less
			    			// than the buffer.
			    			byte data[] = new byte[1024];
			                int count;
			                while ((count = input.read(data)) != -1) {
			                    output.write(data, 0, count);
			                }
		    			} catch (IOException e) {
		    				e.printStackTrace();
		    				// A partial file would pass the existence check above on later runs.
		    				mCtx.deleteFile(_filename);
		    			} finally {
		    				// Each stream is closed in its own try, so a failure closing the
		    				// output still lets the input close.
		    				if (output != null)
		    					try {
		    						output.close();
		    					} catch (IOException e) {
		    						e.printStackTrace();
		    					}
		    				if (input != null)
		    					try {
		    						input.close();
		    					} catch (IOException e) {
		    						e.printStackTrace();
		    					}
		    			}
		    		}
		         }	

				// The row is inserted whether the image was already present, downloaded now or
				// failed, because IOException is handled inside the loop; only JSONException
				// aborts the batch.
				SQLiteStatement insertBanner = mDb
						.compileStatement("Insert Into Banners(Exhib_ID,fileName) "
								+ "Values (?,?)");
				// Exhib_ID comes from index 2 with any fraction removed; index 0 is never read.
				insertBanner.bindString(1, resultsArray.getJSONArray(i)
						.getString(2).split("\\.")[0]);
				insertBanner.bindString(2, _filename);
				insertBanner.execute();
				insertBanner.close();
		}
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}
		close();
	}

	/** Function to update the super categories based on given JSON Array */
	public void insertSuperCats(final String InsertSuperCats) {

		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(InsertSuperCats);
			resultsArray = json.getJSONArray("DATA");

			mDb.beginTransaction();
			for (int i = 0; i < resultsArray.length(); i++) {

				SQLiteStatement insertSuperCat = mDb
						.compileStatement("Insert Into Super_Cats(Super_Cats_ID,Cat_Name,Cat_Group)"
								+ "Values (?,?,?)");
				// Array positions differ from the column order: Super_Cats_ID is index 1, Cat_Name
				// index 0 and Cat_Group index 2, and this id is stored as given, without the
				// trimming the other id columns get.
				insertSuperCat.bindString(1, resultsArray.getJSONArray(i)
						.getString(1));
				insertSuperCat.bindString(2, resultsArray.getJSONArray(i)
						.getString(0));
				insertSuperCat.bindString(3, resultsArray.getJSONArray(i)
						.getString(2));

				insertSuperCat.execute();
				insertSuperCat.close();
			}
			mDb.setTransactionSuccessful();

			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}

		close();
	}

	/** Function to update the sub categories based on given JSON Array */
	public void insertSubCats(final String InsertSubCats) {

		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(InsertSubCats);
			resultsArray = json.getJSONArray("DATA");

			mDb.beginTransaction();
			for (int i = 0; i < resultsArray.length(); i++) {

				SQLiteStatement insertSubCat = mDb
						.compileStatement("Insert Into Sub_Cats(Cat_ID,Cat_Name,Cat_Group) "
								+ "Values (?,?,?)");
				// Same layout as the super categories, with the id at 1, the name at 0 and the
				// group at 2, but here the id is trimmed, so "7.0" becomes "7".
				insertSubCat.bindString(1, resultsArray.getJSONArray(i)
						.getString(1).split("\\.")[0]);
				insertSubCat.bindString(2, resultsArray.getJSONArray(i)
						.getString(0));
				insertSubCat.bindString(3, resultsArray.getJSONArray(i)
						.getString(2));
				insertSubCat.execute();
				insertSubCat.close();
			}
			mDb.setTransactionSuccessful();

			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}

		close();
	}

	/** Function to update the exhibitor categories based on given JSON Array */
	public void insertXRCats(final String InsertXRCats) {

		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(InsertXRCats);
			resultsArray = json.getJSONArray("DATA");

			mDb.beginTransaction();
			for (int i = 0; i < resultsArray.length(); i++) {

				SQLiteStatement insertXRCat = mDb
						.compileStatement("Insert Into XR_Exhib_Cats(XR_Exhib_Cat_ID,Exhib_ID,Cat_ID) "
								+ "Values (?,?,?)");
				// Positions run backwards: index 2 is the link id, 1 the exhibitor and 0 the
				// category, each trimmed of any fraction.
				insertXRCat.bindString(1, resultsArray.getJSONArray(i)
						.getString(2).split("\\.")[0]);
				insertXRCat.bindString(2, resultsArray.getJSONArray(i)
						.getString(1).split("\\.")[0]);
				insertXRCat.bindString(3, resultsArray.getJSONArray(i)
						.getString(0).split("\\.")[0]);
				insertXRCat.execute();
				insertXRCat.close();
			}
			mDb.setTransactionSuccessful();

			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}

		close();
	}

	/** Function to update the contacts based on given JSON Array */
	public void insertContacts(final String InsertContacts) {

		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(InsertContacts);
			resultsArray = json.getJSONArray("DATA");

			mDb.beginTransaction();
			for (int i = 0; i < resultsArray.length(); i++) {

				SQLiteStatement insertContact = mDb
						.compileStatement("Insert Into Contacts(Contact_ID,Contact_Type,Exhib_ID,First_Name,Last_Name,Title,Phone,Fax,Email)"
								+ "Values (?,?,?,?,?,?,?,?,?)");
				// Contact_ID is index 0, Exhib_ID index 1 and Contact_Type index 2; only the two
				// ids are trimmed, and indexes 3 to 8 fill the name, title, phone, fax and email
				// columns in order.
				insertContact.bindString(1,resultsArray.getJSONArray(i).getString(0).split("\\.")[0]);
				insertContact.bindString(2, resultsArray.getJSONArray(i).getString(2));
				insertContact.bindString(3, resultsArray.getJSONArray(i).getString(1).split("\\.")[0]);
				insertContact.bindString(4, resultsArray.getJSONArray(i).getString(3));
				insertContact.bindString(5, resultsArray.getJSONArray(i).getString(4));
				insertContact.bindString(6, resultsArray.getJSONArray(i).getString(5));
				insertContact.bindString(7, resultsArray.getJSONArray(i).getString(6));
				insertContact.bindString(8, resultsArray.getJSONArray(i).getString(7));
				insertContact.bindString(9, resultsArray.getJSONArray(i).getString(8));

				insertContact.execute();
				insertContact.close();
			}
			mDb.setTransactionSuccessful();

			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}
		close();
	}

	/** Function to update the exhibitor booths based on given JSON Array */
	public void insertExhibBooths(final String InsertExhibBooths) {

		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(InsertExhibBooths);
			resultsArray = json.getJSONArray("DATA");

			mDb.beginTransaction();
			for (int i = 0; i < resultsArray.length(); i++) {

				SQLiteStatement insertBooths = mDb
						.compileStatement("Insert Into Exhib_Booths(Booth_ID,Booth_Num,Exhib_ID,Top_X,Top_Y,Calc_W,Calc_H,Bottom_Y,Bottom_X,Plan_ID)"
								+ "Values (?,?,?,?,?,?,?,?,?,?)");
				// Booth_ID is bound to 0 for every row instead of being read from the array.
				insertBooths.bindLong(1, 0);
				// Booth_Num is the only text column, trimmed from index 2; the rest use getLong,
				// which throws JSONException for a value it cannot read as a number and so rolls
				// back the batch.
				insertBooths.bindString(2,resultsArray.getJSONArray(i).getString(2).split("\\.")[0]);
				// Index 0 is the exhibitor, and index 1 is never read.
				insertBooths.bindLong(3, resultsArray.getJSONArray(i).getLong(0));
				insertBooths.bindLong(4, resultsArray.getJSONArray(i).getLong(3));
				insertBooths.bindLong(5, resultsArray.getJSONArray(i).getLong(4));
				insertBooths.bindLong(6, resultsArray.getJSONArray(i).getLong(7));
				insertBooths.bindLong(7, resultsArray.getJSONArray(i).getLong(8));
				// Bottom_Y reads index 6 and Bottom_X index 5, so the array holds X before Y even
				// though the column list names Y first; Calc_W and Calc_H take 7 and 8.
				insertBooths.bindLong(8, resultsArray.getJSONArray(i).getLong(6));
				insertBooths.bindLong(9, resultsArray.getJSONArray(i).getLong(5));
				insertBooths.bindLong(10, resultsArray.getJSONArray(i).getLong(9));

				insertBooths.execute();
				insertBooths.close();
			}
			mDb.setTransactionSuccessful();

			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}
		close();

	}

	/** Function to update the sessions based on given JSON Array */
	public void insertSessions(final String InsertSessions) {

		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(InsertSessions);
			resultsArray = json.getJSONArray("DATA");

			mDb.beginTransaction();
			for (int i = 0; i < resultsArray.length(); i++) {

				SQLiteStatement insertSession = mDb
						.compileStatement("Insert Into Sessions "
								+ "(Session_ID,Title,Track,Room,Start_Date,Start_Time,startTimeUni,End_Time,"
								+ "start_date_format,Description,Topic,Doctor_Program,Assistant_Program,sponsor,floorplanlink)"
								+ "Values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				// Session_ID and Room (index 3) are trimmed of fractions; index 5 is never read,
				// and index 4 feeds both Start_Date as given and start_date_format below.
				insertSession.bindString(1,resultsArray.getJSONArray(i).getString(0).split("\\.")[0]);
				insertSession.bindString(2, resultsArray.getJSONArray(i).getString(1));
				insertSession.bindString(3, resultsArray.getJSONArray(i).getString(2));
				insertSession.bindString(4,resultsArray.getJSONArray(i).getString(3).split("\\.")[0]);
				insertSession.bindString(5, resultsArray.getJSONArray(i).getString(4));
				insertSession.bindString(6, resultsArray.getJSONArray(i).getString(6));
				insertSession.bindString(7, resultsArray.getJSONArray(i).getString(7));
				insertSession.bindString(8, resultsArray.getJSONArray(i).getString(8));

				SimpleDateFormat _inputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
				SimpleDateFormat _outputFormat = new SimpleDateFormat("yy-MM-dd",Locale.US);

				Date startDate = new Date();

				// If parsing fails, startDate keeps its initial value of the current date,
				// so an unparseable start date is stored as today's date.
				try {
					startDate = _inputFormat.parse(resultsArray.getJSONArray(i).getString(4));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// MM/dd/yyyy is written back as yy-MM-dd and "20" is put in front, giving a
				// yyyy-MM-dd string that sorts as text in date order for years 2000 to 2099;
				// Locale.US keeps the digits ASCII whatever the device locale.
				insertSession.bindString(9, "20" + _outputFormat.format( startDate));
				// Indexes 9 to 14 fill Description through floorplanlink in order.
				insertSession.bindString(10, resultsArray.getJSONArray(i).getString(9));
				insertSession.bindString(11, resultsArray.getJSONArray(i).getString(10));
				insertSession.bindString(12, resultsArray.getJSONArray(i).getString(11));
				insertSession.bindString(13, resultsArray.getJSONArray(i).getString(12));
				insertSession.bindString(14, resultsArray.getJSONArray(i).getString(13));
				insertSession.bindString(15, resultsArray.getJSONArray(i).getString(14));
				insertSession.execute();
				insertSession.close();
			}
			mDb.setTransactionSuccessful();

			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}
		close();
	}
	/** Function to update the session tracks based on given JSON Array */
	public void insertSessionsTracks(final String InsertTracks) {
		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(InsertTracks);
			resultsArray = json.getJSONArray("DATA");

			mDb.beginTransaction();
			for (int i = 0; i < resultsArray.length(); i++) {

				// Needs the SessionTracks table that trackTables creates; TRACK is index 0,
				// TRACK_ID the trimmed index 2, and index 1 is never read.
				SQLiteStatement insertTrack = mDb
						.compileStatement("Insert Into SessionTracks(TRACK, TRACK_ID) Values (?,?)");
				insertTrack.bindString(1, resultsArray.getJSONArray(i).getString(0));
				insertTrack.bindString(2,resultsArray.getJSONArray(i).getString(2).split("\\.")[0]);
				insertTrack.execute();
				insertTrack.close();
			}
			mDb.setTransactionSuccessful();

			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}
		close();
	}

	/**
	 * Writes to XRSessionTracks, which trackTablesXR creates; index 0 is the track id and index 1
	 * the session id, both trimmed.
	 */
	public void insertSessionsXRTracks(final String InsertXRTracks) {		
		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(InsertXRTracks);
			resultsArray = json.getJSONArray("DATA");

			mDb.beginTransaction();
			for (int i = 0; i < resultsArray.length(); i++) {

				SQLiteStatement insertXRTrack = mDb
						.compileStatement("Insert Into XRSessionTracks(TRACK_ID, SESSION_ID) Values (?,?)");
				insertXRTrack.bindString(1,resultsArray.getJSONArray(i).getString(0).split("\\.")[0]);
				insertXRTrack.bindString(2,resultsArray.getJSONArray(i).getString(1).split("\\.")[0]);
				insertXRTrack.execute();
				insertXRTrack.close();
			}
			mDb.setTransactionSuccessful();

			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}
		close();
	
	}
	/** Function to update the sponsors based on given JSON Array */
	public void insertSponsors(final String InsertSponsors) {

		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(InsertSponsors);
			resultsArray = json.getJSONArray("DATA");

			mDb.beginTransaction();
			for (int i = 0; i < resultsArray.length(); i++) {

				SQLiteStatement insertSponsor = mDb
						.compileStatement("Insert Into Sponsors(Sponsor_ID,Sponsor) Values (?,?)");
				// Sponsor_ID is trimmed, and the sponsor name is taken as given from index 1.
				insertSponsor.bindString(1,resultsArray.getJSONArray(i).getString(0).split("\\.")[0]);
				insertSponsor.bindString(2, resultsArray.getJSONArray(i).getString(1));
				insertSponsor.execute();
				insertSponsor.close();
			}
			mDb.setTransactionSuccessful();

			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}
		close();
	}

	/** Function to update the XR sponsors based on given JSON Array */
	public void insertXRSponsors(final String InsertXRSponsors) {

		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(InsertXRSponsors);
			resultsArray = json.getJSONArray("DATA");

			mDb.beginTransaction();
			for (int i = 0; i < resultsArray.length(); i++) {

				SQLiteStatement insertXRSponsor = mDb
						.compileStatement("Insert Into XR_Sponsor(Sponsor_ID,Session_ID,XR_ID,Event_ID) Values (?,?,?,?)");
				// All four ids are trimmed and follow the array order: sponsor, session, XR_ID and
				// event.
				insertXRSponsor.bindString(1,resultsArray.getJSONArray(i).getString(0).split("\\.")[0]);
				insertXRSponsor.bindString(2,resultsArray.getJSONArray(i).getString(1).split("\\.")[0]);
				insertXRSponsor.bindString(3,resultsArray.getJSONArray(i).getString(2).split("\\.")[0]);
				insertXRSponsor.bindString(4,resultsArray.getJSONArray(i).getString(3).split("\\.")[0]);
				insertXRSponsor.execute();
				insertXRSponsor.close();
			}
			mDb.setTransactionSuccessful();

			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}
		close();

	}

	/** Function to update the speakers based on given JSON Array */
	public void insertSpeakers(final String InsertSpeakers) {

		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(InsertSpeakers);
			resultsArray = json.getJSONArray("DATA");

			mDb.beginTransaction();
			for (int i = 0; i < resultsArray.length(); i++) {

				SQLiteStatement insertSpeaker = mDb
						.compileStatement("Insert Into Speakers(Speaker_ID,Salutation,Last_Name,First_Name,Suffix,Degrees,Title,Company,City,State,Country,Bio)"
								+ "Values (?,?,?,?,?,?,?,?,?,?,?,?)");
				// Speaker_ID is trimmed; indexes 1 to 11 fill Salutation through Bio in column
				// order, all as text.
				insertSpeaker.bindString(1,resultsArray.getJSONArray(i).getString(0).split("\\.")[0]);
				insertSpeaker.bindString(2, resultsArray.getJSONArray(i).getString(1));
				insertSpeaker.bindString(3, resultsArray.getJSONArray(i).getString(2));
				insertSpeaker.bindString(4, resultsArray.getJSONArray(i).getString(3));
				insertSpeaker.bindString(5, resultsArray.getJSONArray(i).getString(4));
				insertSpeaker.bindString(6, resultsArray.getJSONArray(i).getString(5));
				insertSpeaker.bindString(7, resultsArray.getJSONArray(i).getString(6));
				insertSpeaker.bindString(8, resultsArray.getJSONArray(i).getString(7));
				insertSpeaker.bindString(9, resultsArray.getJSONArray(i).getString(8));
				insertSpeaker.bindString(10, resultsArray.getJSONArray(i).getString(9));
				insertSpeaker.bindString(11, resultsArray.getJSONArray(i).getString(10));
				insertSpeaker.bindString(12, resultsArray.getJSONArray(i).getString(11));
				insertSpeaker.execute();
				insertSpeaker.close();
			}
			mDb.setTransactionSuccessful();

			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}
		close();
	}

	/** Function to update the XR speakers based on given JSON Array */
	public void insertXRSpeakers(final String InsertXRSpeakers) {

		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(InsertXRSpeakers);
			resultsArray = json.getJSONArray("DATA");

			mDb.beginTransaction();
			for (int i = 0; i < resultsArray.length(); i++) {
				SQLiteStatement insertXRSpeaker = mDb
						.compileStatement("Insert Into XR_Speakers(Speaker_ID,Session_ID,XR_ID,Event_ID,Speaker_Type,Sort_Order)"
								+ "Values (?,?,?,?,?,?)");
				// Every column except Speaker_Type (index 4) is trimmed, Sort_Order included, so
				// "3.0" is stored as "3".
				insertXRSpeaker.bindString(1,resultsArray.getJSONArray(i).getString(0).split("\\.")[0]);
				insertXRSpeaker.bindString(2,resultsArray.getJSONArray(i).getString(1).split("\\.")[0]);
				insertXRSpeaker.bindString(3,resultsArray.getJSONArray(i).getString(2).split("\\.")[0]);
				insertXRSpeaker.bindString(4,resultsArray.getJSONArray(i).getString(3).split("\\.")[0]);
				insertXRSpeaker.bindString(5, resultsArray.getJSONArray(i).getString(4));
				insertXRSpeaker.bindString(6,resultsArray.getJSONArray(i).getString(5).split("\\.")[0]);
				insertXRSpeaker.execute();
				insertXRSpeaker.close();
			}
			mDb.setTransactionSuccessful();

			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}
		close();
	}

	/** Function to update the content based on given JSON Array */
	public void insertContent(final String InsertContent) {

		open();
		JSONObject json;
		JSONArray resultsArray;
		try {
			json = new JSONObject(InsertContent);
			resultsArray = json.getJSONArray("DATA");

			mDb.beginTransaction();
			for (int i = 0; i < resultsArray.length(); i++) {

				SQLiteStatement insertContent = mDb
						.compileStatement("Insert Into Content(Page_Group,Page_Name,Title,Sort_Key,Body,Image,Last_Update)"
								+ "Values (?,?,?,?,?,?,?)");
				insertContent.bindString(1, resultsArray.getJSONArray(i).getString(0));
				insertContent.bindString(2, resultsArray.getJSONArray(i).getString(1));
				// Title reads index 3 and Sort_Key index 2, the reverse of the column list; the
				// other five columns follow the array order.
				insertContent.bindString(3, resultsArray.getJSONArray(i).getString(3));
				insertContent.bindString(4, resultsArray.getJSONArray(i).getString(2));
				insertContent.bindString(5, resultsArray.getJSONArray(i).getString(4));
				insertContent.bindString(6, resultsArray.getJSONArray(i).getString(5));
				insertContent.bindString(7, resultsArray.getJSONArray(i).getString(6));
				// Logs only each row's Page_Group, under the same "Json" tag that updateBanners
				// uses.
				Log.i("Json", ""+resultsArray.getJSONArray(i).getString(0) );
				insertContent.execute();
				insertContent.close();
			}
			mDb.setTransactionSuccessful();

			mDb.endTransaction();
			mDb.close();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (mDb.isOpen() && mDb.inTransaction()) mDb.endTransaction();
		}
		close();
	}

}
