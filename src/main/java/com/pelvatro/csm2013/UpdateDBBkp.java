/*
 * Checks a server list of modules and their last-update times against the local Update_Control
 * table, and reloads the local tables of every module whose module and time pair is not stored
 * there. getControlTable shows a horizontal progress dialog, reads the control JSON on the calling
 * thread, queries the local table row by row, and starts one DownloadTask per table to reload.
 * Each task fetches that table's JSON, empties the matching local table and passes the raw text to
 * an adapter insert method. The field cnt counts tasks that have started but not finished, and the
 * dialog closes when it returns to zero. startUpdating runs the same fetch-and-replace steps
 * synchronously.
 */
package com.pelvatro.csm2013;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDBBkp {

	/**
	 * Passed to the progress dialog and to every UpdateDBAdapter this class creates.
	 */
	private final Context updateDBCtx;
	/**
	 * Created only in getControlTable, so the tasks and startUpdating depend on that method having
	 * run first.
	 */
	ProgressDialog progressDialog;
	/**
	 * Incremented in onPreExecute and decremented in onPostExecute, and both run on the main
	 * thread. For example, one unmatched exhibitors row starts five tasks, so cnt reaches 5 and
	 * the dialog closes when the fifth task finishes.
	 */
	int cnt = 0;

	public UpdateDBBkp(Context ctx) {
		this.updateDBCtx = ctx;
	}
	
	public void getControlTable() {
		
		// HTTP call to get the Control_Table looks to see if an update needs to be made
		/* Set up the Progress Dialog Box */
	    progressDialog = new ProgressDialog(updateDBCtx);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("Checking For Updates...");
		progressDialog.show();
		
		// readLine drops line terminators, so the lines are joined with no separator between them.
		StringBuilder responseBuilder = new StringBuilder();
       
		try{
			URL url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getControl&returnformat=json");
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			String inputLine;
			while ((inputLine =  in.readLine()) != null) {
				responseBuilder.append(inputLine);
			}
			in.close();
		}catch (MalformedURLException me) {
			me.printStackTrace();
		}catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
		}catch (IOException ie) {
			ie.printStackTrace();
		}
		
		/* Now we loop through the returned data and see what needs to be updated */
		try {
			// If the read failed, the builder is empty, and new JSONObject("") throws
			// JSONException. No task is started in that case, and the dialog is closed below.
			JSONObject json = new JSONObject(responseBuilder.toString());
			// Expects "DATA" to hold row arrays, with column 0 as the module name and column 1 as
			// its last-update time.
			JSONArray resultsArray = json.getJSONArray("DATA");
			
			for (int i = 0; i< resultsArray.length(); i++) {
				// A new adapter is opened for each row and closed at the end of that iteration.
				UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
			    chkDB.open();
			    Log.i("Json", resultsArray.getJSONArray(i).getString(0));
			    Log.i("Json", resultsArray.getJSONArray(i).getString(1));
			    
			    String chkMod = resultsArray.getJSONArray(i).getString(0);
			    String chkModTime = resultsArray.getJSONArray(i).getString(1);
			    
			    // Quotes are doubled so server values cannot break out of the SQL literals
			    Cursor c = chkDB.checkForUpdate("Select * From Update_Control Where module = '" + chkMod.replace("'", "''") + "' and last_update = '" + chkModTime.replace("'", "''") + "'");
				Log.i("Json", "Start " + c.getCount() + "Select * From Update_Control Where module = '" + chkMod + "' and last_update = '" + chkModTime + "'");
				// Zero rows means no local row holds this exact module and time pair, so the
				// module's tables are reloaded.
				if (c.getCount() == 0) {
					
					// These are separate contains checks, not equality tests, so one module name
					// can match several keywords. An exhibitors row starts five tasks: one for
					// exhibitors and one for each of the four related tables.
					if (chkMod.contains("exhibitors")) {
						new DownloadTask().execute("exhibitors", chkModTime);
						new DownloadTask().execute("super_cats", chkModTime);
						new DownloadTask().execute("sub_cats", chkModTime);
						new DownloadTask().execute("xr_cats", chkModTime);
						new DownloadTask().execute("contacts", chkModTime);						
					}
					if (chkMod.contains("floorplan")) {
						new DownloadTask().execute("floorplan", chkModTime);
					}
					if (chkMod.contains("sessions")) {
						new DownloadTask().execute("sessions", chkModTime);
					}
					if (chkMod.contains("content")) {
						new DownloadTask().execute("content", chkModTime);
					}

				}
				// Runs for every row, whether or not any task was started.
				chkDB.close();
				c.close();
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// No module needed an update, or the check failed: nothing will close the dialog
		if (cnt == 0) {
			progressDialog.dismiss();
		}
		return;
	}
	
	/**
	 * params[0] is the table key that selects the URL, the progress message and the local table.
	 * Calls to execute pass a second value, the time.
	 */
	private class DownloadTask extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String...params) {
			
		    // This catch-all prints any failure in the reload steps and still returns null, so
		    // onPostExecute runs and cnt goes down even when a task fails.
		    try {
		    	
		    	
		    	StringBuilder responseBuilder = new StringBuilder();
		    	String mod = params[0];
		    	URL url = null;
				try{

					// Only the first matching branch is taken, so the order of the keys decides
					// which URL is used. Each publishProgress message reaches onProgressUpdate on
					// the main thread. All five exhibitor-related keys show the same message.
					if (mod.contains("exhibitors")) {
						url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getExhibitors&returnformat=json");
						publishProgress("Updating Exhibitors...");
						Log.i("Json", "URL Exhibitor");
					}else if (mod.contains("super_cats")) {
						url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getSuperCategories&returnformat=json");
						publishProgress("Updating Exhibitors...");
						Log.i("Json", "URL Super Cats");
					}else if (mod.contains("sub_cats")) {
						url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getSubCategories&returnformat=json");
						publishProgress("Updating Exhibitors...");
						Log.i("Json", "URL Sub Cats");
					}else if (mod.contains("xr_cats")) {
						url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getXRCats&returnformat=json");
						publishProgress("Updating Exhibitors...");	
						Log.i("Json", "URL XR_Cats");
					}else if (mod.contains("contacts")) {
						url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getContacts&returnformat=json");
						publishProgress("Updating Exhibitors...");	
						Log.i("Json", "URL getContacts");
					}else if (mod.contains("floorplan")) {
						url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getFullMapAndroid&returnformat=json");
						publishProgress("Updating Floor Plan...");	
						Log.i("Json", "URL floorplan");
					}else if (mod.contains("sessions")) {
						url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getSessions&returnformat=json");
						publishProgress("Updating Sessions...");
						Log.i("Json", "URL Sessions");
					}else if (mod.contains("content")) {
						url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getContent&returnformat=json");
						publishProgress("Updating Content...");
						Log.i("Json", "URL content");
					}
					BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
					String inputLine;
					while ((inputLine =  in.readLine()) != null) {
						responseBuilder.append(inputLine);
					}
					in.close();
				}catch (MalformedURLException me) {
					me.printStackTrace();
				}catch (UnsupportedEncodingException ue) {
					ue.printStackTrace();
				}catch (IOException ie) {
					ie.printStackTrace();
					// On a read failure, the task returns before any delete, so the local table
					// keeps its previous rows. Malformed-URL and encoding exceptions are only
					// printed, and the code goes on with whatever text was read.
					return null;
				}
				
				// Each block empties its table through an adapter that is opened and closed around
				// the delete. It then calls the insert method with the raw response text after the
				// close. Because of this order, a table is replaced, not merged.
				if (mod.contains("exhibitors")) {
					UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
					chkDB.open();
					chkDB.deleteFunctions("Delete From Exhibitors");
					chkDB.close();
					chkDB.insertExhibitor(responseBuilder.toString());
				}
				if (mod.contains("super_cats")) {
					UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
					chkDB.open();
					chkDB.deleteFunctions("Delete From Super_Cats");
					chkDB.close();
					chkDB.insertSuperCats(responseBuilder.toString());
				}
				if (mod.contains("sub_cats")) {
					UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
					chkDB.open();
					chkDB.deleteFunctions("Delete From Sub_Cats");
					chkDB.close();
					chkDB.insertSubCats(responseBuilder.toString());
				}
				if (mod.contains("xr_cats")) {
					UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
					chkDB.open();
					chkDB.deleteFunctions("Delete From XR_Exhib_Cats");
					chkDB.close();
					chkDB.insertXRCats(responseBuilder.toString());
				}
				if (mod.contains("contacts")) {
					UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
					chkDB.open();
					chkDB.deleteFunctions("Delete From Contacts");
					chkDB.close();
					chkDB.insertContacts(responseBuilder.toString());
				}
				if (mod.contains("floorplan")) {
					UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
					chkDB.open();
					chkDB.deleteFunctions("Delete From Exhib_Booths");
					chkDB.close();
					chkDB.insertExhibBooths(responseBuilder.toString());
				}
				if (mod.contains("sessions")) {
					UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
					chkDB.open();
					chkDB.deleteFunctions("Delete From Sessions");
					chkDB.close();
					chkDB.insertSessions(responseBuilder.toString());
				}
				if (mod.contains("content")) {
					UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
					chkDB.open();
					chkDB.deleteFunctions("Delete From Content");
					chkDB.close();
					chkDB.insertContent(responseBuilder.toString());
				}
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		    return null;
		}
		
		@Override
		public void onProgressUpdate(String... args) {
			// Runs on the main thread with the message passed to publishProgress.
			progressDialog.setMessage(args[0]);
		}
		
		@Override
		protected void onPreExecute() {
			// execute calls this on the calling thread before it returns, so the cnt check at the
			// end of getControlTable already counts every task started in the loop.
			cnt++;
		}

		@Override
		public void onPostExecute(String args) {
			// Also runs when doInBackground returned early after a read failure, so a failed task
			// does not keep the dialog open.
			cnt--;
			// cnt counts the tasks started and not yet done; close the dialog after the last one
			if (cnt == 0) {
				progressDialog.dismiss();
			}
			
		}
	}
	
	/**
	 * Does the same URL choice, delete and insert as DownloadTask.doInBackground, but on the
	 * calling thread. It sets the dialog message directly instead of through publishProgress, and
	 * it does not change cnt.
	 */
	private void startUpdating(String mod, String time) {
		
		StringBuilder responseBuilder = new StringBuilder();
    	URL url = null;
		try{

			if (mod.contains("exhibitors")) {
				url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getExhibitors&returnformat=json");
				progressDialog.setMessage("Updating Exhibitors...");
			}else if (mod.contains("super_cats")) {
				url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getSuperCategories&returnformat=json");
				progressDialog.setMessage("Updating Exhibitors...");
			}else if (mod.contains("sub_cats")) {
				url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getSubCategories&returnformat=json");
				progressDialog.setMessage("Updating Exhibitors...");
			}else if (mod.contains("xr_cats")) {
				url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getXRCats&returnformat=json");
				progressDialog.setMessage("Updating Exhibitors...");	
			}else if (mod.contains("contacts")) {
				url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getContacts&returnformat=json");
				progressDialog.setMessage("Updating Exhibitors...");	
			}else if (mod.contains("floorplan")) {
				url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getFullMapAndroid&returnformat=json");
				progressDialog.setMessage("Updating Floor Plan...");	
			}else if (mod.contains("sessions")) {
				url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getSessions&returnformat=json");
				progressDialog.setMessage("Updating Sessions...");
			}else if (mod.contains("content")) {
				url = new URL("http://data.example/event2011/datacall/iphone.cfc?method=getContent&returnformat=json");
				progressDialog.setMessage("Updating Content...");
			}
			// The whole response is read into memory before any local table is changed.
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			String inputLine;
			while ((inputLine =  in.readLine()) != null) {
				responseBuilder.append(inputLine);
			}
			in.close();
		}catch (MalformedURLException me) {
			me.printStackTrace();
		}catch (UnsupportedEncodingException ue) {
			ue.printStackTrace();
		}catch (IOException ie) {
			ie.printStackTrace();
			// A read failure returns here, before any delete, so the existing local rows stay in
			// place.
			return;
		}
		
		// These are separate if blocks with contains checks, so a key that matches several
		// keywords replaces each matching table in turn.
		if (mod.contains("exhibitors")) {
			UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
			chkDB.open();
			chkDB.deleteFunctions("Delete From Exhibitors");
			chkDB.close();
			chkDB.insertExhibitor(responseBuilder.toString());
		}
	
		if (mod.contains("super_cats")) {
			UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
			chkDB.open();
			chkDB.deleteFunctions("Delete From Super_Cats");
			chkDB.close();
			chkDB.insertSuperCats(responseBuilder.toString());
		}
		
		if (mod.contains("sub_cats")) {
			UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
			chkDB.open();
			chkDB.deleteFunctions("Delete From Sub_Cats");
			chkDB.close();
			chkDB.insertSubCats(responseBuilder.toString());
		}
		
		if (mod.contains("xr_cats")) {
			UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
			chkDB.open();
			chkDB.deleteFunctions("Delete From XR_Exhib_Cats");
			chkDB.close();
			chkDB.insertXRCats(responseBuilder.toString());
		}
		
		if (mod.contains("contacts")) {
			UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
			chkDB.open();
			chkDB.deleteFunctions("Delete From Contacts");
			chkDB.close();
			chkDB.insertContacts(responseBuilder.toString());
		}
		
		if (mod.contains("floorplan")) {
			UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
			chkDB.open();
			chkDB.deleteFunctions("Delete From Exhib_Booths");
			chkDB.close();
			chkDB.insertExhibBooths(responseBuilder.toString());
		}
		
		if (mod.contains("sessions")) {
			UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
			chkDB.open();
			chkDB.deleteFunctions("Delete From Sessions");
			chkDB.close();
			chkDB.insertSessions(responseBuilder.toString());
		}
		
		// The content table is emptied and then refilled from the same response text, like the
		// tables above.
		if (mod.contains("content")) {
			UpdateDBAdapter chkDB = new UpdateDBAdapter(updateDBCtx);
			chkDB.open();
			chkDB.deleteFunctions("Delete From Content");
			chkDB.close();
			chkDB.insertContent(responseBuilder.toString());
		}
	}
	
}
