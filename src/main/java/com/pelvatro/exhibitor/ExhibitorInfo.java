/*
 * Shows one exhibitor's details and contacts and lets the user toggle the exhibitor in a briefcase
 * stored in the database. onCreate opens the adapter, takes one lookup key from the launch extras,
 * renders the detail row as HTML, sets the star image and the booth button, then calls
 * loadContacts. The Exhib_ID read there (_ExhibIDText) is the key that loadContacts and
 * addExhibitorBriefcase use later, so both depend on a detail row having loaded. Briefcase state
 * lives in XR_Briefcase.isDeleted as "No" (in) or "Yes" (removed); the star image,
 * ExhibitorInBriefcase and the menu title all mirror it.
 */
package com.pelvatro.exhibitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatro.csm2013.R;
import com.pelvatro.floorplan.Floorplan;

public class ExhibitorInfo extends Activity {
	/**
	 * onCreate fills only one of these three keys per launch.
	 */
	String id;
	String boothNum;
	String ExhibID;
	private String _exhibitorTitle = "";
	private String _exhibitorInfo = "";
	private String _exhibitorContact = "";
	/**
	 * Scratch value, reused for each column read in onCreate and in loadContacts.
	 */
	private String _tempHolder = "";
	private String _ExhibIDText = "";
	/**
	 * The booth number cut at its first dot. It is written to the briefcase row on insert.
	 */
	private String _BoothText = "";
	
	TextView exhibitorTitle = null;
	TextView exhibitorInfo = null;
	TextView exhibitorContact = null;
	
	Cursor c;
	
	Cursor cContacts;
	Cursor cBriefcase;
	
	/**
	 * True while the briefcase row's isDeleted is "No". onPrepareOptionsMenu uses it to set the
	 * menu title.
	 */
	private Boolean ExhibitorInBriefcase = false;
	
	ExhibitorDBAdapater PelvaTroDB;
	Context _context = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// The adapter stays open for the whole life of the activity, because addExhibitorBriefcase
		// queries it on later taps. onDestroy closes it.
		PelvaTroDB = new ExhibitorDBAdapater(ExhibitorInfo.this);
		PelvaTroDB.open();
		
