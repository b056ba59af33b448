/*
 * Shows a map centred on the user's last known GPS position with place pins, in one of two modes
 * picked from the launching Intent's extras. With a "lat" extra it pins one place from the lat,
 * long, urlLaunch and Company extras. Otherwise it sends the "mapAll" text to a local search
 * service on a background thread and pins each result. Both modes add a second overlay for the
 * user's own pin and animate to the user, not to the places. Location updates are registered in
 * onCreate and removed in onDestroy.
 */
package com.pelvatro.nearme;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import com.pelvatro.csm2013.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearMeMap extends MapActivity {
	MapController mc;
	MapView mapView;

	String lat;
	String lng;
	String urlLaunch;
	String CompanyName;
	Context mContext;
	/**
	 * Set once in onCreate from the last known fix and read by both drawing methods; they are not
	 * updated afterwards.
	 */
	double userLat, userLng;
	LocationManager lm;
	MyLocationListener _MyLocationListener = new MyLocationListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nearmemap);
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Updates are requested every second or one metre so the GPS stays active until the screen
		// is destroyed, but the listener ignores them; position comes only from the last known fix
		// below.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1,	_MyLocationListener);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// With no last known fix, userLat and userLng stay 0.0, so the user pin and centring point go
		// to 0,0.
		if (location != null) {
			userLat = location.getLatitude();
			userLng = location.getLongitude();
		}

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);

		// mapView and mc must be set before either drawing method runs, since both add overlays
		// and move the map through them.
		mc = mapView.getController();

		mc.setZoom(13);
		Bundle extras = getIntent().getExtras();
		// The mode depends only on whether "lat" is present; the place's longitude then comes from
		// the "long" extra.
		if (extras.getString("lat") != null) {
			lat = extras.getString("lat");
			lng = extras.getString("long");
			urlLaunch = extras.getString("urlLaunch");
			CompanyName = extras.getString("Company");
			drawOverlays();
		} else {
			drawAllOverlays(extras.getString("mapAll"));
		}

	}

	public void drawOverlays() {

		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources()
				.getDrawable(R.drawable.google_pin);
		GMapOverlay itemizedoverlay = new GMapOverlay(drawable, this);
		// parseDouble throws NumberFormatException if the lat or long extra is not a number.
		double latd = Double.parseDouble(lat);
		double lngd = Double.parseDouble(lng);
		// GeoPoint takes integer microdegrees, so degrees are scaled by a million and truncated by
		// the cast, e.g. 12.3456789 becomes 12345678.9 and then 12345678.
		double geolat = latd * 1000000;
		double geolng = lngd * 1000000;
		GeoPoint point = new GeoPoint((int) geolat, (int) geolng);
		// The overlay item's title is urlLaunch and its snippet is CompanyName.
		OverlayItem overlayitem = new OverlayItem(point, urlLaunch,
				CompanyName);
		itemizedoverlay.addOverlay(overlayitem);

		double geolatc = userLat * 1000000;
		double geolngc = userLng * 1000000;
		Drawable drawableYou = this.getResources().getDrawable(R.drawable.your_pin);
		GMapOverlay itemizedoverlayYou = new GMapOverlay(drawableYou, this);
		GeoPoint pointYou = new GeoPoint((int) geolatc, (int) geolngc);
		OverlayItem overlayitemYou = new OverlayItem(pointYou,
				"Your Location", "This Is Your Location");
		itemizedoverlayYou.addOverlay(overlayitemYou);
		mapOverlays.add(itemizedoverlay);
		mapOverlays.add(itemizedoverlayYou);

		mc.animateTo(new GeoPoint((int) geolatc, (int) geolngc));
	}

	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onStatusChanged(String s, int i, Bundle b) {
		}

		@Override
		public void onProviderDisabled(String s) {
		}

		@Override
		public void onProviderEnabled(String s) {
		}

	}

	/**
	 * Runs a network search near the user's position and drops a pin per result, then the user's
	 * pin; the request runs on a background thread and the pins are added on the UI thread.
	 */
	public void drawAllOverlays(final String search) {
		Context ctx = this.getApplicationContext();
		// Shows the coordinates used for the search, e.g. "0.0,0.0" when there was no last known
		// fix.
		String coordinates = "" + userLat + "," + userLng;
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(ctx, coordinates, duration);

		toast.show();
		final List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources()
				.getDrawable(R.drawable.google_pin);
		final GMapOverlay itemizedoverlay = new GMapOverlay(drawable, this);
		// Written only by the background thread and read only in the Runnable that thread posts
		// afterwards, so reads and writes do not overlap.
		final StringBuilder responseBuilder = new StringBuilder();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The search text is URL-encoded as UTF-8, so "Business Services" is sent as
					// "Business+Services"; the user's coordinates go in the sll parameter.
					URL url = new URL(
							"http://ajax.googleapis.com/ajax/services/search/local?v=1.0&q="
									+ URLEncoder.encode(search, "UTF-8")
									+ "&key=YOUR_API_KEY&rsz=8"
									+ "&sll=" + userLat + "," + userLng);
					BufferedReader in = new BufferedReader(new InputStreamReader(
							url.openStream()));

					String inputLine;

					// readLine strips line breaks, so the body is joined into one string; JSON
					// does not need them.
					while ((inputLine = in.readLine()) != null)
						responseBuilder.append(inputLine);
					in.close();
				} catch (MalformedURLException e) {

					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}

				// Posted even after a network failure; the builder is then empty, new JSONObject
				// throws JSONException, and no pins are added.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// Expects responseData.results, with lat, lng, url and
							// titleNoFormatting on each result; any missing key throws before the
							// overlays are attached, so nothing shows.
							JSONObject json = new JSONObject(responseBuilder.toString());
							JSONObject responseJson = json.getJSONObject("responseData");
							JSONArray resultsArray = responseJson.getJSONArray("results");
							for (int i = 0; i < resultsArray.length(); i++) {
								double geolat = resultsArray.getJSONObject(i).getDouble("lat") * 1000000;
								double geolng = resultsArray.getJSONObject(i).getDouble("lng") * 1000000;
								GeoPoint point = new GeoPoint((int) geolat, (int) geolng);
								OverlayItem overlayitem = new OverlayItem(point, resultsArray.getJSONObject(i).getString("url"),
										resultsArray.getJSONObject(i).getString("titleNoFormatting"));
								itemizedoverlay.addOverlay(overlayitem);

							}
							double geolatc = userLat * 1000000;
							double geolngc = userLng * 1000000;
							Drawable drawableYou = NearMeMap.this.getResources().getDrawable(R.drawable.your_pin);
							GMapOverlay itemizedoverlayYou = new GMapOverlay(drawableYou, NearMeMap.this);
							GeoPoint pointYou = new GeoPoint((int) geolatc, (int) geolngc);
							OverlayItem overlayitemYou = new OverlayItem(pointYou, "Your Location", "This Is Your Location");
							itemizedoverlayYou.addOverlay(overlayitemYou);
							mapOverlays.add(itemizedoverlay);
							mapOverlays.add(itemizedoverlayYou);
							// As in drawOverlays, the map centres on the user rather than on the
							// results.
							mc.animateTo(new GeoPoint((int) geolatc, (int) geolngc));
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this; no route is drawn here.
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The same MapView is set again, so the overlays and zoom set in onCreate stay on it.
		setContentView(mapView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the GPS updates started in onCreate, so the listener is released with the
		// activity.
		lm.removeUpdates(_MyLocationListener);
	}
}
