/*
 * Shows one information item: the "id" extra selects a row through
 * informationDBAdapter.fetchContent, and its Body column is rendered as HTML in infoDescription.
 * The database is opened in onCreate and closed in onDestroy.
 */
package com.pelvatro.information;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.pelvatro.csm2013.R;

public class informationItems extends Activity {
	informationDBAdapter PelvaTroDB;
	Cursor c;
	String id;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.infodetail);
		PelvaTroDB = new informationDBAdapter(this);
		PelvaTroDB.open();		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			id =  extras.getString("id");
		}
		
		c = PelvaTroDB.fetchContent(id);
		startManagingCursor(c);
		if(c != null){
			c.moveToFirst();
		}
		TextView DescTxt = (TextView)findViewById(R.id.infoDescription);
		String DescText = c.getString(c.getColumnIndex("Body"));
		// Html.fromHtml turns the stored HTML into styled text, so the tags are not shown
		// literally.
		DescTxt.setText(Html.fromHtml(DescText));
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PelvaTroDB.close();
	}
}
