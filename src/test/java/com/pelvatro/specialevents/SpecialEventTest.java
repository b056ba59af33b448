/*
 * Tests adding, listing, reopening, editing and deleting the user's own events, checking toasts
 * and the listing's first row. listing launches a fresh listing each time, so it reads what is
 * stored at that moment. row joins the first row's title and date, and picked reads the editor's
 * pickers back as numbers.
 */
package com.pelvatro.specialevents;

import static com.pelvatro.briefcase.BriefcaseTest.noClosedManagedCursor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelvatro.csm2013.AppFixture;
import com.pelvatro.csm2013.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpecialEventTest extends AppFixture {

	SpecialEventListing listing() {
		// A fresh launch rereads the stored events rather than reusing an earlier screen.
		return launch(SpecialEventListing.class, new Intent(app, SpecialEventListing.class));
	}

	static String row(SpecialEventListing listing) {
		ListView list = (ListView) listing.findViewById(R.id.listView1);
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.titleEvent)).getText() + " | " + ((TextView) row.findViewById(R.id.dateEvent)).getText();
	}

	static String picked(SpecialEvent event) {
		DatePicker date = (DatePicker) event.findViewById(R.id.startDate);
		TimePicker start = (TimePicker) event.findViewById(R.id.StartTime);
		TimePicker end = (TimePicker) event.findViewById(R.id.EndTime);
		// DatePicker months start at 0, so 1 is added; minutes are not padded, so 14:05 reads
		// "14:5".
		return date.getYear() + "-" + (date.getMonth() + 1) + "-" + date.getDayOfMonth() + " " + start.getCurrentHour() + ":"
				+ start.getCurrentMinute() + "-" + end.getCurrentHour() + ":" + end.getCurrentMinute();
	}

	@Test
	public void ownEventsAreAddedEditedAndDeleted() throws Exception {
		loadConferenceData();
		SpecialEventListing listing = listing();
		listing.findViewById(R.id.addEventbtn).performClick();
		SpecialEvent event = follow(listing, SpecialEvent.class);
		// A new event has nothing to delete, so its delete button is hidden.
		assertEquals(View.INVISIBLE, event.findViewById(R.id.deleteRecord).getVisibility());
		((EditText) event.findViewById(R.id.titleText)).setText("Lunch");
		((EditText) event.findViewById(R.id.editDescription)).setText("Team table");
		((DatePicker) event.findViewById(R.id.startDate)).updateDate(2013, 1, 22);
		TimePicker start = (TimePicker) event.findViewById(R.id.StartTime);
		start.setCurrentHour(12);
		start.setCurrentMinute(30);
		TimePicker end = (TimePicker) event.findViewById(R.id.EndTime);
		end.setCurrentHour(14);
		end.setCurrentMinute(5);
		event.findViewById(R.id.saveRecord).performClick();
		assertEquals("Event Saved", ShadowToast.getTextOfLatestToast());
		// A second save from the same editor must not add a second event; the listing below still
		// counts one.
		event.findViewById(R.id.saveRecord).performClick();

		listing = listing();
		// The picked month 1 is February, so the row reads 2/22/2013, with minutes padded as
		// 14:05.
		assertEquals("Lunch | 2/22/2013 12:30 - 14:05", row(listing));
		ListView list = (ListView) listing.findViewById(R.id.listView1);
		assertEquals(1, list.getCount());
		// Only the position and item id matter for opening the editor, so no row view is passed.
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		event = follow(listing, SpecialEvent.class);
		// The reopened editor must hold no closed managed cursor, checked with the briefcase
		// tests' helper.
		noClosedManagedCursor(event);
		assertEquals("Team table", ((EditText) event.findViewById(R.id.editDescription)).getText().toString());
		assertEquals("2013-2-22 12:30-14:5", picked(event));

		((EditText) event.findViewById(R.id.titleText)).setText("Bob's Lunch");
		event.findViewById(R.id.saveRecord).performClick();
		assertEquals("Bob's Lunch | 2/22/2013 12:30 - 14:05", row(listing()));

		// Deleting from the same editor removes the event, leaving an empty listing.
		event.findViewById(R.id.deleteRecord).performClick();
		assertEquals("Event Deleted", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) listing().findViewById(R.id.listView1)).getCount());
	}
}
