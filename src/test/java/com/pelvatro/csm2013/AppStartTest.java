/*
 * Tests the launch path. The launcher intent must resolve to SplashScreen, which hands over to
 * csm2013Activity after about a second unless it is touched or left. The test then checks the home
 * grid's six entries and their targets. Time is driven by idling the main looper for set spans
 * rather than by real waiting: after 900 ms nothing has started, and after 200 ms more the
 * handover has happened.
 */
package com.pelvatro.csm2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvatro.briefcase.mybriefcase;
import com.pelvatro.community.Community;
import com.pelvatro.eventinfo.EventInfo;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppFixture {

	private SplashScreen splash() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Confirms that the launcher entry is the splash screen and not the home screen.
		assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
		return launch(SplashScreen.class, launcher);
	}

	@Test
	public void launcherHandsOverToHomeAfterOneSecond() {
		SplashScreen splash = splash();
		ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		// 900 + 200 = 1100 ms in all, past the one-second mark.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		csm2013Activity home = follow(splash, csm2013Activity.class);

		GridView grid = (GridView) home.findViewById(R.id.menuGrid);
		String[] labels = { "Event Info", "My Schedule", "Venues", "Social Media", "Alerts", "NearMe" };
		assertEquals(labels.length, grid.getChildCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_text)).getText());
		}
	}

	@Test
	public void touchOnSplashStopsHandOver() {
		SplashScreen splash = splash();
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN is enough; five seconds of idling then show that no handover
		// follows.
		splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 400, 0));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void leavingSplashStopsHandOverUntilItIsBack() {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// pause().stop() stands for pressing Home, and five seconds of idling while stopped must
		// start nothing.
		splash.pause().stop(); // Home pressed
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		// After returning, the handover happens within 1100 ms of idling.
		splash.restart().resume();
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertEquals(csm2013Activity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeGridStartsEachEntry() {
		csm2013Activity home = launch(csm2013Activity.class, new Intent(app, csm2013Activity.class));
		GridView grid = (GridView) home.findViewById(R.id.menuGrid);
		// A class marks an entry that starts a screen; a string marks one that opens a web page by
		// ACTION_VIEW.
		Object[] targets = { EventInfo.class, mybriefcase.class, "http://conference.example/native/venue.cfm",
				Community.class, "http://conference.example/native/alertred.cfm", "http://www.yelp.com/search" };
		for (int i = 0; i < targets.length; i++) {
			grid.performItemClick(grid.getChildAt(i), i, 0);
			Intent started = shadowOf(home).getNextStartedActivity();
			if (targets[i] instanceof Class) {
				assertEquals(((Class<?>) targets[i]).getName(), started.getComponent().getClassName());
			} else {
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				// Only the part before "?" is compared, so any query the app appends is ignored.
				assertEquals(targets[i], started.getData().toString().split("\\?")[0]);
			}
		}
	}
}
