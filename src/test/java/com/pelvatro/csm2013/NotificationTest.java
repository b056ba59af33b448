/*
 * Tests push messages from broadcast to screen. A broadcast is stored in the notification table
 * and posted as a system notification, and the home screen then shows it in a dialog whose button
 * opens its target. message() fills the broadcast extras, which name an exhibitor id, a session
 * id, an information flag and a web address, with "0" meaning none. The tests fix which target
 * wins: a web address beats every other target, a session beats an exhibitor, and a message with
 * no target gets only Close. NotificationList is checked for order, for the target a tap opens and
 * for the read state.
 */
package com.pelvatro.csm2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatro.exhibitor.ExhibitorInfo;
import com.pelvatro.information.informationItems;
import com.pelvatro.information.informationMain;
import com.pelvatro.pushNotification.NotifDBAdaptor;
import com.pelvatro.pushNotification.NotificationList;
import com.pelvatro.session.SessionInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppFixture {

	/** A push message as the push service broadcasts it; targets are ids, a web address or "0". */
	private static Intent message(String title, String exhibitor, String session, String info, String url) {
		// The content is the title plus " today"; the dialog body assertion relies on this.
		return new Intent("com.ralnevan.sdk.MESSAGE").putExtra("com.ralnevan.sdk.NOTIFICATION_TITLE", title)
				.putExtra("com.ralnevan.sdk.NOTIFICATION_CONTENT", title + " today")
				.putExtra("NotifExhibitor", exhibitor).putExtra("NotifSession", session)
				.putExtra("NotifInfo", info).putExtra("NotifUrl", url);
	}

	/** The home screen's notification dialog, once its startup update has ended. */
	private static Dialog notificationDialog() {
		// Stays null if no shown dialog has a notifBody view.
		Dialog notification = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog) {
				// The home screen's startup update shows a progress dialog; it is waited out
				// first, so the notification dialog is checked only after that work ends.
				waitFor("the startup update", () -> !d.isShowing());
			} else if (d.findViewById(R.id.notifBody) != null) {
				notification = d;
			}
		}
		return notification;
	}

	private csm2013Activity home(Intent message) {
		// The message itself becomes the home screen's launch intent, so the screen opens with the
		// push extras.
		return launch(csm2013Activity.class, message.setClass(app, csm2013Activity.class));
	}

	@Test
	public void pushMessageIsStoredShownAndTapOpensItsExhibitor() throws Exception {
		loadConferenceData();
		app.sendBroadcast(message("Raffle", "1001", "0", "0", "0"));
		// Idling delivers the broadcast to its receiver before the table is read.
		shadowOf(Looper.getMainLooper()).idle();
		NotifDBAdaptor db = new NotifDBAdaptor(app).open();
		Cursor c = db.getNotifications();
		c.moveToFirst();
		assertEquals(1, c.getCount());
		assertEquals("Raffle", c.getString(c.getColumnIndex("Title")));
		assertEquals("1001", c.getString(c.getColumnIndex("ExhibID")));
		// The "0" sent for no address is stored unchanged.
		assertEquals("0", c.getString(c.getColumnIndex("NotifUrl")));
		c.close();
		db.close();

		List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Raffle", shown.get(0).tickerText.toString());
		// Sending the content intent acts as a tap on the notification; it opens the splash
		// screen, which passes to home after one second.
		shown.get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		SplashScreen splash = launch(SplashScreen.class, open);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		csm2013Activity home = follow(splash, csm2013Activity.class);
		Dialog dialog = notificationDialog();
		Button view = (Button) dialog.findViewById(R.id.closeBtn);
		assertEquals("Raffle", shadowOf(dialog).getTitle());
		assertEquals("Raffle today", ((TextView) dialog.findViewById(R.id.notifBody)).getText().toString());
		// With a target the button reads View; with none it reads Close, as the last dialog test
		// shows.
		assertEquals("View", view.getText());
		view.performClick();
		assertEquals("1001", follow(home, ExhibitorInfo.class).getIntent().getStringExtra("ExhibID"));
	}

	@Test
	public void informationTargetOpensInformationPages() throws Exception {
		loadConferenceData();
		csm2013Activity home = home(message("Shuttles", "0", "0", "1", "0"));
		notificationDialog().findViewById(R.id.closeBtn).performClick();
		informationMain info = follow(home, informationMain.class);
		ListView list = info.getListView();
		// Opens the second information row and checks the page text it leads to.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		TextView page = (TextView) follow(info, informationItems.class).findViewById(R.id.infoDescription);
		assertEquals("Shuttles run every 15 minutes between the partner hotels and the convention center.",
				page.getText().toString().trim());
	}

	@Test
	public void webAddressTargetWinsAndOpensCustomBrowser() throws Exception {
		loadConferenceData();
		// Every target is set, yet the web address wins and CustomBrowser loads it.
		csm2013Activity home = home(message("News", "1001", "2001", "1", "http://conference.example/news.cfm"));
		notificationDialog().findViewById(R.id.closeBtn).performClick();
		WebView web = (WebView) follow(home, CustomBrowser.class).findViewById(R.id.webview);
		assertEquals("http://conference.example/news.cfm", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void sessionTargetBeatsExhibitorAndNoTargetOnlyCloses() throws Exception {
		loadConferenceData();
		// Session 2001 and exhibitor 1001 are both set, and the session screen opens.
		csm2013Activity home = home(message("Talk", "1001", "2001", "0", "0"));
		notificationDialog().findViewById(R.id.closeBtn).performClick();
		assertEquals("2001", follow(home, SessionInfo.class).getIntent().getStringExtra("id"));

		home = home(message("Hello", "0", "0", "0", "0"));
		Dialog dialog = notificationDialog();
		Button close = (Button) dialog.findViewById(R.id.closeBtn);
		assertEquals("Close", close.getText());
		close.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// With no target, Close only dismisses the dialog and starts nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void notificationListTapMarksReadAndOpensTarget() throws Exception {
		// Only the schema's tables are built here; this test loads no conference data.
		new DataBaseHelper(app).createDataBase();
		// An empty address, unlike "0", still leaves the session as the target.
		app.sendBroadcast(message("Talk", "0", "2001", "0", ""));
		app.sendBroadcast(message("News", "0", "0", "0", "http://conference.example/news.cfm"));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationList notifications = launch(NotificationList.class, new Intent(app, NotificationList.class));
		ListView list = notifications.getListView();
		assertEquals(2, list.getCount());
		// The later message, News, is listed first.
		assertEquals("News", ((TextView) list.getChildAt(0).findViewById(R.id.notif_title)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Intent session = shadowOf(notifications).getNextStartedActivity();
		assertEquals(SessionInfo.class.getName(), session.getComponent().getClassName());
		assertEquals("2001", session.getStringExtra("id"));
		// The tap started exactly one activity.
		assertNull(shadowOf(notifications).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the tapped row reads Read and the other still reads UnRead.
		assertEquals("Read", ((TextView) list.getChildAt(1).findViewById(R.id.notif_date)).getText().toString());
		assertEquals("UnRead", ((TextView) list.getChildAt(0).findViewById(R.id.notif_date)).getText().toString());
	}
}