		_context = this;
		// Starts empty so the boothNum.length() test below can tell a booth launch from an id or
		// ExhibID launch.
		boothNum = "";
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			// Extras are checked in priority order: id, then ExhibID, then boothNum. A launch that
			// carries both id and ExhibID uses only id.
			if(extras.getString("id") != null)
		      	id = extras.getString("id");
			else if(extras.getString("ExhibID") != null)
				ExhibID = extras.getString("ExhibID");			
				else
				boothNum = extras.getString("boothNum");
		}
		setContentView(R.layout.exhibitorinfo);
		
		exhibitorTitle = (TextView)findViewById(R.id.exhibitorTitle);
		exhibitorInfo = (TextView)findViewById(R.id.exhibitorInfo);
		exhibitorContact = (TextView)findViewById(R.id.exhibitorContacts);

		try {
						
			// Repeats the priority order above to choose which detail query runs.
			if(extras.getString("id") != null)
				c = PelvaTroDB.getExhibitorDetailInformationByID(id);
			else if(extras.getString("ExhibID") != null)
				c = PelvaTroDB.getExhibitorDetailInformationByExhibID(ExhibID);
				else{
					Log.i("Json","boothNum "+boothNum);
					c = PelvaTroDB.getExhibitorDetailInformationByID(boothNum);
				}
			// Registers the cursor with the activity's lifecycle handling. It is unregistered
			// before the explicit close below.
			startManagingCursor(c);
		
			if(c != null){
				// Check if our result was valid.
				if (c.moveToFirst()) {
					// Each pass overwrites the fields and views, so when there are several rows
					// the last row's values stay on screen. Setting a click listener again
					// replaces the earlier one.
					do {
					
						TextView ExhibTxt = (TextView)findViewById(R.id.exhibitorTitle);
						ExhibTxt.setOnClickListener(new View.OnClickListener() {
							@Override
						public void onClick(View v) {
							
								addExhibitorBriefcase();
								
							}
						});
						
						ImageView BriefcaseImg = (ImageView)findViewById(R.id.briefcaseButton);
						BriefcaseImg.setOnClickListener(new View.OnClickListener() {
							@Override
						    public void onClick(View v) {
								
								addExhibitorBriefcase();
								
							}
						});
						
						// isDeleted is null when the left join found no briefcase row. Only a
						// two-character value, meaning "No" as addExhibitorBriefcase writes it,
						// lights the star. "Yes" (three characters) or null shows the disabled
						// star.
						String isDeleted = c.getString(c.getColumnIndex("isDeleted"));
						
						if(isDeleted != null && isDeleted.length() == 2){
							((ImageView)findViewById(R.id.briefcaseButton)).setImageResource(R.drawable.star);
							ExhibitorInBriefcase = true;
						}else{
							((ImageView)findViewById(R.id.briefcaseButton)).setImageResource(R.drawable.disabled_star);
							ExhibitorInBriefcase = false;
						}

						// Kept for loadContacts, for addExhibitorBriefcase and for the booth
						// button's floor-plan launch.
						_ExhibIDText = c.getString(c.getColumnIndex("Exhib_ID"));
						
						
						// The floor-plan button works only when the screen was opened by id or
						// ExhibID; a booth launch hides it. INVISIBLE keeps the button's space in
						// the layout.
						if(boothNum.length() == 0){
							Button _exhibBooth = (Button)findViewById(R.id.exhibitorBooth);
							_exhibBooth.setOnClickListener(new View.OnClickListener() {
								@Override
							public void onClick(View v) {
								
								// The listener reads _ExhibIDText at tap time, so it uses the
								// Exhib_ID of the last row loaded.
								Intent myIntent = new Intent(_context, Floorplan.class);
								myIntent.putExtra("ExhibInfo", _ExhibIDText);
								myIntent.putExtra("id", "2");
								startActivityForResult(myIntent, 0);
								
							}
						});
					}else{
						((Button)findViewById(R.id.exhibitorBooth)).setVisibility(View.INVISIBLE);
					}
						
						_exhibitorTitle = c.getString(c.getColumnIndex("Exhibitor"));
						exhibitorTitle.setText(_exhibitorTitle);
						

        				// Keeps the text before the first dot, so "412.5" becomes "412". The dot
        				// is escaped because split takes a regular expression.
        				_tempHolder = c.getString(c.getColumnIndex("Booth_Num"));
        				
        				
        				if(_tempHolder != null && _tempHolder.length() != 0){
        					String delimiter = "\\.";
        					  String[] temp = _tempHolder.split(delimiter);
        					  _tempHolder = temp[0];
        					  _BoothText = temp[0];
        					 
        					
        				}
        				
        				
        				
        				// This line assigns rather than appends, so the booth line starts the
        				// text. With no booth, _exhibitorInfo keeps whatever it held before, which
        				// is empty on the first row.
        				if(_tempHolder != null && _tempHolder.length() != 0)
	                			_exhibitorInfo =  "<br><font color='#0d6a94'>Booth:</font> "+_tempHolder;
        				
	                	// Address, City, State, Zip and Country join on one line, separated by
	                	// spaces. Only Address carries a label, so a blank Address leaves the city
	                	// line unlabelled after the booth line.
	                	_tempHolder = c.getString(c.getColumnIndex("Address"));
	                	
	                	if(_tempHolder != null && _tempHolder.length() != 0)
	                		_exhibitorInfo =  _exhibitorInfo+"<br><font color='#0d6a94'>Address:</font> "+_tempHolder;
	                	 
                        _tempHolder = c.getString(c.getColumnIndex("City"));
                        
                        if(_tempHolder != null && _tempHolder.length() != 0)
	                		_exhibitorInfo =  _exhibitorInfo+" "+_tempHolder;
                        
                        
	                	_tempHolder = c.getString(c.getColumnIndex("State"));
	                	
	                	if(_tempHolder != null && _tempHolder.length() != 0)
	                		_exhibitorInfo =  _exhibitorInfo+" "+_tempHolder;

                        _tempHolder = c.getString(c.getColumnIndex("Zip"));
                        
                        if(_tempHolder != null && _tempHolder.length() != 0)
	                		_exhibitorInfo =  _exhibitorInfo+" "+_tempHolder;
                        
                        _tempHolder = c.getString(c.getColumnIndex("Country"));
                        
                        if(_tempHolder != null && _tempHolder.length() != 0)
	                		_exhibitorInfo =  _exhibitorInfo+" "+_tempHolder;
                        
                        
                        _tempHolder = c.getString(c.getColumnIndex("Phone"));
                       
                        if(_tempHolder != null && _tempHolder.length() != 0)
	                		_exhibitorInfo =  _exhibitorInfo+"<br><font color='#0d6a94'>Phone:</font> "+_tempHolder;
                        
                        _tempHolder = c.getString(c.getColumnIndex("Fax"));
                        
                        if(_tempHolder != null && _tempHolder.length() != 0)
	                		_exhibitorInfo =  _exhibitorInfo+"<br><font color='#0d6a94'>Fax:</font> "+_tempHolder;
                        
                        
                        _tempHolder = c.getString(c.getColumnIndex("Web_Email"));
                        
                        if(_tempHolder != null && _tempHolder.length() != 0){
                        	
                        }
                        
                        _tempHolder = c.getString(c.getColumnIndex("Web_Url"));
                        
                        if(_tempHolder != null && _tempHolder.length() != 0)
	                		_exhibitorInfo =  _exhibitorInfo+"<br><font color='#0d6a94'>Web Site:</font> "+_tempHolder;
                        
                        
                        _tempHolder = c.getString(c.getColumnIndex("Description"));
                        
                        if(_tempHolder != null && _tempHolder.length() != 0)
	                		_exhibitorInfo =  _exhibitorInfo+"<br><font color='#0d6a94'>Description:</font> <br> "+_tempHolder;
                        
                        // Html.fromHtml turns the <br> and colored <font> tags into styled text.
                        exhibitorInfo.setText(Html.fromHtml(_exhibitorInfo));
					 	
					} while (c.moveToNext());
				}
				// The detail cursor is released before loadContacts runs its own query.
				stopManagingCursor(c);
				c.close();
				
				// Now do the same for the exhibitor contacts.
				loadContacts();
			}
		
	        
		} catch (SQLiteException e) {
			Log.e(getClass().getSimpleName(), "Could not create or Open the database");
		}
		
		
	}
	
	/**
	 * Fills the contacts view for _ExhibIDText. The contacts header starts hidden, so an exhibitor
	 * with no named contacts shows none; it appears once a contact with a first name turns up. The
	 * text is set only when the query returns at least one row.
	 */
	public void loadContacts(){
		
		TextView _exhibitorConttTV = (TextView)findViewById(R.id.exhibitorConttTV);
		_exhibitorConttTV.setVisibility(View.INVISIBLE);
        
		cContacts = PelvaTroDB.getExhibitorContactsByID(_ExhibIDText);
		startManagingCursor(cContacts);
		
		int cnt = 0;
		
		if(cContacts != null){
			// Check if our result was valid.
			if (cContacts.moveToFirst()) {
				do {
					// cnt picks out the first row, so that contact's Type line starts without a
					// leading <br>. When that first row has a first name, its text also replaces
					// any earlier contact text.
					cnt = cnt + 1;
					String _typeHolder ;
					// A Contact_Type of "Web", in any case, labels the contact Sales Contact;
					// every other type becomes International Contact.
					if(cContacts.getString(cContacts.getColumnIndex("Contact_Type")).equalsIgnoreCase("Web"))
						_typeHolder = "Sales Contact";
					else
						_typeHolder = "International Contact";
					
					_tempHolder = cContacts.getString(cContacts.getColumnIndex("First_Name"));
					if(_tempHolder != null && _tempHolder.length() != 0){
						
						_exhibitorConttTV.setVisibility(View.VISIBLE);
						
						if(cnt == 1){
							_exhibitorContact = "<font color='#0d6a94'>Type:</font> "+_typeHolder;
							_exhibitorContact =  _exhibitorContact+"<br><font color='#0d6a94'>Name:</font> "+_tempHolder;
						}else{
							_exhibitorContact =  _exhibitorContact+"<br><font color='#0d6a94'>Type:</font> "+_typeHolder;
							_exhibitorContact =  _exhibitorContact+"<br><font color='#0d6a94'>Name:</font> "+_tempHolder;
						}
					}
		
	        	// Phone, Fax and Email are appended even when First_Name is blank, but then they
	        	// have no Type or Name line.
	        	_tempHolder = cContacts.getString(cContacts.getColumnIndex("Phone"));

                if(_tempHolder != null && _tempHolder.length() != 0)
	                		_exhibitorContact =  _exhibitorContact+"<br><font color='#0d6a94'>Phone:</font> "+_tempHolder;
                        
                _tempHolder = cContacts.getString(cContacts.getColumnIndex("Fax"));

                if(_tempHolder != null && _tempHolder.length() != 0)
	                {
	                	_exhibitorContact =  _exhibitorContact+"<br><font color='#0d6a94'>Fax:</font> "+_tempHolder;
	               
	                	
	                }
                        
               _tempHolder = cContacts.getString(cContacts.getColumnIndex("Email"));

                if(_tempHolder != null && _tempHolder.length() != 0)
	                {
	                	// The double break at the end separates this contact from the next
	                	// contact's Type line.
	                	_exhibitorContact =  _exhibitorContact+"<br><font color='#0d6a94'>Email:</font> "+_tempHolder+"<br><br>";
	               
	                	
	                }
		
	                
	                
		               			Log.i("contacts", String.valueOf(_tempHolder));
				} while (cContacts.moveToNext());
		
				Log.i("contacts",cContacts.getCount()+"");
				exhibitorContact.setText(Html.fromHtml(_exhibitorContact));
			}
			stopManagingCursor(cContacts);
			cContacts.close();
		}
		Log.i("contacts","Done");
		
	}
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.exhibitorinfo, menu);
			return true;
		}
		
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
		    // Clearing and re-inflating the menu each time it opens lets the briefcase title
		    // follow the latest toggle. The contact, company and map items are always hidden.
		    menu.clear();
		    this.getMenuInflater().inflate(R.menu.exhibitorinfo, menu);
		    MenuItem setContact = menu.findItem(R.id.icontact);
		    setContact.setVisible(false);
		    
		    MenuItem setCompany = menu.findItem(R.id.icompany);
		    setCompany.setVisible(false);
		    
		    MenuItem setMap = menu.findItem(R.id.imap);
		    setMap.setVisible(false);
		    
		    // ExhibitorInBriefcase is set once a detail row has loaded. Before that it is false.
		    if(ExhibitorInBriefcase)
		    	menu.findItem(R.id.ibriefcase).setTitle("Remove From Briefcase");
		    else
		    	menu.findItem(R.id.ibriefcase).setTitle("Add To Briefcase");
		    	return super.onPrepareOptionsMenu(menu);
		   
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle item selection
			switch (item.getItemId()) {
			// Runs the same toggle as tapping the star or the title.
			case R.id.ibriefcase:
				
				addExhibitorBriefcase();
				return true;
				
			// These items are consumed without any action.
			case R.id.icontact:
				return true;
			
			case R.id.icompany:
				return true;

			case R.id.csettings:
				return true;
				
			default:
				return super.onOptionsItemSelected(item);
			}
		
		}
		
		/**
		 * Toggles the exhibitor's briefcase state in one of three cases. With no XR_Briefcase row,
		 * it inserts one with isDeleted "No". A row whose isDeleted is "Yes" (length 3) is set
		 * back to "No". Any other value is set to "Yes". Each case updates the star and
		 * ExhibitorInBriefcase and shows a toast naming the exhibitor.
		 */
		public void addExhibitorBriefcase(){
			
			
			cBriefcase = PelvaTroDB.checkIfExhibitorIsInBriefcase(_ExhibIDText);
			startManagingCursor(cBriefcase);
			Context ctx;
			String message;
			int duration;
			Toast toast;
			
			ImageView BriefcaseImg = (ImageView)findViewById(R.id.briefcaseButton);
			Log.d("BriefCount",""+cBriefcase.getCount()); 
			if(cBriefcase.getCount() == 0){	
			PelvaTroDB.insertExhibitorIntoBriefcase(_ExhibIDText,_BoothText, "No");
			ExhibitorInBriefcase = true;
			BriefcaseImg.setImageResource(R.drawable.star);
			ctx = getApplicationContext();
			message = _exhibitorTitle+" Has Been Added To Your Briefcase";
			duration = Toast.LENGTH_SHORT;
			toast = Toast.makeText(ctx, message, duration);
			toast.show();
			
			}else{
				cBriefcase.moveToFirst();
				// Prefixing "" turns a null column into the text "null", which has length 4 and so
				// falls to the removal branch.
				String isDeleted =""+ cBriefcase.getString(cBriefcase.getColumnIndex("isDeleted"));
				if(isDeleted.length() == 3){
					// The update changes every row with this Exhib_ID, so any duplicate rows stay
					// in step.
					PelvaTroDB.UpdateExhibitorIntoBriefcase(_ExhibIDText, "No");
					ExhibitorInBriefcase = true;
					BriefcaseImg.setImageResource(R.drawable.star);
					ctx = getApplicationContext();
					message = _exhibitorTitle+" Has Been Added To Your Briefcase";
					duration = Toast.LENGTH_SHORT;
					toast = Toast.makeText(ctx, message, duration);
					toast.show();
				}else{
					PelvaTroDB.UpdateExhibitorIntoBriefcase(_ExhibIDText, "Yes");
					ctx = getApplicationContext();
					message = _exhibitorTitle+" Has Been Deleted From Your Briefcase";
					BriefcaseImg.setImageResource(R.drawable.disabled_star);
					duration = Toast.LENGTH_SHORT;
					toast = Toast.makeText(ctx, message, duration);
					toast.show();
					ExhibitorInBriefcase = false;
					
				}	

			
			}
			
			
			// The cursor is closed on every path, and the next tap runs a fresh query.
			stopManagingCursor(cBriefcase);
			cBriefcase.close();
			
		}
		
	     
	     @Override
			    protected void onDestroy() {
			        super.onDestroy();
			        if (PelvaTroDB != null) {
			        	PelvaTroDB.close();
			        }
		}
	     
}
