/*
 * Shows a list of conference sessions from a local session database and lets the user narrow it by
 * track, sponsor, speaker, date, topic or keyword, and move a session in or out of a personal
 * briefcase. onCreate picks the starting query from the launching intent, and refreshListItems
 * wraps that cursor in MyCursorAdapter, which draws each row, offers a first-letter index on Title
 * and runs keyword queries. The field c holds the cursor the list shows: the filter dialogs and
 * the keyword search swap in new rows through the adapter's changeCursor, which also resets c and
 * the alphabet indexer. Row clicks and the context menu read c at the pressed row. A briefcase
 * change rewrites the database and requeries c so the star icons redraw.
 */
package com.pelvatro.session;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatro.csm2013.R;
import com.pelvatro.speakers.SpeakerDBAdaptor;

public class sessionlist extends ListActivity {
	/**
	 * Cursor behind the list. Filter dialogs, the adapter's changeCursor and onCreate assign it;
	 * clicks, the context menu and getView read rows from it.
	 */
	Cursor c;
	/**
	 * Briefcase lookup used only inside addSessionBriefcase, which closes it before returning.
	 */
	Cursor cBriefcase;
	/**
	 * Created by the MyCursorAdapter constructor over the Title column and pointed at each new
	 * list cursor in changeCursor.
	 */
	AlphabetIndexer alphaIndexer;
	MyCursorAdapter adapter;
	SessionDBAdaptor PelvaTroDB;
	/**
	 * Each picker adapter and cursor pair below is filled when its dialog opens. It is kept as a
	 * field so the dialog's click listener can move that cursor to the chosen row.
	 */
	SimpleCursorAdapter Trackadapter;
	Cursor tracks;
	SimpleCursorAdapter Sponsoradapter;
	Cursor sponsors;
	SimpleCursorAdapter Speakeradapter;
	Cursor speakers;
	SimpleCursorAdapter Dateadapter;
	Cursor dates;
	SimpleCursorAdapter Topicadapter;
	Cursor topic;
	
