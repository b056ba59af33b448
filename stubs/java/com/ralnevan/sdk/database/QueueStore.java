/*
 * Stand-in for the part of the Ralnevan push SDK that this project does not ship: the stored queue
 * of SDK tasks. Written from the callers (AlarmQueue) and the other
 * stand-ins; only the members they call.
 */
package com.ralnevan.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralnevan.sdk.queue.PendingTask;

/**
 * Tasks in the order they were added, in table "queue" of DatabaseManager's database. The table
 * is created here when missing (DatabaseManager creates only its own two tables).
 */
public final class QueueStore {
	private final Context context;

	public QueueStore(Context context) {
		this.context = context;
		DatabaseManager.getDatabase(context).execSQL("create table if not exists queue ("
				+ "_id integer primary key autoincrement, "
				+ "listener text not null, "
				+ "payload text);");
	}

	private SQLiteDatabase db() {
		return DatabaseManager.getDatabase(context);
	}

	public int getCount() {
		Cursor c = db().rawQuery("select count(*) from queue", null);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	public void add(String listenerName, String payload) {
		ContentValues values = new ContentValues();
		values.put("listener", listenerName);
		values.put("payload", payload);
		db().insert("queue", null, values);
	}

	/**
	 * @return the oldest task, or null when the queue is empty
	 */
	public PendingTask peek() {
		Cursor c = db().query("queue", new String[] { "listener", "payload" }, null, null, null,
				null, "_id", "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			return new PendingTask(c.getString(0), c.getString(1));
		} finally {
			c.close();
		}
	}

	/**
	 * Removes the oldest task.
	 */
	public void removeFirst() {
		db().delete("queue", "_id = (select min(_id) from queue)", null);
	}

	public void clear() {
		db().delete("queue", null, null);
	}
}
