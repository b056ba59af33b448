/*
 * Shows one speaker's details and photo, with a button that opens the session list for that
 * speaker. onCreate opens SpeakerDBAdaptor, shows a spinner and starts LoadSpeakerTask. Its
 * background step runs grabSpeakerInformation, which queries the speaker, builds an HTML summary
 * into _speakerInfo and caches the photo file, recording the file's name in _speakerPhoto.
 * onPostExecute then reads those two fields on the UI thread, fills the views and dismisses the
 * spinner. The adaptor is closed by onDestroy or, when the load is cancelled, by onCancelled.
 */
package com.pelvatro.speakers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatro.csm2013.R;
import com.pelvatro.session.sessionlist;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Speakerinfo extends Activity {
	
	String _speakerPhoto = "",_speakerInfo = "";
	ListView myListView;	
	SpeakerDBAdaptor PelvaTroDB;
	Cursor SessionSpeaker,SpeakerSessions;
	/**
	 * This is the app's private files directory; cached photos are checked for and decoded here by
	 * file name.
	 */
	private final String PATH = "/data/data/com.pelvatro.csm2013/files/";
	
	/**
	 * Stays empty when the intent carries no "id" extra, and is passed on unchanged to the session
	 * list.
	 */
	String id = "";
	Context updateCtx;
	
	TextView speakerInfo = null;
	ImageView speakerPhoto = null;
	TextView sessionCnt = null;
	LoadSpeakerTask task;
	ProgressDialog progressDialog;
	
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		if (extras.getString("id") != null) {
			id = extras.getString("id");
		}
		
		updateCtx = this;
		setContentView(R.layout.speakerinfo);
		speakerPhoto = (ImageView) findViewById(R.id.speakerInfoPhoto); 
		speakerInfo = (TextView) findViewById(R.id.speakerInfoInfo);
		
		Button _viewSessions = (Button) findViewById(R.id.viewSessions);
		
		_viewSessions.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			 
			Intent s = new Intent(getApplicationContext(),sessionlist.class);
			// The session list receives the speaker id under the same "id" key this screen was
			// given it with.
			s.putExtra("id", id);
			startActivity(s);
		
			}
		});
		
		// Open Database
		PelvaTroDB = new SpeakerDBAdaptor(this);
		PelvaTroDB.open();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Loading Please Wait...");
		task = new LoadSpeakerTask();
		progressDialog.show();
		// The argument is never read, because doInBackground ignores its parameters.
		task.execute(new String[] { "Blank" });

	}
	
	public void grabSpeakerInformation(){
		
		SessionSpeaker = PelvaTroDB.getSpeakerInfo(id);
		startManagingCursor(SessionSpeaker);
		
		// Each row overwrites _speakerInfo and _speakerPhoto, so if several rows share the id, the
		// last row is the one shown; with no rows, both fields keep their empty defaults.
		if (SessionSpeaker.moveToFirst()) {
			
			do {
				
				String _speakerTxt = "";
				_speakerTxt = _speakerTxt + "<b><font color='#0d6a94'>Name:</font></b> " + SessionSpeaker.getString(SessionSpeaker.getColumnIndex("Last_Name")) + "," + SessionSpeaker.getString(SessionSpeaker.getColumnIndex("First_Name"))+"<br>";
				_speakerTxt = _speakerTxt + "<b><font color='#0d6a94'>Credentials:</font></b> " + SessionSpeaker.getString(SessionSpeaker.getColumnIndex("Degrees"))+"<br>";
				
				// Optional fields are added only when they are longer than two characters, so a
				// Title of "Dr" is left out while "Prof" is shown.
				if (SessionSpeaker.getString(SessionSpeaker.getColumnIndex("Title")) != null){
					if (SessionSpeaker.getString(SessionSpeaker.getColumnIndex("Title")).length() > 2){
						_speakerTxt = _speakerTxt + "<b><font color='#0d6a94'>Title:</font></b> " + SessionSpeaker.getString(SessionSpeaker.getColumnIndex("Title"))+"<br>";
					}
				}
				
				if (SessionSpeaker.getString(SessionSpeaker.getColumnIndex("Company")) != null){
					if (SessionSpeaker.getString(SessionSpeaker.getColumnIndex("Company")).length() > 2){
						_speakerTxt = _speakerTxt + "<b><font color='#0d6a94'>Company:</font></b> " + SessionSpeaker.getString(SessionSpeaker.getColumnIndex("Company"))+"<br>";
					}
				}
				
				if (SessionSpeaker.getString(SessionSpeaker.getColumnIndex("Bio")) != null){
					if (SessionSpeaker.getString(SessionSpeaker.getColumnIndex("Bio")).length() > 2){
						_speakerTxt = _speakerTxt + "<b><font color='#0d6a94'>Bio:</font></b><br>" + SessionSpeaker.getString(SessionSpeaker.getColumnIndex("Bio"))+"<br>";
					}
				}
	
				_speakerInfo = _speakerTxt;
				String imageUrl = SessionSpeaker.getString(SessionSpeaker.getColumnIndex("Photo"));
				// A null photo becomes empty, which gives an empty file name, and no download
				// happens.
				if (imageUrl == null){imageUrl = "";};
				// lastIndexOf returns -1 when there is no slash, so the whole value becomes the
				// name; for "img/a b.jpg", slashIndex is 3 and the name is "a b.jpg".
				int slashIndex = imageUrl.lastIndexOf('/');
				String _filename = imageUrl.substring(slashIndex+1,imageUrl.length());
				Log.i("Json","File"+_filename);
				Log.i("Json","URL"+imageUrl);
				
				// Values of two characters or fewer are treated as having no photo.
				if (imageUrl.length() > 2) {
					
					File chkFile = new File(PATH + _filename);

					// A photo already cached under the same name is reused, and no download
					// happens.
					if(chkFile.exists()) {
						Log.i("Json","File Exists");
					}
					else 
					{
						
						InputStream input = null;
						FileOutputStream output = null;
						try {
							// Only spaces are escaped, so "a b.jpg" becomes "a%20b.jpg", while the
							// saved file keeps the unescaped name.
							String safeString = imageUrl.replace(" ", "%20");
							Log.i("Json","SafeUrl"+safeString);
						    URL url = new URL(safeString);
						    Log.i("Json","SaveLoc"+PATH+_filename);
						    input = url.openConnection().getInputStream();
						    // openFileOutput writes into the app's private files directory, which
						    // PATH names, so the existence check and onPostExecute look for the
						    // file there.
						    output = updateCtx.openFileOutput(_filename, Context.MODE_PRIVATE);
						    byte[] buffer = new byte[1024];
						    // Copies the data in chunks of up to 1024 bytes until read returns -1
						    // at the end of the stream.
						    for (int length; (length = input.read(buffer)) != -1;) {
						        output.write(buffer, 0, length);
						    }
						    
						} catch (IOException e) {
						    e.printStackTrace();
						} finally {
						    // Each stream is closed in its own try, so a failure while closing the
						    // output still lets the input close.
						    try { if (output != null) output.close(); } catch (IOException e) { e.printStackTrace(); }
						    try { if (input != null) input.close(); } catch (IOException e) { e.printStackTrace(); }
						}

					}
				}
				
				// The name is recorded whether the file was just fetched or was already cached.
				_speakerPhoto = _filename;
		
			} while (SessionSpeaker.moveToNext());
		}
	
	}
	
	private class LoadSpeakerTask extends AsyncTask<String, String, String> {

		protected String doInBackground(String... mods) {
			grabSpeakerInformation();
			return null;
		}
	
		public void onProgressUpdate(String... mods) {		
	
		}

		public void onPostExecute(String mods) {
			speakerInfo.setText(Html.fromHtml(_speakerInfo));
			// An empty name, which comes from a missing or short Photo value, shows the
			// placeholder drawable.
			if (_speakerPhoto.length() == 0) {
				speakerPhoto.setImageResource(R.drawable.placeholder);
			}
			else {
				Bitmap bMap = BitmapFactory.decodeFile(PATH+_speakerPhoto);
				speakerPhoto.setImageBitmap(bMap);	
			}
			progressDialog.dismiss();
		}

		@Override
		protected void onCancelled() {
			// Cancelled in onDestroy: the queries are over, so the adaptor is closed now.
			PelvaTroDB.close();
		}
	}
	  
	protected void onDestroy()
    {
            super.onDestroy();
            // A load not yet done is cancelled, so it shows nothing on this screen, and closes
            // the adaptor itself once its queries are over.
            if (!task.cancel(false) && PelvaTroDB != null) {
        		PelvaTroDB.close();
        	}
    }

}
