/*
 * Reads and writes metric events in the stats table of the database from DatabaseManager.
 * insertStat stores the timestamp via HttpClient.formatDate, and getStats parses it back with
 * HttpClient.parseDate, so both must agree on the format. clear deletes every row.
 */
package com.ralnevan.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ralnevan.sdk.alarm.HttpClient;
import com.ralnevan.sdk.logging.DebugLog;
import com.ralnevan.sdk.metrics.MetricEvent;

import java.util.ArrayList;
import java.util.Date;

/**
 * Responsible for reading/writing to the stats table.
 */
public final class StatsDao {
	/**
	 * Used only by the instance methods; the static getStats takes its own context.
	 */
	private Context context;

	public StatsDao(final Context context) {
		this.context = context;
	}

	/**
	 * Get all stats.
	 * @param context
	 * @return ArrayList of {@link MetricEvent}
	 */
	public static ArrayList<MetricEvent> getStats(final Context context) {
		Cursor c = DatabaseManager.getDatabase(context).query(
				"stats", new String[]
						{ "_id", "action", "value", "timestamp" }, null, null, null, null,
				null);
		ArrayList<MetricEvent> list;
		if (c != null) {
			c.moveToFirst();
		}
		list = new ArrayList<MetricEvent>();
		// Columns are read by position in the projection: 1 action, 2 value, 3 timestamp; _id at 0
		// is not read.
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				MetricEvent event = new MetricEvent();
				event.setAction(c.getString(1));
				event.setValue(c.getString(2));
				try {
					// A timestamp that fails to parse is ignored and the event is still added
					// without one.
					event.setTimestamp(HttpClient.parseDate(c.getString(3)).getTime());
				} catch (Exception e) {}
				list.add(event);
				c.moveToNext();
			}
		}
		c.close();
		return list;
	}

	/**
	 * Delete all stats.
	 */
	public final void clear() {
		try {
			// A failed delete is logged and not rethrown, so callers can't tell whether rows
			// remain.
			DatabaseManager.getDatabase(context).delete(
					"stats", null, null);
		} catch (SQLException sqle) {
			DebugLog.logTrace();
		}
	}

	/**
	 * Add stat to database.
	 */
	public final void insertStat(
			final String action, 
			final String value, 
			final Date timestamp) {
		ContentValues values = new ContentValues();
		values.put("action", action);
		values.put("value", value);
		values.put("timestamp", HttpClient.formatDate(timestamp));
		DatabaseManager.getDatabase(context).insert("stats", null, values);
	}
}
