/*
 * Exercises the NearMe search screen, its results list and the map screen against Robolectric's
 * shadow location manager. Small helpers set the GPS state, build fixes, rotate a running activity
 * and read the search term a screen started. The tests cover the prompt to turn on GPS and the
 * searches the buttons start. They also cover the results rows with cached thumbnails, map pins
 * with their tap dialog, waiting for a first fix, and behaviour across rotation. The last test
 * checks that the map searches off the main thread and that its location listeners are gone once
 * it is destroyed.
 */
package com.pelvatro.nearme;

import static com.pelvatro.session.SessionListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.pelvatro.csm2013.AppFixture;
import com.pelvatro.csm2013.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class NearMeTest extends AppFixture {

	/**
	 * Grants fine-location permission and sets whether the GPS provider reports enabled; the
	 * shadow is returned so a caller can seed a last known fix or simulate a new one.
	 */
	ShadowLocationManager gps(boolean on) {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		return lm;
	}

	/**
	 * Builds a GPS-provider fix at the given coordinates, e.g. at(32.7079, -117.166) for the
	 * first-fix test.
	 */
	static Location at(double lat, double lng) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		return here;
	}

	/**
	 * Copies the current configuration and changes only the orientation, so the controller applies
	 * a rotation to the running activity; afterwards screen.get() may be a new instance, which is
	 * why callers look views up again.
	 */
	static void rotate(ActivityController<?> screen) {
		Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		screen.configurationChange(turned);
	}

	/**
	 * Reads the "SearchTxt" extra of the next intent NearMe started; each call consumes that
	 * intent, so one call is made per click.
	 */
	static String search(NearMe nearMe) {
		return shadowOf(nearMe).getNextStartedActivity().getStringExtra("SearchTxt");
	}

	@Test
	public void nearMeAsksForGpsAndStartsSearches() {
		// With GPS off, the screen shows its turn-on prompt as soon as it launches.
		gps(false);
		NearMe nearMe = launch(NearMe.class, new Intent(app, NearMe.class));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("To Use NearMe Correctly Please Turn On GPS", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The condition is already true; it is used only to let work queued by the click settle
		// before the started intent is read.
		waitFor("idle", () -> true);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(nearMe).getNextStartedActivity().getAction());

		// Category buttons search for their own fixed term, here "nightlife", while SearchNearMe
		// sends whatever was typed into SearchET.
		nearMe.findViewById(R.id.Nightlife).performClick();
		assertEquals("nightlife", search(nearMe));
		((EditText) nearMe.findViewById(R.id.SearchET)).setText("grill");
		nearMe.findViewById(R.id.SearchNearMe).performClick();
		assertEquals("grill", search(nearMe));
	}

	@Test
	public void resultsListNearestPlacesWithThumbnailsAndMapThem() {
		// A last known fix is set before launch, so the results do not depend on a location update
		// arriving.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(32.71);
		here.setLongitude(-117.16);
		gps(true).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		NearMeResults results = launch(NearMeResults.class, new Intent(app, NearMeResults.class).putExtra("SearchTxt", "Restaurants"));
		ListView list = results.getListView();
		// getChildCount counts rows that have been laid out, so this waits for drawing as well as
		// for the adapter.
		waitFor("the places", () -> list.getAdapter() != null && list.getChildCount() == 2);
		// The thumbnail address is the key in the results' bitmap cache; the first row's ImageView
		// must show that very Bitmap object, compared by identity below.
		String url = "http://images.example/map-red.png";
		waitFor("the thumbnail", () -> results.getCache().get(url) != null);
		waitFor("idle", () -> true);
		View row = list.getChildAt(0);
		// From this fix Bayfront Taqueria comes first; the first-fix test's position reverses the
		// two places.
		assertEquals("Bayfront Taqueria", ((TextView) row.findViewById(R.id.friend)).getText().toString());
		assertEquals("48 Fifth Avenue, San Diego, CA", ((TextView) row.findViewById(R.id.status)).getText().toString());
		assertEquals("Harbor Grill", ((TextView) list.getChildAt(1).findViewById(R.id.friend)).getText().toString());
		assertSame(results.getCache().get(url), ((BitmapDrawable) ((ImageView) row.findViewById(R.id.avatar)).getDrawable()).getBitmap());

		results.findViewById(R.id.mapall).performClick();
		NearMeMap map = follow(results, NearMeMap.class);
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		waitFor("the map", () -> mapView.getWidth() > 0);
		// The first overlay holds every pin, one per listed place, so two places give two items.
		GMapOverlay pins = (GMapOverlay) mapView.getOverlays().get(0);
		assertEquals(2, pins.size());
		OverlayItem item = pins.getItem(1);
		Point p = mapView.toPixels(item.getPoint(), null);
		// Aims half the pin image's height above the item's projected point, so the tap lands
		// inside the drawn marker rather than on its anchor.
		int y = p.y - map.getResources().getDrawable(R.drawable.google_pin).getIntrinsicHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same spot make a single tap on the overlay.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, y, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog names the tapped item, index 1, Harbor Grill; its positive button starts a
		// view intent for that place's link.
		assertEquals("Harbor Grill", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("idle", () -> true);
		assertEquals("http://places.example/harbor-grill", shadowOf(map).getNextStartedActivity().getDataString());
	}

	@Test
	public void resultsWaitForTheFirstFixAndKeepMapAllAfterRotation() {
		ShadowLocationManager lm = gps(true);
		Intent restaurants = new Intent(app, NearMeResults.class).putExtra("SearchTxt", "Restaurants");
		// Left before the search has finished.
		Robolectric.buildActivity(NearMeResults.class, restaurants).setup().destroy();

		// No last known fix is seeded here, so the list can only come from the simulated update
		// that follows.
		ActivityController<NearMeResults> results = Robolectric.buildActivity(NearMeResults.class, restaurants).setup();
		lm.simulateLocation(at(32.7079, -117.166));
		ListView list = results.get().getListView();
		// Counts adapter items rather than drawn rows, since only the data and its order are
		// compared.
		waitFor("the places", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Harbor Grill", "Bayfront Taqueria"), texts(list, R.id.friend));
		// From this fix Harbor Grill is nearer and listed first. After rotation the activity is
		// read again, and Map All must still carry the original term "Restaurants" as its mapAll
		// extra.
		rotate(results);
		results.get().findViewById(R.id.mapall).performClick();
		assertEquals("Restaurants", shadowOf(results.get()).getNextStartedActivity().getStringExtra("mapAll"));
	}

	@Test
	public void mapAllSearchesOffTheMainThreadKeepsItsPinsOnRotationAndStopsGps() {
		ShadowLocationManager lm = gps(true);
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(32.71, -117.16));
		// The list fills while the map loads; the assertions below expect exactly one entry, and
		// not the main looper's thread, so the search ran once in the background.
		List<Thread> callers = connectingThreads(null);
		ActivityController<NearMeMap> map = Robolectric.buildActivity(NearMeMap.class, new Intent(app, NearMeMap.class).putExtra("mapAll", "Restaurants")).setup();
		MapView mapView = (MapView) map.get().findViewById(R.id.mapview);
		// The map counts as ready once it holds two overlays.
		waitFor("the pins", () -> mapView.getOverlays().size() == 2);
		assertEquals(1, callers.size());
		assertNotSame(Looper.getMainLooper().getThread(), callers.get(0));

		// Rotation must keep both overlays; the MapView is looked up again in the recreated
		// activity.
		rotate(map);
		assertEquals(2, ((MapView) map.get().findViewById(R.id.mapview)).getOverlays().size());
		// Destroying the map must leave the shadow with no registered location listeners.
		map.destroy();
		assertEquals(Collections.emptyList(), lm.getLocationUpdateListeners());
	}
}
