/*
 * Opens the event information list and checks its five row labels in order. It then taps each row
 * through SessionListTest.tap and checks the Intent that comes back: four rows open screens of the
 * app, with the schedule carrying id "0", and the last opens a web page with ACTION_VIEW.
 */
package com.pelvatro.eventinfo;

import static com.pelvatro.session.SessionListTest.tap;
import static com.pelvatro.session.SessionListTest.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.pelvatro.csm2013.AppFixture;
import com.pelvatro.exhibitor.exhibitorlist;
import com.pelvatro.floorplan.FloorOptions;
import com.pelvatro.session.sessionlist;
import com.pelvatro.speakers.Speakerlist;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventInfoTest extends AppFixture {

	@Test
	public void eachRowStartsItsScreen() {
		ListView rows = launch(EventInfo.class, new Intent(app, EventInfo.class)).getListView();
		assertEquals(Arrays.asList("Schedule", "Speakers", "Exhibitors", "Floor Plans", "FAQ"), texts(rows, android.R.id.text1));
		Intent schedule = tap(rows, 0);
		assertEquals(sessionlist.class.getName(), schedule.getComponent().getClassName());
		assertEquals("0", schedule.getStringExtra("id"));
		assertEquals(Speakerlist.class.getName(), tap(rows, 1).getComponent().getClassName());
		assertEquals(exhibitorlist.class.getName(), tap(rows, 2).getComponent().getClassName());
		assertEquals(FloorOptions.class.getName(), tap(rows, 3).getComponent().getClassName());
		// FAQ is the only row that leaves the app. Its Intent names no class, only an action and
		// the page's address.
		Intent faq = tap(rows, 4);
		assertEquals(Intent.ACTION_VIEW, faq.getAction());
		assertEquals("http://events.example/native/faq.cfm", faq.getDataString());
	}
}
