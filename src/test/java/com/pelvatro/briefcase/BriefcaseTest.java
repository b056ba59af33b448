/*
 * Tests the My Schedule screen, its briefcase lists and the sign-in sync, on conference data
 * loaded by AppFixture. load() adds one exhibitor through the exhibitor adapter and three rows
 * through insertIntoBriefcase, plus one special event. It then builds mybriefcase through setup,
 * so onResume has already filled the counts. counts() joins the three count labels into one string
 * such as "1 2 1". Changes made in the lists or by a sync are checked after pause().resume(),
 * because the screen counts again only on resume.
 */
package com.pelvatro.briefcase;

import static com.pelvatro.exhibitor.ExhibitorTest.contextItem;
import static com.pelvatro.exhibitor.ExhibitorTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatro.csm2013.AppFixture;
import com.pelvatro.csm2013.R;
import com.pelvatro.exhibitor.ExhibitorDBAdapater;
import com.pelvatro.exhibitor.ExhibitorInfo;
import com.pelvatro.session.SessionInfo;
import com.pelvatro.specialevents.SpecialEventListing;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BriefcaseTest extends AppFixture {
	BriefcaseDBAdapter db;
	ActivityController<mybriefcase> schedule;

	@Before
	public void load() throws Exception {
		loadConferenceData();
		db = new BriefcaseDBAdapter(app).open();
		// Exhibitor 1001 is added with "Yes"; the sync check below expects it sent with flag 1,
		// while 1002 goes with 0.
		new ExhibitorDBAdapater(app).open().insertExhibitorIntoBriefcase("1001", "101", "Yes");
		// This row carries exhibitor 1002, with "0" in the session slot.
		db.insertIntoBriefcase("1002", "0", "103");
		// The two session-only rows, 2002 and 2004, with "0" in the other two slots.
		db.insertIntoBriefcase("0", "2002", "0");
		db.insertIntoBriefcase("0", "2004", "0");
		db.eventIssue("Insert Into Special_Events (Title,Start_Date,Start_Time,End_Time,isDeleted) Values ('Dinner','2/21/2013','19:00','21:00','No')");
		// setup runs create, start and resume, so the counts are on screen before any assertion.
		schedule = Robolectric.buildActivity(mybriefcase.class, new Intent(app, mybriefcase.class)).setup();
	}

	String counts() {
		mybriefcase s = schedule.get();
		return ((TextView) s.findViewById(R.id.android_CountExhibitors)).getText() + " "
				+ ((TextView) s.findViewById(R.id.android_CountSessions)).getText() + " "
				+ ((TextView) s.findViewById(R.id.android_CountEvents)).getText();
	}

	/** A managed cursor closed by hand would be requeried each time the screen restarts. */
	public static void noClosedManagedCursor(Activity screen) {
		// Checked after the sign-in screen opens and after each tap, with every managed cursor
		// required to be still open.
		for (Cursor c : shadowOf(screen).getManagedCursors()) {
			assertFalse(c.isClosed());
		}
	}

	BriefcaseSignIn signIn(String password) {
		BriefcaseSignIn signIn = launch(BriefcaseSignIn.class, new Intent(app, BriefcaseSignIn.class));
		noClosedManagedCursor(signIn);
		((EditText) signIn.findViewById(R.id.username)).setText("attendee@example.com");
		((EditText) signIn.findViewById(R.id.password)).setText(password);
		return signIn;
	}

	/** Taps sign in; the click returns at once and the answer comes as the next toast. */
	static String tapSignIn(BriefcaseSignIn signIn) {
		int shown = ShadowToast.shownToastCount();
		signIn.findViewById(R.id.signinBTN).performClick();
		// The toast count is unchanged right after the click, which shows the request runs off the
		// main thread; waitFor then idles the looper until the answer arrives.
		assertEquals(shown, ShadowToast.shownToastCount());
		waitFor("the sign-in answer", () -> ShadowToast.shownToastCount() > shown);
		noClosedManagedCursor(signIn);
		return ShadowToast.getTextOfLatestToast();
	}

	BriefcaseList open(int row) {
		// The row's click starts BriefcaseList by intent, and follow launches it with that intent,
		// so the list receives the row's "id" extra.
		schedule.get().findViewById(row).performClick();
		return follow(schedule.get(), BriefcaseList.class);
	}

	@Test
	public void myScheduleShowsCountsAndOpensTheListsAndSignIn() {
		// One exhibitor, two sessions and one event.
		assertEquals("1 2 1", counts());
		ListView exhibitors = open(R.id.android_ExhibitorsBriefcase).getListView();
		assertEquals(1, exhibitors.getCount());
		assertEquals("Bluefield Orthotics", row(exhibitors, 0));
		ListView sessions = open(R.id.android_SessionsBriefcase).getListView();
		assertEquals(2, sessions.getCount());
		assertEquals("Return to Sport After Knee Injury", row(sessions, 0));
		schedule.get().findViewById(R.id.android_EventBriefcase).performClick();
		follow(schedule.get(), SpecialEventListing.class);
		schedule.get().findViewById(R.id.SignIn).performClick();
		follow(schedule.get(), BriefcaseSignIn.class);
	}

	@Test
	public void listsOpenAndRemoveTheirItems() {
		BriefcaseList exhibitors = open(R.id.android_ExhibitorsBriefcase);
		ListView list = exhibitors.getListView();
		// Passing the row id that the list reports gives the handler the same id a real tap would.
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		ExhibitorInfo info = follow(exhibitors, ExhibitorInfo.class);
		assertEquals("Bluefield Orthotics", ((TextView) info.findViewById(R.id.exhibitorTitle)).getText().toString());
		contextItem(list, 0, "Remove From Briefcase");
		assertEquals("Bluefield Orthotics Has Been Deleted From Your Briefcase", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());

		BriefcaseList sessions = open(R.id.android_SessionsBriefcase);
		list = sessions.getListView();
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		Intent session = shadowOf(sessions).getNextStartedActivity();
		assertEquals(SessionInfo.class.getName(), session.getComponent().getClassName());
		// Position 1 is the second session, 2004, and its id travels in the "id" extra.
		assertEquals("2004", session.getStringExtra("id"));
		contextItem(list, 0, "Remove From Briefcase");
		assertEquals("Return to Sport After Knee Injury Has Been Deleted From Your Briefcase", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());

		// The removals show only once the schedule counts again on resume: 0 exhibitors, 1
		// session, and the event untouched.
		schedule.pause().resume();
		assertEquals("0 1 1", counts());
	}

	@Test
	public void signInSyncsAndDownloadsTheBriefcase() {
		BriefcaseSignIn signIn = signIn("wrong");
		// A failed login must not start any briefcase sync.
		assertEquals("Login Failed", tapSignIn(signIn));
		assertEquals(0, server.getBriefcaseSyncs().size());

		((EditText) signIn.findViewById(R.id.password)).setText("csm2013");
		assertEquals("Login Succesful....Downloading Your Briefcase. To View Your Updated Briefcase Hit The Back Key.", tapSignIn(signIn));
		assertTrue(server.getRequests().contains("https://data.example/data.cfc?method=Sign_In_User"));
		List<String> syncs = new ArrayList<String>();
		for (String[] s : server.getBriefcaseSyncs()) {
			syncs.add(String.join(" ", s));
		}
		// Every local item is sent, exhibitors first and then sessions, each as the user name, the
		// item id and a flag: 1 for 1001, which was added with "Yes", and 0 for the rest.
		assertEquals("[syncExhibitors attendee@example.com 1001 1, syncExhibitors attendee@example.com 1002 0, "
				+ "syncSessions attendee@example.com 2002 0, syncSessions attendee@example.com 2004 0]", syncs.toString());
		// the server's briefcase now: exhibitor 1002, sessions 2002, 2003 and 2004
		schedule.pause().resume();
		// After the download the counts follow the server's briefcase, 1 exhibitor and 3 sessions,
		// while the event count stays 1.
		assertEquals("1 3 1", counts());
	}

	@Test
	public void failedSyncOrDownloadKeepsTheLocalBriefcase() {
		BriefcaseSignIn signIn = signIn("csm2013");
		// A refused sync step must leave load()'s "1 2 1" in place, so no local item is lost.
		server.refuse("syncExhibitors");
		assertEquals("Briefcase Sync Failed", tapSignIn(signIn));
		schedule.pause().resume();
		assertEquals("1 2 1", counts());

		// The same check with the sync allowed and only the download refused.
		server.refuse("DownloadBriefcase");
		assertEquals("Briefcase Sync Failed", tapSignIn(signIn));
		schedule.pause().resume();
		assertEquals("1 2 1", counts());
	}
}
