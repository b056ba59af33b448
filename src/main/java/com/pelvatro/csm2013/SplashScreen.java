/*
 * Shows the splash layout and, one second after each resume, launches the main activity with this
 * activity's intent extras. A touch-down or a pause cancels the pending launch.
 */
package com.pelvatro.csm2013;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

public class SplashScreen extends Activity
{   protected int _splashTime = 5000;
 
    private Thread splashThread;
    Context _context = null;

    Handler handler=new Handler();
    Runnable runnable=new Runnable(){
        public void run() {
            Intent myIntent = new Intent(_context,csm2013Activity.class);
            // Copies the launching intent's extras into the new intent.
            myIntent.putExtras(getIntent());
            startActivityForResult(myIntent,0);
            handler.removeCallbacks(runnable);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // The runnable reads _context, which is set here before onResume posts it.
        _context = this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After this cancellation the launch is posted again only on the next resume.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(runnable);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("json","Resume");
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops the pending launch; onResume posts it again.
        handler.removeCallbacks(runnable);
    }}
