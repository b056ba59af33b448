/*
 * Tests the speaker list, the speaker details screen and a session's speaker list over the loaded
 * conference data, reusing texts, tap and queryTyped from the session list tests. open launches
 * the details screen and waits for its loading dialog to hide, and details collapses their text to
 * one line. The tests cover listing speakers and opening one with its sessions, keyword filtering,
 * and taps while a keyword result is pending. They also cover destroying the screen before its
 * load, downloading a photo into app storage, and opening a speaker from a session's speaker list.
 */
package com.pelvatro.speakers;

import static com.pelvatro.session.SessionListTest.queryTyped;
import static com.pelvatro.session.SessionListTest.tap;
import static com.pelvatro.session.SessionListTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatro.csm2013.AppFixture;
import com.pelvatro.csm2013.R;
import com.pelvatro.session.sessionlist;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SpeakersTest extends AppFixture {

	@Before
	public void load() throws Exception {
		loadConferenceData();
	}

	/** Starts Speakerinfo with the intent a speaker list's tap built and waits for its details. */
	private static Speakerinfo open(Intent intent) {
		Speakerinfo info = launch(Speakerinfo.class, intent);
		// The latest dialog right after launch is the loading dialog; its hiding means the details
		// are shown.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the speaker's details", () -> !loading.isShowing());
		return info;
	}

	private static String details(Speakerinfo info) {
		// Collapses whitespace, including line breaks between fields, so the labelled fields
		// compare as one line.
		return ((TextView) info.findViewById(R.id.speakerInfoInfo)).getText().toString().replaceAll("\\s+", " ").trim();
	}

	@Test
	public void listsAllSpeakersAndOpensOneWithItsSessions() {
		// The intent EventInfo's Speakers row builds.
		ListView rows = launch(Speakerlist.class, new Intent(app, Speakerlist.class)).getListView();
		// Names show as "Last,First", sorted by surname.
		assertEquals(Arrays.asList("Abbott,Helen", "Brennan,Marcus", "Chen,Lily", "Duarte,Rafael"), texts(rows, R.id.speakerName));
		// Row 1 is Brennan, id 402.
		Speakerinfo info = open(tap(rows, 1));
		assertEquals("Name: Brennan,Marcus Credentials: PT, DPT, SCS Title: Clinic Director Company: Riverside Sports Clinic"
				+ " Bio: Marcus treats runners and field athletes.", details(info));
		// View Sessions opens the session list with only this speaker's sessions.
		info.findViewById(R.id.viewSessions).performClick();
		ListView sessions = follow(info, sessionlist.class).getListView();
		assertEquals(Arrays.asList("Return to Sport After Knee Injury", "Running Gait Analysis"),
				texts(sessions, R.id.sessionlisttitle));
	}

	@Test
	public void typedKeywordFiltersFirstAndLastNames() {
		ListView rows = launch(Speakerlist.class, new Intent(app, Speakerlist.class)).getListView();
		((Filterable) rows.getAdapter()).getFilter().filter("el");
		// "el" keeps Helen and Rafael and drops Marcus and Lily; the filter applies
		// asynchronously, hence the wait.
		waitFor("the filtered list", () -> rows.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Abbott,Helen", "Duarte,Rafael"), texts(rows, R.id.speakerName));
		// Position 1 of the filtered list is Duarte, id 404.
		assertEquals("404", tap(rows, 1).getStringExtra("id"));
	}

	@Test
	public void rowsMatchTheShownListUntilTheKeywordResultArrives() {
		ListView rows = launch(Speakerlist.class, new Intent(app, Speakerlist.class)).getListView();
		// The keyword result is never applied, so the full list and its ids stay in place and row
		// 1 still opens 402.
		queryTyped(rows, "el");
		assertEquals(Arrays.asList("Abbott,Helen", "Brennan,Marcus", "Chen,Lily", "Duarte,Rafael"), texts(rows, R.id.speakerName));
		assertEquals("402", tap(rows, 1).getStringExtra("id"));
		// Session 2003's speaker list must behave the same; its order is not fixed, so names are
		// sorted before comparing.
		rows = launch(SpeakerSessionList.class, new Intent(app, SpeakerSessionList.class).putExtra("id", "2003")).getListView();
		queryTyped(rows, "el");
		List<String> names = texts(rows, R.id.speakerName);
		Collections.sort(names);
		assertEquals(Arrays.asList("Abbott,Helen", "Chen,Lily"), names);
	}

	@Test
	public void leavingBeforeTheDetailsLoadStopsTheLoad() {
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTask work is held so the screen can be destroyed first; running it and draining the
		// looper afterwards must not throw.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Robolectric.buildActivity(Speakerinfo.class, new Intent(app, Speakerinfo.class).putExtra("id", "401")).setup().destroy();
		held.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void photoIsDownloadedFromThePhotoAddress() throws Exception {
		SQLiteDatabase db = app.openOrCreateDatabase("PelvaTro.db", 0, null);
		// Speaker 401 gets a photo the image host serves and speaker 402 one it lacks.
		db.execSQL("Update Speakers Set Photo = 'http://images.example/speaker-401.png' Where Speaker_ID = '401'");
		db.execSQL("Update Speakers Set Photo = 'http://images.example/missing.png' Where Speaker_ID = '402'");
		db.close();
		Speakerinfo info = open(new Intent(app, Speakerinfo.class).putExtra("id", "401"));
		// The saved file must match the stub image byte for byte and is named after the last path
		// segment of its address.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/images/speaker-401.png").toPath()),
				Files.readAllBytes(new File(app.getFilesDir(), "speaker-401.png").toPath()));
		BitmapDrawable photo = (BitmapDrawable) ((ImageView) info.findViewById(R.id.speakerInfoPhoto)).getDrawable();
		// The shown bitmap was decoded from that saved file's path in the app's files directory.
		assertEquals("/data/data/com.pelvatro.csm2013/files/speaker-401.png", shadowOf(photo.getBitmap()).getCreatedFromPath());
		// A photo the image host lacks leaves no file, and the details still show.
		info = open(new Intent(app, Speakerinfo.class).putExtra("id", "402"));
		assertFalse(new File(app.getFilesDir(), "missing.png").exists());
		assertTrue(details(info).startsWith("Name: Brennan,Marcus"));
	}

	@Test
	public void speakerSessionListShowsTheSessionsSpeakersAndOpensOne() {
		ListView rows = launch(SpeakerSessionList.class, new Intent(app, SpeakerSessionList.class).putExtra("id", "2003")).getListView();
		List<String> names = texts(rows, R.id.speakerName);
		// Chen's row position is taken before sorting, because the tap needs the list's own order.
		int chen = names.indexOf("Chen,Lily");
		Collections.sort(names);
		assertEquals(Arrays.asList("Abbott,Helen", "Chen,Lily"), names);
		Intent open = tap(rows, chen);
		assertEquals(Speakerinfo.class.getName(), open.getComponent().getClassName());
		// Tapping Chen's row starts the details screen with id 403.
		assertEquals("403", open.getStringExtra("id"));
	}
}
