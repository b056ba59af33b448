/*
 * Robolectric tests that drive the Ralnevan SDK's public calls against the fixture's local server
 * and check registration, app-key changes, retry of a failed registration, metrics upload, tags,
 * the notification setting and how shown notifications look. SDK work runs off the test thread: a
 * call queues a task and schedules an alarm, and firing that alarm runs the task, which then
 * reports back to the queue. The helpers share the shadowed AlarmManager: fireAlarm runs the next
 * alarm, registered waits for a new xid, and serverDown makes network calls fail. Every test
 * starts from an empty queue and empty stats.
 */
package com.ralnevan.sdk.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.pelvatro.csm2013.AppFixture;
import com.pelvatro.csm2013.R;
import com.pelvatro.csm2013.csm2013Activity;
import com.pelvatro.pushNotification.RalnevanNotifier;
import com.pelvatro.standin.StandInServer;
import com.ralnevan.sdk.NotificationsUtility;
import com.ralnevan.sdk.database.QueueStore;
import com.ralnevan.sdk.database.StatsDao;
import com.ralnevan.sdk.metrics.MetricAction;
import com.ralnevan.sdk.metrics.Metrics;
import com.ralnevan.sdk.metrics.MetricEvent;
import com.ralnevan.sdk.queue.SdkAlarmQueue;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RalnevanSdkTest extends AppFixture {
	private AlarmManager alarms;

	@Before
	public void resetSdkStore() {
		// The SDK's database outlives each test's files: empty its queue and stats.
		new SdkAlarmQueue(app).clearQueue();
		Metrics.clearMetrics(app);
		// Taken from app so that shadowOf(alarms) sees the alarms the SDK schedules.
		alarms = app.getSystemService(AlarmManager.class);
	}

	/** Fires the SDK's next alarm; its work runs on a thread, then reports to the queue. */
	private void fireAlarm() throws Exception {
		// Alarms may be scheduled from another thread, so this waits; peek leaves the alarm in
		// place, while the next line's get removes it before sending, so a second call needs a
		// newly scheduled alarm.
		waitFor("an SDK alarm", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
	}

	/** Runs the call, fires the registration it queues and waits for the new xid and an empty queue. */
	private String registered(Runnable call) throws Exception {
		// Kept so the wait below can tell a fresh registration from the xid already stored.
		String before = RalnevanSDK.getXidKey(app);
		call.run();
		fireAlarm();
		// An empty queue is also required, so the registration task has reported back before the
		// test goes on.
		waitFor("a new xid", () -> !RalnevanSDK.getXidKey(app).isEmpty() && !RalnevanSDK.getXidKey(app).equals(before)
				&& new QueueStore(app).getCount() == 0);
		return RalnevanSDK.getXidKey(app);
	}

	/** Stops the stand-in server but keeps the proxies on their ports, so calls are refused at once. */
	private void serverDown() {
		// Read before stop() and written back after it, with the hosts, so requests still go to
		// these ports whatever stop() does to the properties.
		String port = System.getProperty("http.proxyPort");
		String tlsPort = System.getProperty("https.proxyPort");
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", tlsPort);
	}

	private Notification lastNotification() {
		List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		// Throws when nothing has been shown.
		return shown.get(shown.size() - 1);
	}

	@Test
	public void homeScreenStartRegistersInstallAndSetsNotificationLook() throws Exception {
		String xid = registered(() -> launch(csm2013Activity.class, new Intent(app, csm2013Activity.class)));
		// The server saw exactly one registration, and it gave this xid.
		assertEquals(Arrays.asList(xid), server.getXids());
		assertEquals("YOUR_RALNEVAN_APP_KEY", RalnevanSDK.getAppKey(app));
		// The log line is written asynchronously, so the test waits for it.
		waitFor("the xid logged", () -> ShadowLog.getLogsForTag(RalnevanNotifier.class.getName()).stream()
				.anyMatch(log -> log.msg.equals("XID is: " + xid)));

		// An empty payload, so the look below comes from the app's notification settings alone.
		NotificationsUtility.showNotification(app, new Bundle());
		Notification look = lastNotification();
		assertEquals(R.drawable.ic_notif_ralnevan, look.icon);
		assertEquals("android.resource://com.pelvatro.csm2013/" + R.raw.notification_sound, look.sound.toString());
		assertArrayEquals(new long[] { 0, 100, 200, 300 }, look.vibrate);
		assertEquals(0x0000A2FF, look.ledARGB);
		assertEquals(300, look.ledOnMS);
		assertEquals(1000, look.ledOffMS);
	}

	@Test
	public void newAppKeyRegistersAgain() throws Exception {
		String first = registered(() -> RalnevanSDK.start(app, "key-1", "sender-1"));
		// The same sender with a new key still registers again and yields a different xid.
		String second = registered(() -> RalnevanSDK.start(app, "key-2", "sender-1"));
		assertNotEquals(first, second);
		assertEquals("key-2", RalnevanSDK.getAppKey(app));
		// The UPDATE_APPKEY task also re-registers and stores the key it carries.
		String third = registered(() -> RalnevanSDK.addTask(app, "UPDATE_APPKEY", "key-3"));
		assertEquals("key-3", RalnevanSDK.getAppKey(app));
		// The server lists the three xids in the order they were issued.
		assertEquals(Arrays.asList(first, second, third), server.getXids());
	}

	@Test
	public void queuedRegistrationsRunOneAtATimeAndFailedOneIsRetried() throws Exception {
		// Down before start, so the first registration fails and is rescheduled.
		serverDown();
		RalnevanSDK.start(app, "key-1", "sender-1");
		fireAlarm();
		waitFor("the retry alarm", () -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		// Kept to prove that the second start does not move the pending retry.
		long retryAt = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
		assertEquals("", RalnevanSDK.getXidKey(app));
		RalnevanSDK.start(app, "key-1", "sender-1");
		waitFor("a second registration queued", () -> new QueueStore(app).getCount() == 2);
		// Two tasks are queued but there is still one alarm, at the old time: queued registrations
		// wait for the one ahead instead of scheduling their own.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(retryAt, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);

		server = StandInServer.start();
		// The first alarm retries the failed registration; the second runs the registration queued
		// behind it.
		fireAlarm();
		fireAlarm();
		waitFor("an empty queue", () -> new QueueStore(app).getCount() == 0);
		assertEquals(Arrays.asList(RalnevanSDK.getXidKey(app)), server.getXids());
		// With the queue drained, no alarm is left.
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void metricsAreClearedOnlyOnceTheServiceAcceptsThem() throws Exception {
		String xid = registered(() -> RalnevanSDK.start(app, "key-1", "sender-1"));
		RalnevanSDK.addMetric(app, MetricAction.NOTIF_OPEN, "m1");
		// The metric is stored asynchronously; sendMetrics is then checked right after its call
		// returns.
		waitFor("the metric stored", () -> StatsDao.getStats(app).size() == 1);
		Metrics.sendMetrics(app);
		assertEquals(0, StatsDao.getStats(app).size());
		assertEquals(1, server.getMetricsEvents().size());
		String[] event = server.getMetricsEvents().get(0);
		// Only the first three fields, xid, action and value, are checked.
		assertArrayEquals(new String[] { xid, "NOTIF_OPEN", "m1" }, Arrays.copyOf(event, 3));
		assertTrue(server.getRequests().contains("https://sdk.api.metrics-service.example/2.0/metrics/user/" + xid));

		Metrics.recordMetric(app, MetricAction.SN_DISP, "m2");
		// With the server down the send fails, and the stored stat stays.
		serverDown();
		Metrics.sendMetrics(app);
		assertEquals(1, StatsDao.getStats(app).size());
		server = StandInServer.start();
		Metrics.sendMetrics(app); // this server does not know the xid
		// A rejected send keeps the stat as well; only clearMetrics drops it without sending.
		assertEquals(1, StatsDao.getStats(app).size());
		Metrics.clearMetrics(app);
		assertEquals(0, StatsDao.getStats(app).size());
	}

	@Test
	public void tagsReachThePushService() throws Exception {
		String xid = registered(() -> RalnevanSDK.start(app, "key-1", "sender-1"));
		RalnevanSDK.addTag(app, "country:usa");
		RalnevanSDK.addTag(app, "track:sports");
		waitFor("two tags", () -> server.getTags(xid).size() == 2);
		RalnevanSDK.unTag(app, "country:usa");
		// unTag removes only the named tag on the server.
		waitFor("one tag left", () -> server.getTags(xid).equals(Arrays.asList("track:sports")));
	}

	@Test
	public void notificationSettingReachesThePushService() throws Exception {
		String xid = registered(() -> RalnevanSDK.start(app, "key-1", "sender-1"));
		RalnevanSDK.disableNotification(app);
		// The setting reaches the server asynchronously, while the local flag is already set when
		// the assertion below runs.
		waitFor("disabled", () -> Boolean.FALSE.equals(server.getNotificationEnabled(xid)));
		assertFalse(RalnevanSDK.isNotificationEnabled(app));
		RalnevanSDK.enableNotification(app);
		waitFor("enabled", () -> Boolean.TRUE.equals(server.getNotificationEnabled(xid)));
		assertTrue(RalnevanSDK.isNotificationEnabled(app));
	}

	@Test
	public void shownNotificationUsesIconPlainTextAndDefaultsAndRecordsDisplay() throws Exception {
		RalnevanSDK.setNotificationIcon(R.drawable.star, app);
		assertEquals(R.drawable.star, RalnevanSDK.getNotifIcon(app));
		NotificationsPreference.setSoundEnabled(app, true);
		NotificationsPreference.setVibrateEnabled(app, true);
		NotificationsPreference.setVibrationPattern(app, new long[0]);
		NotificationsPreference.setLightsEnabled(app, true);
		// With these settings the shown notification uses the system's default sound, vibration
		// and lights, not custom values.
		NotificationsPreference.setLights(app, new int[] { 0xFF0000 });
		Bundle payload = new Bundle();
		// The title is HTML; the ticker shows its plain text with the entity decoded.
		payload.putString("com.ralnevan.sdk.NOTIFICATION_TITLE", "<b>Fish &amp; Chips</b>");
		payload.putString("com.ralnevan.sdk.NOTIF_ID", "mid-7");
		NotificationsUtility.showNotification(app, payload);

		Notification shown = lastNotification();
		assertEquals(R.drawable.star, shown.icon);
		assertEquals("Fish & Chips", shown.tickerText.toString());
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, shown.defaults);
		// Showing the notification records one SN_DISP stat whose value is the payload's message
		// id.
		List<MetricEvent> stats = StatsDao.getStats(app);
		assertEquals(1, stats.size());
		assertEquals("SN_DISP", stats.get(0).getAction());
		assertEquals("mid-7", stats.get(0).getValue());
	}
}
