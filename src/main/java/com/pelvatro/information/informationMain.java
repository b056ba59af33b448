/*
 * Lists every information item by title and opens informationItems for the tapped one. The cursor
 * from fetchAllContent feeds a SimpleCursorAdapter; the database is opened in onCreate and closed
 * in onDestroy.
 */
package com.pelvatro.information;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.pelvatro.csm2013.R;

public class informationMain extends ListActivity {
	informationDBAdapter PelvaTroDB;
	Cursor c;
	ListView myListView;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.listview);
		
		PelvaTroDB = new informationDBAdapter(this);
		PelvaTroDB.open();
		
		c = PelvaTroDB.fetchAllContent();
		startManagingCursor(c);
		if(c != null){
			c.moveToFirst();
		}
		
		// Only the cursor's first column is shown, bound to contentTitle in the infoitem layout.
		String[] columns = new String[] { c.getColumnName(0) };
		int[] to = new int[] { R.id.contentTitle };
		SimpleCursorAdapter mAdapter;
		mAdapter = new SimpleCursorAdapter(this, R.layout.infoitem, c, columns, to);
		setListAdapter(mAdapter);
		
		


	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PelvaTroDB.close();
	}
	@Override
	protected void onListItemClick(ListView l,
			View v, int position, long id){
		Intent newAct = new Intent(this,informationItems.class);
		// For a cursor adapter the item id is the row's _id value; it is sent as a string because
		// informationItems reads the extra with getString.
		newAct.putExtra("id", Long.valueOf(getListAdapter().getItemId(position)).toString());
		startActivity(newAct);
	}
}
