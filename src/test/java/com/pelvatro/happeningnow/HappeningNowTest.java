package com.pelvatro.happeningnow;

import static com.pelvatro.session.SessionListTest.tap;
import static com.pelvatro.session.SessionListTest.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.pelvatro.csm2013.AppFixture;
import com.pelvatro.csm2013.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HappeningNowTest extends AppFixture {

	@Test
	public void listsTodaysSessionsStartingWithinTheHour() throws Exception {
		loadConferenceData();
		HappeningNow now = launch(HappeningNow.class, new Intent(app, HappeningNow.class));
		assertEquals(Collections.emptyList(), texts(now.getListView(), R.id.sessionlisttitle));
		assertEquals("No Events Today", ShadowToast.getTextOfLatestToast());

		// A session of today, stored as the update stores one, starting inside the screen's window (kkmm, kkmm + 100).
		Date today = new Date();
		int start = Integer.parseInt(new SimpleDateFormat("kkmm", Locale.US).format(today)) + 50;
		SQLiteDatabase db = app.openOrCreateDatabase("PelvaTro.db", 0, null);
		db.execSQL("Insert Into Sessions (Session_ID,Title,Track,Start_Date,Start_Time,startTimeUni,End_Time,start_date_format,"
				+ "Doctor_Program,Assistant_Program) Values ('2099','Late Breaking Research','Research',?,'soon',?,'later',?,'true','false')",
				new Object[] { new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(today), String.valueOf(start),
						new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today) });
		db.close();
		now = launch(HappeningNow.class, new Intent(app, HappeningNow.class));
		assertEquals(Arrays.asList("Late Breaking Research"), texts(now.getListView(), R.id.sessionlisttitle));
		assertEquals("2099", tap(now.getListView(), 0).getStringExtra("id"));
	}
}
