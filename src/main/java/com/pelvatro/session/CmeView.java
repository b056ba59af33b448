/*
 * Shows the cmeview layout and, when its ViewCME button is tapped, launches the sessionlist
 * activity with startActivityForResult using request code 0.
 */
package com.pelvatro.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelvatro.csm2013.R;

public class CmeView extends Activity{
  Context updateCtx;
  public void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   updateCtx = this;
   // get view
   setContentView(R.layout.cmeview);
   Button _cme = (Button)findViewById(R.id.ViewCME);
   
   // The listener builds the intent from the clicked view's context; no onActivityResult is
   // defined here, so any result sent back is not handled.
   _cme.setOnClickListener(new View.OnClickListener() {
	   public void onClick(View v) {
		   Intent sessionListIntent = new Intent(v.getContext(), sessionlist.class);
		     startActivityForResult(sessionListIntent,0); 
	   }});
  }
  

}
