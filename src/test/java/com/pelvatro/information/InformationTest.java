/*
 * Checks that the information screen lists content pages in numeric sort-key order and that
 * tapping a row opens that page's body text. The loaded database is edited before the screen is
 * launched, so the list is built from the changed key.
 */
package com.pelvatro.information;

import static com.pelvatro.session.SessionListTest.tap;
import static com.pelvatro.session.SessionListTest.texts;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatro.csm2013.AppFixture;
import com.pelvatro.csm2013.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationTest extends AppFixture {

	@Test
	public void listsPagesBySortKeyAndTapOpensTheBody() throws Exception {
		loadConferenceData();
		// Sort keys 10, 2, 3: numeric order, not the order of loading nor of text.
		SQLiteDatabase db = app.openOrCreateDatabase("PelvaTro.db", 0, null);
		// Giving registration key 10 against the others' 2 and 3 moves it from first to last; as
		// text, "10" would still sort before "2".
		db.execSQL("Update Content Set Sort_Key = 10 Where Page_Name = 'registration'");
		db.close();
		informationMain main = launch(informationMain.class, new Intent(app, informationMain.class));
		ListView rows = main.getListView();
		assertEquals(Arrays.asList("Shuttle Service", "Wi-Fi Access", "Registration Hours"), texts(rows, R.id.contentTitle));
		// Position 1 is the middle row, Wi-Fi Access, so the opened page must show the Wi-Fi body.
		informationItems page = launch(informationItems.class, tap(rows, 1));
		assertEquals("Join the network CSM2013 with the password printed on your badge.",
				((TextView) page.findViewById(R.id.infoDescription)).getText().toString().trim());
	}
}
