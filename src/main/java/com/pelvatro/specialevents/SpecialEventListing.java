/*
 * Lists special events from the briefcase database in a ListView, with alternating row colours and
 * alphabetic sections on Title. The add button opens SpecialEvent with id "0" for a new event, and
 * tapping a row opens it with that row's id. The activity manages the cursor from fetchAllEvent,
 * and the adapter shares it, reading the current row directly in getView.
 */
package com.pelvatro.specialevents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.pelvatro.briefcase.BriefcaseDBAdapter;
import com.pelvatro.csm2013.R;

public class SpecialEventListing extends Activity{

	AlphabetIndexer alphaIndexer;
	ListView myListView;
	Cursor cursor;
	BriefcaseDBAdapter PelvaTroDB;
	MyCursorAdapter adapter;
	Context _context = null;
	/**
	 * Colours alternate by position parity: even rows get the blue background with white text, odd
	 * rows a white background with black text.
	 */
	private int[] colors = new int[] { Color.parseColor("#0d6a94"),
			Color.parseColor("#FFFFFF") };
	private int[] colors2 = new int[] {
			Color.WHITE, Color.BLACK };
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specialeventlisting);
		
		_context = this;
		
		Button _addEventBtn = (Button)findViewById(R.id.addEventbtn);
		_addEventBtn.setOnClickListener(new Button.OnClickListener(){
			
				public void onClick(View v)
				{
					Intent intent = new Intent(_context, SpecialEvent.class);
					intent.putExtra("id", "0");
					startActivity(intent);
					
				}
			});
		
		myListView = (ListView)findViewById(R.id.listView1);
		
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    	{
		public void onItemClick(AdapterView myAdapter, View item,
									int position, long id) 
		{
			// For a cursor adapter the item id is the row's _id column value, which SpecialEvent
			// uses as its key.
			Long rowId = myListView.getAdapter().getItemId(position);
			Intent intent = new Intent(_context, SpecialEvent.class);
			intent.putExtra("id", rowId.toString());
			startActivity(intent);
			
		}
    	});
		
		PelvaTroDB = new BriefcaseDBAdapter(this);
		PelvaTroDB.open();
		
		cursor = PelvaTroDB.fetchAllEvent();
		
        startManagingCursor(cursor);
        if (cursor != null)
        	cursor.moveToFirst();

        refreshListItems();
		
	}
	
	private void refreshListItems() {
		// Query columns 1 and 2 are mapped to the title and date views; getView then overwrites
		// both texts.
		String[] displayFields = new String[] { cursor.getColumnName(1),
				cursor.getColumnName(2) };
		adapter = new MyCursorAdapter(_context,
				R.layout.listitemse, cursor, displayFields,
				new int[] { R.id.titleEvent, R.id.dateEvent });
		adapter.bindView(myListView, _context, cursor);
		
		myListView.setAdapter(adapter);

	}
	
	/**
	 * Adds SectionIndexer support by delegating to an AlphabetIndexer, so the list can map letters
	 * to positions, e.g. for fast scrolling.
	 */
	class MyCursorAdapter extends SimpleCursorAdapter implements SectionIndexer { 

		
		 public int getPositionForSection(int section) {
			 
		     return alphaIndexer.getPositionForSection(section);
		 }

		 public int getSectionForPosition(int position) {
			 
		     return alphaIndexer.getSectionForPosition(position);
		 }

		 public Object[] getSections() {
			 
		     return alphaIndexer.getSections();
		 }
		
	    public MyCursorAdapter(Context context, int layout,  Cursor crs, String[] from, int[] to) {
	        super(context, layout, crs, from, to);
	        // Sections are built from the Title column over the alphabet string, whose first
	        // section is a space.
	        alphaIndexer = new AlphabetIndexer(crs, cursor.getColumnIndex("Title"),
					" ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        // super.getView moves the shared cursor to this position, so reading cursor here
	        // returns this row's values. The date line comes out as e.g. "3/7/2013 9:05 - 10:30".
	        View row = super.getView(position, convertView, parent);

	        TextView _titleEvent = (TextView) row.findViewById(R.id.titleEvent);
	        TextView _dateEvent = (TextView) row.findViewById(R.id.dateEvent);
			
	        _titleEvent.setText(cursor.getString(cursor.getColumnIndex("Title")));
	        _dateEvent.setText(cursor.getString(cursor.getColumnIndex("Start_Date")) +
					" " + cursor.getString(cursor.getColumnIndex("Start_Time")) + " - " +
					cursor.getString(cursor.getColumnIndex("End_Time")));
	        
	      //alternating colors for rows
	       	int colorPos = position % colors.length;
		    int colorPos2 = position % colors2.length;
			_titleEvent.setTextColor(colors2[colorPos2]);
			_dateEvent.setTextColor(colors2[colorPos2]);
	       	row.setBackgroundColor(colors[colorPos]);

	        return row;
	    }
	    
	    
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		PelvaTroDB.close();
	}

}
