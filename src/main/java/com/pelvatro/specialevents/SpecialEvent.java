/*
 * Edits one row of Special_Events. The id extra selects the row, and "0" means a new event.
 * onCreate opens the briefcase database, copies that row into the title, description, date picker
 * and two time pickers, then closes the cursor. Save builds an Insert or Update statement from the
 * widgets, and after an insert it stores the new row id in _id so later saves update that row.
 * Delete marks the row with isDeleted = 'Yes' rather than removing it. The database stays open
 * until onDestroy closes it.
 */
package com.pelvatro.specialevents;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pelvatro.briefcase.BriefcaseDBAdapter;
import com.pelvatro.csm2013.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SpecialEvent extends Activity{

	
	EditText _title;
	EditText _description;
	DatePicker _datePicker;
	TimePicker _startTime;
	TimePicker _endTime;
	BriefcaseDBAdapter PelvaTroDB;
	/**
	 * Row key as text; "0" stands for an event not yet stored, and both button handlers branch on
	 * it.
	 */
	String _id= "";
	Cursor cursor = null;
	private Date pendingDay;
	private Date pendingMonth;
	private Date pendingYear;
	private Date startHour = new Date();
	private Date startMinute = new Date();
	private Date endHour = new Date();
	private Date endMinute = new Date();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specialevent);
		
		PelvaTroDB = new BriefcaseDBAdapter(this);
		PelvaTroDB.open();
		
		Bundle extras = getIntent().getExtras(); 
		// The listing screen passes this string extra: "0" from its add button, or the row id from
		// a list tap.
		_id = extras.getString("id"); 
		
		cursor = PelvaTroDB.fetchAllEventByID(_id);
		
		_title = (EditText)findViewById(R.id.titleText);
		_description = (EditText)findViewById(R.id.editDescription);
		_datePicker = (DatePicker)findViewById(R.id.startDate);
		_startTime = (TimePicker)findViewById(R.id.StartTime);
		_endTime = (TimePicker)findViewById(R.id.EndTime);
		
		Button _saveButton =(Button)findViewById(R.id.saveRecord);
		_saveButton.setOnClickListener(new Button.OnClickListener(){
			
			public void onClick(View v)
			{
				// Each minute goes through a "mm" parse and is padded to two digits, so minute 5
				// becomes "05" and a start at 14:05 is stored as "14:05" rather than "14:5".
				SimpleDateFormat minFormat = new SimpleDateFormat("mm");
		    	Date _Format = new Date();
				try {
					_Format = minFormat.parse(_startTime.getCurrentMinute() + "");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				String _startmin = _Format.getMinutes() + "";
				 if(_Format.getMinutes() < 10) {
					 _startmin ="0" + _Format.getMinutes();
				 } 
				 
			    	Date _Format2 = new Date();
					try {
						_Format2 = minFormat.parse(_endTime.getCurrentMinute() + "");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					String _endmin = _Format2.getMinutes() + "";
					 if(_Format2.getMinutes() < 10) {
						 _endmin ="0" + _Format2.getMinutes();
					 } 
				// DatePicker months are zero-based, so March (2) is stored as "3". The date is
				// written as month/day/year without padding, e.g. "3/7/2013".
				int _mon = _datePicker.getMonth() + 1;
				// quote characters are doubled so that user text cannot break out of the SQL literal
				String title = _title.getText().toString().replace("'", "''");
				String description = _description.getText().toString().replace("'", "''");
				String id = _id.replace("'", "''");
				// A new event is inserted with isDeleted set to 'No', so it starts as an active
				// row. An existing one is updated in place by its _id, and its isDeleted value is
				// left unchanged.
				if(_id.equals("0"))
				{
					int calYear = _datePicker.getYear();
					
					PelvaTroDB.eventIssue("Insert Into Special_Events (Title,Description,Start_Date," +
							"Start_time,End_Time,isDeleted)Values('" + title + "','" + description + "','" +
							_mon + "/" + _datePicker.getDayOfMonth() + "/" + calYear + "','" + 
							_startTime.getCurrentHour() + ":" + _startmin +
							"','" + _endTime.getCurrentHour() + ":" + _endmin +
							"','No')");
					// The new row's id is kept, so a later Save updates that row.
					Cursor inserted = PelvaTroDB.cursorEvent("Select last_insert_rowid()");
					if (inserted.moveToFirst()) _id = inserted.getString(0);
					inserted.close();
				}
				else
				{
					int calYear = _datePicker.getYear();
					PelvaTroDB.eventIssue("Update Special_Events set Title = '" + title + "', " +
							"Description = '" + description + "', Start_Date = '" + _mon + "/" + 
							_datePicker.getDayOfMonth() + "/" + calYear + "', Start_Time = '" + 
							_startTime.getCurrentHour() + ":" + _startmin + "', End_Time = '" + 
							_endTime.getCurrentHour() + ":" + _endmin + "' Where _id = '" + id + "'");
				}
				
				Toast.makeText(getApplicationContext(), "Event Saved", Toast.LENGTH_LONG).show();
			
				}
			});
		
		
		Button _deleteButton =(Button)findViewById(R.id.deleteRecord);
		
		// Nothing can be deleted before the row exists. Visibility is set once here, from the id
		// the screen was opened with.
		if(_id.equals("0"))
		{
			_deleteButton.setVisibility(Button.INVISIBLE);
		}
		
		_deleteButton.setOnClickListener(new Button.OnClickListener(){
			
			public void onClick(View v)
			{
				if(!_id.equals("0"))
				{
					String id = _id.replace("'", "''");
					// Deletion is soft: the row stays in the table, marked with isDeleted = 'Yes'.
					PelvaTroDB.eventIssue("Update Special_Events set isDeleted = 'Yes' Where _id = '" + id + "'");
					Toast.makeText(getApplicationContext(), "Event Deleted", Toast.LENGTH_LONG).show();
				}
				
				
			}
		});
	
		
		
		
		// The activity manages the cursor until the fields are filled; below it is released and closed.
		startManagingCursor(cursor);
		if(cursor != null) 
		{
			//loop through cursor values and fill the fields
				if (cursor.moveToFirst()) {

					// Each row overwrites the same widgets, so if the query returns several rows
					// the form shows the last one.
					do {
						
						_title.setText(cursor.getString(cursor.getColumnIndex("Title")));
						_description.setText(cursor.getString(cursor.getColumnIndex("Description")));
						
						// Dates are read back with "MM/dd/yyyy". Calendar.MONTH is zero-based like
						// DatePicker, so "3/7/2013" gives month 2 and the picker lands on March
						// again.
						String _date = cursor.getString(cursor.getColumnIndex("Start_Date"));
						SimpleDateFormat dayFormat = new SimpleDateFormat("MM/dd/yyyy");
						 Date convertedDateStart = new Date();
						 try {
						     convertedDateStart = dayFormat.parse(_date);
						    
						 } catch (ParseException ex) {
						 ex.printStackTrace();
						 }
						 
						 Calendar css = Calendar.getInstance();
						 css.setTime(convertedDateStart);
						 int _day = css.get(Calendar.DAY_OF_MONTH);
						 int _month = css.get(Calendar.MONTH);
						 int _year = css.get(Calendar.YEAR);
						 
						 _datePicker.updateDate(_year, _month, _day);
						
						String _time = cursor.getString(cursor.getColumnIndex("Start_Time"));
					    // A stored time such as "9:05" parses to hour 9 and minute 5, which go
					    // into the picker. The end time reuses the same format and the same Date
					    // variable.
					    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
					    Date convertedDate = new Date();
					 
					    try {
					        convertedDate = dateFormat.parse(_time);
					        
					    } catch (ParseException ex) {
					        ex.printStackTrace();
					    }
					    
					    Calendar cs = Calendar.getInstance();
					    cs.setTime(convertedDate);
					    int hour = cs.get(Calendar.HOUR_OF_DAY);
					    int minute = cs.get(Calendar.MINUTE);
					    _startTime.setCurrentHour(hour);
					    _startTime.setCurrentMinute(minute);
					    
					    String _time2 = cursor.getString(cursor.getColumnIndex("End_Time"));
					 
					    try {
					        convertedDate = dateFormat.parse(_time2);
					        
					    } catch (ParseException ex) {
					        ex.printStackTrace();
					    }
					    
					    Calendar cs2 = Calendar.getInstance();
					    cs2.setTime(convertedDate);
					     hour = cs2.get(Calendar.HOUR_OF_DAY);
					     minute = cs2.get(Calendar.MINUTE);
					     _endTime.setCurrentHour(hour);
						 _endTime.setCurrentMinute(minute);
					} while (cursor.moveToNext());

				}

				// The activity stops tracking the cursor before it is closed here, once the form
				// has been filled.
				stopManagingCursor(cursor);
				cursor.close();
			}
			
		
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate, which the save and delete handlers use for the
		// whole life of the screen.
		PelvaTroDB.close();
	}
	
}
