/*
 * Shows the details of one conference session, chosen by the "id" intent extra. The session is
 * read from a local session database off the main thread and displayed as HTML-styled text.
 * onCreate wires the buttons, shows a spinner and starts LoadSessionTask, whose background step
 * runs grabSessionInformation to fill shared fields such as _sessionTitle, _sessionInfo,
 * _isDeleted, _sessionID and SessionRowID; onPostExecute then puts those fields on screen. The
 * star button and the briefcase menu item both call addSessionToBriefcase, which flips the
 * session's briefcase row and keeps SessionInBriefcase in step with it so the menu title matches.
 * Rating changes are sent as an HTTP GET on a new thread, and onDestroy and onCancelled share the
 * job of closing the database adaptor.
 */
package com.pelvatro.session;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatro.csm2013.R;
import com.pelvatro.speakers.Speakerlist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

public class SessionInfo extends Activity {
	
	/**
	 * grabSessionInformation fills SessionDetail and SessionSponsor from PelvaTroDB,
	 * addSessionToBriefcase replaces checkBriefcase on every toggle, and ImageAdapter takes its
	 * count from SessionSpeaker.
	 */
	Cursor SessionDetail, SessionSponsor, SessionTracks, checkBriefcase, SessionSpeaker;
	SessionDBAdaptor PelvaTroDB;
	Long SessionRowID;
	
	/**
	 * Stays null until loading or a toggle sets it; onPrepareOptionsMenu treats null the same as
	 * not in the briefcase.
	 */
	Boolean SessionInBriefcase;
	/**
	 * These strings are shared by the background load, onPostExecute and the listeners.
	 * _sessionInfo is only ever appended to, so it starts empty and gathers one line per non-empty
	 * column; _sessionID keeps "0" until the load stores a real Session_ID, and a rating sent
	 * before then carries "0".
	 */
	String SponText = "", _sessionTitle = "", _sessionInfo = "", _tempTextHolder = "", _isDeleted = "", _rating = "0", _sessionID = "0";
	/**
	 * ImageAdapter.getView joins this directory with a file name from speakerInfoPicture to find a
	 * speaker photo.
	 */
	private final String PATH = "/data/data/com.pelvatro.csm2013/files/";
	
	LoadSessionTask task;
	ArrayList<String> speakerInfoArray = new ArrayList<String>();
	/**
	 * Holds one photo file name per gallery position; an empty name means the placeholder drawable
	 * is shown instead.
	 */
	ArrayList<String> speakerInfoPicture = new ArrayList<String>();
	
	private TextToSpeech mTts;
	
	// UI Elements
	TextView sessionTitle = null, sessionInfo = null;
	ImageButton icon = null;
	Gallery speakerPhotos = null;
	TextView speakerInfo = null;
	
	//Intent info
	String id;
	/**
	 * Holds the activity itself, so the anonymous listeners can build intents and toasts without
	 * SessionInfo.this.
	 */
	Context updateCtx;
	/**
	 * This dialog is shown before the task starts and is dismissed in onPostExecute, so it covers
	 * the whole load.
	 */
	ProgressDialog progressDialog;
    
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		 // If the "id" extra is absent, id stays null and is passed unchanged to the database
		 // queries and to Speakerlist.
		 if (extras.getString("id") != null) {
		        id = extras.getString("id");
		 }
		 updateCtx      = this;
		
		setContentView(R.layout.sessioninfo2);
		
		sessionTitle = (TextView)findViewById(R.id.sessionTitle);
		sessionInfo = (TextView)findViewById(R.id.sessionInfo);
		icon = (ImageButton) findViewById(R.id.briefcaseButton);

