/*
 * Shows the speakers linked to one session as alternately coloured "Last,First" rows and opens a
 * speaker's detail screen on tap. onCreate reads the session id, opens SpeakerDBAdaptor, loads the
 * rows into the field c and hands it to MyCursorAdapter. c stays the adapter's current cursor,
 * which getView, the alphabet index and the click handler all read. When the adapter's filter runs
 * a keyword search, changeCursor swaps c, the index and the shown rows together. The adaptor stays
 * open until onDestroy closes it.
 */
package com.pelvatro.speakers;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AlphabetIndexer;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatro.csm2013.R;

/**
 * Lists the speakers of one session, given by the "id" extra.
 */
public class SpeakerSessionList extends ListActivity {
	
	ListView myListView;	
	AlphabetIndexer alphaIndexer;
	SpeakerDBAdaptor PelvaTroDB;
	Cursor c,speakers,topic,sponsors,tracks,dates,cBriefcase;
	MyCursorAdapter adapter;
	SimpleCursorAdapter Speakeradapter,Topicadapter,Sponsoradapter,Trackadapter,Dateadapter;
	
	/**
	 * Background colours alternate by row parity: even positions take index 0 and odd positions
	 * take index 1.
	 */
	private int[] colors = new int[] { Color.parseColor("#8fad29") ,Color.parseColor("#716f7a") };
	/**
	 * Text colours alternate the same way, giving white text on even rows and black text on odd
	 * rows.
	 */
	private int[] colors2 = new int[] { Color.WHITE ,Color.BLACK };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      Bundle extras = getIntent().getExtras(); 
      String id = null;
      if (extras.getString("id") != null) {
    	  id = extras.getString("id");
      }
      
      setContentView(R.layout.listview);
      myListView = (ListView) findViewById(android.R.id.list);
      
      //DB Open
      PelvaTroDB = new SpeakerDBAdaptor(this);
      PelvaTroDB.open();
      // The session id reaches the query as a bound parameter, so its value is not spliced into
      // the SQL text.
      c = PelvaTroDB.getSpeakerDetail(id);
      // The activity now manages c with its lifecycle until changeCursor releases it.
      startManagingCursor(c);
      
      if (c != null){      
    	  c.moveToFirst();
      }
      
      //Set ListAdapter     
      refreshListItems();
      
      registerForContextMenu(myListView);
      
    }
    
    /**
     * c must be set before this runs, because the adapter's constructor reads the Last_Name column
     * index from the field c rather than from its parameter.
     */
    private void refreshListItems() {
    	
        int[] displayViews = new int[] { R.id.speakerName };
        // Column 1 of the speakers query is Speaker_ID; getView overwrites the text anyway.
        String[] displayFields = new String[] { c.getColumnName(1) };
        
        adapter = new MyCursorAdapter(this, R.layout.speakerlistitem, c, displayFields, displayViews);
        adapter.bindView(getListView(), this, c);    
        setListAdapter(adapter); 
    }

    protected static final int CONTEXTMENU_DELETEITEM = 0;
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {

	    case 00:  
	    break;
	 				  
		}
	    return super.onOptionsItemSelected(item);
	}

	
	public void keywordSearch()	{
	   
		   final InputMethodManager inputMgr = 
	             (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);     
	      // toggleSoftInput shows the soft keyboard when it is hidden and hides it when it was
	      // shown implicitly.
	      inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	      
	      // When a hardware keyboard is exposed, a short toast tells the user to type on it
	      // instead.
	      if (getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
	    	  {
	          Context context = getApplicationContext();
	          CharSequence text = "Physical Keyboard Active Please Use Keyboard";
	          int duration = Toast.LENGTH_SHORT;
	          Toast toast = Toast.makeText(context, text, duration);
	          toast.show();
	    	  }

	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	ContextMenu.ContextMenuInfo menuInfo) {		
		
	}
	
	public boolean onContextItemSelected(MenuItem item) {
	    
	    switch (item.getItemId()) {

		}
	    
	    return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// List positions match cursor positions because the list is backed by c, so moving c
		// selects the tapped speaker; its Speaker_ID goes on as the "id" extra that Speakerinfo
		// reads.
		c.moveToPosition(position);
		Intent intent = new Intent(this, Speakerinfo.class);
		intent.putExtra("id", c.getString(c.getColumnIndex("Speaker_ID")));
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// super.onDestroy closes the cursors the activity still manages before the adaptor's
		// database is closed here.
		PelvaTroDB.close();
	}
    
    class MyCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {

        public MyCursorAdapter(Context context, int layout, Cursor crs,String[] from, int[] to) {
    	
            super(context, layout, crs, from, to);
                // The indexer binary-searches Last_Name, so fast-scroll sections are right only
                // when rows are sorted by it; its first section is a space, so "A" is section 1
                // and "Z" is section 26.
                alphaIndexer = new AlphabetIndexer(crs, c.getColumnIndex("Last_Name"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            View row = super.getView(position, convertView, parent);
            TextView txt1 = (TextView) row.findViewById(R.id.speakerName);
            
            // Example: position 3 gives 3 % 2 = 1, so that row gets the second background colour
            // and black text.
            int colorPos = position % colors.length;
            
            int colorPos2 = position % colors2.length;
            txt1.setTextColor(colors2[colorPos2]);
            // Reads from c, the adapter's cursor, which super.getView has moved to position.
            String _Last_Name = c.getString(c.getColumnIndex("Last_Name"));
            String _First_Name = c.getString(c.getColumnIndex("First_Name"));
            // Names are joined as "Last,First" with no space, and a null column prints as "null"
            // through string concatenation.
            txt1.setText(_Last_Name+","+_First_Name);
            row.setBackgroundColor(colors[colorPos]);
            
            return row;
            
        }
        
        /**
         * Section lookups delegate to the indexer, which follows c because changeCursor resets it.
         */
        public int getPositionForSection(int section) {
            return alphaIndexer.getPositionForSection(section);
        }
  
        public int getSectionForPosition(int position) {
            return alphaIndexer.getSectionForPosition(position);
        }
  
        public Object[] getSections() {
            return alphaIndexer.getSections();
        }
  
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        	
        	    // A speaker search, run off the UI thread; changeCursor makes it c on the UI thread.
        	    Cursor found = PelvaTroDB.returnSpeakerByKeyword(constraint.toString());
        	    // Moving to row 0 makes the query run here, off the UI thread, rather than when
        	    // the list first reads the cursor.
        	    found.moveToPosition(0);

                return found;        
        }

        public void changeCursor(Cursor cursor) {
            // c and the indexer follow the shown cursor, so clicks and getView read its rows. The
            // replaced cursor is closed, so the activity stops managing it.
            stopManagingCursor(getCursor());
            c = cursor;
            alphaIndexer.setCursor(c);
            super.changeCursor(cursor);
        }
  
    }
    
}
