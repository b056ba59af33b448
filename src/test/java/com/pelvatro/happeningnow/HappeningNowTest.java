/*
 * Checks the happening-now list, which shows today's sessions whose start time falls within the
 * coming hour. session() writes a row straight into PelvaTro.db, with today's date in two formats
 * and the start as an HHmm number. now() reads the current clock the same way, so tests can place
 * a session minutes ahead. Each test writes its sessions before launching the screen, which is why
 * the first test launches a second time.
 */
package com.pelvatro.happeningnow;

import static com.pelvatro.session.SessionListTest.tap;
import static com.pelvatro.session.SessionListTest.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import com.pelvatro.csm2013.AppFixture;
import com.pelvatro.csm2013.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HappeningNowTest extends AppFixture {

	/** Stores a session of today as the update stores one; start is its startTimeUni (HHmm). */
	void session(String id, String title, String track, int start, String doctor) {
		Date today = new Date();
		SQLiteDatabase db = app.openOrCreateDatabase("PelvaTro.db", 0, null);
		db.execSQL("Insert Into Sessions (Session_ID,Title,Track,Start_Date,Start_Time,startTimeUni,End_Time,start_date_format,"
				+ "Doctor_Program,Assistant_Program) Values (?,?,?,?,'soon',?,'later',?,?,'false')",
				new Object[] { id, title, track, new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(today), String.valueOf(start),
						new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today), doctor });
		db.close();
	}

	static int now() {
		// HHmm read as an integer, so adding to it is plain arithmetic. At 14:30, now() + 50 gives
		// 1480, which is not a real time but still falls inside the screen's window of 1430 to
		// 1530.
		return Integer.parseInt(new SimpleDateFormat("HHmm", Locale.US).format(new Date()));
	}

	@Test
	public void listsTodaysSessionsStartingWithinTheHour() throws Exception {
		loadConferenceData();
		HappeningNow now = launch(HappeningNow.class, new Intent(app, HappeningNow.class));
		assertEquals(Collections.emptyList(), texts(now.getListView(), R.id.sessionlisttitle));
		assertEquals("No Events Today", ShadowToast.getTextOfLatestToast());

		// A session starting inside the screen's window (HHmm, HHmm + 100).
		session("2099", "Late Breaking Research", "Research", now() + 50, "true");
		now = launch(HappeningNow.class, new Intent(app, HappeningNow.class));
		assertEquals(Arrays.asList("Late Breaking Research"), texts(now.getListView(), R.id.sessionlisttitle));
		assertEquals("2099", tap(now.getListView(), 0).getStringExtra("id"));
	}

	@Test
	public void justAfterMidnightListsTheSessionsOfThatHour() throws Exception {
		loadConferenceData();
		TimeZone zone = TimeZone.getDefault();
		long day = 24 * 3600 * 1000;
		// A zone whose clock reads 00:20 now.
		TimeZone.setDefault(new SimpleTimeZone((int) (((20 * 60 * 1000 - System.currentTimeMillis()) % day + day) % day), "AtMidnight"));
		try {
			// session() runs after the zone change, so its dates are the new zone's day. Its start
			// of 50 lies inside the window 20 to 120.
			session("2099", "Night Owl Rounds", "Research", 50, "true");
			HappeningNow now = launch(HappeningNow.class, new Intent(app, HappeningNow.class));
			assertEquals(Arrays.asList("Night Owl Rounds"), texts(now.getListView(), R.id.sessionlisttitle));
		} finally {
			// Restores the real zone so later tests and the rest of the run see the normal clock.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aRecycledRowShowsTheTrackAndProgramOfItsNewSession() throws Exception {
		loadConferenceData();
		session("2098", "Open Floor", "", now() + 10, "false");
		session("2099", "Late Breaking Research", "Research", now() + 20, "true");
		ListView list = launch(HappeningNow.class, new Intent(app, HappeningNow.class)).getListView();
		View row = list.getAdapter().getView(0, null, list);
		// Row 0 (empty track, program false) is passed back as the recycled view for row 1. This
		// checks that reuse makes the track and program indicators visible again for the new
		// session.
		row = list.getAdapter().getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.sessionlisttrack).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.sessionlistfilter).getVisibility());
	}
}
