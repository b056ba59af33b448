/*
 * Shows the event's main menu as a list with one line per item. Tapping a row starts the screen
 * that matches its label: the schedule, speakers, exhibitors or floor-plan activities inside the
 * app, or the FAQ page in an outside app.
 */
package com.pelvatro.eventinfo;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvatro.exhibitor.exhibitorlist;
import com.pelvatro.floorplan.FloorOptions;
import com.pelvatro.session.sessionlist;
import com.pelvatro.speakers.Speakerlist;

public class EventInfo extends ListActivity {
	
	/**
	 * Rows appear in the order of this array. onListItemClick tests the tapped label against these
	 * same literals, so a label changed here without changing its branch there makes that row do
	 * nothing, because no branch handles an unknown label.
	 */
	static final String[] Options = new String[] {
		"Schedule", "Speakers", "Exhibitors", "Floor Plans", "FAQ"
		};
	 Context mContext; 
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this; 
		setListAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, Options));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	  super.onListItemClick(l, v, position, id);

	  // The adapter holds the Options strings, so getItem returns the tapped label itself.
	  Object o = this.getListAdapter().getItem(position);
	  if(o.toString() == "Floor Plans"){
		  Intent myIntent = new Intent(v.getContext(), FloorOptions.class);
		  startActivity(myIntent);
	  }else if(o.toString() == "Schedule"){
		  
		  Intent myIntent = new Intent(v.getContext(), sessionlist.class);
		  // Only the Schedule launch carries an extra: sessionlist receives "id" set to "0".
		  myIntent.putExtra("id", "0");
		  startActivity(myIntent);
	  }else if(o.toString() == "Exhibitors"){
		  
		  Intent myIntent = new Intent(v.getContext(), exhibitorlist.class);
		  startActivity(myIntent);
	  }else if(o.toString() == "Speakers"){
		  Intent myIntent = new Intent(v.getContext(), Speakerlist.class);
		  startActivity(myIntent);
	  }else if(o.toString() == "FAQ"){
		  // ACTION_VIEW with an http Uri hands the page to an outside app that can show it, not to
		  // an activity in this package.
		  Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
		    	          Uri.parse("http://events.example/native/faq.cfm"));
		    	        startActivity(browserIntent);

	  }
	}

}