		final Button _viewSpeakers = (Button)findViewById(R.id.viewSpeakers);
		_viewSpeakers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The speaker list is opened with the same session id this screen was given.
				Intent myIntent = new Intent(updateCtx, Speakerlist.class);
				myIntent.putExtra("id", id);
				SessionInfo.this.startActivityForResult(myIntent, 0);
			}
		});
		final Button _viewHandout = (Button)findViewById(R.id.viewHandout);
		_viewHandout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent handoutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.conference.example/CSM/handouts"));
				startActivity(handoutIntent);
			}
		});
		
		// The star button and the menu item share one toggle, so both give the same result.
		icon.setOnClickListener(new View.OnClickListener(){
		    public void onClick(View v){
		    	addSessionToBriefcase();
		    }
		});
		
		// The adaptor is only created here; it is opened later, in grabSessionInformation, on the
		// background thread.
		PelvaTroDB = new SessionDBAdaptor(this);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Loading Please Wait...");
		
		// The task is kept in a field so onDestroy can cancel it. The "Blank" argument is not
		// read, because doInBackground uses the id field instead.
		task = new LoadSessionTask();
		progressDialog.show();
		task.execute("Blank");
	}
	
	/**
	 * Runs inside LoadSessionTask.doInBackground. It opens the adaptor, queries the detail and
	 * sponsor rows for the id, and builds HTML strings into fields; it draws nothing itself,
	 * because onPostExecute applies the result.
	 */
	public void grabSessionInformation(String id) {
		Log.i("Json", "Started");
		PelvaTroDB.open();
		SessionDetail = PelvaTroDB.getSessionDetailInformation(id);
		SessionSponsor = PelvaTroDB.getSponsorDetail(id);
		Log.i("Json", "Started2");
		// Managed cursors are tied to the activity's lifecycle, so neither of these is closed by
		// hand here.
		startManagingCursor(SessionSponsor);
		startManagingCursor(SessionDetail);
		
		RatingBar _rateASessionSubmit = (RatingBar)findViewById(R.id.sessionRating);
		_rateASessionSubmit.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){

			@Override
			public void onRatingChanged(RatingBar ratingBar, final float rating,
					boolean fromUser) {
				// Sent on a thread of its own, so the screen does not wait for the ratings server.
				new Thread(new Runnable() {
					public void run() {
						StringBuilder responseBuilder = new StringBuilder();
						try 
						{
							// rating is the bar's float value, so four stars is sent as "4.0"
							// through String.valueOf. _sessionID is read when the rating changes,
							// not when the listener is set, so it carries the Session_ID the load
							// last stored.
							URL url = new URL("http://ratings.example/data.cfc?method=updateRating&rate_given="+String.valueOf(rating)+"&user_device=android&session_id="+_sessionID+"&event_id=2");
							BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
							String inputLine;
							while ((inputLine = in.readLine()) != null)
								responseBuilder.append(inputLine);
							in.close();

						}
						catch (MalformedURLException me) 
						{
							me.printStackTrace();
						}
						catch (UnsupportedEncodingException ue) 
						{
							ue.printStackTrace();
						}
						catch (IOException ie) 
						{
							ie.printStackTrace();
						}
					}
				}).start();
			}
			
		});
		Log.i("Json", "Started3");
		
		// On an empty result moveToFirst is false. Every field then keeps its default,
		// SessionRowID stays null (so the briefcase toggle does nothing) and the sponsor block is
		// skipped. With several rows, single-value fields end up holding the last row's values,
		// while _sessionInfo gathers lines from every row.
		if (SessionDetail != null && SessionDetail.moveToFirst()) {
			do {
				Log.i("Json", "Started4");
				
				_sessionID = SessionDetail.getString(SessionDetail.getColumnIndex("Session_ID"));
				
				_isDeleted = SessionDetail.getString(SessionDetail.getColumnIndex("isDeleted"));
				
				// An isDeleted value containing "No" means the session is in the briefcase; null
				// or any other value counts as not in it. For example, "No" gives true and "Yes"
				// gives false.
				if(_isDeleted != null && _isDeleted.contains("No")){
					SessionInBriefcase = true;
				} else {
					SessionInBriefcase = false;
				}

				// SessionRowID is the _id that addSessionToBriefcase later uses to find this
				// session again.
				SessionRowID = SessionDetail.getLong(SessionDetail.getColumnIndex("_id"));
				
				
				Log.i("Json", "Started5");
				_sessionTitle = SessionDetail.getString(SessionDetail.getColumnIndex("Title"));
				Log.i("Json", "Started6");
				// The colour is added as a font tag so that Html.fromHtml in onPostExecute styles
				// the title.
				_sessionTitle = "<font color='#0d6a94'>" + _sessionTitle + "</font>";
				
				_tempTextHolder = SessionDetail.getString(SessionDetail.getColumnIndex("Room"));
				// Each optional column is appended only when it is non-null and non-empty, and
				// each line starts with <br>. A Room value of "B2" becomes a bold, coloured
				// "Room:" label followed by " B2", and a blank room adds nothing.
				if(_tempTextHolder != null && _tempTextHolder.length() != 0){
					_sessionInfo += "<br><b><font color='#0d6a94'>Room:</font></b> " + _tempTextHolder;
				}
				
				_tempTextHolder = SessionDetail.getString(SessionDetail.getColumnIndex("Track"));
				if(_tempTextHolder != null && _tempTextHolder.length() != 0){
					_sessionInfo += "<br><b><font color='#0d6a94'>Track(s):</font></b> " + _tempTextHolder;
				}
				
				_tempTextHolder = SessionDetail.getString(SessionDetail.getColumnIndex("Topic"));
				if(_tempTextHolder != null && _tempTextHolder.length() != 0){
					_sessionInfo += "<br><b><font color='#0d6a94'>Topic:</font></b>" + _tempTextHolder;
				}
				Log.i("Json", "Started7");
				_tempTextHolder = SessionDetail.getString(SessionDetail.getColumnIndex("is_Closed"));
				if(_tempTextHolder != null && _tempTextHolder.length() != 0){
					_sessionInfo += "<br><b><font color='#0d6a94'>Is Closed:</font></b> " + _tempTextHolder;
				}
				
				_tempTextHolder = SessionDetail.getString(SessionDetail.getColumnIndex("is_Ticketed"));
				if(_tempTextHolder != null && _tempTextHolder.length() != 0){
					_sessionInfo += "<br><b><font color='#0d6a94'>Is Ticketed:</font></b> " + _tempTextHolder;
				}
				
				_tempTextHolder = SessionDetail.getString(SessionDetail.getColumnIndex("Start_Date"));
				if(_tempTextHolder != null && _tempTextHolder.length() != 0){
					_sessionInfo += "<br><b><font color='#0d6a94'>Start Date:</font></b> " + _tempTextHolder;
				}
				
				_tempTextHolder = SessionDetail.getString(SessionDetail.getColumnIndex("Start_Time"));
				if(_tempTextHolder != null && _tempTextHolder.length() != 0){
					_sessionInfo += "<br><b><font color='#0d6a94'>Start Time:</font></b> "+  _tempTextHolder;
				}
				
				_tempTextHolder = SessionDetail.getString(SessionDetail.getColumnIndex("End_Time"));
				if(_tempTextHolder != null && _tempTextHolder.length() != 0){
					_sessionInfo += "<br><b><font color='#0d6a94'>End Time:</font></b> "+  _tempTextHolder;
				}
				
				_tempTextHolder = SessionDetail.getString(SessionDetail.getColumnIndex("Description"));
				if(_tempTextHolder != null && _tempTextHolder.length() != 0){
					_sessionInfo += "<br><b><font color='#0d6a94'>Description:</font></b> "+  _tempTextHolder;
				}
				
				_rating = SessionDetail.getString(SessionDetail.getColumnIndex("Rating"));
	
				// Nothing after this point writes _tempTextHolder again, so it keeps the
				// floorplanLink of the last detail row.
				_tempTextHolder = SessionDetail.getString(SessionDetail.getColumnIndex("floorplanLink"));
				
				

				final Button _viewFloorplan = (Button)findViewById(R.id.viewVenue);
				// The listener reads _tempTextHolder when the button is clicked, not when it is
				// set, and each row replaces the previous listener.
				_viewFloorplan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// A null or empty link shows a short toast instead of starting a view intent.
					if(_tempTextHolder != null && _tempTextHolder.length() != 0){
						Intent floorplanIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(_tempTextHolder));
						startActivity(floorplanIntent);
					} else {
						int duration = Toast.LENGTH_SHORT;
						Toast _error = Toast.makeText(updateCtx, "Now Venue File Found", duration);
						_error.show();
					}
					
					
				}
			});
			} while (SessionDetail.moveToNext());
			// This runs only when at least one detail row existed. Each sponsor name is put in
			// front of the text gathered so far with a newline, so sponsors A then B give
			// "B\nA\n".
			if(SessionSponsor.moveToFirst()){
				do {
					SponText = SessionSponsor.getString(SessionSponsor.getColumnIndex("Sponsor")) + "\n" + SponText;
				} while(SessionSponsor.moveToNext());
				_sessionInfo += "<br><b><font color='#0d6a94'>Sponsor:</font></b> " + SponText;
			}
		}
	}
	/**
	 * Supplies speaker photos to a Gallery. The count comes from the SessionSpeaker cursor while
	 * the images come from speakerInfoPicture by position, so the list must hold an entry for each
	 * cursor row. getItem and getItemId both return the position itself.
	 */
	public class ImageAdapter extends BaseAdapter {
	    /** The parent context */
	    private Context myContext;
	    
	    /** Simply store the context for later use. */
	    public ImageAdapter(Context c) {
	        myContext = c;
	        
	    }

	    /**
	     * Returns the number of images.
	     */
	    public int getCount() {
	        return SessionSpeaker.getCount();
	    }

	    /**
	     * Returns the item.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    /**
	     * Returns the item id.
	     */
	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * Returns an ImageView based on the 'position'.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // A new ImageView is made on every call and convertView is not reused.
	        ImageView i = new ImageView(myContext);
	        if(speakerInfoPicture.get(position).length() == 0){
	        	i.setImageResource(R.drawable.placeholder);
	        } else {
	        	// BitmapFactory.decodeFile returns null when the file cannot be decoded, and
	        	// setting a null bitmap leaves the view without an image.
	        	Bitmap bMap = BitmapFactory.decodeFile(PATH + speakerInfoPicture.get(position));
	        	i.setImageBitmap(bMap);
	        }
	        
	        i.setPadding(5, 5, 5, 5); //if padding is set on first image only, you have a border only left and right. with all four set, you have a full border around the images
	        i.setBackgroundColor(0xCCCCCC);  //color of border
	        //set scaletype, so that images which are too large are scaled to fit in the respective imageviews
	        i.setScaleType(ImageView.ScaleType.FIT_XY);
	        //Set the height, width of the images.
	        i.setLayoutParams(new Gallery.LayoutParams(300, 300));
	        return i;
	        
	    }

	    // Scale factor between 0 and 1.0, halving with each step away from the center
	    public float getScale(boolean focused, int offset) {
	                    // Worked values: an offset of 0 gives 1.0, -1 or 1 gives 0.5, and 3 gives
	                    // 1/2^3 = 0.125.
	                    return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	    }

	}
	
	/**
	 * Flips briefcase membership in one of three ways. With no briefcase row, a row is inserted
	 * with isDeleted "No"; a row holding "No" is updated to "Yes" (removed); any other row is
	 * updated to "No" (added again). So the first tap adds, the second removes and the third adds
	 * back. Each branch also sets the star icon, shows a toast with the title and updates
	 * SessionInBriefcase for the next menu preparation.
	 */
	public void addSessionToBriefcase(){
		// This needs SessionRowID from loading. Before loading sets it, or when the session has no
		// detail row, there is nothing to toggle.
		if(SessionRowID == null){
			return;
		}
		// Briefcase rows are keyed by Session_ID, so the detail row is looked up by its _id to
		// read that value.
		Cursor FindSession = PelvaTroDB.findSessionByID(SessionRowID);
		FindSession.moveToPosition(0);
		
		checkBriefcase = PelvaTroDB.checkIfSessionIsInBriefcase(FindSession.getString(FindSession.getColumnIndex("Session_ID")));
		
		startManagingCursor(checkBriefcase);
		Log.d("BriefCount", "" + checkBriefcase.getCount());

		if(checkBriefcase.getCount() == 0){
			PelvaTroDB.insertSessionIntoBriefcase(FindSession.getString(FindSession.getColumnIndex("Session_ID")), "No");
			icon.setImageResource(R.drawable.star);
			Context ctx = getApplicationContext();
			String message = FindSession.getString(FindSession.getColumnIndex("Title")) + " Has Been Added To Your Briefcase";
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(ctx, message, duration);
			toast.show();
			SessionInBriefcase = true;
		} else {

			checkBriefcase.moveToPosition(0);
			
			// Membership is tested with the same contains("No") rule that grabSessionInformation
			// uses.
			if(checkBriefcase.getString(checkBriefcase.getColumnIndex("isDeleted")).contains("No")){
				PelvaTroDB.UpdateSessionIntoBriefcase(FindSession.getString(FindSession.getColumnIndex("Session_ID")), "Yes");
				Context ctx = getApplicationContext();
				String message = FindSession.getString(FindSession.getColumnIndex("Title")) + " Has Been Deleted From Your Briefcase";
				int duration = Toast.LENGTH_SHORT;
	
				Toast toast = Toast.makeText(ctx, message, duration);
				toast.show();
				icon.setImageResource(R.drawable.disabled_star);
				SessionInBriefcase = false;
			} else {
				PelvaTroDB.UpdateSessionIntoBriefcase(FindSession.getString(FindSession.getColumnIndex("Session_ID")), "No");
				Context ctx = getApplicationContext();
				String message = FindSession.getString(FindSession.getColumnIndex("Title")) + " Has Been Added To Your Briefcase";
				int duration = Toast.LENGTH_SHORT;
	
				Toast toast = Toast.makeText(ctx, message, duration);
				toast.show();
				icon.setImageResource(R.drawable.star);
				SessionInBriefcase = true;
			}
		}
		// Only FindSession is closed here, because it is not managed; checkBriefcase is handed to
		// startManagingCursor above.
		FindSession.close();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.sessioninfo, menu);
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs before each time the menu is shown. Since inflate adds items, the menu is
        // cleared first so items are not duplicated, and the briefcase title can follow the
        // current SessionInBriefcase.
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.sessioninfo, menu);
        if(SessionInBriefcase != null && SessionInBriefcase){
        	menu.findItem(R.id.ibriefcase).setTitle("Remove From Briefcase");
        } else {
        	menu.findItem(R.id.ibriefcase).setTitle("Add To Briefcase");
        }
        
        

        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.ibriefcase:
            	addSessionToBriefcase();
                return true;
            // The settings item is consumed without any further action.
            case R.id.csettings:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // Set preferred language to US english.
            // Note that a language may not be available, and the result will indicate this.
            int result = mTts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                result == TextToSpeech.LANG_NOT_SUPPORTED) {
               // Language data is missing or the language is not supported.
                Log.e("Speech Error", "Language is not available.");
            }
        } else {
            // Initialization failed.
            Log.e("Speech Error", "Could not initialize TextToSpeech.");
        }
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	// The adaptor is opened in grabSessionInformation. A load not yet done is cancelled, so it
    	// shows nothing on this screen, and onCancelled closes the adaptor once its queries are over.
    	if(!task.cancel(false) && PelvaTroDB != null){
    		PelvaTroDB.close();
    	}
    }
    
	// Setup AsyncTask Controls
    private class LoadSessionTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... mods) {

        	grabSessionInformation(id);

    		return null;
    	}
        
        @Override
        public void onProgressUpdate(String...args){
        }
        
    	@Override
		public void onPostExecute(String args){
    		// Html.fromHtml turns the font, b and br tags built during loading into styled text.
    		sessionTitle.setText(Html.fromHtml(_sessionTitle));
			sessionInfo.setText(Html.fromHtml(_sessionInfo));
			// The star follows the same "No" rule that sets SessionInBriefcase during loading.
			if(_isDeleted != null && _isDeleted.contains("No")){
				icon.setImageResource(R.drawable.star);
			} else {
				icon.setImageResource(R.drawable.disabled_star);
			}
			// The spinner is dismissed only after the text and icon are set, so content is never
			// shown while it is still up.
			progressDialog.dismiss();
    	}

    	@Override
    	protected void onCancelled(){
    		// SessionDetail is set once grabSessionInformation has opened the adaptor.
    		if(SessionDetail != null){
    			PelvaTroDB.close();
    		}
    	}
    }
}
