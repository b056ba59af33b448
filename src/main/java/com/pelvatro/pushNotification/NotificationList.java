/*
 * Lists stored push notifications newest first and opens what a tapped one links to. onCreate
 * opens NotifDBAdaptor, takes a managed cursor and binds three of its columns to each row. A tap
 * marks the row read through a second short-lived adaptor and requeries the cursor. It then starts
 * a screen for each link column that is not "0", the value RalnevanNotifier stores for an absent
 * link. The first adaptor stays open until onDestroy.
 */
package com.pelvatro.pushNotification;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.pelvatro.csm2013.CustomBrowser;
import com.pelvatro.csm2013.R;
import com.pelvatro.exhibitor.ExhibitorInfo;
import com.pelvatro.information.informationMain;
import com.pelvatro.session.SessionInfo;

public class NotificationList extends ListActivity {
	

	NotifDBAdaptor PelvaTroDB1;
	NotifDBAdaptor PelvaTroDB2;
	ListView myListView;
	Cursor c;

 

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

      
    setContentView(R.layout.alertlist);
    myListView = (ListView) findViewById(android.R.id.list);
              

     PelvaTroDB1 = new NotifDBAdaptor(this);
     PelvaTroDB1.open();
      
     ImageView _banner = (ImageView) findViewById(R.id.banner);
     _banner.setOnClickListener(new View.OnClickListener(){
   	   
	   	 public void onClick(View v) {
	   	       	    			Intent bannerIntent = new Intent(Intent.ACTION_VIEW, 
	   	       		    				Uri.parse("http://tracking.example/url/?u=56781407278-340"));
	   	       		    			startActivity(bannerIntent);
	   	    			}
	   	     });
     
     
      c = PelvaTroDB1.getNotifications();
      startManagingCursor(c);
       
		if(c!=null){
			c.moveToFirst();
			}
		refreshListItems();
	    registerForContextMenu(myListView);   

      }
	// Method to display the list items from database
	private void refreshListItems() {
		
		// Column indexes follow the SELECT in getNotifications: 1 is Title, 2 is Body and 5 is
		// NotifRead, so notif_date shows the read state.
		String[] titlecol = new String[] {c.getColumnName(1),c.getColumnName(2),c.getColumnName(5)};
		int[] res = new int[] {R.id.notif_title,R.id.notif_body,R.id.notif_date};
		
		SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this,R.layout.list_notif_entry, c, titlecol, res);
		setListAdapter(mAdapter);
		
	}
  @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
	  Intent Session = new Intent(this, SessionInfo.class);
      Intent Exhibitor = new Intent(this, ExhibitorInfo.class);
      Intent InfoIntent = new Intent(this, informationMain.class);
    	
    	// position matches the cursor row because the adapter is built on this same cursor, in the
    	// same order.
    	c.moveToPosition(position);
    	
		String SessionID = c.getString(c.getColumnIndex("SessionID"));
		String ExhibID = c.getString(c.getColumnIndex("ExhibID")); 
		String InfoId = c.getString(c.getColumnIndex("InfoID")); 
		String notifUrl = c.getString(c.getColumnIndex("NotifUrl"));
		
    	
    	PelvaTroDB2 = new NotifDBAdaptor(this);
    	PelvaTroDB2.open();
    	// The values are read before requery, which reloads the cursor with the new read state.
    	PelvaTroDB2.updateRead(c.getString(c.getColumnIndex("_id")));    	
    	PelvaTroDB2.close();
    	
    	c.requery();
    	// Each check is independent, so a notification with several links starts one activity per
    	// link that is not "0".
    	if(!SessionID.contentEquals("0")){
   	       	Session.putExtra("id",SessionID);
   	       	startActivity(Session);
   	}
    	
    	if(!ExhibID.contentEquals("0")){
   	       	Exhibitor.putExtra("ExhibID",ExhibID);
   	       	startActivity(Exhibitor);
   	}
    	
    	if(!InfoId.contentEquals("0")){
   	       // informationMain gets no id; InfoID only decides whether it opens.
   	       startActivity(InfoIntent);
    	}
		if(!notifUrl.contentEquals("0")){
		    Intent myIntent = new Intent(v.getContext(), CustomBrowser.class);
		    myIntent.putExtra("url",notifUrl);
			startActivityForResult(myIntent, 0);
	    	
       }
    	
   }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Closes the database opened in onCreate.
    PelvaTroDB1.close();
  }
  
}
