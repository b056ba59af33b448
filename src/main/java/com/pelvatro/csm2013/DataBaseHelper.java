package com.pelvatro.csm2013;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the app's database PelvaTro.db on first launch from the SQL asset schema.sql: every
 * table the app reads, the Update_Control rows of the stamped modules, and an empty Attendee.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "PelvaTro.db";
	private static final int DB_VERSION = 1;
	private static final String SCHEMA_ASSET = "schema.sql";

	private final Context myContext;
	private String schema;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
	}

	/**
	 * Tells whether the database file exists yet.
	 */
	public boolean checkDataBase() {
		return myContext.getDatabasePath(DB_NAME).exists();
	}

	/**
	 * Creates the database from the schema asset, only when it does not exist yet.
	 */
	public void createDataBase() throws IOException {
		// Only the file's existence is checked. An existing file is never rebuilt, and onUpgrade
		// is empty, so raising DB_VERSION changes no table.
		if (checkDataBase()) {
			return;
		}
		InputStream in = myContext.getAssets().open(SCHEMA_ASSET);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		// read returns -1 at the end of the asset, which ends the loop.
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		in.close();
		// Must be set before getWritableDatabase, because onCreate reads this field.
		schema = out.toString("UTF-8");
		// Opening runs onCreate on the new file, inside one transaction.
		getWritableDatabase();
	}

	/**
	 * Runs the schema's statements: lines starting with "--" are comments, and each statement
	 * ends with ";".
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		for (String line : schema.split("\n")) {
			// Only whole lines whose first non-blank characters are "--" are dropped. A "--" after
			// a statement on the same line is kept.
			if (!line.trim().startsWith("--")) {
				sql.append(line).append('\n');
			}
		}
		// Splits at every ";", so the schema may use ";" only to end a statement, never inside a
		// literal or a body.
		for (String statement : sql.toString().split(";")) {
			// Skips blank pieces, such as the one after the last ";".
			if (statement.trim().length() > 0) {
				db.execSQL(statement);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
