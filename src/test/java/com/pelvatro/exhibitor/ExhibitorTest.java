/*
 * Tests the exhibitor list and its detail screen on the loaded conference data, with openList
 * launching the list before each test. row, contextItem and idle are static so other tests can
 * reuse them to read a row's text, drive a row's context menu and let pending work finish. The
 * list test chains the category filter, the keyword filter, the briefcase context items and the
 * banner link on one screen, so each step starts from the state the previous one left.
 */
package com.pelvatro.exhibitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatro.csm2013.AppFixture;
import com.pelvatro.csm2013.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExhibitorTest extends AppFixture {
	exhibitorlist list;
	ListView view;

	@Before
	public void openList() throws Exception {
		loadConferenceData();
		list = launch(exhibitorlist.class, new Intent(app, exhibitorlist.class));
		view = list.getListView();
	}

	public static String row(ListView view, int i) {
		// getView is given no recycled view, so it builds a fresh row for position i whether or
		// not that row is on screen.
		return ((TextView) view.getAdapter().getView(i, null, view).findViewById(android.R.id.text1)).getText().toString();
	}

	/** Long-presses row i and picks the context menu item with the given title. */
	public static void contextItem(ListView view, int i, String title) {
		// The list needs its rows laid out first; with no children there is nothing to long-press.
		idle();
		// getChildAt counts only on-screen children, so the adapter position is shifted by the
		// first visible one. A row scrolled out of view yields null here.
		view.showContextMenuForChild(view.getChildAt(i - view.getFirstVisiblePosition()));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		for (int k = 0; k < items.getAdapter().getCount(); k++) {
			// Items are matched by their title text, and a title that is not found ends in the
			// AssertionError below rather than a silent no-op.
			if (items.getAdapter().getItem(k).toString().equals(title)) {
				items.performItemClick(null, k, 0);
				return;
			}
		}
		throw new AssertionError("no " + title);
	}

	static void idle() {
		waitFor("idle", () -> true);
	}

	@Test
	public void listFiltersBriefcaseAndBanner() {
		assertEquals(5, view.getCount());
		assertEquals("Bluefield Orthotics", row(view, 0));
		assertEquals("Summit Motion Labs", row(view, 4));

		list.onOptionsItemSelected(new RoboMenuItem(R.id.ccategory));
		AlertDialog cats = ShadowAlertDialog.getLatestAlertDialog();
		// 4 categories are offered, and picking index 2 narrows the list to that category's 2
		// exhibitors.
		assertEquals(4, cats.getListView().getCount());
		idle(); // the dialog's rows are drawn, leaving its cursor elsewhere
		cats.getListView().performItemClick(null, 2, 0);
		assertEquals("Imaging and Analysis", ShadowToast.getTextOfLatestToast());
		assertEquals(2, view.getCount());
		assertEquals("Kestrel Imaging", row(view, 0));

		view.setFilterText("motion");
		// Filtering runs off the main thread, so the count is polled until it settles on the one
		// matching exhibitor.
		waitFor("the keyword filter", () -> view.getCount() == 1 && row(view, 0).equals("Summit Motion Labs"));

		view.clearTextFilter();
		waitFor("the whole list", () -> view.getCount() == 5);
		// With the filter cleared, row 1 is the second exhibitor of the whole list. Adding it and
		// then removing it leaves the briefcase as it started.
		contextItem(view, 1, "Add To Briefcase");
		assertEquals("Cedar Lane Press Has Been Added To Your Briefcase", ShadowToast.getTextOfLatestToast());
		contextItem(view, 1, "Remove From Briefcase");
		assertEquals("Cedar Lane Press Has Been Deleted From Your Briefcase", ShadowToast.getTextOfLatestToast());

		list.findViewById(R.id.banner).performClick();
		assertEquals("http://sponsor.example/promo/webpromo/offer2013.html",
				shadowOf(list).getNextStartedActivity().getDataString());
	}

	@Test
	public void infoShowsDetailsAndTogglesBriefcase() {
		// The row's item id is passed so the click carries the exhibitor's id, as a real tap
		// would.
		view.performItemClick(null, 3, view.getItemIdAtPosition(3));
		ExhibitorInfo info = follow(list, ExhibitorInfo.class);
		assertEquals("Larkspur Rehab Supply", ((TextView) info.findViewById(R.id.exhibitorTitle)).getText().toString());
		String details = ((TextView) info.findViewById(R.id.exhibitorInfo)).getText().toString();
		assertTrue(details, details.contains("Booth: 101\nAddress: 12 Harbor Way Portland") && details.contains("Phone: 503-555-0101"));
		String contacts = ((TextView) info.findViewById(R.id.exhibitorContacts)).getText().toString();
		assertTrue(contacts, contacts.contains("Type: Sales Contact\nName: Dana") && contacts.contains("Type: International Contact\nName: Piet"));

		RoboMenu menu = new RoboMenu(info);
		// onPrepareOptionsMenu sets the briefcase item's title from the current state, so calling
		// it again after a toggle shows the new title.
		info.onPrepareOptionsMenu(menu);
		assertEquals("Add To Briefcase", menu.findItem(R.id.ibriefcase).getTitle());
		info.onOptionsItemSelected(menu.findItem(R.id.ibriefcase));
		assertEquals("Larkspur Rehab Supply Has Been Added To Your Briefcase", ShadowToast.getTextOfLatestToast());
		info.onPrepareOptionsMenu(menu);
		assertEquals("Remove From Briefcase", menu.findItem(R.id.ibriefcase).getTitle());
		info.findViewById(R.id.briefcaseButton).performClick();
		assertEquals("Larkspur Rehab Supply Has Been Deleted From Your Briefcase", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.exhibitorTitle).performClick();
		// getCreatedFromResId identifies the drawable by the resource it was loaded from, which
		// avoids comparing bitmaps.
		assertEquals(R.drawable.star, shadowOf(((ImageView) info.findViewById(R.id.briefcaseButton)).getDrawable()).getCreatedFromResId());
		// a pushed exhibitor that the data doesn't hold yet: the menu still opens
		info = launch(ExhibitorInfo.class, new Intent(app, ExhibitorInfo.class).putExtra("ExhibID", "1099"));
		info.onPrepareOptionsMenu(menu);
		assertEquals("Add To Briefcase", menu.findItem(R.id.ibriefcase).getTitle());
		// the Booth button: FloorplanTest.hallFromExhibitorCentresItsBoothAtFullZoom
	}
}
