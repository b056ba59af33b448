/*
 * Exercises the two database updaters against the test server, whose per-module stamps are set
 * through setStamp. A module whose stamp is moved to NEW gets refreshed and its Update_Control row
 * takes that stamp. Tables are emptied first, so a refreshed table shows up as rows coming back.
 * rows and empty each open UpdateDBAdapter, run statements and close it again, so every check
 * reads what the updater has written. Some tests hold the server's lock and others capture
 * AsyncTask work through overrideExecutor; both decide when the updater's downloads may go ahead.
 */
package com.pelvatro.csm2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppFixture {
	/**
	 * The stamp given to changed modules; the Update_Control queries below look for it to tell
	 * whether a module's stamp was stored.
	 */
	private static final String NEW = "2013-02-01 08:00:00";

	private int rows(String sql) {
		UpdateDBAdapter db = new UpdateDBAdapter(app).open();
		Cursor c = db.checkForUpdate(sql);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	private void empty(String... tables) {
		UpdateDBAdapter db = new UpdateDBAdapter(app).open();
		for (String table : tables) {
			// Only rows are removed and the tables stay, so an updater can refill them and rows()
			// can count zero in the meantime.
			db.deleteFunctions("Delete From " + table);
		}
		db.close();
	}

	/** Opens the home screen on a launch where PelvaTro.db exists and waits for its startup update. */
	private csm2013Activity launchAndUpdate() {
		csm2013Activity home = launch(csm2013Activity.class, new Intent(app, csm2013Activity.class));
		// The dialog shown by the launch is taken as the startup update's, and waiting on it
		// rather than on a fixed time lets the update take as long as it needs.
		ProgressDialog update = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor("the update", () -> !update.isShowing());
		return home;
	}

	@Test
	public void startupUpdateRefreshesOnlyChangedModules() throws Exception {
		loadConferenceData();
		empty("Exhibitors", "Sessions");
		server.setStamp("sessions", NEW);
		launchAndUpdate();
		// Exhibitors was emptied too, but its stamp did not change, so it stays at zero. Sessions,
		// whose stamp moved, is refilled to its six rows.
		assertEquals(0, rows("Select * From Exhibitors"));
		assertEquals(6, rows("Select * From Sessions"));
		assertEquals(1, rows("Select * From Update_Control Where module = 'sessions' and last_update = '" + NEW + "'"));
	}

	@Test
	public void cancelledStartupUpdateRefreshesNothing() throws Exception {
		loadConferenceData();
		empty("Exhibitors", "Content");
		server.setStamp("exhibitors", NEW);
		server.setStamp("information", NEW);
		// The server answers nothing until the update has been cancelled.
		synchronized (server) {
			launch(csm2013Activity.class, new Intent(app, csm2013Activity.class));
			ProgressDialog update = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(update.isShowing());
			// The positive button acts as the update's cancel. Idling the main looper runs its
			// click handler, which swaps the dialog's message.
			update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("Canceling Please Wait...", shadowOf(update).getMessage());
		}
		AtomicBoolean ended = new AtomicBoolean();
		// SERIAL_EXECUTOR runs its tasks one at a time in submission order. The marker therefore
		// runs only after the update task queued before it has returned, once the released lock
		// lets the server answer.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> ended.set(true));
		waitFor("the cancelled update to end", ended::get);
		// Both changed modules were left empty and no stamp became NEW, so the cancelled run wrote
		// nothing.
		assertEquals(0, rows("Select * From Exhibitors"));
		assertEquals(0, rows("Select * From Content"));
		assertEquals(0, rows("Select * From Update_Control Where last_update = '" + NEW + "'"));
	}

	@Test
	public void updateButtonRefreshesEveryModule() throws Exception {
		loadConferenceData();
		String[] tables = { "Exhibitors", "Exhib_Booths", "Sessions", "Speakers", "Content" };
		empty(tables);
		csm2013Activity home = launchAndUpdate();
		// No stamp changed, so the startup run left Exhibitors empty. The button then refills
		// every module, giving 5 exhibitors, 6 booths, 6 sessions, 4 speakers and 3 content rows,
		// matching expected in table order.
		assertEquals(0, rows("Select * From Exhibitors"));
		home.findViewById(R.id.updatebtn).performClick();
		ProgressDialog update = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		waitFor("the update", () -> !update.isShowing());
		int[] expected = { 5, 6, 6, 4, 3 };
		for (int i = 0; i < tables.length; i++) {
			assertEquals(tables[i], expected[i], rows("Select * From " + tables[i]));
		}
	}

	@Test
	public void getControlTableRefreshesChangedModule() throws Exception {
		loadConferenceData();
		empty("Exhibitors", "Content");
		server.setStamp("information", NEW);
		// Called straight from the test with no screen, and done by the next line. Only Content,
		// behind the changed information stamp, is refilled (3 rows), while the emptied Exhibitors
		// stays at zero.
		new UpdateDB(app).getControlTable();
		assertEquals(0, rows("Select * From Exhibitors"));
		assertEquals(3, rows("Select * From Content"));
	}

	/** From here on the data server cannot be reached. */
	private static void serverDown() {
		System.setProperty("http.proxyPort", "1");
	}

	@Test
	public void failedDownloadKeepsTableAndStamp() throws Exception {
		loadConferenceData();
		serverDown();
		// With the server down the sessions download fails; the table keeps its six rows and no
		// Update_Control row takes NEW.
		new UpdateDB(app).startUpdating("sessions", NEW);
		assertEquals(6, rows("Select * From Sessions"));
		assertEquals(0, rows("Select * From Update_Control Where last_update = '" + NEW + "'"));
	}

	@Test
	public void malformedRowRollsBackAndFreesTheDatabase() throws Exception {
		loadConferenceData();
		// The row holds two fields, too few for an exhibitor, so the insert fails part-way.
		// empty() then opens and writes to the database again, and 5 exhibitors afterwards shows
		// the partial insert was rolled back.
		new UpdateDBAdapter(app).insertExhibitor("{\"DATA\":[[\"1009\",\"Short Row\"]]}");
		empty("Sessions");
		assertEquals(5, rows("Select * From Exhibitors"));
	}

	@Test
	public void bannerUpdateEndsWhenImageServerStalls() throws Exception {
		loadConferenceData();
		Thread update = new Thread(() -> new UpdateDBAdapter(app).updateBanners(
				"{\"DATA\":[[1,\"http://images.example/banner-1001.png\",1001]]}"));
		// Holding the server's lock stalls its answers, as in the cancel test. join waits up to 15
		// s, and a thread still alive after that means updateBanners is stuck on the image
		// request.
		synchronized (server) {
			update.start();
			update.join(15000);
			assertFalse(update.isAlive());
		}
	}

	/** Runs UpdateDBBkp's check from a screen and holds its downloads back. */
	private List<Runnable> bkpCheck() {
		List<Runnable> downloads = new ArrayList<Runnable>();
		// AsyncTask work is collected into the list instead of being run, so the test decides when
		// and on which thread the downloads happen.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		// UpdateDBBkp is given a set-up Activity, on which it shows the ProgressDialog that the
		// callers read.
		new UpdateDBBkp(Robolectric.buildActivity(Activity.class).setup().get()).getControlTable();
		return downloads;
	}

	private static void runInBackground(List<Runnable> downloads) throws InterruptedException {
		// The captured work runs on its own thread rather than the main one, and join makes sure
		// it has all finished before the caller goes on.
		Thread run = new Thread(() -> downloads.forEach(Runnable::run));
		run.start();
		run.join();
	}

	@Test
	public void secondUpdaterStoresChangedModuleAndClosesItsDialog() throws Exception {
		loadConferenceData();
		empty("Exhibitors", "XR_Exhib_Cats");
		server.setStamp("exhibitors", NEW);
		List<Runnable> downloads = bkpCheck();
		ProgressDialog check = (ProgressDialog) ShadowDialog.getLatestDialog();
		runInBackground(downloads);
		waitFor("the update", () -> !check.isShowing());
		assertEquals(5, rows("Select * From Exhibitors"));
		// Both the exhibitors and their category links were emptied, and both come back (5 and 7
		// rows) from the single exhibitors stamp.
		assertEquals(7, rows("Select * From XR_Exhib_Cats"));
	}

	@Test
	public void secondUpdaterKeepsTableWhenDownloadFails() throws Exception {
		loadConferenceData();
		server.setStamp("exhibitors", NEW);
		List<Runnable> downloads = bkpCheck();
		// The server goes down after the check has queued its downloads, so only those downloads
		// fail. Exhibitors was never emptied and must keep its five rows.
		serverDown();
		runInBackground(downloads);
		assertEquals(5, rows("Select * From Exhibitors"));
	}
}
