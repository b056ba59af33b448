/*
 * Tests the session list screen over the loaded conference data. Before each test the screen is
 * launched with id "0", as the schedule row does. The static helpers texts, queryTyped and tap are
 * shared with other screens' tests for reading bound rows, running a typed filter's query and
 * tapping a row. The tests cover row content and opening a session, the menu filters picked from
 * choice dialogs, typed keyword filtering, and rows tapped while a keyword result is still
 * pending. They also cover recycled row visibility, long-press briefcase toggling, the state of
 * managed cursors, and the list the CME screen opens.
 */
package com.pelvatro.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatro.csm2013.AppFixture;
import com.pelvatro.csm2013.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionListTest extends AppFixture {
	/**
	 * Titles of the six loaded sessions, in the order the unfiltered list shows them.
	 */
	static final String SHOULDER = "Shoulder Rehabilitation After Surgery", KNEE = "Return to Sport After Knee Injury",
			TRIAL = "Reading a Clinical Trial", BALANCE = "Balance Training for Older Adults",
			LUMBAR = "Manual Therapy Lab: Lumbar Spine", GAIT = "Running Gait Analysis";

	/**
	 * The screen launched before each test; tests that need other data launch their own.
	 */
	sessionlist list;

	@Before
	public void load() throws Exception {
		loadConferenceData();
		// The intent EventInfo's Schedule row builds.
		list = launch(sessionlist.class, new Intent(app, sessionlist.class).putExtra("id", "0"));
	}

	/** Binds every row of the list (as drawing it does) and returns the text of view id in each. */
	public static List<String> texts(ListView list, int id) {
		// Passing null as convertView inflates a fresh row for each position, so rows off screen
		// are bound too; the result keeps adapter order and is empty for an empty adapter.
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Runs the typed filter's query as the platform's filter thread does, before the list is given its result. */
	public static Cursor queryTyped(ListView rows, String typed) {
		// The cursor is returned, not given to the adapter, so the list keeps its old rows until a
		// test calls changeCursor.
		return ((CursorAdapter) rows.getAdapter()).runQueryOnBackgroundThread(typed);
	}

	/** Taps a row as a touch does; returns the intent the tap started. */
	public static Intent tap(ListView list, int position) {
		// Clicks with a freshly bound row and the adapter's id for that position, as a touch does;
		// the intent is read from the activity that owns the list, and is null if nothing was
		// started.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	@Test
	public void listsAllSessionsAndOpensTheTappedOne() {
		ListView rows = list.getListView();
		assertEquals(Arrays.asList(SHOULDER, KNEE, TRIAL, BALANCE, LUMBAR, GAIT), texts(rows, R.id.sessionlisttitle));
		View row = rows.getAdapter().getView(1, null, rows);
		// Row 1, KNEE, binds its track, date, start and end times and a program line naming both
		// programs.
		assertEquals("Sports Physical Therapy 02/21/2013 10:00 AM 11:30 AM Program: Doctor Assistant",
				text(row, R.id.sessionlisttrack) + " " + text(row, R.id.sessionlistdate) + " " + text(row, R.id.sessionlisttime)
						+ " " + text(row, R.id.sessionlistendtime) + " " + text(row, R.id.sessionlistfilter));
		// Row 4, LUMBAR, is offered to assistants only, so only that program is named.
		assertEquals("Program: Assistant", text(rows.getAdapter().getView(4, null, rows), R.id.sessionlistfilter));
		assertEquals(R.drawable.disabled_star, star(rows, 1));

		// Position 2 is TRIAL, whose session id is 2003.
		Intent open = tap(rows, 2);
		assertEquals(SessionInfo.class.getName(), open.getComponent().getClassName());
		assertEquals("2003", open.getStringExtra("id"));

		// The banner opens the sponsor's site with a view intent.
		list.findViewById(R.id.banner).performClick();
		assertEquals("http://www.banner-sponsor.example", shadowOf(list).getNextStartedActivity().getDataString());
	}

	@Test
	public void menuFiltersListTheChosenSessions() {
		// Each pick replaces the previous filter: the date 02/22/2013 gives BALANCE, LUMBAR and
		// GAIT from all sessions, not only from the two Orthopaedics ones.
		assertEquals(Arrays.asList(SHOULDER, LUMBAR), choose(R.id.ctrack, "Orthopaedics"));
		assertEquals("Orthopaedics", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(BALANCE, LUMBAR, GAIT), choose(R.id.cdate, "02/22/2013"));
		// The date choices are distinct and ascending.
		assertEquals(Arrays.asList("02/21/2013", "02/22/2013"), texts(ShadowAlertDialog.getLatestAlertDialog().getListView(), android.R.id.text1));
		assertEquals(Arrays.asList(KNEE, GAIT), choose(R.id.ctopic, "Knee"));
		// The sponsor filter lists BALANCE before SHOULDER, unlike the default list order.
		assertEquals(Arrays.asList(BALANCE, SHOULDER), choose(R.id.csponsors, "Larkspur Rehab Supply"));
		assertEquals("Larkspur Rehab Supply", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(KNEE, GAIT), choose(R.id.cspeaker, "Brennan"));
		assertEquals("Brennan", ShadowToast.getTextOfLatestToast());
		// The speaker dialog shows surnames as text1 options, such as "Brennan", and first names
		// in text2, in the same order as the speaker list.
		assertEquals(Arrays.asList("Helen", "Marcus", "Lily", "Rafael"), texts(ShadowAlertDialog.getLatestAlertDialog().getListView(), android.R.id.text2));
		// A tap opens the row of the filtered list.
		assertEquals("2006", tap(list.getListView(), 1).getStringExtra("id"));
	}

	/** Picks the option from the dialog the menu item opens and returns the titles then listed. */
	private List<String> choose(int menuItem, String option) {
		// The menu item opens its choice dialog, which is then the latest alert dialog.
		shadowOf(list).clickMenuItem(menuItem);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<String> options = texts(dialog.getListView(), android.R.id.text1);
		// A missing option fails here, with the offered options in the message, instead of
		// clicking index -1.
		assertTrue(option + " in " + options, options.contains(option));
		shadowOf(dialog).clickOnItem(options.indexOf(option));
		return texts(list.getListView(), R.id.sessionlisttitle);
	}

	@Test
	public void typedKeywordFiltersTitlesAndTracks() {
		ListView rows = list.getListView();
		((Filterable) rows.getAdapter()).getFilter().filter("sport");
		// Filtering runs asynchronously, so the test waits until two rows remain; "sport" also
		// keeps GAIT, whose title does not contain it.
		waitFor("the filtered list", () -> rows.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList(KNEE, GAIT), texts(rows, R.id.sessionlisttitle));
		assertEquals("2006", tap(rows, 1).getStringExtra("id"));
	}

	@Test
	public void rowsMatchTheShownListUntilTheKeywordResultArrives() {
		ListView rows = list.getListView();
		// The keyword result is held back, so the list still shows the full cursor.
		Cursor found = queryTyped(rows, "sport");
		// Row 0 still binds SHOULDER's program line, and its tap opens 2001, so rows and ids come
		// from the same shown cursor.
		assertEquals("Program: Doctor", text(rows.getAdapter().getView(0, null, rows), R.id.sessionlistfilter));
		assertEquals("2001", tap(rows, 0).getStringExtra("id"));
		((CursorAdapter) rows.getAdapter()).changeCursor(found);
		// Once the filtered cursor is swapped in, position 1 is GAIT, id 2006.
		assertEquals("2006", tap(rows, 1).getStringExtra("id"));
	}

	@Test
	public void recycledRowShowsTrackAndProgramAgain() {
		SQLiteDatabase db = app.openOrCreateDatabase("PelvaTro.db", 0, null);
		// Session 2001 is given an empty track and neither program.
		db.execSQL("Update Sessions Set Track = '', Doctor_Program = 'false', Assistant_Program = 'false' Where Session_ID = '2001'");
		db.close();
		ListView rows = launch(sessionlist.class, new Intent(app, sessionlist.class).putExtra("id", "0")).getListView();
		View row = rows.getAdapter().getView(0, null, rows);
		// An empty track and no program hide both views.
		assertEquals(View.GONE, row.findViewById(R.id.sessionlisttrack).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.sessionlistfilter).getVisibility());
		// Row 0's hidden view is passed back as convertView for row 1; both views must be shown
		// again, since a recycled view keeps the visibility it was last given.
		row = rows.getAdapter().getView(1, row, rows);
		assertEquals(View.VISIBLE, row.findViewById(R.id.sessionlisttrack).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.sessionlistfilter).getVisibility());
	}

	@Test
	public void longPressAddsAndRemovesTheSessionFromTheBriefcase() {
		ListView rows = list.getListView();
		// The item's title reflects the state before the pick, and picking it toggles the session.
		assertEquals("Add To Briefcase", longPress(rows, 1).getTitle());
		assertEquals(KNEE + " Has Been Added To Your Briefcase", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.star, star(rows, 1));
		assertEquals("Remove From Briefcase", longPress(rows, 1).getTitle());
		assertEquals(KNEE + " Has Been Deleted From Your Briefcase", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.disabled_star, star(rows, 1));
		longPress(rows, 1);
		assertEquals(KNEE + " Has Been Added To Your Briefcase", ShadowToast.getTextOfLatestToast());
		SQLiteDatabase db = app.openOrCreateDatabase("PelvaTro.db", 0, null);
		// After three toggles there is one row with isDeleted "No", so removing marks the row and
		// adding again clears the mark.
		Cursor briefcase = db.rawQuery("Select isDeleted From XR_Briefcase Where Session_ID = '2002'", null);
		assertEquals(1, briefcase.getCount());
		briefcase.moveToFirst();
		assertEquals("No", briefcase.getString(0));
		briefcase.close();
		db.close();
	}

	@Test
	public void noClosedCursorStaysManaged() {
		// Both the filter pick and the long-press change the cursors the screen holds.
		choose(R.id.ctrack, "Orthopaedics");
		longPress(list.getListView(), 0);
		// A returning activity requeries each managed cursor; a closed one cannot be.
		for (Cursor managed : shadowOf(list).getManagedCursors()) {
			assertFalse(managed.isClosed());
		}
	}

	/** Long-presses a row and picks the context menu's only item, which it returns. */
	private static MenuItem longPress(ListView rows, int position) {
		// getChildAt takes the index among drawn rows, which matches the position only while the
		// list is scrolled to the top; the context menu then appears as the latest alert dialog,
		// whose list items are the menu items.
		rows.showContextMenuForChild(rows.getChildAt(position));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		MenuItem item = (MenuItem) menu.getListView().getAdapter().getItem(0);
		shadowOf(menu).clickOnItem(0);
		return item;
	}

	@Test
	public void cmeViewButtonListsTheCmeSessions() {
		// The CME screen's button leads to a list holding only TRIAL, which ends at 3:00 PM.
		CmeView cme = launch(CmeView.class, new Intent(app, CmeView.class));
		cme.findViewById(R.id.ViewCME).performClick();
		ListView rows = follow(cme, sessionlist.class).getListView();
		assertEquals(Arrays.asList(TRIAL), texts(rows, R.id.sessionlisttitle));
		assertEquals("3:00 PM", text(rows.getAdapter().getView(0, null, rows), R.id.sessionlistendtime));
	}

	private static int star(ListView rows, int position) {
		// Binds a fresh row and reports the resource id of its star drawable.
		ImageView star = (ImageView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.SessionbriefcaseIcon);
		return shadowOf(star.getDrawable()).getCreatedFromResId();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
