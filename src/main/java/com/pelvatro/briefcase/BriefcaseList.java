/*
 * Shows the briefcase entries of one kind, exhibitors when the "id" extra contains "Exhibitor" and
 * sessions otherwise, from a cursor on a BriefcaseDBAdapter that stays open until onDestroy. The
 * cursor c is shared: refreshListItems binds it to MyCursorAdapter, the context menu and click
 * handlers read columns from it, and removeFromBriefcase flags an entry in the database and
 * requeries c so the entry leaves the list. A tap opens ExhibitorInfo or SessionInfo, and the
 * adapter adds an A to Z section index over the name column.
 */
package com.pelvatro.briefcase;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.pelvatro.csm2013.R;
import com.pelvatro.exhibitor.ExhibitorInfo;
import com.pelvatro.session.SessionInfo;

public class BriefcaseList extends ListActivity  {

    
    protected static final int CONTEXTMENU_DELETEITEM = 0;
    /**
     * Main list cursor; the context menu and the session-mode handlers read columns from its
     * current row.
     */
    Cursor c;
    Cursor cats;
    Cursor cBriefcase;
    String _listType;
    ListView myListView;
    
    MyCursorAdapter adapter;
    AlphabetIndexer alphaIndexer;
    SimpleCursorAdapter Catadapter;
    