	SpeakerDBAdaptor PelvaTroDBSpeaker;
	ListView myListView;
	/**
	 * Index 0 colors even rows and index 1 odd rows. colors2 holds the matching text color: white
	 * on the first background, black on the white one.
	 */
	private int [] colors = new int [] {Color.parseColor("#0d6a94") , Color.parseColor("#FFFFFF")};
	private int [] colors2 = new int [] {Color.parseColor("#FFFFFF") , Color.parseColor("#000000")};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sessionlist2);
		myListView = (ListView) findViewById(android.R.id.list);
	    // Both database adaptors are opened here, before any query below uses them.
	    PelvaTroDB= new SessionDBAdaptor(this);
		PelvaTroDBSpeaker = new SpeakerDBAdaptor(this);
		PelvaTroDBSpeaker.open();
		PelvaTroDB.open();
		
		ImageView _banner = (ImageView)findViewById(R.id.banner);
		_banner.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				 Intent bannerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.banner-sponsor.example"));
				 startActivity(bannerIntent);
			}
		});
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// An id of "0", in any letter case, loads every session. Any other id goes to the
			// speaker adaptor for that speaker's sessions. With no extras at all, the CME query is
			// used.
			if (extras.getString("id").equalsIgnoreCase("0")) {
				c = PelvaTroDB.fetchAllSessions();
				
			}
			else { 
				String id = extras.getString("id");
				c = PelvaTroDBSpeaker.getSpeakerSessions(id);	
			}
		}
		else
		{
			 c = PelvaTroDB.fetchAllSessionsCME();
		}

		 
		 // The activity manages c's lifecycle. Cursors assigned to c later from the filter dialogs
		 // or keyword search are not registered here; the adapter's changeCursor ends the
		 // management of the cursor being replaced and closes it.
		 startManagingCursor(c);
		 if (c != null)
			{
				c.moveToFirst();
			}
         refreshListItems();
         // Lets a long press on a row open onCreateContextMenu.
         registerForContextMenu(myListView);
	}
	
	private void refreshListItems() {
		 // Result columns 1, 2, 5 and 6 are mapped by position, not name, to the title, track,
		 // date and time views, so this relies on the session queries keeping that column order.
		 String[] displayFields = new String[] { c.getColumnName(1),c.getColumnName(2),  c.getColumnName(5), c.getColumnName(6)};
		 adapter = new MyCursorAdapter(this, R.layout.sessionlistitem,c,displayFields,new int[] {
			 R.id.sessionlisttitle, R.id.sessionlisttrack,R.id.sessionlistdate, R.id.sessionlisttime });
		 adapter.bindView(getListView(), this, c);
		 setListAdapter(adapter);
}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sessionlist, menu);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.ctrack:
	        sessionTrack();
	        return true;
	    // Consumes the selection without doing anything.
	    case R.id.cback:
	        return true;
	    case R.id.ckeyword:
	        keywordSearch();
	        return true;
	    case R.id.cdate:
	    	sessionDate();
	    	return true;
	    case R.id.ctopic:
	    	sessionTopic();
	    	return true;
	    case R.id.csponsors:
	    	sessionSponsor();
	    	return true;
	    case R.id.cspeaker:
	    	sessionSpeaker();
	    	return true;	
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	/**
	 * Opens a single-choice dialog listing column 0 of every track. Picking row n moves tracks to
	 * n, loads the sessions whose Track matches, swaps them into the list and toasts the track
	 * name.
	 */
	public void sessionTrack()
	{
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setTitle("Make a Selection");
        	   tracks = PelvaTroDB.fetchAllTracks();
               
               String[] displayFields = new String[] { tracks.getColumnName(0)};
               int[] displayViews = new int[] { android.R.id.text1};
             	 Trackadapter = new SimpleCursorAdapter(this,
                						android.R.layout.select_dialog_singlechoice, tracks,
                                                 displayFields, displayViews);
               
           	
                builder.setAdapter(Trackadapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                            // Do something with the selection
                	tracks.moveToPosition(item);
                	c = PelvaTroDB.returnSessionsByTrack(tracks.getString(tracks.getColumnIndex("Track")));
                	adapter.changeCursor(c);
	           		alphaIndexer.setCursor(c);
	           		 Toast.makeText(getApplicationContext(), ""+tracks.getString(tracks.getColumnIndex("Track")), Toast.LENGTH_SHORT).show();
                    }
                    
                });
                AlertDialog alert = builder.create();
                alert.show();
}
	/**
	 * Same flow as sessionTrack. The query uses the picked row's Sponsor_ID, while the toast shows
	 * its Sponsor column, so this reads two columns from the sponsor cursor.
	 */
	public void sessionSponsor()
	{
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setTitle("Make a Selection");
        	   sponsors = PelvaTroDB.fetchAllSponsors();
               
               String[] displayFields = new String[] { sponsors.getColumnName(0)};
               int[] displayViews = new int[] { android.R.id.text1};
             	 Sponsoradapter = new SimpleCursorAdapter(this,
                						android.R.layout.select_dialog_singlechoice, sponsors,
                                                 displayFields, displayViews);
               
           	
                builder.setAdapter(Sponsoradapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                            // Do something with the selection
                         sponsors.moveToPosition(item);
                         c = PelvaTroDB.returnSessionsBySponsors(sponsors.getString(sponsors.getColumnIndex("Sponsor_ID")));
                        adapter.changeCursor(c);
           				alphaIndexer.setCursor(c);
           				 Toast.makeText(getApplicationContext(), ""+sponsors.getString(sponsors.getColumnIndex("Sponsor")), Toast.LENGTH_SHORT).show();
                    }
                    
                });
                AlertDialog alert = builder.create();
                alert.show();
}
	
	/**
	 * Speakers are shown on two-line rows built from columns 0 and 1. The pick filters by
	 * Speaker_ID and the toast shows Last_Name.
	 */
	public void sessionSpeaker()
	{
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setTitle("Make a Selection");
        	   speakers = PelvaTroDB.fetchAllSpeakers();
               
               String[] displayFields = new String[] { speakers.getColumnName(0), speakers.getColumnName(1)};
               int[] displayViews = new int[] { android.R.id.text1, android.R.id.text2};
             	 Speakeradapter = new SimpleCursorAdapter(this,
                						android.R.layout.simple_list_item_2, speakers,
                                                 displayFields,displayViews);
               
           	
                builder.setAdapter(Speakeradapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                            // Do something with the selection
                         speakers.moveToPosition(item);
                         c = PelvaTroDB.returnSessionsBySpeaker(speakers.getString(speakers.getColumnIndex("Speaker_ID")));
                        adapter.changeCursor(c);
           				alphaIndexer.setCursor(c);
           				 Toast.makeText(getApplicationContext(), ""+speakers.getString(speakers.getColumnIndex("Last_Name")), Toast.LENGTH_SHORT).show();
                    }
                    
                });
                AlertDialog alert = builder.create();
                alert.show();
}
	/**
	 * Filters the list by the exact Start_Date string of the picked row.
	 */
	public void sessionDate()
	{
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setTitle("Select A Date");
        	   dates = PelvaTroDB.fetchAllDates();
               
               String[] displayFields = new String[] { dates.getColumnName(0)};
               int[] displayViews = new int[] { android.R.id.text1};
             	 Dateadapter = new SimpleCursorAdapter(this,
                						android.R.layout.select_dialog_singlechoice, dates,
                                                 displayFields, displayViews);
               
           	
                builder.setAdapter(Dateadapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                            // Do something with the selection
                         dates.moveToPosition(item);
                         c = PelvaTroDB.returnSessionsByDate(dates.getString(dates.getColumnIndex("Start_Date")));
                        adapter.changeCursor(c);
           				alphaIndexer.setCursor(c);
           			 Toast.makeText(getApplicationContext(), "Sessions On "+dates.getString(dates.getColumnIndex("Start_Date")), Toast.LENGTH_SHORT).show();
   				
                    }
                    
                });
                AlertDialog alert = builder.create();
                alert.show();
}
	/**
	 * Filters the list by the Topic value of the picked row.
	 */
	public void sessionTopic()
	{
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setTitle("Select a Type");
        	   topic = PelvaTroDB.fetchAllTopics();
               
               String[] displayFields = new String[] { topic.getColumnName(0)};
               int[] displayViews = new int[] { android.R.id.text1};
             	 Topicadapter = new SimpleCursorAdapter(this,
                						android.R.layout.select_dialog_singlechoice, topic,
                                                 displayFields, displayViews);
               
           	
                builder.setAdapter(Topicadapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                            // Do something with the selection
                         topic.moveToPosition(item);
                         c = PelvaTroDB.returnSessionsByTopic(topic.getString(topic.getColumnIndex("Topic")));
                        adapter.changeCursor(c);
           				alphaIndexer.setCursor(c);
           			 Toast.makeText(getApplicationContext(), "Sessions On "+topic.getString(topic.getColumnIndex("Topic")), Toast.LENGTH_SHORT).show();
   				
                    }
                    
                });
                AlertDialog alert = builder.create();
                alert.show();
	}
	/**
	 * Only prepares input. It toggles the on-screen keyboard and, when a hardware keyboard is
	 * exposed, asks the user to type on it; the keyword query itself runs in
	 * MyCursorAdapter.runQueryOnBackgroundThread.
	 */
	public void keywordSearch()
	{
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles rather than shows the soft keyboard. The second argument is the hide flag.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    	 // HARDKEYBOARDHIDDEN_NO means a physical keyboard is currently exposed.
    	 if(this.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
    	    {
    	        // physical keyboard is exposed
    	    	CharSequence text = "Physical Keyboard Active Please Use Keyboard";

    	    	Context context = getApplicationContext();


    	    	int duration = Toast.LENGTH_SHORT;


    	    	Toast toast = Toast.makeText(context, text, duration);

    	    	toast.show();
    	    } 
	}
	//Add code for context clicks 
	 protected static final int CONTEXTMENU_DELETEITEM = 0;
	 public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
	        if (v.getId() == android.R.id.list) {
	            menu.setHeaderTitle("Action");
	            // A two-character isDeleted value ("No") marks a session that is in the briefcase;
	            // null or "Yes" (three characters) shows the add option. This reads c at its
	            // current position: the list has just asked the adapter, whose cursor c is, for
	            // the pressed row's id, which moves c to that row.
	            if (c.getString(c.getColumnIndex("isDeleted")) != null && c.getString(c.getColumnIndex("isDeleted")).length() == 2 ) {
	            	
	            	  // Both labels use item id 1, so onContextItemSelected treats either one as
	            	  // the same toggle.
	            	  menu.add(Menu.NONE, 1, Menu.NONE, "Remove From Briefcase");
	            }
	            else
	            {
	            	menu.add(Menu.NONE, 1, Menu.NONE, "Add To Briefcase");
	            }
	        }
	  }
	  
	 @Override
		public boolean onContextItemSelected(MenuItem item) {
			// info.id is the adapter row id of the long-pressed item, which addSessionBriefcase
			// uses to look up the session.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			
			switch (item.getItemId()) {
			case 1:
				addSessionBriefcase(info.id);
				break;
			case 2:
				Log.d("Context", "" + info.id);
				break;
			case 3:
			  Intent i = new Intent(this, SessionInfo.class);
			  i.putExtra("id", c.getString(c.getColumnIndex("Session_ID")));
			  startActivity(i);   
			 
				break;
			default:
				return super.onContextItemSelected(item);
			}

			return true;
		}
	 
	 /**
	  * Toggles a session's briefcase state, where isDeleted "No" means in the briefcase and "Yes"
	  * means removed. With no briefcase row, one is inserted with "No". Pressed again, the row
	  * reads "No" and is set to "Yes"; a third time it reads "Yes" and goes back to "No".
	  */
	 public void addSessionBriefcase(Long MyRow)
	 {
		 Cursor FindSession = PelvaTroDB.findSessionByID(MyRow);
		 // Reads the first matching session row; the Session_ID found there keys every briefcase
		 // call below.
		 FindSession.moveToPosition(0);
		 cBriefcase = PelvaTroDB.checkIfSessionIsInBriefcase(FindSession.getString(FindSession.getColumnIndex("Session_ID")));
		 startManagingCursor(cBriefcase);
		 Log.d("BriefCount", ""+cBriefcase.getCount());
		 if(cBriefcase.getCount() == 0)
		 {
			 PelvaTroDB.insertSessionIntoBriefcase(FindSession.getString(FindSession.getColumnIndex("Session_ID")),"No");
				CharSequence message = FindSession.getString(FindSession.getColumnIndex("Title"))+ " Has Been Added To Your Briefcase";

				Context ctx = getApplicationContext();


				int duration = Toast.LENGTH_SHORT;


				Toast toast = Toast.makeText(ctx, message, duration);

				toast.show();
		 }
		 else
		 {
			 cBriefcase.moveToPosition(0);
			// Any stored value containing "No" counts as in the briefcase and is switched to
			// removed.
			if( cBriefcase.getString(cBriefcase.getColumnIndex("isDeleted")).contains("No"))
					{
				PelvaTroDB.UpdateSessionIntoBriefcase(FindSession.getString(FindSession.getColumnIndex("Session_ID")),"Yes");
				CharSequence message = FindSession.getString(FindSession.getColumnIndex("Title"))+ " Has Been Deleted From Your Briefcase";

				Context ctx = getApplicationContext();


				int duration = Toast.LENGTH_SHORT;


				Toast toast = Toast.makeText(ctx, message, duration);

				toast.show();
					}
			else
			{
				PelvaTroDB.UpdateSessionIntoBriefcase(FindSession.getString(FindSession.getColumnIndex("Session_ID")),"No");
				CharSequence message = FindSession.getString(FindSession.getColumnIndex("Title"))+ " Has Been Added To Your Briefcase";

				Context ctx = getApplicationContext();


				int duration = Toast.LENGTH_SHORT;


				Toast toast = Toast.makeText(ctx, message, duration);

				toast.show();
			}
		 }
		 // Management is ended before close so the activity does not later act on a closed cursor.
		 stopManagingCursor(cBriefcase);
		 cBriefcase.close();
		// Requery reloads isDeleted, so getView redraws the stars and the next context menu shows
		// the right label.
		c.requery();
	 }
	 
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	
		// The list position maps straight onto c, since c is the adapter's cursor.
		c.moveToPosition(position);
		Intent i = new Intent(this, SessionInfo.class);
		i.putExtra("id", c.getString(c.getColumnIndex("Session_ID")));
       startActivity(i);                  
		
	}
	
	/**
	 * Binds rows through SimpleCursorAdapter's column mapping, then adjusts each row in getView.
	 * Section lookups go to the activity's alphaIndexer.
	 */
	class MyCursorAdapter extends SimpleCursorAdapter  implements SectionIndexer {


		public MyCursorAdapter(Context context, int layout, Cursor crs,
				String[] from, int[] to) {
			super(context, layout, crs, from, to);
	        // Sections are a space followed by A to Z, 27 in all. For example, section 3 finds the
	        // first Title starting with C. The indexer's binary search expects rows sorted by
	        // Title.
	        alphaIndexer = new AlphabetIndexer(crs, c.getColumnIndex("Title"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	
			
		}
		

	
		public View getView(int position, View convertView, ViewGroup parent) {
			 // super.getView moves the adapter's cursor, which is c, to this position, so the
			 // reads of c below belong to this row.
			 View row = super.getView(position, convertView, parent);
			 ImageView icon = (ImageView)row.findViewById(R.id.SessionbriefcaseIcon);
	    		TextView txt1= (TextView) row.findViewById(R.id.sessionlisttitle);
	    		TextView txt2= (TextView) row.findViewById(R.id.sessionlisttrack);
	    		TextView txt3= (TextView) row.findViewById(R.id.sessionlistdate);
	    		TextView txt4= (TextView) row.findViewById(R.id.sessionlisttime);
	    		TextView txt5= (TextView) row.findViewById(R.id.sessionlistfilter);
	    		TextView txt6= (TextView) row.findViewById(R.id.sessionlistendtime);
	    		
	    		 String track = c.getString(c.getColumnIndex("Track"));
	    		 // Hides the track line when Track is empty, and shows it again on a reused row. A
	    		 // null Track would throw here.
	    		 if (track.length() < 1) {
	    			 txt2.setVisibility(TextView.GONE);
	    		 } else {
	    			 txt2.setVisibility(TextView.VISIBLE);
	    		 }
	    		 String InBriefcase = c.getString(c.getColumnIndex("isDeleted"));
	    		 // Same two-character test as the context menu: "No" shows the filled star, while
	    		 // null or "Yes" shows the disabled one.
	    		 if (InBriefcase != null && InBriefcase.length() == 2) {
	    			 icon.setImageResource(R.drawable.star);
	    		 }
	    		 else
	    		 {
	    			 icon.setImageResource(R.drawable.disabled_star); 
	    		 }
	    		 // End_Time is not in the adapter's column mapping, so it is set by hand here.
	    		 String _endTime=  c.getString(c.getColumnIndex("End_Time"));
	    		 txt6.setText(_endTime);
	    		// With two colors the row parity picks both. For example, position 4 gives 0, the
	    		// first background with white text; position 5 gives 1, a white background with
	    		// black text.
	    		int colorPos = position % colors.length;
	    		int colorPos2 = position % colors2.length; 		
	    		 txt1.setTextColor(colors2[colorPos2]);
	    		 txt2.setTextColor(colors2[colorPos2]);
	    		 txt3.setTextColor(colors2[colorPos2]);
	    		 txt4.setTextColor(colors2[colorPos2]);
	    		
	    		 txt6.setTextColor(colors2[colorPos2]);
	    		 // Both flags are read as text. A null value would throw at the comparisons below.
	    		 // Doctor "TRUE" with Assistant "false" gives "Program: Doctor"; both true give
	    		 // "Program: Doctor Assistant".
	    		 String _isDoctor = c.getString(c.getColumnIndex("Doctor_Program"));
	    		 String _isAssistant = c.getString(c.getColumnIndex("Assistant_Program"));
	    		 String _program = "Program:";
	    		 // Both program flags are compared as text to "true" in any letter case. If
	    		 // neither one matches, the program line is hidden; otherwise it is shown.
	    		 if(_isDoctor.equalsIgnoreCase("true"))
	    		 {
	    			 _program+= " Doctor";
	    		 }
	    		if(_isAssistant.equalsIgnoreCase("true"))
	    		{
	    			_program+= " Assistant";
	    		}
	    		 txt5.setText(_program);
	    		 if (!_isAssistant.equalsIgnoreCase("true") && !_isDoctor.equalsIgnoreCase("true")) {
	    			 txt5.setVisibility(TextView.GONE);
	    		 } else {
	    			 txt5.setVisibility(TextView.VISIBLE);
	    		 }
	    		 txt5.setTextColor(colors2[colorPos2]);
	    		 row.setBackgroundColor(colors[colorPos]);
	    		
	    		return row;
	    	}

	
		/**
		 * All three SectionIndexer methods pass straight through to alphaIndexer, so they follow
		 * whatever cursor changeCursor last gave it.
		 */
		public int getPositionForSection(int sectionIndex) {
	        return alphaIndexer.getPositionForSection(sectionIndex);
	    }

	    
	    public int getSectionForPosition(int position) {
	        return alphaIndexer.getSectionForPosition(position);
	    }

	    
	    public Object[] getSections() {
	        return alphaIndexer.getSections();
	    }
	    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
			 // Runs off the UI thread, so it leaves c and the indexer alone; the filter hands the
			 // keyword result to changeCursor on the UI thread.
			 Cursor found = PelvaTroDB.returnSessionsByKeyword(constraint.toString());
	     	// Positions the keyword result on its first row before the filter hands it back.
	     	found.moveToPosition(0);
				return found;

			}

	    public void changeCursor(Cursor cursor) {
	    	// c and the indexer follow the shown cursor, so later clicks, context menus and getView
	    	// read the new rows. The replaced cursor is closed, so the activity stops managing it.
	    	stopManagingCursor(getCursor());
	    	c = cursor;
	    	alphaIndexer.setCursor(c);
	    	// The base class swaps the cursor, closes the old one and refreshes the list.
	    	super.changeCursor(cursor);
	    }
	}

	
}
