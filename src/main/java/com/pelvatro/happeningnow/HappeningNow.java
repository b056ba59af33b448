/*
 * Lists today's sessions whose numeric start time falls in the hour after now, and opens a
 * session's details when a row is tapped. onCreate opens HappeningNowDBAdapater, turns the clock
 * into an HHmm number and fetches that window, then refreshListItems wraps the cursor c in
 * MyCursorAdapter. That one cursor is shared: the adapter, the AlphabetIndexer and onListItemClick
 * all read from c, so its position at any moment is whatever the last adapter or click call set.
 * The database is opened in onCreate and closed in onDestroy.
 */
package com.pelvatro.happeningnow;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatro.csm2013.R;
import com.pelvatro.session.SessionInfo;

import java.util.Date;
import java.util.Locale;

public class HappeningNow extends ListActivity {
	SimpleCursorAdapter Catadapter;
	HappeningNowDBAdapater PelvaTroDB;
	Context _con;
	/**
	 * Cursor over the query in fetchAllHappeningNowSessions; its columns in order are _id, Title,
	 * Track, isDeleted, Session_ID, Start_Date, Start_Time, Doctor_Program and Assistant_Program.
	 */
	Cursor c;
	Cursor cats;
	Cursor cBriefcase;
	AlphabetIndexer alphaIndexer;
	ListView myListView;
	protected static final int CONTEXTMENU_DELETEITEM = 0;
	MyCursorAdapter adapter;
	private int[] colors = new int[] { Color.parseColor("#0d6a94"),
			Color.parseColor("#FFFFFF") };
	private int[] colors2 = new int[] { Color.WHITE, Color.BLACK };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listview);
		myListView = (ListView) findViewById(android.R.id.list);
		PelvaTroDB = new HappeningNowDBAdapater(this);
		PelvaTroDB.open();
		_con = this;
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("HHmm",
				Locale.US);
		Date _date = new Date();
		String _date2 = sdf.format(_date);
		// The clock reads as a 24-hour "HHmm" number, so 09:05 gives 905, 14:30 gives 1430 and
		// 00:20 gives 20.
		int _time = Integer.parseInt(_date2);
		// Upper bound one hour later in HHmm terms, e.g. 1430 gives 1530; both bounds are
		// exclusive in the query.
		int _latest = _time + 100;

		Log.i("Josn", _time + "/" + _latest);
		// Both bounds are passed as strings; startTimeUni is an INTEGER column, so the query
		// compares them as numbers.
		c = PelvaTroDB.fetchAllHappeningNowSessions("" + _time, "" + _latest);
		startManagingCursor(c);
		if (c != null) {
			// An empty result still goes on to build the adapter; the toast is the only notice.
			if (!c.moveToFirst()) {
				emptyListItem();
			}
		}

		refreshListItems();

		registerForContextMenu(myListView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PelvaTroDB.close();
	}

	private void emptyListItem() {
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(_con, "No Events Today", duration);

		toast.show();
	}

	private void refreshListItems() {
		// Indexes 1, 2, 5 and 6 pick Title, Track, Start_Date and Start_Time, bound in that order
		// to the four row TextViews.
		String[] displayFields = new String[] { c.getColumnName(1),
				c.getColumnName(2), c.getColumnName(5), c.getColumnName(6) };
		adapter = new MyCursorAdapter(this, R.layout.sessionlistitem, c,
				displayFields, new int[] { R.id.sessionlisttitle,
						R.id.sessionlisttrack, R.id.sessionlistdate,
						R.id.sessionlisttime });

		adapter.bindView(getListView(), this, c);
		setListAdapter(adapter);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, SessionInfo.class);
		// List positions match cursor rows one to one because the adapter is built over c, so
		// moving c here selects the tapped session.
		c.moveToPosition(position);
		intent.putExtra("id", c.getString(c.getColumnIndex("Session_ID")));
		startActivity(intent);
	}

	class MyCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {

		public MyCursorAdapter(Context context, int layout, Cursor crs,
				String[] from, int[] to) {
			super(context, layout, crs, from, to);
			// Sections are a space followed by A to Z, 27 in all, keyed on the Title column of the
			// same cursor.
			alphaIndexer = new AlphabetIndexer(crs, c.getColumnIndex("Title"),
					" ABCDEFGHIJKLMNOPQRSTUVWXYZ");

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The superclass moves c to this position before binding, which is why the lookups
			// below can read the right row from c directly.
			View row = super.getView(position, convertView, parent);
			ImageView icon = (ImageView) row
					.findViewById(R.id.SessionbriefcaseIcon);
			TextView txt1 = (TextView) row.findViewById(R.id.sessionlisttitle);
			TextView txt2 = (TextView) row.findViewById(R.id.sessionlisttrack);
			TextView txt3 = (TextView) row.findViewById(R.id.sessionlistdate);
			TextView txt4 = (TextView) row.findViewById(R.id.sessionlisttime);
			TextView txt5 = (TextView) row.findViewById(R.id.sessionlistfilter);
			String track = c.getString(c.getColumnIndex("Track"));
			if (track.length() < 1) {
				txt2.setVisibility(View.GONE);
			} else {
				txt2.setVisibility(View.VISIBLE);
			}
			String InBriefcase = c.getString(c.getColumnIndex("isDeleted"));
			if (InBriefcase != null) {
				// Only a non-null value exactly two characters long shows the filled star; null or
				// any other length shows disabled_star.
				if (InBriefcase.length() == 2) {
					icon.setImageResource(R.drawable.star);
				} else {

					icon.setImageResource(R.drawable.disabled_star);
				}
			} else {

				icon.setImageResource(R.drawable.disabled_star);
			}

			// Both arrays have two entries, so rows alternate: even positions get the first
			// background and white text, odd positions the second background and black text.
			int colorPos = position % colors.length;
			int colorPos2 = position % colors2.length;
			txt1.setTextColor(colors2[colorPos2]);
			txt2.setTextColor(colors2[colorPos2]);
			txt3.setTextColor(colors2[colorPos2]);
			txt4.setTextColor(colors2[colorPos2]);

			String _isDoctor = c.getString(c
					.getColumnIndex("Doctor_Program"));
			String _isAssistant = c.getString(c
					.getColumnIndex("Assistant_Program"));
			String _program = "Program:";
			// Each flag adds its word, so both set to "true" gives "Program: Doctor Assistant";
			// the match ignores case.
			if (_isDoctor.equalsIgnoreCase("true")) {
				_program += " Doctor";
			}
			if (_isAssistant.equalsIgnoreCase("true")) {
				_program += " Assistant";
			}
			txt5.setText(_program);
			if (_isAssistant.equalsIgnoreCase("true") || _isDoctor.equalsIgnoreCase("true")) {
				txt5.setVisibility(View.VISIBLE);
			}else{
				// The label is hidden when neither program flag is "true".
				txt5.setVisibility(View.GONE);
			}
			txt5.setTextColor(colors2[colorPos2]);
			row.setBackgroundColor(colors[colorPos]);
			return row;

		}

		@Override
		public int getPositionForSection(int section) {
			return alphaIndexer.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return alphaIndexer.getSectionForPosition(position);
		}

		@Override
		public Object[] getSections() {
			return alphaIndexer.getSections();
		}

		@Override
		public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			// The constraint is not used; the same cursor c is handed back and the indexer is
			// reattached to it.
			alphaIndexer.setCursor(c);
			return c;
		}

	}

}
