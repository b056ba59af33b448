/*
 * Prefills a sign-in form from the Attendee table and, when sign-in is pressed, runs a background
 * thread that talks to a remote service over HTTP. The credentials go to a sign-in method; only a
 * reply of exactly "Success" in quotes goes on, pushing each local briefcase exhibitor and session
 * with a deleted flag of 0 or 1. If synced is still true after the pushes, the briefcase is
 * downloaded as JSON and replaces the XR_Briefcase rows, and toasts report the outcome on the UI
 * thread. The worker shares PelvaTroDB, c and the text fields with the activity. A separate button
 * opens a forgotten-password page in the browser.
 */
package com.pelvatro.briefcase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvatro.csm2013.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BriefcaseSignIn extends Activity {
    
	
	BriefcaseDBAdapter PelvaTroDB;
	Cursor c;
	EditText _userName;
	EditText _password;
	/**
	 * The activity itself, used by the worker as its lock and as the toast context.
	 */
	Context _context;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

      setContentView(R.layout.briefcasesignin);
      
      final Button signinBTN = (Button) findViewById(R.id.signinBTN);
      _userName = (EditText) findViewById(R.id.username);
      _password = (EditText) findViewById(R.id.password);
      
      _context = this;
      
      
      PelvaTroDB = new BriefcaseDBAdapter(this);
      PelvaTroDB.open();
        
      // Prefill the stored credentials
      c = PelvaTroDB.cursorEvent("Select E_Mail,Password From Attendee");
      startManagingCursor(c);
      // Only the first Attendee row is used; with none, both fields stay empty.
      if(c != null && c.moveToFirst()) {
      	_userName.setText(c.getString(c.getColumnIndex("E_Mail")));
      	_password.setText(c.getString(c.getColumnIndex("Password")));
      }
      // Stop managing before closing, so the activity does not later requery a closed cursor.
      stopManagingCursor(c);
      c.close();
      
      
      final Button _forgotpasswordBTN = (Button) findViewById(R.id.forgotpasswordBTN);
      _forgotpasswordBTN.setOnClickListener(new View.OnClickListener(){
      
      
      	public void onClick(View arg0) {
      		
      		// Opens the page in whatever app handles ACTION_VIEW for that web address.
      		Intent forgotPasswordIntent 	 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://planner.example/index.cfm?do=expomap.myLoginSend&event_id=6")); 
	          	startActivity(forgotPasswordIntent);
	          	
      		
      	}
      
      });
      
      
      signinBTN.setOnClickListener(new View.OnClickListener(){
        
        public void onClick(View arg0) {
          // The network work runs off the UI thread, one sign-in at a time; its toasts go back to the UI thread.
          new Thread(new Runnable() { public void run() { synchronized (_context) {

          StringBuilder responseBuilder = new StringBuilder();
          boolean synced = true;
          try {
              // Both fields are URL-encoded as UTF-8 query parameters; the reply is read line by
              // line and joined without line breaks.
              URL url = new URL("https://data.example/data.cfc?method=Sign_In_User&username="+URLEncoder.encode(_userName.getText().toString(), "UTF-8")+"&password="+URLEncoder.encode(_password.getText().toString(), "UTF-8")+"&returnformat=json");
              BufferedReader in = new BufferedReader(
              new InputStreamReader(url.openStream()));
              String inputLine;
              
              while ((inputLine = in.readLine()) != null) 
                  responseBuilder.append(inputLine);
              in.close();
          } catch (MalformedURLException me) {
            me.printStackTrace();
          } catch (UnsupportedEncodingException ue) {
            ue.printStackTrace();
          } catch (IOException ie) {
            ie.printStackTrace();
          }
          
          // The reply is a JSON string literal, so the quotes are part of the comparison, which
          // ignores case.
          if(responseBuilder.toString().equalsIgnoreCase("\"Success\"")) {
        	  
        	  
        	  
        	  //Gets all exhibitors that need to be deleted or added
          	  c = PelvaTroDB.cursorEvent("Select Exhibitors.Exhib_ID,Exhibitors.Exhibitor,Exhibitors.Booth_Num,isDeleted From Exhibitors Inner Join XR_Briefcase on Exhibitors.Exhib_ID = XR_Briefcase.Exhib_ID");
        	
        	 // Only briefcase rows with a matching Exhibitors row are pushed, each with its
        	 // isDeleted flag.
        	 startManagingCursor(c);
              
              if(c != null && c.moveToFirst()) {   
                  
                             do { 
                            	 
                            	 try {
                            	      
                            		 // A null or 'No' flag sends 0; any other value, such as
                            		 // "Yes", sends 1.
                            		 String dContact = "0";
                            		 
                            		 if((c.getString(c.getColumnIndex("isDeleted")) != null) && (!(c.getString(c.getColumnIndex("isDeleted")).contentEquals("No")))) {
                            			 
                            			 dContact = "1";
                            			 
                                	 }
                            		 String cExhib_id = c.getString(c.getColumnIndex("Exhib_ID"));
                            		 
                            		 URL syncURL = new URL("http://data.example/data.cfc?method=syncExhibitors&attendee_id="+URLEncoder.encode(_userName.getText().toString(), "UTF-8")+"&exhib_id="+cExhib_id+"&isDeleted="+dContact);
                            		 
                            		 Log.i("msg", "http://data.example/data.cfc?method=syncExhibitors&attendee_id="+URLEncoder.encode(_userName.getText().toString(), "UTF-8")+"&exhib_id="+cExhib_id+"&isDeleted="+dContact);
                            		 
                            		 BufferedReader reader = new BufferedReader(
                                     new InputStreamReader(syncURL.openStream()));
                                     String inputLine;
                                     
                                     while ((inputLine = reader.readLine()) != null) 
                                         responseBuilder.append(inputLine);
                                     reader.close();
                                     // responseBuilder still starts with the sign-in reply and
                                     // each push reply is appended after it, so endsWith tests the
                                     // reply just read; any reply not ending in the quoted Success
                                     // clears synced, and &= keeps it false for the rest of the
                                     // run.
                                     synced &= responseBuilder.toString().endsWith("\"Success\"");
                           
                                 
                                 } catch (MalformedURLException me) {
                                   me.printStackTrace();
                                 } catch (UnsupportedEncodingException ue) {
                                   ue.printStackTrace();
                                 } catch (IOException ie) {
                                   ie.printStackTrace();
                                   // A failed request marks the whole sync as failed, but the loop
                                   // still moves on to the next row.
                                   synced = false;
                                 }

                        } while (c.moveToNext());
                   
                
        
              }
              
                           
              stopManagingCursor(c);
              c.close();
            
              
           //Gets all sessions that need to be deleted or added   
            c = PelvaTroDB.cursorEvent("SELECT Sessions._id,Sessions.Session_ID,Title,Track,Room,Start_Time,Start_Date,Description,End_Time,isDeleted FROM Sessions Inner Join XR_Briefcase on Sessions.Session_ID = XR_Briefcase.Session_ID Order by Start_Date,startTimeUni ASC");
          	
          	 // Sessions follow the same flag rule, ordered by Start_Date then startTimeUni.
          	 startManagingCursor(c);
                
                if(c != null && c.moveToFirst()) {   
                    
                            do { 
                            	 
                            		 try {
                            		 
                            		 String dContact = "0";
                            		 if((c.getString(c.getColumnIndex("isDeleted")) != null) && (!(c.getString(c.getColumnIndex("isDeleted")).contentEquals("No")))) {
                            			 dContact = "1";
                            		 }
                            		
                            		
                            		URL syncURL = new URL("http://data.example/data.cfc?method=syncSessions&attendee_id="+URLEncoder.encode(_userName.getText().toString(), "UTF-8")+"&session_id="+c.getString(c.getColumnIndex("Session_ID"))+"&isDeleted="+dContact);
                              		 
                              		 BufferedReader reader = new BufferedReader(
                                       new InputStreamReader(syncURL.openStream()));
                                       String inputLine;
                                       
                                       while ((inputLine = reader.readLine()) != null) 
                                           responseBuilder.append(inputLine);
                                       reader.close();
                                       // Same test as for exhibitors: the newest reply must end
                                       // with the quoted Success.
                                       synced &= responseBuilder.toString().endsWith("\"Success\"");
                          	       
                          
                                   
                          } catch (MalformedURLException me) {
                            me.printStackTrace();
                          } catch (UnsupportedEncodingException ue) {
                            ue.printStackTrace();
                          } catch (IOException ie) {
                            ie.printStackTrace();
                            synced = false;
                          }
                            	     
                            	    
					  } while (c.moveToNext());
               
              
                }
               stopManagingCursor(c);
               c.close();
              
        	        
               //Once every change has synced, replace the briefcase with what the server returns back
               StringBuilder _responseBuilder = new StringBuilder();
               try {
                   // Throwing here leaves _responseBuilder empty; parsing the empty text below
                   // then throws JSONException before DeleteBriefcase runs.
                   if(!synced) throw new IOException("Briefcase sync failed");
                   // The download is keyed by the same username used to sign in.
                   URL url = new URL("http://data.example/data.cfc?method=DownloadBriefcase&attendee_id="+URLEncoder.encode(_userName.getText().toString(), "UTF-8")+"&event_id=6&returnformat=json");
                   BufferedReader in = new BufferedReader(
                   new InputStreamReader(url.openStream()));
                   String inputLine;
                   
                   while ((inputLine = in.readLine()) != null) 
                	   _responseBuilder.append(inputLine);
                   in.close();
               } catch (MalformedURLException me) {
                 me.printStackTrace();
               } catch (UnsupportedEncodingException ue) {
                 ue.printStackTrace();
               } catch (IOException ie) {
                 ie.printStackTrace();
               }
               
               //Inserts the exhibitors and sessions into local briefcase
               JSONObject json;
                try {
                	// The reply must be an object holding a "DATA" array; anything else throws
                	// JSONException and the failure toast is shown.
                	json = new JSONObject(_responseBuilder.toString());
                	JSONArray _resultsArray = json.getJSONArray("DATA");
                	// The old rows are removed only after the reply has parsed and DATA was found.
                	PelvaTroDB.DeleteBriefcase();

                	for(int i = 0;i<_resultsArray.length();i++) {
                		
                		// Each DATA entry is an array of exhibitor id, session id and booth
                		// number; splitting on a dot keeps the part before it, so "120.0" becomes
                		// "120" and a value without a dot is kept whole.
                		String[] _exhib = _resultsArray.getJSONArray(i).getString(0).split("\\.");
                		String[] _sess = _resultsArray.getJSONArray(i).getString(1).split("\\.");
                		String[] _booth = _resultsArray.getJSONArray(i).getString(2).split("\\.");
                		Log.i("Json", _exhib[0]+"/"+_sess[0]+"/"+_booth[0]);
                		
                		// Each downloaded row is inserted live, with isDeleted 'No'.
                		PelvaTroDB.insertIntoBriefcase(_exhib[0], _sess[0], _booth[0]);
                		
                		
                	}
                	
                	Context context = _context;
           	        CharSequence text = "Login Succesful....Downloading Your Briefcase. To View Your Updated Briefcase Hit The Back Key.";
           	        int duration = Toast.LENGTH_LONG;

           		// Toasts must be shown from the UI thread, so the worker posts them through
           		// runOnUiThread.
           		runOnUiThread(new Runnable() { public void run() { Toast.makeText(context, text, duration).show(); } });
                	
				} catch (JSONException e) {
					e.printStackTrace();
					// A failed sync or download keeps the local briefcase
					runOnUiThread(new Runnable() { public void run() { Toast.makeText(_context, "Briefcase Sync Failed", Toast.LENGTH_LONG).show(); } });
				}
               
              
          } else {
        	  
      		Context context = _context;
    	        CharSequence text = "Login Failed";
    	        int duration = Toast.LENGTH_LONG;

      		// Reached when the sign-in reply is anything but the quoted Success, including an
      		// empty reply after a network error.
      		runOnUiThread(new Runnable() { public void run() { Toast.makeText(context, text, duration).show(); } });
        	  
          }
          }}}).start();
        }
      
      });
    }
    
}
