/*
 * Builds the app's home screen: a six-cell menu grid whose taps open activities or web pages, a
 * dialog for push-notification extras carried by the launching intent, and a sync of local
 * database tables with a server control list. On create it configures sound, vibration and lights
 * for the push SDK, which onStart then starts with the key and sender id fields. When
 * checkDataBase reports true, DownloadExhibitorTask fetches the control list and refreshes only
 * modules whose stored timestamp differs. The update button runs ForceDownloadExhibitorTask, which
 * refreshes every listed module. Both tasks report through the shared progressDialog and
 * updateCheck fields, which must be set before execute.
 */
package com.pelvatro.csm2013;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatro.briefcase.mybriefcase;
import com.pelvatro.community.Community;
import com.pelvatro.eventinfo.EventInfo;
import com.pelvatro.pushNotification.customNotificationHandler;
import com.ralnevan.sdk.api.NotificationsPreference;
import com.ralnevan.sdk.api.RalnevanLocation;
import com.ralnevan.sdk.api.RalnevanSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class csm2013Activity extends Activity {
	
	
    /**
     * Shared by both download tasks for progress and dismissal; onCreate and the update button
     * each replace it before starting a task, so a task still running when another starts reports
     * into the newer dialog.
     */
    ProgressDialog progressDialog;  
    
    UpdateDBAdapter PelvaTroDB = null;
    /**
     * Passed together with SENDER_ID to the push SDK's start call in onStart.
     */
    final String RALNEVAN_APP_KEY = "YOUR_RALNEVAN_APP_KEY";
    final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private RalnevanLocation ralnevanLocation;
    /**
     * Target of the notification dialog's button; stays null when every notification flag is "0",
     * which makes the button read Close.
     */
    Intent _notifIntent = null; 
	/**
	 * Performs the per-table refresh through startUpdating, called from the tasks' background
	 * threads; created in onCreate only when checkDataBase is true, and again by each press of the
	 * update button.
	 */
	UpdateDB updateCheck;
	Context updateDBCtx = null;
	private DataBaseHelper myDbHelper;
	// A grid object to hold each option
	GridView menuGrid;
	private final String PATH = "/data/data/com.pelvatro.csm2013/files/";
	Cursor cBanners,c;
	 
	
	 /**
	  * Labels in the same order as the grid positions; getView writes the labels as literals
	  * rather than reading this array.
	  */
	 static final String[] Options = new String[] 
             { "Event Info", "My Schedule", "Venues", "Social Media", "Alerts", "NearMe"};
	 
	 
	

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main);
	   
    	  menuGrid = (GridView) findViewById(R.id.menuGrid);
          // The adapter fixes six cells; the click switch below maps the same positions 0 to 5.
          menuGrid.setAdapter (new ImageAdapter(this));
          // Kept so the anonymous listeners and the tasks can use the activity as a Context.
          updateDBCtx = this;
          Installation.id(this);
          
          //Get Custom Notif Data
          Bundle extras = getIntent().getExtras();
          if (extras != null){         		
          	// Notification extras are handled only when NotifExhibitor is present; NotifSession,
          	// NotifInfo and NotifUrl are then read without a null check, so the sender must
          	// include all four keys.
          	if(extras.getString("NotifExhibitor") != null){
          		customNotificationHandler _customNotif = new customNotificationHandler();
		          		// Each flag is "0" when unused; the checks run in order and each match
		          		// overwrites _notifIntent, so URL wins over information box, which wins
		          		// over session, which wins over exhibitor. Example: with NotifSession and
		          		// NotifUrl both non-"0", the browser intent is kept.
		          		if (! extras.getString("NotifExhibitor").contentEquals("0")){
		          			_notifIntent =_customNotif.createDialogAction(updateDBCtx,extras,"exhibitor");	
		          		}
		          		if (! extras.getString("NotifSession").contentEquals("0")){
		          			_notifIntent =_customNotif.createDialogAction(updateDBCtx,extras,"session");
		          		}
		          		if (! extras.getString("NotifInfo").contentEquals("0")){
		          			_notifIntent =_customNotif.createDialogAction(updateDBCtx,extras,"informationBox");
		          		}
		          		if (! extras.getString("NotifUrl").contentEquals("0")){		          			
		          			// CustomBrowser receives the page address under the "url" extra.
		          			_notifIntent =  new Intent(updateDBCtx, CustomBrowser.class);
		          			_notifIntent.putExtra("url", extras.getString("NotifUrl"));
		          		}
          		//fin de customNotificationHandler
	          	final Dialog notifdialog = new Dialog(updateDBCtx);
				notifdialog.setContentView(R.layout.notifdialog);
				// Title and body come from the SDK's own notification extras, not from the flag
				// keys above.
				notifdialog.setTitle(extras.getString("com.ralnevan.sdk.NOTIFICATION_TITLE"));			
				TextView _notifBody = (TextView) notifdialog.findViewById(R.id.notifBody);
				_notifBody.setText(extras.getString("com.ralnevan.sdk.NOTIFICATION_CONTENT"));
				Button _closeBtn =(Button) notifdialog.findViewById(R.id.closeBtn);			
				// The button label tells the user whether pressing it will open something or only
				// close the dialog.
				if (_notifIntent != null){
					_closeBtn.setText("View");
				}else{
					_closeBtn.setText("Close");
				}
				notifdialog.show();
				// The listener is attached after show; a click starts _notifIntent when it is set,
				// then dismisses the dialog either way.
				_closeBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {						
						if (_notifIntent != null){
							startActivity(_notifIntent);
							notifdialog.dismiss();	
						}else{
							notifdialog.dismiss();	
						}
					}
				});	
          	}
          	
          }   
             
          ralnevanLocation = new RalnevanLocation(getApplicationContext());
          // set notification preferences.         
          NotificationsPreference.setSoundEnabled(getApplicationContext(), true);
          NotificationsPreference.setSound(getApplicationContext(), R.raw.notification_sound);
          NotificationsPreference.setVibrateEnabled(getApplicationContext(), true);
          NotificationsPreference.setVibrationPattern(getApplicationContext(), new long[]{0,100,200,300});
          NotificationsPreference.setIcon(getApplicationContext(),  R.drawable.ic_notif_ralnevan );
          NotificationsPreference.setLightsEnabled(getApplicationContext(), true);        
          int ledARGB = 0x0000A2FF; // blue 
          int ledOnMS = 300;
          int ledOffMS = 1000;
          // Lights are passed as one array in the order colour, on duration, off duration, here
          // 300 ms on and 1000 ms off.
          NotificationsPreference.setLights(getApplicationContext(), new int[] { ledARGB, ledOnMS, ledOffMS });
          
               
                       
          // Set the on click listener for the whole menu grid
          menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                 // Positions follow ImageAdapter.getView: 0 Event Info, 1 My Schedule, 2 Venues, 3
                 // Social Media, 4 Alerts, 5 NearMe; reordering one side without the other opens
                 // the wrong screen.
                 public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
                      switch (position){
                      	case 0:
                          Intent eventInfoIntent = new Intent(v.getContext(),EventInfo.class);
                          startActivityForResult(eventInfoIntent, 0);
                      		break;
                      	case 1:                      		
                      		Intent briefcaseIntent = new Intent(v.getContext(),mybriefcase.class);
                            startActivityForResult(briefcaseIntent, 0);
                      		break;
                      	case 2:
                      		// Venues, Alerts and NearMe open fixed web pages in whatever app
                      		// handles ACTION_VIEW for the address.
                      		Intent venueIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://conference.example/native/venue.cfm"));
	               			startActivity(venueIntent);
                      		break;
                      	case 3:
                      		Intent communityIntent = new Intent(v.getContext(),Community.class);
                            startActivityForResult(communityIntent, 0);
                      		break;
                      	case 4:
                      		Intent alertsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://conference.example/native/alertred.cfm"));
   	               			startActivity(alertsIntent);
                            break;
                      	case 5:
	                  		Intent nearMeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.yelp.com/search?find_desc=&find_loc=San+Diego%2C+CA&ns=1&ls=e43a8e2d19f32dbb#cflt=restaurants"));
	           				startActivity(nearMeIntent);
	                 		break;
                      }
                      }
                 });	
           
	   	   try{ 
                 myDbHelper = new DataBaseHelper(this);
		   		   // The update runs only when checkDataBase reports true; createDataBase below
		   		   // runs in both cases, right after the task has been launched, while the task
		   		   // works on its own thread.
		   		   if(myDbHelper.checkDataBase()){ 
		   		 	progressDialog = new ProgressDialog(this);
				     progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				
				     progressDialog.setMessage("Updating Please Wait...");
				     // Not cancelable by the back key; the Cancel Update button is the only way to
				     // stop it.
				     progressDialog.setCancelable(false);
		   			Log.i("Json","pre");
		   			 updateCheck = new UpdateDB(updateDBCtx);
		   			  
		   			 updateCheck.trackTables();
		   			 updateCheck.trackTablesXR();
		   			 // Created before the cancel button is set up, and stored in a field, so the
		   			 // listener's task.cancel(true) reaches this run.
		   			 task = new DownloadExhibitorTask();
					 progressDialog.setButton("Cancel Update", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								progressDialog.setMessage("Canceling Please Wait...");
								 // Cancelling marks the task cancelled and interrupts its thread;
								 // the isCancelled checks in doInBackground then skip the
								 // remaining tables, though a table already inside startUpdating
								 // is not skipped by them.
								 task.cancel(true);
								 
							}
					    	    });
		   			 // Shown before execute so onProgressUpdate has a visible dialog to update.
		   			 progressDialog.show();
		   			 task.execute("Blank");
		   			
									  		
		   		}
		   		 
		   		myDbHelper.createDataBase();
			    	
	         } catch (IOException ioe) {
	            	// Any IOException from the database helper becomes an Error, so creation does
	            	// not continue.
	            	throw new Error("Unable to create database");
	         }
	   	  final Button updateBtn=(Button) findViewById(R.id.updatebtn);
			 updateBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							     // Each press replaces the dialog and UpdateDB fields; unlike
							     // onCreate, this dialog stays cancelable and trackTables is not
							     // called.
							     progressDialog = new ProgressDialog(updateDBCtx);	
							    		
							     progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									
							     progressDialog.setMessage("Updating Please Wait...");
								   			
						   			 updateCheck = new UpdateDB(updateDBCtx);
						   			 
						   			  // Stored in a field before the button listener is set so its
						   			  // cancel reaches this run.
						   			  task2 = new ForceDownloadExhibitorTask();
									 progressDialog.setButton("Cancel Update", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												progressDialog.setMessage("Canceling Please Wait...");
												 task2.cancel(true);
												 
											}
									    	    });
									    progressDialog.show();
						   			 task2.execute("Blank");

							}
					});
				}	
			/**
			 * Fields rather than locals so the Cancel Update listeners can reach the running task.
			 */
			DownloadExhibitorTask task;
			ForceDownloadExhibitorTask task2;
	   	 	
	   	  	/**
	   	  	 * Incremental sync: downloads the control list and, for each module whose name and
	   	  	 * timestamp pair is not yet in Update_Control, refreshes a fixed sequence of tables
	   	  	 * through updateCheck.
	   	  	 */
	   	  	private class DownloadExhibitorTask extends AsyncTask<String, String, String> {

	       
	        
	  		@Override
	  		protected String doInBackground(String... mods) {
	  			URL controlUrl;
	  			int count = 0;
	  			Log.i("Json","doInBackground");
	  			StringBuilder responseBuilder = new StringBuilder();
	  			  try {
	  				   // The base address comes from the urlLink string resource; the control list
	  				   // is requested as JSON.
	  				   controlUrl =  new URL(getString(R.string.urlLink)+"/data.cfc" + "?method=getControl&returnformat=json");
	  				   BufferedReader in = new BufferedReader(new InputStreamReader(controlUrl.openStream()));

	  				   String inputLine;
	  				   // Lines are joined without separators, which suits JSON because newlines
	  				   // there are only whitespace.
	  				   while ((inputLine = in.readLine()) != null) 
	  					   {
	  					                  responseBuilder.append(inputLine);
	  					   }

	  				   in.close();
	  			  }catch (MalformedURLException me)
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

	  			 	Log.i("Json",responseBuilder.toString());
	  			try {
	  				// If the download failed, the builder holds whatever was read, possibly
	  				// nothing; the parse then throws JSONException, caught below, and the task
	  				// ends with no updates.
	  				JSONObject json = new JSONObject(responseBuilder.toString());
	  				// DATA is an array of rows, each row an array whose element 0 is the module
	  				// name and element 1 its last update time.
	  				JSONArray resultsArray = json.getJSONArray("DATA");
	  				for(int i=0;i<resultsArray.length();i++){
	  					// A new adapter is opened for each row and closed at the end of that row.
	  					UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
	  					chkDB.open();
	  					Log.i("Json",resultsArray.getJSONArray(i).getString(0));
	  					Log.i("Json",resultsArray.getJSONArray(i).getString(1));
	  					String chkMod = resultsArray.getJSONArray(i).getString(0);
	  					String chkModTime = resultsArray.getJSONArray(i).getString(1);
	  					// Escape quotes so server values cannot break out of the SQL literals
	  					String safeMod = chkMod.replace("'", "''");
	  					String safeModTime = chkModTime.replace("'", "''");
	  					// Matching on both module and timestamp finds a row only when that exact
	  					// timestamp was already recorded, so a count of zero marks the module as
	  					// changed.
	  					Cursor c = chkDB.checkForUpdate("Select module From Update_Control Where module = '"+safeMod+"' and last_update = '"+safeModTime+"'");
	  					Log.i("Json", "Start "+c.getCount()+"Select module From Update_Control Where module = '"+chkMod+"' and last_update = '"+chkModTime+"'");
	  					Log.i("Json", "Start "+c.getCount());
	  					// Only changed modules are refreshed here; the forced task refreshes them
	  					// regardless.
	  					if(c.getCount() == 0){
	  						
	  						
			  	  			// The contains checks are independent, so a module name containing
			  	  			// several of these words runs each matching block; count accumulates
			  	  			// across all rows, so its values depend on the order of DATA.
			  	  			if(chkMod.contains("exhibitors")){
		  	  	  					
		  	  							if(!isCancelled())
		  	  							{
			  	  							// With no cancellation an exhibitors module publishes
			  	  							// 7, 20, 46, 59, 72; count*100/100 evaluates to count
			  	  							// itself, sent as a string and parsed back in
			  	  							// onProgressUpdate.
			  	  							count = count+7;
			  	  							publishProgress(""+count*100/100,"Updating Exhibitors....");  
			  	  							updateCheck.startUpdating("exhibitors",chkModTime);
		  	  							}
		  	  						
		  	  							if(!isCancelled())
		  	  							{
				  	  						count = count+13;
				  	  						publishProgress(""+count*100/100,"Updating Categories....");
				  	  						updateCheck.startUpdating("sub_cats",chkModTime);
		  	  							}
		  	  				    	
		  	  							// This and the next two increments sit outside the
		  	  							// isCancelled checks, so count still grows after a cancel
		  	  							// although no table is updated.
		  	  							count = count+26;
	  	  				    			if(!isCancelled())
	  	  				    			{
	  	  				    				publishProgress(""+count*100/100,"Updating Categories....");
	  	  				    				updateCheck.startUpdating("xr_cats",chkModTime);
	  	  				    			}
		  	  				    	
		  	  							count = count+13;
		  	  				    		if(!isCancelled())
		  	  				    		{
		  	  				    		publishProgress(""+count*100/100,"Updating Contact....");
		  	  				    		updateCheck.startUpdating("contacts",chkModTime);
		  	  				    		}
		  	  				    	
		  	  							count = count+13;
		  	  							if(!isCancelled())
		  	  							{
			  	  				    	publishProgress(""+count*100/100,"Updating Exhibit Halls....");
			  	  				    	updateCheck.startUpdating("floorplan",chkModTime);
		  	  							}
	  	  		
	  	  				    }
	  	  				    // A floorplan module does nothing by itself; the floorplan table is
	  	  				    // refreshed inside the exhibitors block.
	  	  				    if(chkMod.contains("floorplan")){
	  	  				    	
	  	  				    	

	  	  				    }
	  	  				    // Sessions adds 2, 5, 1, 1, 5; after a full exhibitors block that
	  	  				    // gives 74, 79, 80, 81, 86, and information then brings it to 98.
	  	  				    if(chkMod.contains("sessions")){
	  	  				    	
	  	  				    	
	  	  						
	  	  						if(!isCancelled())
	  	  						{
			  	  					count = count+2;
			  	  				    publishProgress(""+count*100/100,"Updating Sessions....");
			  	  				    updateCheck.startUpdating("sessions",chkModTime);
	  	  						}
	  	  						
	  	  				    	
	  	  				    	
	  	  				    	
	  	  				    	if(!isCancelled())
	  	  				    	{
		  	  				    	count = count+5;
		  	  				    	publishProgress(""+count*100/100,"Updating Sponsors....");
		  	  				    	updateCheck.startUpdating("sponsors",chkModTime);
	  	  				    	}
	  	  					    	
	  	  				    	
	  	  				    	
	  	  				    	if(!isCancelled())
	  	  				    	{
	  	  				    		count = count+1;
	  	  				    		publishProgress(""+count*100/100,"Updating Sponsors....");	  	  	  				    	
	  	  				    		updateCheck.startUpdating("xrsponsrs",chkModTime);
	  	  				    	}
	  	  				    	
	  	  				    	
	  	  				    	
	  	  				    	if(!isCancelled())
	  	  				    	{
		  	  				    	count = count+1;
		  	  				    	publishProgress(""+count*100/100,"Updating Speakers....");
		  	  				    	updateCheck.startUpdating("speakers",chkModTime);
	  	  				    	}
	  	  				    	
	  	  				    	
	  	  						
	  	  				    	if(!isCancelled())
	  	  				    	{	  				    	
		  	  				    	count = count+5;
		  	  				    	publishProgress(""+count*100/100,"Updating Speakers....");
		  	  				    	updateCheck.startUpdating("xrspekers2",chkModTime);
	  	  				    	}
		  	  				    	 
		  	  				   
	  	  				   }
	  	  				    if(chkMod.contains("information")){
	  	  				    	
	  	  				    	if(!isCancelled())
	  	  				    	{
	  	  				    	
		  	  				    	count = count+12;
		  	  					    publishProgress(""+count*100/100,"Updating Content....");
		  	  					    updateCheck.startUpdating("information",chkModTime);
	  	  				    	}
	  	  				    }
	  		}
	  					// Adapter and cursor are released at the end of each row, before the next
	  					// row opens new ones.
	  					chkDB.close();
	  					c.close();
	  				}
	  				
	  			} catch (JSONException e) {
	  				e.printStackTrace();
	  			}   				
	  			Log.i("Json","doneInBackground");
	   	  			// The result is unused; onPostExecute only dismisses the dialog.
	   	  			return null;
	  		}
	  		
		        public void onProgressUpdate(String... args) {
		        	
		        	// Runs on the UI thread; args[0] is the progress string built from count and
		        	// args[1] the step message.
		        	progressDialog.setProgress(Integer.parseInt(args[0]));
		  			progressDialog.setMessage(args[1]);
		        }

		        /**
		        * When Background Async task is completed, this method will execute
		        * This will make progress dialog box disappear
		        * @param args
		        */
		        public void onPostExecute(String args) {
		        	
		            // Dismisses whatever dialog the shared field holds, which is a newer one if
		            // the update button was pressed while this task ran.
		            progressDialog.dismiss();
		            try {
		    			finalize();
		    		} catch (Throwable e) {
		    			e.printStackTrace();
		    		}
		        }


	   	  		}
	   	  		
	   	  	/**
	   	  	 * Forced sync: same download and parsing as DownloadExhibitorTask, but every listed
	   	  	 * module is refreshed whatever Update_Control holds, with larger progress steps.
	   	  	 */
	   	  	private class ForceDownloadExhibitorTask extends AsyncTask<String, String, String> {

		       
		        
	  		@Override
	  		protected String doInBackground(String... mods) {
	  			URL controlUrl;
	  			int count = 0;
	  			Log.i("Json","doInBackground");
	  			StringBuilder responseBuilder = new StringBuilder();
	  			  try {
	  				   controlUrl =  new URL(getString(R.string.urlLink)+"/data.cfc" + "?method=getControl&returnformat=json");
	  				   BufferedReader in = new BufferedReader(new InputStreamReader(controlUrl.openStream()));

	  				   String inputLine;
	  				   while ((inputLine = in.readLine()) != null) 
	  					   {
	  					                  responseBuilder.append(inputLine);
	  					   }

	  				   in.close();
	  			  }catch (MalformedURLException me)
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

	  			 	Log.i("Json",responseBuilder.toString());
	  			try {
	  				JSONObject json = new JSONObject(responseBuilder.toString());
	  				JSONArray resultsArray = json.getJSONArray("DATA");
	  				for(int i=0;i<resultsArray.length();i++){
	  					UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
	  					chkDB.open();
	  					String chkMod = resultsArray.getJSONArray(i).getString(0);
	  					String chkModTime = resultsArray.getJSONArray(i).getString(1);
	  					// Escape quotes so server values cannot break out of the SQL literals
	  					String safeMod = chkMod.replace("'", "''");
	  					String safeModTime = chkModTime.replace("'", "''");
	  					// The cursor is queried and closed but its count is never consulted, so a
	  					// matching row does not prevent an update.
	  					Cursor c = chkDB.checkForUpdate("Select module From Update_Control Where module = '"+safeMod+"' and last_update = '"+safeModTime+"'");
	  						
	  						
			  	  			if(chkMod.contains("exhibitors")){
		  	  	  					
		  	  							if(!isCancelled())
		  	  							{
			  	  							// Exhibitors steps here publish 13, 26, 52, 65, 78.
			  	  							count = count+13;
			  	  							publishProgress(""+count*100/100,"Updating Exhibitors....");  
			  	  							updateCheck.startUpdating("exhibitors",chkModTime);
		  	  							}
		  	  						
		  	  							if(!isCancelled())
		  	  							{
				  	  						count = count+13;
				  	  						publishProgress(""+count*100/100,"Updating Categories....");
				  	  						updateCheck.startUpdating("sub_cats",chkModTime);
		  	  							}
		  	  				    	
		  	  							count = count+26;
	  	  				    			if(!isCancelled())
	  	  				    			{
	  	  				    				publishProgress(""+count*100/100,"Updating Categories....");
	  	  				    				updateCheck.startUpdating("xr_cats",chkModTime);
	  	  				    			}
		  	  				    	
		  	  							count = count+13;
		  	  				    		if(!isCancelled())
		  	  				    		{
		  	  				    		publishProgress(""+count*100/100,"Updating Contact....");
		  	  				    		updateCheck.startUpdating("contacts",chkModTime);
		  	  				    		}
		  	  				    	
		  	  							count = count+13;
		  	  							if(!isCancelled())
		  	  							{
			  	  				    	publishProgress(""+count*100/100,"Updating Exhibit Halls....");
			  	  				    	updateCheck.startUpdating("floorplan",chkModTime);
		  	  							}
	  	  		
	  	  				    }
	  	  				    if(chkMod.contains("floorplan")){
	  	  				    	
	  	  				    	
	  	  				    }
	  	  				    // Sessions adds 2 then four steps of 5, so after a full exhibitors
	  	  				    // block the bar goes 80, 85, 90, 95, 100.
	  	  				    if(chkMod.contains("sessions")){
	  	  				    	
	  	  				    	
	  	  						
	  	  						if(!isCancelled())
	  	  						{
			  	  					count = count+2;
			  	  				    publishProgress(""+count*100/100,"Updating Sessions....");
			  	  				    updateCheck.startUpdating("sessions",chkModTime);
	  	  						}
	  	  						
	  	  				    	
	  	  				    	
	  	  				    	
	  	  				    	if(!isCancelled())
	  	  				    	{
		  	  				    	count = count+5;
		  	  				    	publishProgress(""+count*100/100,"Updating Sponsors....");
		  	  				    	updateCheck.startUpdating("sponsors",chkModTime);
	  	  				    	}
	  	  					    	
	  	  				    	
	  	  				    	
	  	  				    	if(!isCancelled())
	  	  				    	{
	  	  				    		count = count+5;
	  	  				    		publishProgress(""+count*100/100,"Updating Sponsors....");	  	  	  				    	
	  	  				    		updateCheck.startUpdating("xrsponsrs",chkModTime);
	  	  				    	}
	  	  				    	
	  	  				    	
	  	  				    	
	  	  				    	if(!isCancelled())
	  	  				    	{
		  	  				    	count = count+5;
		  	  				    	publishProgress(""+count*100/100,"Updating Speakers....");
		  	  				    	updateCheck.startUpdating("speakers",chkModTime);
	  	  				    	}
	  	  				    	
	  	  				    	
	  	  						
	  	  				    	if(!isCancelled())
	  	  				    	{	  				    	
		  	  				    	count = count+5;
		  	  				    	publishProgress(""+count*100/100,"Updating Speakers....");
		  	  				    	updateCheck.startUpdating("xrspekers2",chkModTime);
	  	  				    	}
		  	  				    	 
		  	  				   
	  	  				   }
	  	  				    if(chkMod.contains("information")){
	  	  				    	
	  	  				    	if(!isCancelled())
	  	  				    	{
	  	  				    	
		  	  				    	count = count+12;
		  	  					    publishProgress(""+count*100/100,"Updating Content....");
		  	  					    updateCheck.startUpdating("information",chkModTime);
	  	  				    	}
	  	  				    }
	  					chkDB.close();
	  					c.close();
	  				}
	  				
	  			} catch (JSONException e) {
	  				e.printStackTrace();
	  			}   				
	  			Log.i("Json","doneInBackground");
	   	  			return null;
	  		}
	  		
		        /**
		         * Same handling as the incremental task: parses the progress string and shows the
		         * step message.
		         */
		        public void onProgressUpdate(String... args) {
		        	
		        	progressDialog.setProgress(Integer.parseInt(args[0]));
		  			progressDialog.setMessage(args[1]);
		        }

		        /**
		        * When Background Async task is completed, this method will execute
		        * This will make progress dialog box disappear
		        * @param args
		        */
		        public void onPostExecute(String args) {
		        	
		            progressDialog.dismiss();
		            try {
		    			finalize();
		    		} catch (Throwable e) {
		    			e.printStackTrace();
		    		}
		        }


		        }

		@Override

		    public void onConfigurationChanged(Configuration newConfig)

		    {

		        super.onConfigurationChanged(newConfig);

		    }


		@Override

		    protected void onStart()

		    {

		        super.onStart();

		    	// Called on every onStart, so Ralnevan is started again each time the activity
		    	// becomes visible.
		    	RalnevanSDK.start(getApplicationContext(), RALNEVAN_APP_KEY, SENDER_ID);

		    }


		@Override

		    protected void onResume() {

		        super.onResume();

		    }


		@Override protected void onDestroy()

		    {

		        super.onDestroy();

		        finish();

		        // Guarded so a helper that was never assigned is not closed.
		        if (this.myDbHelper != null) {

		        	this.myDbHelper.close();

		        }

		    }
	public static int getStringIdentifier(Context context, String name) {
    // Looks up a string resource id by name in this package; Resources.getIdentifier returns 0
    // when no such string exists.
    return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

    // Wrapper for the menu grid
    public class ImageAdapter extends BaseAdapter 
    {
         Context MyContext;

         public ImageAdapter(Context _MyContext)
         {
              MyContext = _MyContext;
         }

         // Holds the total number of field in the grid
         public int getCount() 
         {           
              // Must equal the number of cases in getView and in the grid click switch.
              return 6;
         }

         public Object getItem(int position) 
         {               
              // No item objects or stable ids are provided; the grid and its click listener work
              // from position alone.
              return null;
         }

         public long getItemId(int position)
         {
              return 0;
         }

         // If the view is empty, the get the inflator object, fill it and return it
         // Else return the view
         public View getView(int position, View convertView, ViewGroup parent) 
         {
              // A recycled cell is reused when the grid passes one, and maingrid is inflated only
              // for new cells; either way the image and text are reset below, so no stale content
              // remains.
              View MyView = convertView;

              if(convertView == null)
              {
            	  
	            	  // Get the inflator object for the maingrid.xml file  
	                   LayoutInflater li = getLayoutInflater();     
	     	         // Fill the layout  
	     	          MyView = li.inflate(R.layout.maingrid, null);       
              }
              // Point the text view and the image view to the new layout
              TextView tv = (TextView) MyView.findViewById(R.id.grid_item_text);
              ImageView iv = (ImageView) MyView.findViewById(R.id.grid_item_image);
              

              // Set the image for each grid item
              
              switch(position)
              {
              	case 0:
              		iv.setImageResource(R.drawable.event_info);
              		tv.setText("Event Info");

              		break;

              	case 1:
              		iv.setImageResource(R.drawable.myschedule);
              		tv.setText("My Schedule");
              		
              		break;

              	case 2:
              		iv.setImageResource(R.drawable.venues);
              		tv.setText("Venues");
              		break;

              	case 3:
              		iv.setImageResource(R.drawable.social_media);
              		tv.setText("Social Media");
              		break;

              	case 4:
              		iv.setImageResource(R.drawable.alerts);
              		tv.setText("Alerts");
              		break;

              	case 5:
              		iv.setImageResource(R.drawable.nearme);
              		tv.setText("NearMe");
              		break;
              }

              return MyView;
         }
    }	
   
}
