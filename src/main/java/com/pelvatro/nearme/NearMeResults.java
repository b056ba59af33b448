/*
 * Runs a local place search around the device's GPS position and shows the results as a list with
 * thumbnail images. onCreate asks for GPS fixes and prepares a background thread whose runnable
 * calls searchOnMap. That thread starts at once when a last known fix exists or GPS is off;
 * otherwise MyLocationListener starts it on the first fix. searchOnMap fills the shared model list
 * from the JSON reply, or reuses the list kept across a recreation, then posts returnRes to the UI
 * thread. returnRes dismisses the progress dialog and wraps a TimelineAdapter over model in a
 * ThumbnailAdapter. The map button hands the search text to NearMeMap.
 */
package com.pelvatro.nearme;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.commonsware.cwac.thumbnail.ThumbnailAdapter;
import com.commonsware.cwac.thumbnail.ThumbnailBus;
import com.commonsware.cwac.thumbnail.ThumbnailMessage;
import com.pelvatro.csm2013.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearMeResults extends ListActivity {
	private ProgressDialog m_ProgressDialog = null;
	private LocationManager lm= null;
	private MyLocationListener _MyLocationListener;
	private ThumbnailAdapter thumbs = null;
	private Activity pubActivity;
	/**
	 * Row view ids handed to ThumbnailAdapter; populateFrom puts the image URL into the tag of the
	 * avatar view named here.
	 */
	private static final int[] IMAGE_IDS={R.id.avatar};
	private ThumbnailBus bus=new ThumbnailBus();
	private ArrayList<TimelineEntry> model = null;
	private String SearchTxt;
	/**
	 * Incremented once per parsed search result.
	 */
	int cnt = 0;
	/**
	 * Search centre. Both stay 0.0 until a fix arrives, so a search started with GPS off and no
	 * cached fix is sent with 0.0,0.0.
	 */
	double lat,lng;
	private Runnable runSearch;
	private View.OnClickListener mapAllClick;
	/**
	 * Shared with ThumbnailAdapter through getCache; it is built on bus.
	 */
	private SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> cache =
			new SimpleWebImageCache<ThumbnailBus, ThumbnailMessage>(null, null, 101, bus);
		/**
		 * Created once in onCreate. Its NEW state tells onResume and the listener whether the
		 * search has begun, since a Thread may only be started once.
		 */
		private Thread thread;

	
	/** Called when the activity is first created. */
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_MyLocationListener = new MyLocationListener( ); 	
		lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		 // Asks for fixes at most every 1000 ms and 1 m apart. The listener is registered before
		 // the last known fix is read, so it is already in place when no fix is cached.
		 lm.requestLocationUpdates( LocationManager.GPS_PROVIDER,
		    1000, 1, _MyLocationListener);
		 Location location =
		    lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);  
		 // With a cached fix the listener is dropped at once; without one, the listener takes the
		 // first fix and starts the search.
		 if(location!=null){
			 lat = location.getLatitude();
			 lng = location.getLongitude();
			 lm.removeUpdates(_MyLocationListener);
			}

		setContentView(R.layout.nearmeresults);

          // getExtras returns null when the intent carries no extras, so this activity must be
          // started with extras. SearchTxt stays null when the key is absent.
          Bundle Extras = getIntent().getExtras();
		 if(Extras.getString("SearchTxt")!=null){
			 SearchTxt = Extras.getString("SearchTxt");
		 }

		 Button mapall = (Button)findViewById(R.id.mapall);
        // The listener is kept in mapAllClick so onConfigurationChanged can attach it to the
        // re-inflated button. SearchTxt+"" turns a null search into the text "null".
        mapall.setOnClickListener( mapAllClick = new View.OnClickListener(){
            public void onClick( View v){
                Context context = getApplicationContext();
        		Intent appInfo = new Intent(context, NearMeMap.class);
        		appInfo.putExtra("mapAll", SearchTxt+"");
        		startActivity(appInfo);

            }} );
        
        runSearch = new Runnable(){
        	@Override
        	public void run() {
        		searchOnMap(SearchTxt);
        	}
        };
        // The HTTP fetch and JSON parsing run off the UI thread; returnRes brings the result back
        // to build the list. It starts now with a fix or with GPS off, else on the first fix.
        thread =  new Thread(null, runSearch, "MagentoBackground");
        if (location != null || !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        	thread.start();
        }
        // The dialog is shown after the thread starts, but returnRes is posted to the UI thread's
        // queue, so it cannot run before this method returns and the dialog exists. Back cancels
        // the wait.
        m_ProgressDialog = ProgressDialog.show(NearMeResults.this, "Please wait...", "Retrieving data ...", true, true);


	}

	/**
	 * Must run on the UI thread because it touches the dialog and sets the list adapter.
	 * TimelineAdapter reads model, which searchOnMap has filled before posting this.
	 */
	private Runnable returnRes = new Runnable() {

		@Override
		public void run() {
			m_ProgressDialog.dismiss();
			// pubActivity is set by searchOnMap just before posting this runnable, so it is not
			// null here.
			thumbs=new ThumbnailAdapter(pubActivity, new TimelineAdapter(), getCache(), IMAGE_IDS);
			setListAdapter(thumbs);

		}
	};
	
	@Override
	protected void onListItemClick( ListView l, View v, int position, long id) {

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	      super.onConfigurationChanged(newConfig);
	      // Re-inflating the layout replaces the list view, which ListActivity gives the adapter
	      // again, and the button, which gets its listener again.
	      setContentView(R.layout.nearmeresults);
	      findViewById(R.id.mapall).setOnClickListener(mapAllClick);
	}

	/**
	 * Runs on the background thread. A model kept from a previous instance skips the network call
	 * entirely. Otherwise the reply is read line by line into one string and then parsed.
	 */
	private void searchOnMap(String search){
		String address,placeName;

		URL url2;
		URI uris = null;
		// Returns what onRetainNonConfigurationInstance gave the previous instance, which is the
		// old model, or null on a first start.
		model = (ArrayList) getLastNonConfigurationInstance();
		if(model==null) {

			model = new ArrayList<TimelineEntry>();

			StringBuilder response = new StringBuilder();
			/************************** Search */
			try {
				// The query is URL-encoded as UTF-8 and the coordinates are appended as doubles;
				// for example, lat 48.85 and lng 2.35 give sll=48.85,2.35.
				url2 = new URL("http://ajax.googleapis.com/ajax/services/search/local?" +
						"v=1.0&" +
						"q="+URLEncoder.encode(search, "UTF-8")+"" +
						"&key=YOUR_API_KEY" +
						"&rsz=8&" +
						"sll="+lat+","+lng+"");
				BufferedReader in = new BufferedReader(
						new InputStreamReader(
								url2.openStream()));
				String inputLine;
				while ((inputLine = in.readLine()) != null)
					response.append(inputLine);
				in.close();

			} catch (MalformedURLException e) {

				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A failed read is only logged and leaves response empty or partial. Parsing it then
			// throws and is also caught, leaving model empty, and returnRes still runs, so the
			// user sees an empty list.
			try {

				JSONObject responseData = (new JSONObject(response.toString())).getJSONObject("responseData");


				try {

					// Each result needs staticMapUrl, streetAddress, city, region,
					// titleNoFormatting, lat and lng. A missing key throws JSONException, which
					// ends the loop but keeps the entries already added.
					JSONArray res = responseData.getJSONArray("results");
					for (int i = 0; i < res.length(); i++) {
						cnt++;
						uris = null;
						try {
							// A malformed map URL leaves uris null, and populateFrom then sets no
							// image for that row.
							uris = new URI(res.getJSONObject(i).getString("staticMapUrl")) ;
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}

						// For example, street "1 Main St", city "Springfield" and region "IL" give
						// "1 Main St, Springfield, IL".
						address = res.getJSONObject(i).getString("streetAddress") 
									 +", "+res.getJSONObject(i).getString("city") 
									 +", "+res.getJSONObject(i).getString("region") ;
						placeName = res.getJSONObject(i).getString("titleNoFormatting");
						// The place name goes into Uploader and the address into Title; lat and
						// lng are kept as strings.
						model.add(new TimelineEntry(placeName,address,uris, res.getJSONObject(i).getString("lat"),res.getJSONObject(i).getString("lng")));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// returnRes is queued on the UI thread because this method runs on the background thread.
		pubActivity=this;		
		runOnUiThread(returnRes);
	}
	
	
	/**
	 * One search result row; every field defaults to an empty string or null.
	 */
	class TimelineEntry {
		String Uploader="";
		String Title="";
		URI thumbnailUrl=null;
		String lat="";
		String lng="";

		TimelineEntry(String uploader, String title, URI thumbnailurl, String _lat, String _lng) {
			Uploader=uploader;
			Title=title;
			thumbnailUrl=thumbnailurl;
			lat = _lat;
			lng = _lng;

		}
	}

	/**
	 * Backed directly by model, so the list shows exactly what searchOnMap added.
	 */
	class TimelineAdapter extends ArrayAdapter<TimelineEntry> {
		TimelineAdapter() {
			super(NearMeResults.this, R.layout.nearmelistitem, model); }

		public View getView(int position, View convertView,
				ViewGroup parent) {
			View row=convertView;
			TimelineEntryWrapper wrapper=null;

			// Recycled rows keep their TimelineEntryWrapper in the tag, so each row view looks up
			// its child views only once.
			if (row == null) {
				LayoutInflater inflater=getLayoutInflater();

				row=inflater.inflate(R.layout.nearmelistitem, null);
				wrapper=new TimelineEntryWrapper(row);
				row.setTag(wrapper);
			}
			else {
				wrapper=(TimelineEntryWrapper)row.getTag();
			}



			wrapper.populateFrom(getItem(position));

			return(row); 
		} 
	}

	/**
	 * Holds one row view and looks up each child view lazily, caching it on first use.
	 */
	class TimelineEntryWrapper {
		private TextView Uploader=null;
		private TextView Title=null;
		private ImageView youtubeThumbnail=null;
		private View row=null;

		TimelineEntryWrapper(View row) {
			this.row=row;
		}

		void populateFrom(TimelineEntry s) {
			getFriend().setText(""+s.Uploader);
			getStatus().setText(s.Title);

			// The placeholder is set first, and the tag carries the URL that ThumbnailAdapter uses
			// to load the image.
			if (s.thumbnailUrl != null) {
				try {
					getAvatar().setImageResource(R.drawable.placeholder);
					getAvatar().setTag(s.thumbnailUrl.toString());
				}
				catch (Throwable t) {
					goBlooey(t);
				}
			}
		}

		TextView getFriend() {
			if (Uploader==null) {Uploader=(TextView)row.findViewById(R.id.friend); }
			return(Uploader); }

		TextView getStatus() {
			if (Title==null) {Title=(TextView)row.findViewById(R.id.status);}
			return(Title); }

		ImageView getAvatar() {
			if (youtubeThumbnail==null) {youtubeThumbnail=(ImageView)row.findViewById(R.id.avatar);}
			return(youtubeThumbnail); }

	}


	@Override
	protected void onPause() {
		super.onPause();
		// Stops GPS updates while the activity is not in front; onResume registers again only if
		// the search has not started.
		lm.removeUpdates(_MyLocationListener); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Until the search has started, it waits for a fix.
		if (thread.getState() == Thread.State.NEW) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, _MyLocationListener);
		}
	}

	@Override 
	public void onDestroy() {
		super.onDestroy();
		// thumbs is only set once the search has finished, so leaving before then finds it null.
		// The dialog is dismissed while its window still exists; returnRes' later dismiss then
		// does nothing.
		m_ProgressDialog.dismiss();
		if (thumbs != null) {
			thumbs.close();
		}
	}
	
	
	SimpleWebImageCache<ThumbnailBus, ThumbnailMessage> getCache() {
		return(cache);
	}

	/**
	 * Hands model to the next instance when the activity is recreated, so searchOnMap there can
	 * skip the network fetch.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return(model); 
	}

	private ThumbnailBus getBus() {
		return(bus); 
	}
	

	/**
	 * Takes the first fix and stops further updates. It starts the search only if the thread is
	 * still NEW, so a fix arriving later never calls start a second time.
	 */
	private class MyLocationListener implements LocationListener { 

		public void onStatusChanged( String s, int i, Bundle b ) {} 
		public void onProviderDisabled( String s ) {}
		public void onProviderEnabled( String s ) {}

		@Override
		public void onLocationChanged( Location location ) {  
			lat = location.getLatitude();
			lng = location.getLongitude();
			lm.removeUpdates(_MyLocationListener);
			if (thread.getState() == Thread.State.NEW) {
				thread.start();
			}
		} 
	}



	class LocalListRowData{
		String city;
		String region;
		String street;
		String title;
		double lat,lng;

	}
	
	/**
	 * Logs a failure while setting a row's image under the tag CacheDemo.
	 */
	private void goBlooey(Throwable t) {
		Log.e("CacheDemo", "Exception!", t);
	}
}
