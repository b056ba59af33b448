/*
 * Shows how many exhibitors, sessions and events the briefcase holds, and sends each tap to its
 * own screen. onCreate only finds the views and sets the listeners. The counts come from onResume,
 * which opens BriefcaseDBAdapter, runs one query per kind and closes the adapter again, so the
 * database is open only while the counts are read. The exhibitor row and the session row both
 * start BriefcaseList and differ only in their "id" extra; the events row and the sign-in button
 * start their own screens.
 */
package com.pelvatro.briefcase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvatro.csm2013.R;
import com.pelvatro.specialevents.SpecialEventListing;

/**
 * My Schedule: how many exhibitors, sessions and own events the briefcase holds, each row opening
 * its list, and the sign-in for syncing.
 */
public class mybriefcase extends Activity {

	/**
	 * Opened and closed inside each onResume call, not kept open between resumes.
	 */
	BriefcaseDBAdapter PelvaTroDB;
	/**
	 * Shared by the three count queries; each cursor is closed before the next query replaces it.
	 */
	Cursor c;
	Context _context;
	TextView _countExhibitors;
	TextView _countSessions;
	TextView _countEvents;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybriefcase);

		// Kept so the anonymous listeners can build intents with the activity as their context.
		_context = this;
		PelvaTroDB = new BriefcaseDBAdapter(this);

		_countExhibitors = (TextView) findViewById(R.id.android_CountExhibitors);
		_countSessions = (TextView) findViewById(R.id.android_CountSessions);
		_countEvents = (TextView) findViewById(R.id.android_CountEvents);

		View _exhibitorsRow = findViewById(R.id.android_ExhibitorsBriefcase);
		_exhibitorsRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(_context, BriefcaseList.class);
				// Both briefcase rows start the same BriefcaseList class, and this extra is the
				// only thing that tells them apart.
				intent.putExtra("id", "Exhibitor");
				startActivity(intent);
			}
		});

		View _sessionsRow = findViewById(R.id.android_SessionsBriefcase);
		_sessionsRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(_context, BriefcaseList.class);
				intent.putExtra("id", "Session");
				startActivity(intent);
			}
		});

		View _eventsRow = findViewById(R.id.android_EventBriefcase);
		_eventsRow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(_context, SpecialEventListing.class));
			}
		});

		Button _signIn = (Button) findViewById(R.id.SignIn);
		_signIn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(_context, BriefcaseSignIn.class));
			}
		});
	}

	/**
	 * The counts are read again on every resume, so they follow changes made in the lists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Opened on every resume so the counts are read again each time the screen returns.
		PelvaTroDB.open();

		c = PelvaTroDB.countExhibitorsInBriefcase();
		// The count is the number of rows the cursor returns, not a column value. Adding "" turns
		// the int into text, because setText with an int is taken as a resource id.
		_countExhibitors.setText("" + c.getCount());
		c.close();

		c = PelvaTroDB.countSessionsInBriefcase();
		_countSessions.setText("" + c.getCount());
		c.close();

		c = PelvaTroDB.countEventsInBriefcase();
		_countEvents.setText("" + c.getCount());
		c.close();

		PelvaTroDB.close();
	}
}
