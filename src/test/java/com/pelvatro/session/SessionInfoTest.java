/*
 * Tests the session details screen against conference data loaded before each test. open launches
 * it with a session id as the list's tap does, then waits for its loading dialog to hide. Helpers
 * read whitespace-collapsed text and the resource id behind the briefcase star. The tests cover
 * details with sponsors and the speaker, handout and venue buttons, including an empty venue link.
 * They also cover toggling the briefcase by button and menu with the change kept in the database,
 * sending a rating off the main thread, an unknown id, and destroying the screen before its
 * background load runs.
 */
package com.pelvatro.session;

import static com.pelvatro.session.SessionListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvatro.csm2013.AppFixture;
import com.pelvatro.csm2013.R;
import com.pelvatro.speakers.Speakerlist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionInfoTest extends AppFixture {

	@Before
	public void load() throws Exception {
		loadConferenceData();
	}

	/** Opens the session with the intent a tap in the session list builds and waits for its details. */
	private SessionInfo open(String id) {
		SessionInfo info = launch(SessionInfo.class, new Intent(app, SessionInfo.class).putExtra("id", id));
		// The dialog is captured right after launch as the latest one shown; its hiding is the
		// sign that the details have been filled in.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the session's details", () -> !loading.isShowing());
		return info;
	}

	private static String text(SessionInfo info, int id) {
		// Collapses runs of whitespace, including line breaks between fields, into single spaces
		// so a multi-line block compares as one string.
		return ((TextView) info.findViewById(id)).getText().toString().replaceAll("\\s+", " ").trim();
	}

	private static int star(SessionInfo info) {
		// Reports which drawable resource the button's image was created from, which tells star
		// from disabled_star.
		return shadowOf(((ImageButton) info.findViewById(R.id.briefcaseButton)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheSessionWithItsSponsors() {
		SessionInfo info = open("2002");
		assertEquals("Return to Sport After Knee Injury", text(info, R.id.sessionTitle));
		assertEquals("Room: Room 6B Track(s): Sports Physical Therapy Topic:Knee Start Date: 02/21/2013 Start Time: 10:00 AM"
				+ " End Time: 11:30 AM Description: Testing readiness before a return to play. Sponsor: Bluefield Orthotics",
				text(info, R.id.sessionInfo));
		// A session that is not in the briefcase shows the disabled star.
		assertEquals(R.drawable.disabled_star, star(info));
	}

	@Test
	public void buttonsOpenSpeakersHandoutAndVenue() {
		SessionInfo info = open("2003");
		info.findViewById(R.id.viewSpeakers).performClick();
		Speakerlist speakers = follow(info, Speakerlist.class);
		List<String> names = texts(speakers.getListView(), R.id.speakerName);
		// Sorted because the order of the speaker list is not what is being checked.
		Collections.sort(names);
		assertEquals(Arrays.asList("Abbott,Helen", "Chen,Lily"), names);
		info.findViewById(R.id.viewHandout).performClick();
		assertEquals("http://www.conference.example/CSM/handouts", shadowOf(info).getNextStartedActivity().getDataString());
		info.findViewById(R.id.viewVenue).performClick();
		assertEquals("http://eventhost.example/native/venuesfloorplan.cfm", shadowOf(info).getNextStartedActivity().getDataString());

		SQLiteDatabase db = app.openOrCreateDatabase("PelvaTro.db", 0, null);
		// An empty floorplan link must show a toast instead of starting an activity; the session
		// is opened again so the screen rereads the changed row.
		db.execSQL("Update Sessions Set floorplanLink = '' Where Session_ID = '2003'");
		db.close();
		info = open("2003");
		info.findViewById(R.id.viewVenue).performClick();
		assertEquals(null, shadowOf(info).getNextStartedActivity());
		assertEquals("Now Venue File Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void briefcaseButtonAndMenuToggleTheSession() {
		SessionInfo info = open("2002");
		info.findViewById(R.id.briefcaseButton).performClick();
		assertEquals("Return to Sport After Knee Injury Has Been Added To Your Briefcase", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.star, star(info));
		assertEquals("Remove From Briefcase", menuTitle(info));
		// The menu item toggles the same state as the button; each toggle changes the toast, star
		// and menu title together.
		shadowOf(info).clickMenuItem(R.id.ibriefcase);
		assertEquals("Return to Sport After Knee Injury Has Been Deleted From Your Briefcase", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.disabled_star, star(info));
		assertEquals("Add To Briefcase", menuTitle(info));
		info.findViewById(R.id.briefcaseButton).performClick();
		assertEquals(R.drawable.star, star(info));

		SQLiteDatabase db = app.openOrCreateDatabase("PelvaTro.db", 0, null);
		// After add, remove and add, the session still has exactly one XR_Briefcase row, so a
		// toggle updates the row instead of inserting another.
		Cursor briefcase = db.rawQuery("Select isDeleted From XR_Briefcase Where Session_ID = '2002'", null);
		assertEquals(1, briefcase.getCount());
		briefcase.close();
		db.close();
		// Opened again, the session shows that it is in the briefcase.
		info = open("2002");
		assertEquals(R.drawable.star, star(info));
		assertEquals("Remove From Briefcase", menuTitle(info));
	}

	private static String menuTitle(SessionInfo info) {
		// Prepares a fresh menu, as the platform does before showing it, and reads the briefcase
		// item's title from the current state.
		RoboMenu menu = new RoboMenu(info);
		info.onPrepareOptionsMenu(menu);
		return menu.findItem(R.id.ibriefcase).getTitle().toString();
	}

	@Test
	public void ratingIsSentToTheRatingsServer() {
		SessionInfo info = open("2002");
		// Threads connecting to ratings.example are collected before the rating changes, so the
		// send is captured.
		List<Thread> senders = connectingThreads("ratings.example");
		((RatingBar) info.findViewById(R.id.sessionRating)).setRating(3.5f);
		// Setting the rating fires the bar's listener; the server receives the session id and the
		// value, which join to "2002 3.5".
		waitFor("the rating", () -> server.getRatings().size() == 1);
		assertEquals("2002 3.5", String.join(" ", server.getRatings().get(0)));
		// The screen does not wait on the ratings server.
		assertNotEquals(Looper.getMainLooper().getThread(), senders.get(0));
	}

	@Test
	public void briefcaseButtonOfAnUnknownSessionDoesNothing() {
		// Id 9999 has no session row; the button then changes no star and shows no toast.
		SessionInfo info = open("9999");
		info.findViewById(R.id.briefcaseButton).performClick();
		assertEquals(R.drawable.disabled_star, star(info));
		assertEquals(null, ShadowToast.getLatestToast());
	}

	@Test
	public void leavingBeforeTheDetailsLoadStopsTheLoad() {
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTask work is held instead of run, so the activity can be destroyed before its load
		// starts.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Robolectric.buildActivity(SessionInfo.class, new Intent(app, SessionInfo.class).putExtra("id", "2002")).setup().destroy();
		// Runs the held load after destroy, then drains the main looper so its completion code
		// also runs; the test passes if neither step throws.
		held.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
