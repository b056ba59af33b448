/*
 * Activity that shows the progressbar layout with the window's indeterminate progress spinner on;
 * requestWindowFeature must precede setContentView.
 */
package com.pelvatro.csm2013;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class progressbar extends Activity {
	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.progressbar);
        setProgressBarIndeterminateVisibility(true);
    }
}