    BriefcaseDBAdapter PelvaTroDB;
    
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.listview);
        
        
    		myListView = (ListView)findViewById(android.R.id.list);	 
        
        
   		PelvaTroDB = new BriefcaseDBAdapter(this);
		PelvaTroDB.open();
		
		Bundle extras = getIntent().getExtras();
		// The "id" extra must be present; without it the contains calls below throw
		// NullPointerException.
		_listType = extras.getString("id");
		
		
        // Get all of the rows from the database and create the item list
        if(_listType.contains("Exhibitor")) {
        	c = PelvaTroDB.fetchAllExhibitors();
        } else {
        	c = PelvaTroDB.fetchAllSessions();
        }
        // The activity now deactivates, requeries and closes c along with its own lifecycle.
        startManagingCursor(c);
        
        if(c != null)
        c.moveToFirst();
        			
			
	        refreshListItems();

        
        registerForContextMenu(myListView);
        
    }
    
    
	
    /**
     * Columns are chosen by position, so the two text views show Exhibitor and Booth_Num in
     * exhibitor mode and Title and Track in session mode, following the SELECT lists in
     * BriefcaseDBAdapter.
     */
    private void refreshListItems() { 
    	
        // Create the item list from the cursor
     String[] displayFields = new String[] { c.getColumnName(1), c.getColumnName(2)  }; 
       
        int[] displayViews = new int[] { 
            android.R.id.text1,android.R.id.text2}; 
         
            adapter = new MyCursorAdapter(this, R.layout.listitem, c, displayFields, displayViews); 
 
            adapter.bindView(getListView(), this, c);
     
        setListAdapter(adapter); 
    } 
    
   @Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			                        ContextMenu.ContextMenuInfo menuInfo) { 
	 
    	if (v.getId()==android.R.id.list) {
    		menu.setHeaderTitle("Action");
			
    		// The only two-character flag the adapter writes is "No", so a live entry offers
    		// removal while null or "Yes" offers adding; both items share id 1, which
    		// onContextItemSelected handles with removeFromBriefcase.
    		if((c.getString(c.getColumnIndex("isDeleted")) != null) && (c.getString(c.getColumnIndex("isDeleted")).length() == 2)) {
    			
    			menu.add(Menu.NONE, 1, Menu.NONE, "Remove From Briefcase");
    
    		} else {
    			menu.add(Menu.NONE, 1, Menu.NONE, "Add To Briefcase");
    		} 
			
    			// Only exhibitor mode gets the view item, id 3.
    			if(_listType.contains("Exhibitor")) {
    				menu.add(Menu.NONE, 3, Menu.NONE, "View Exhibitor");
    			} 
			 
        }
		
    }

    @Override 
    public boolean onContextItemSelected(MenuItem item) { 
    	
       
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo(); 
       
        
        switch (item.getItemId()) { 
            // Remove the selected item from the briefcase
            case 1:  
            	// info.id is the adapter's row id, the _id column of the long-pressed row.
            	removeFromBriefcase(info.id);
                
                return true; 
                
           case 2:  
           	    
           	 Log.d("Context",""+info.id);
           	    
               return true; 
         
            // View the selected item
           	case 3:
           		Intent intent;
           		if(_listType.contains("Exhibitor")) {
           		 intent = new Intent(this, ExhibitorInfo.class);
                 intent.putExtra("id", (Long.valueOf(getListAdapter().getItemId(info.position)).toString()));
                
                 startActivity(intent);
                 } else {
                
                	 intent = new Intent(this, SessionInfo.class);
                     // Session mode reads Session_ID from c's current row, which this handler does
                     // not move.
                     intent.putExtra("id", c.getString(c.getColumnIndex("Session_ID")));
                     
                     startActivity(intent);
             		
                 }
           		return true;
           	default: 
           		
                return super.onContextItemSelected(item); 
        } 
    } 
    
	/**
	 * Looks up the row by _id, takes its Exhib_ID or Session_ID and sets isDeleted to "Yes" on the
	 * matching briefcase rows. For example, exhibitor _id 7 with Exhib_ID 120 flags every
	 * XR_Briefcase row with Exhib_ID 120, and the 'No' filter drops it from c on requery.
	 */
	public void removeFromBriefcase(Long id) {
		
		if(_listType.contains("Exhibitor")) {
			Cursor FindExhibitor =  PelvaTroDB.findExhibitorByID(id);
			// The id must exist: with no row, moveToPosition returns false and the getString calls
			// below throw.
			FindExhibitor.moveToPosition(0);
			PelvaTroDB.UpdateExhibitorIntoBriefcase(FindExhibitor.getString(FindExhibitor.getColumnIndex("Exhib_ID")),"Yes");
			
			Context context = getApplicationContext();
        	CharSequence text = FindExhibitor.getString(FindExhibitor.getColumnIndex("Exhibitor"))+" Has Been Deleted From Your Briefcase";
        	int duration = Toast.LENGTH_SHORT;

        	Toast toast = Toast.makeText(context, text, duration);
        	toast.show();
			FindExhibitor.close();
		} else {
			Cursor FindSession =  PelvaTroDB.findSessionByID(id);
			FindSession.moveToPosition(0);
			PelvaTroDB.UpdateSessionIntoBriefcase(FindSession.getString(FindSession.getColumnIndex("Session_ID")),"Yes");
			
			Context context = getApplicationContext();
        	CharSequence text = FindSession.getString(FindSession.getColumnIndex("Title"))+" Has Been Deleted From Your Briefcase";
        	int duration = Toast.LENGTH_SHORT;

        	Toast toast = Toast.makeText(context, text, duration);
        	toast.show();
			FindSession.close();
			
		}
		
		// Reruns the list query so the flagged entry disappears; the adapter sees the change
		// through the cursor.
		c.requery();
		
	}
    
     
    
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
    	
    	Intent intent;
    	if(_listType.contains("Exhibitor")) {
		 intent = new Intent(this, ExhibitorInfo.class);
         intent.putExtra("id", (Long.valueOf(getListAdapter().getItemId(position)).toString()));
        
         startActivity(intent);
         } else {
        
        	 intent = new Intent(this, SessionInfo.class);
        	 // The cursor is moved to the tapped row before reading Session_ID; exhibitor mode
        	 // uses the adapter's _id instead.
        	 c.moveToPosition(position);
             intent.putExtra("id", c.getString(c.getColumnIndex("Session_ID")));
             
             startActivity(intent);
     		
         }
	}
    
   
    @Override
    protected void onDestroy() {
        // Managed cursors are closed by the activity; only the database handle needs closing here.
        super.onDestroy();
        
        if (PelvaTroDB != null) {
        	PelvaTroDB.close();
        }
    }
    
   
    

    /**
     * Inner class so it can read _listType and c, and it stores its indexer in the outer
     * alphaIndexer field.
     */
    class MyCursorAdapter extends SimpleCursorAdapter implements SectionIndexer
    { 
        public MyCursorAdapter(Context context, int layout, 
                                       Cursor crs, String[] from, int[] to) {
            super(context, layout, crs, from, to);
            
            // AlphabetIndexer assumes rows sorted by the indexed column; its sections are a space
            // followed by A to Z, 27 in all.
            if(_listType.contains("Exhibitor")) {
            	 
            	// create the alphabet indexer
            	alphaIndexer = new AlphabetIndexer(crs, 
            										c.getColumnIndex("Exhibitor"), 
            									     " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
            	}else {
            
            	// create the alphabet indexer
            	alphaIndexer = new AlphabetIndexer(crs, 
												c.getColumnIndex("Title"), 
											     " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
            }

        } 
       
        @Override 
        public View getView(int position, View convertView, ViewGroup parent) { 
            
        	// The star is set on every call because rows are recycled through convertView.
        	View row=super.getView(position, convertView, parent); 

        	// Every row in the briefcase gets the star icon
        	((ImageView) row.findViewById(R.id.briefcaseIcon)).setImageResource(R.drawable.star);
        return(row);
        }


        /**
         * For example section 3 is "C", giving the first row whose name starts with C.
         */
        public int getPositionForSection(int section) {
            // This method is managed entirely by the indexer
            return alphaIndexer.getPositionForSection(section);
       }

       public int getSectionForPosition(int position) {
           // This method is managed entirely by the indexer
           return alphaIndexer.getSectionForPosition(position);
      }

       public Object[] getSections() {
           // This method is managed entirely by the indexer
           return alphaIndexer.getSections();
      }
    }



    
}
