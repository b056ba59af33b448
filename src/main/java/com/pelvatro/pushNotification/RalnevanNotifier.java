package com.pelvatro.pushNotification;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ralnevan.rn.RichNotificationManger;
import com.ralnevan.sdk.api.RalnevanBroadcastReceiver;
import com.ralnevan.sdk.api.RalnevanSDK;

/**
 * This class extends RalnevanBroadcastReceiver class and overrides its broadcast receiver methods,
 * namely onMessage, onRegistered and onC2dmError.
 * onMessage stores the notification locally and lets the SDK process its content.
 * 
 */

public class RalnevanNotifier extends RalnevanBroadcastReceiver {

	
	
    private static final String NOTIFICATION_TITLE = "com.ralnevan.sdk.NOTIFICATION_TITLE";
    private static final String NOTIFICATION_DATA = "com.ralnevan.sdk.NOTIF_ACTION_DATA";

	private static final String NOTIFICATION_CONTENT = "com.ralnevan.sdk.NOTIFICATION_CONTENT";
    

    String TAG = RalnevanNotifier.class.getName();
    NotifDBAdaptor  PelvaTroDB;
    

    @Override
    public void onMessage(Context context, Bundle msgExtras) {
    	
    	
    	// Each push is stored as one row before the SDK handles the message, so the list can show
    	// it afterwards.
    	PelvaTroDB = new NotifDBAdaptor(context);

    
    	String  _title = msgExtras.getString(NOTIFICATION_TITLE);
    	String  _body = msgExtras.getString(NOTIFICATION_CONTENT);
    	String  _exhibID = msgExtras.getString("NotifExhibitor");
    	String  _sessionID = msgExtras.getString ("NotifSession");
    	String _infoID = msgExtras.getString("NotifInfo");
    	String _NotifUrl = msgExtras.getString("NotifUrl");
		
    	PelvaTroDB.open();
			
    	 // Missing or empty link ids become "0", the value NotificationList and
    	 // customNotificationHandler treat as no link.
    	 if (_exhibID == null || _exhibID.length() == 0){
			 _exhibID = "0";
		}
		 
		 if (_sessionID == null || _sessionID.length() == 0){
			 _sessionID = "0";
		}
		
		 if (_infoID == null || _infoID.length() == 0){
			 _infoID = "0";
		}
		
		 if (_NotifUrl == null || _NotifUrl.length() == 0){
			 _NotifUrl = "0";
		}
    	
    	PelvaTroDB.insertNotification(_title,_body,_exhibID,_sessionID,_infoID,_NotifUrl);
    	PelvaTroDB.close();
    	
        // This logs the exhibitor id under the label "Title".
        Log.i(TAG, "Notification Title: " + msgExtras.getString("NotifExhibitor"));
        Log.i(TAG, "Notification Content: " + msgExtras.getString(NOTIFICATION_CONTENT));
        Log.i(TAG, "Notification Content: " + msgExtras.getString(NOTIFICATION_DATA));

        // Hands the original extras on to the SDK for its own rich notification display.
        RichNotificationManger.processNotifExtras(context, msgExtras);
        
    }

    /**
     * Once registered to Ralnevan service, a unique Registration Id (XID)
     * will be generated and returned back to your app.
     */
    @Override
    public void onRegistered(Context context) {
        Log.i(TAG, "-- SDK registerd");
        Log.i(TAG, "XID is: " + RalnevanSDK.getXidKey(context));
    }

	/**
	 * onC2dmError will be fired when there is an issue with the device c2dm registration.
	 */
	@Override
	public void onC2dmError(Context context, String errorId) {
		Log.i(TAG, "ErrorId: " + errorId);
	}
    
}
