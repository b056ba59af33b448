/*
 * Builds the Intent to open when a push notification is acted on, choosing the target by _type: an
 * exhibitor or session screen carrying the id from the bundle, or the information screen. It
 * returns null for any other type, or when the exhibitor or session id is "0".
 */
package com.pelvatro.pushNotification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvatro.exhibitor.ExhibitorInfo;
import com.pelvatro.information.informationMain;
import com.pelvatro.session.SessionInfo;

public class customNotificationHandler {
	
	public Intent createDialogAction(Context context,Bundle _bundle, String _type) {
		Intent myIntent = null;	
		// Type names are matched exactly, including case.
		if(_type.contentEquals("exhibitor")){
			String _exhib = _bundle.getString("NotifExhibitor");
			 if(!_exhib.contentEquals("0")){
							//CUSTOM INTENT FOR EXHIBITOR
				 myIntent = new Intent(context, ExhibitorInfo.class);
				 myIntent.putExtra("ExhibID",  _exhib);
			   	}
			}
		if(_type.contentEquals("session")){
			String _sess = _bundle.getString("NotifSession");
			 if(!_sess.contentEquals("0")){
					//CUSTOM INTENT FOR SESSION
				 myIntent = new Intent(context, SessionInfo.class);
				 myIntent.putExtra("id",  _sess);
			   	}
			}
		if(_type.contentEquals("informationBox")){
			myIntent = new Intent(context, informationMain.class);
			}
		return myIntent;
	
   } 
	

	
	
}
