/*
 * Shows a zoomable exhibit hall floorplan. onCreate picks a plan size from the "id" extra and
 * starts LoadExhibitHall, which records the scaled background bitmap and the booth rectangles from
 * the local SQLite database into one Picture. It also hands Scroll this activity as its draw
 * listener. Scroll calls onDraw, which replays that Picture and, once briefcase rows are loaded, a
 * second Picture on top. run() reposts itself every second while resumed, invalidating Scroll so a
 * Picture finished on the background thread gets shown. When an exhibitor is selected, a booth
 * corner captured during recording is passed to Scroll.zoomToExhibitor after loading.
 */
package com.pelvatro.floorplan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.pelvatro.csm2013.R;
import com.pelvatro.csm2013.Scroll;

import java.util.ArrayList;

/**
 * Activity that draws an exhibit hall floorplan inside a Scroll view. It records the static hall
 * into mPicture on a background task and repaints once a second through run(). After the first
 * draw, each resume records briefcase booths into briefcasePicture.
 */
public class Floorplan extends Activity implements Scroll.OnDrawListener, Runnable{
    /**
     * Assigned on the AsyncTask worker thread in doInBackground and read by onDraw on the UI
     * thread.
     */
    private Picture mPicture;
    /**
     * Recorded in onResume from M_BoothPlot and replayed by onDraw only while M_BoothPlot is
     * non-null.
     */
    private Picture briefcasePicture;
    /**
     * Canvas of the Picture that makeContent is recording; it is only meaningful between
     * beginRecording and endRecording.
     */
    private Canvas recordCanvas;
    private Paint mPaint; 
    /**
     * Pixel size of the decoded floor bitmap, used as the denominator of the two ratios below.
     */
    private float WIDTH = 0, HEIGHT = 0;
    /**
     * Plan units per bitmap pixel. Scaling by these makes the bitmap fill exactly floorWidth by
     * floorHeight.
     */
    private float widthRatio = 0, heightRatio = 0;
    /**
     * Plan size, in the same units as the Top_X, Top_Y, Bottom_X and Bottom_Y columns, since
     * booths are drawn unscaled onto a canvas of this size.
     */
    private int floorWidth = 0, floorHeight = 0;
    private Scroll mScroll;
    private Bitmap floorBitmap;
    /**
     * Parsed from the "ExhibInfo" extra. A value of 0 is treated as no exhibitor selected, both
     * when colouring booths and when deciding whether to zoom.
     */
    int selectedExhibID;
    String _planID;
    /**
     * Opened in onCreate and used, then closed, by makeContent on the background thread.
     */
    SQLiteDatabase db;
    private final String DATABASE_NAME = "PelvaTro.db";
    /**
     * Set by makeContent to Top_X and Top_Y of a row whose Exhib_ID equals selectedExhibID. If
     * several rows match, the last one read wins; if none match they stay 0.
     */
    public float _dx = 0, _dy = 0;
    Context mContext;
    LoadExhibitHall task;
    ProgressDialog progressDialog;
    private Handler mHandler;
    /**
     * Set by onDraw; onResume reads it to decide whether to reload the briefcase booths.
     */
    private boolean drawnOnce = false;
    /**
     * Briefcase rows loaded in onResume. A null value makes onDraw skip briefcasePicture.
     */
    private ArrayList<BoothOrder> M_BoothPlot = null;
    int cnt =1;
    
    /** Called when the activity is first created. */

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The connection must be open before the task starts, because makeContent queries it from
        // the worker thread.
        db = this.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        Bundle extras = getIntent().getExtras();
        // Both extras are read as strings; "ExhibInfo" goes through Integer.parseInt, which throws
        // NumberFormatException on non-numeric text.
        if (extras != null) {
        	_planID = extras.getString("id");
        	selectedExhibID = Integer.parseInt(extras.getString("ExhibInfo"));
        }

        // Plans "2" and "6" differ only in floor size here; both decode the same drawable, so the
        // booth rows give each plan its content.
        if (_planID.equalsIgnoreCase("2")) {
           	floorWidth = 10175;
        	floorHeight = 3976;
        	floorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blankfp);
        }else if (_planID.equalsIgnoreCase("6")) {
           	floorWidth = 14342;
        	floorHeight = 4185;
        	floorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blankfp);
        }
        Log.d("Json", _planID);
        WIDTH = floorBitmap.getWidth(); 
    	HEIGHT = floorBitmap.getHeight(); 
    	// Example: if the bitmap were 2035 pixels wide, plan "2" would give widthRatio = 10175 /
    	// 2035 = 5.0, so each bitmap pixel spans five plan units.
    	widthRatio = (float)floorWidth/WIDTH;
    	heightRatio = (float)floorHeight/HEIGHT;
    	
    	Log.d("Json", drawnOnce+"");
        
        // The spinner cannot be cancelled and is dismissed only in onPostExecute, so the user
        // waits until the hall Picture is recorded.
        progressDialog = new ProgressDialog(this);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.setMessage("Loading Exhibit Halls...");
	    progressDialog.setCancelable(false);
		task = new LoadExhibitHall();
	    
		progressDialog.show();
		// The "Blank" argument is passed through but doInBackground does not read it.
		task.execute("Blank");
			
        // onPostExecute runs on the UI thread, so it can only run after onCreate returns, by which
        // point mScroll is assigned and safe to zoom.
        mScroll = new Scroll(this,selectedExhibID);	
    	mScroll._planID = _planID;
		mScroll.setOnDrawListener(this, floorWidth, floorHeight);
	    
	    mPaint = new Paint(); 
        mPaint.setTextSize(24); 
        mPaint.setAntiAlias(true); 
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setColor(Color.BLACK);

        setContentView(mScroll);
        // The Handler is created on the UI thread, so run() and its invalidate calls execute
        // there. onResume, which follows onCreate, posts to it.
        mHandler = new Handler();  

    }
	/**
	 * The briefcase reload is skipped on the first resume, because drawnOnce only turns
	 * true after the first onDraw. It opens its own connection, as makeContent closes db.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    // Starts the once-a-second repaint chain in run(); onPause removes it.
	    mHandler.post(this);	    
	    
	    if(drawnOnce){
	    	SQLiteDatabase db = this.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	    	 // Selects the briefcase rows for this plan whose isDeleted is 'No', pulling booth
	    	 // geometry and names through the two outer joins. The cursor is kept in the shared
	    	 // getBrief field.
	    	 getBrief = db.rawQuery("SELECT Top_X,Top_Y,Calc_W,Calc_H,Bottom_X,Bottom_Y,Exhib_Booths.Booth_Num,Exhibitor,isDeleted From XR_Briefcase " +
		     		"Left Outer Join Exhibitors on  XR_Briefcase.Exhib_ID = Exhibitors.Exhib_ID " +
		     		"Left Outer Join Exhib_Booths on Exhib_Booths.Exhib_ID = Exhibitors.Exhib_ID " +
		     		"Where isDeleted = 'No' and Plan_ID = ?" , new String[] {_planID});
        	 
        	 // Managed so the Activity tracks the cursor's lifecycle until it is explicitly
        	 // released below.
        	 startManagingCursor(getBrief);
        	Log.d("Json", "onResume "+getBrief.getCount()); 
        	 // An empty result clears M_BoothPlot, so only the hall is drawn. In that case
        	 // db is left open.
        	 M_BoothPlot = null;
        	 if(getBrief.getCount() != 0){
	                if (getBrief.moveToFirst()) {
	                	M_BoothPlot = new ArrayList<BoothOrder>();
	                    do {
	                    	BoothOrder _BoothBrief = new BoothOrder();
	                    	
	                    	// Column indexes are looked up by name on every row, so the order of
	                    	// columns in the SELECT does not matter.
	                    	_BoothBrief.setTopX(getBrief.getInt(getBrief.getColumnIndex("Top_X")));
	                    	_BoothBrief.setTopY(getBrief.getInt(getBrief.getColumnIndex("Top_Y")));
	                    	
	                    	_BoothBrief.setBottomX(getBrief.getInt(getBrief.getColumnIndex("Bottom_X")));
	                    	_BoothBrief.setBottomY(getBrief.getInt(getBrief.getColumnIndex("Bottom_Y")));
	
	                    	_BoothBrief.setWidth(getBrief.getInt(getBrief.getColumnIndex("Calc_W")));
	                    	_BoothBrief.setHeight(getBrief.getInt(getBrief.getColumnIndex("Calc_H")));
	
	                    	_BoothBrief.setBooth(getBrief.getString(getBrief.getColumnIndex("Booth_Num")));
	                    	_BoothBrief.setExhibitor(getBrief.getString(getBrief.getColumnIndex("Exhibitor")));
	                    	_BoothBrief.setisDeleted(getBrief.getString(getBrief.getColumnIndex("isDeleted")));
	                    	
	                    	M_BoothPlot.add(_BoothBrief);
	                    } while (getBrief.moveToNext());
	                }
	                // Recorded at the same plan size as mPicture, so the two Pictures share one
	                // coordinate space when onDraw stacks them.
	                briefcasePicture = makeBriefcaseContent(floorWidth,floorHeight); 
	                // The cursor is released from management before closing so the Activity does
	                // not try to requery or close it again.
	                stopManagingCursor(getBrief);
	                getBrief.close();
	                db.close();   
        	 }
        }
	    
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    // Removing the callback stops the invalidate loop while the activity is not visible;
	    // onResume restarts it.
	    mHandler.removeCallbacks(this);
	}
	
	/**
	 * Called by Scroll for each repaint. mPicture stays null until the background task finishes,
	 * hence the null checks.
	 */
	public void onDraw(Canvas canvas, Matrix viewMatrix) {	
        // The hall Picture is drawn first so briefcase booths paint over the matching booths
        // beneath them.
        if(M_BoothPlot != null){
        	 Log.d("Json", "onDraw briefcasePicture");
        	if(mPicture != null)
             mPicture.draw(canvas);
        	briefcasePicture.draw(canvas);
        }else{
        	if(mPicture != null)
        	mPicture.draw(canvas);
        }
        // after the first draw, later resumes reload the briefcase booths
        drawnOnce = true;
    }
	
    /**
     * Each call invalidates Scroll, which leads to onDraw, then schedules itself again after 1000
     * ms. The single post in onResume therefore keeps exactly one chain running until onPause.
     */
    public void run() {
        mScroll.invalidate();
        mHandler.postDelayed(this, 1000);
    }
    
    /**
     * Cursor fields shared by onResume (getBrief) and makeContent (getBooths).
     */
    Cursor getBrief,getBooths;
    /**
     * Records each M_BoothPlot entry whose isDeleted contains "No" as a blue gradient rectangle
     * labelled with its booth number. Each booth is wrapped in save and restore so its
     * translations do not carry over to the next booth.
     */
    private Picture makeBriefcaseContent(int picwidth, int height) {
    	 Log.d("Json", "onDraw makeBriefcaseContent");
        Picture picture = new Picture();
        Canvas recordCanvas = picture.beginRecording(picwidth, height); 
        for (int i = 0; i < M_BoothPlot.size(); i++) {
        	if(M_BoothPlot.get(i).getisDeleted().contains("No") && M_BoothPlot.get(i).getisDeleted() != null){
        		recordCanvas.save();
       		 Log.d("Json", "drawing Booths Reload");
       		
        		// Scale factors of 1 leave the stored coordinates unchanged, so booths land where
        		// the hall Picture drew them.
        		double sX = 1, sY = 1;
    	        Rect boothRect = new Rect();
    	        double _topx = M_BoothPlot.get(i).getTopX()*sX;
    	        double _topy = M_BoothPlot.get(i).getTopY()*sY;
    	        double _bottomx = M_BoothPlot.get(i).getBottomX()*sX;
    	        double _bottomy = M_BoothPlot.get(i).getBottomY()*sY;
    	        Log.i("Json", ""+_topx);
    	        
    	        // The doubles are cast back to int because Rect holds integer bounds from the
    	        // top-left to the bottom-right corner.
    	        boothRect.set((int)_topx,(int)_topy,(int)_bottomx,(int)_bottomy);
    	        // The diagonal gradient runs from near-white at the top-left to blue at the
    	        // bottom-right, matching the colours makeContent uses for the same rows.
    	        GradientDrawable gradient = new GradientDrawable(
    	                GradientDrawable.Orientation.TL_BR,
    	                new int[] {Color.rgb(243, 243, 243),Color.rgb(65, 105, 225)} );
    	          gradient.setDither(true);
    	          gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    	          gradient.setGradientCenter(42f,100f);
    	          gradient.setGradientRadius(-70f);
    	          gradient.setBounds(boothRect);
    	          gradient.draw(recordCanvas);
    	        TextPaint textBoothPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    	        TextPaint textExhibitorPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    	        int calcw = M_BoothPlot.get(i).getWidth();
    	        if(calcw == 120){
    	        	textBoothPaint.setTextSize(19);
    	        }
    	        else{
    	        	textBoothPaint.setTextSize(19);
    	        }
    	           
    		    textBoothPaint.setStrokeWidth(1);
    		    textBoothPaint.setColor(Color.BLACK);
    	       	
    	    	textExhibitorPaint.setTextSize(19);
    		    textExhibitorPaint.setStrokeWidth(1);
    		    textExhibitorPaint.setColor(Color.BLACK);
    		    
    		    int topx = (int)_topx;
    	        int topy = (int)_topy;
    	        Log.i("Json", "Me"+M_BoothPlot.get(i).getBooth());
    	    	String boothText = ""+M_BoothPlot.get(i).getBooth();
    	        String _exhibitor = ""+M_BoothPlot.get(i).getExhibitor();
    	        _exhibitor = "  ";
    	        // Moves the origin inside the booth. Example: Top_X 100, Top_Y 200 puts the number
    	        // at (105, 202). The second translate then moves it to (107, 226) when Calc_W is
    	        // 120, or to (107, 267) otherwise.
    	        recordCanvas.translate(topx +5 , topy + 2);
    			// Wrapped to Calc_W and ellipsized at the end, so a long booth number cannot spill
    			// past the booth's width.
    			StaticLayout staticLayout1 = new StaticLayout(boothText,
    		  	  			0,boothText.length(), textBoothPaint,M_BoothPlot.get(i).getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
    		    			true, TextUtils.TruncateAt.END, M_BoothPlot.get(i).getWidth());
    			staticLayout1.draw(recordCanvas);
    			
    			if(calcw == 120){
    				recordCanvas.translate(2 , 24);
    			}else{
    				recordCanvas.translate(2 , 65);
    			}	
    			
    			 StaticLayout staticLayoutExhibitor  = new StaticLayout(_exhibitor,
    		    			0,_exhibitor.length(), textExhibitorPaint, M_BoothPlot.get(i).getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
    		    		 	  true, TextUtils.TruncateAt.END, M_BoothPlot.get(i).getWidth());
    			 
    			 staticLayoutExhibitor.draw(recordCanvas);
    			 // Restoring undoes both translations, so the next booth starts from the canvas
    			 // origin again.
    			 recordCanvas.restore();
        	}
		}
        picture.endRecording();
        
        return picture;
    }
    
    /**
     * Records the bitmap and every booth row for _planID into one Picture. It runs on the
     * AsyncTask thread and writes _dx and _dy as a side effect, so onPostExecute must read them
     * only after this returns. It closes db when done, which is why onResume opens a
     * connection of its own.
     */
    private Picture makeContent(int width, int height) {
        // Booth shapes are recorded into a Picture instead of a Bitmap, so Scroll can replay them
        // at any zoom.
        Picture picture = new Picture();
        
        Paint bgPaint = new Paint(); 
        bgPaint.setColor(Color.WHITE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
 
        // The recording area is the full plan size passed in, here floorWidth by floorHeight.
        recordCanvas = picture.beginRecording(width, height); 
        recordCanvas.save();
        Paint droidPaint = new Paint();
		droidPaint.setColor(Color.WHITE);
		// The scale applies only to the bitmap. The restore below removes it before any booth is
		// drawn, so booth coordinates stay in plan units. Example: a 2035-pixel-wide bitmap times
		// 5.0 spans 10175 units.
		recordCanvas.scale(widthRatio, heightRatio);
		Log.i("Json", widthRatio + "/" + heightRatio);
 		recordCanvas.drawBitmap(floorBitmap, 0, 0, droidPaint);
 		recordCanvas.restore();
        Paint paintBorder = new Paint();
     	paintBorder.setStyle(Paint.Style.STROKE);
     	paintBorder.setColor(Color.BLACK);  
     	paintBorder.setStrokeWidth(3);
     	
		try {
			 // Reads every booth row for the plan, whether or not it has a briefcase entry. Rows
			 // whose isDeleted contains "No" take the first branch below, and all other rows,
			 // including a null isDeleted, take the else branch.
			 getBooths = db.rawQuery("SELECT Top_X,Top_Y,Calc_W,Calc_H,Bottom_X,Bottom_Y,Exhib_Booths.Booth_Num,Exhibitor,isDeleted,Exhib_Booths.Exhib_ID From Exhib_Booths " +
			     		"Left Outer Join Exhibitors on  Exhib_Booths.Exhib_ID = Exhibitors.Exhib_ID " +
			     		"Left Outer Join XR_Briefcase on XR_Briefcase.Exhib_ID = Exhibitors.Exhib_ID " +
			     		"Where Plan_ID = ?" , new String[] {_planID});
			 startManagingCursor(getBooths);
             if(getBooths != null){
                if (getBooths.moveToFirst()) {
                     do {
                         if (getBooths.getString(getBooths.getColumnIndex("isDeleted")) != null
                        		 && getBooths.getString(getBooths.getColumnIndex("isDeleted")).contains("No")) {
                        	 recordCanvas.save();
                        	 Rect boothRect = new Rect();
         						boothRect.set(getBooths.getInt(getBooths.getColumnIndex("Top_X")),getBooths.getInt(getBooths.getColumnIndex("Top_Y")),
         								getBooths.getInt(getBooths.getColumnIndex("Bottom_X")),getBooths.getInt(getBooths.getColumnIndex("Bottom_Y")));
		         						 GradientDrawable gradient = new GradientDrawable(
		             			                GradientDrawable.Orientation.TL_BR,
		             			                new int[] {Color.rgb(243, 243, 243),Color.rgb(65, 105, 225)} );
		             			          gradient.setDither(true);
		             			          gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		             			          gradient.setGradientCenter(42f,100f);
		             			          gradient.setGradientRadius(-70f);
		             			          gradient.setBounds(boothRect);
		             			          gradient.draw(recordCanvas);
         				        TextPaint textBoothPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
         				        TextPaint textExhibitorPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

         				        // Calc_W also sets the wrap and ellipsis width of both text
         				        // layouts and picks the vertical offset of the second line.
         				        int calcw = getBooths.getInt(getBooths.getColumnIndex("Calc_W"));
         				        if(calcw == 120){
         				        	textBoothPaint.setTextSize(19);
         				        }else if(calcw < 100){
         				        	textBoothPaint.setTextSize(19);
         				        	textExhibitorPaint.setTextSize(13);
         				        }else{
         				        	textBoothPaint.setTextSize(19);
         				        }
         				           
         					    textBoothPaint.setStrokeWidth(1);
         					    textBoothPaint.setColor(Color.BLACK);
         				       	
         				    	textExhibitorPaint.setTextSize(19);
         					    textExhibitorPaint.setStrokeWidth(1);
         					    textExhibitorPaint.setColor(Color.BLACK);
         					    
         					    int topx = getBooths.getInt(getBooths.getColumnIndex("Top_X"));
         				        int topy = getBooths.getInt(getBooths.getColumnIndex("Top_Y"));
         				    	String boothText = ""+getBooths.getString(getBooths.getColumnIndex("Booth_Num"));
         				    	String _exhibitor;
         				    	_exhibitor =""+getBooths.getString(getBooths.getColumnIndex("Exhibitor"));
         				    	if(calcw < 100){
         				    		_exhibitor = "  ";
         				    	}
         				    	_exhibitor = "  ";
         				    	// Positions the text 5 units right and 2 down from the booth's
         				    	// top-left corner; the restore at the end of the branch undoes it.
         				    	recordCanvas.translate(topx +5 , topy + 2);
         						StaticLayout staticLayout1 = new StaticLayout(boothText,
         					  	  			0,boothText.length(), textBoothPaint, getBooths.getInt(getBooths.getColumnIndex("Calc_W")), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
         					    			true, TextUtils.TruncateAt.END, getBooths.getInt(getBooths.getColumnIndex("Calc_W")));
         						staticLayout1.draw(recordCanvas);
         						
         						if(calcw == 120){
         							recordCanvas.translate(2 , 24);
         						}else{
         							recordCanvas.translate(2 , 65);
         						}	
         						
         						 StaticLayout staticLayoutExhibitor  = new StaticLayout(_exhibitor,
         					    			0,_exhibitor.length(), textExhibitorPaint, getBooths.getInt(getBooths.getColumnIndex("Calc_W")), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
         					    		 	  true, TextUtils.TruncateAt.END, getBooths.getInt(getBooths.getColumnIndex("Calc_W")));
         						 
         						 staticLayoutExhibitor.draw(recordCanvas);
         						 recordCanvas.restore();
                         }else{
                        	 // This branch draws booths with red-ended gradients. The exhibitor
                        	 // comparison parses the Exhib_ID string as an int for every row that
                        	 // reaches it.
                        	 recordCanvas.save();
         						// With selectedExhibID 0 (no exhibitor selected), these booths get a
         						// grey-to-red gradient. The selected exhibitor's booth gets
         						// blue-to-red. Every other booth keeps grey-to-red.
         						if(selectedExhibID == 0){
         							Rect boothRect = new Rect();
         							boothRect.set(getBooths.getInt(getBooths.getColumnIndex("Top_X")),getBooths.getInt(getBooths.getColumnIndex("Top_Y")),
         									getBooths.getInt(getBooths.getColumnIndex("Bottom_X")),getBooths.getInt(getBooths.getColumnIndex("Bottom_Y")));
	        						GradientDrawable gradient = new GradientDrawable(
	            			                GradientDrawable.Orientation.TL_BR,
	            			                new int[] {Color.rgb(243, 243, 243),Color.rgb(255, 3, 33)} );
	            			          gradient.setDither(true);
	            			          gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	            			          gradient.setGradientCenter(42f,100f);
	            			          gradient.setGradientRadius(-70f);
	            			          gradient.setBounds(boothRect);
	            			          gradient.draw(recordCanvas);
                 				 }
         						else if(selectedExhibID == Integer.parseInt(getBooths.getString(getBooths.getColumnIndex("Exhib_ID")))){
         							Rect boothRect = new Rect();
         							boothRect.set(getBooths.getInt(getBooths.getColumnIndex("Top_X")),getBooths.getInt(getBooths.getColumnIndex("Top_Y")),
         									getBooths.getInt(getBooths.getColumnIndex("Bottom_X")),getBooths.getInt(getBooths.getColumnIndex("Bottom_Y")));
         							GradientDrawable gradient = new GradientDrawable(
            			                GradientDrawable.Orientation.TL_BR,
            			                new int[] {Color.rgb(0, 0, 255),Color.rgb(255, 3, 33)} );
            			          gradient.setDither(true);
            			          gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            			          gradient.setGradientCenter(42f,100f);
            			          gradient.setGradientRadius(-70f);
            			          gradient.setBounds(boothRect);
            			          gradient.draw(recordCanvas);
                 				 }
         						else{
         							Rect boothRect = new Rect();
            						boothRect.set(getBooths.getInt(getBooths.getColumnIndex("Top_X")),getBooths.getInt(getBooths.getColumnIndex("Top_Y")),
            								getBooths.getInt(getBooths.getColumnIndex("Bottom_X")),getBooths.getInt(getBooths.getColumnIndex("Bottom_Y")));
		        						 GradientDrawable gradient = new GradientDrawable(
		            			                GradientDrawable.Orientation.TL_BR,
		            			                new int[] {Color.rgb(243, 243, 243),Color.rgb(255, 3, 33)} );
		            			          gradient.setDither(true);
		            			          gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		            			          gradient.setGradientCenter(42f,100f);
		            			          gradient.setGradientRadius(-70f);
		            			          gradient.setBounds(boothRect);
		            			          gradient.draw(recordCanvas);
         						}
         						 
         				        TextPaint textBoothPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
         				        TextPaint textExhibitorPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

         				        int calcw = getBooths.getInt(getBooths.getColumnIndex("Calc_W"));
         				        if(calcw == 120){
         				        	textBoothPaint.setTextSize(19);
         				        }else if(calcw < 100){
         				        	textBoothPaint.setTextSize(19);
         				        	textExhibitorPaint.setTextSize(10);
         				        }else{
         				        	textBoothPaint.setTextSize(19);
         				        }
         				           
         					    textBoothPaint.setStrokeWidth(1);
         					    textBoothPaint.setColor(Color.BLACK);
         				       	
         				    	textExhibitorPaint.setTextSize(19);
         					    textExhibitorPaint.setStrokeWidth(1);
         					    textExhibitorPaint.setColor(Color.BLACK);
         					    
         					    int topx = getBooths.getInt(getBooths.getColumnIndex("Top_X"));
         				        int topy = getBooths.getInt(getBooths.getColumnIndex("Top_Y"));
         				    	String boothText = ""+getBooths.getString(getBooths.getColumnIndex("Booth_Num"));
         				    	String _exhibitor;
         				    	_exhibitor =""+getBooths.getString(getBooths.getColumnIndex("Exhibitor"));
         				    	if(calcw < 100){
		    				    		_exhibitor = "  ";
		    				    	}
         				    		_exhibitor = "  ";
         						// The booth number is cut at the first dot before drawing.
         						// Example: "101.2" becomes "101", while a number without a dot is
         						// kept whole.
         						String delimiter = "\\.";
         						String[] exhibboothNumber = boothText.split(delimiter);
         						boothText = exhibboothNumber[0]; 
         				    	recordCanvas.translate(topx +5 , topy + 2);
         						StaticLayout staticLayout1 = new StaticLayout(boothText,
         					  	  			0,boothText.length(), textBoothPaint, getBooths.getInt(getBooths.getColumnIndex("Calc_W")), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
         					    			true, TextUtils.TruncateAt.END, getBooths.getInt(getBooths.getColumnIndex("Calc_W")));
         						staticLayout1.draw(recordCanvas);
         						
         						if(calcw == 120){
         							recordCanvas.translate(2 , 24);
         						}else{
         							recordCanvas.translate(2 , 65);
         						}	
         						
         						 StaticLayout staticLayoutExhibitor  = new StaticLayout(_exhibitor,
         					    			0,_exhibitor.length(), textExhibitorPaint, getBooths.getInt(getBooths.getColumnIndex("Calc_W")), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
         					    		 	  true, TextUtils.TruncateAt.END, getBooths.getInt(getBooths.getColumnIndex("Calc_W")));
         						 
         						 staticLayoutExhibitor.draw(recordCanvas);
         						 recordCanvas.restore();
                         }
                         // Captures the corner that onPostExecute zooms to. It runs after either
                         // branch, so deleted and undeleted rows are both considered.
                         if(selectedExhibID != 0){
         					if(selectedExhibID == Integer.parseInt(getBooths.getString(getBooths.getColumnIndex("Exhib_ID")))){
         						_dx = getBooths.getInt(getBooths.getColumnIndex("Top_X"));
         						_dy = getBooths.getInt(getBooths.getColumnIndex("Top_Y"));
         					}
         				}
                     } while (getBooths.moveToNext());
                 }
                 // Releasing and closing here is what leaves db unusable for onResume's reload.
                 stopManagingCursor(getBooths);
                 getBooths.close();
                 db.close();   
             } 
       } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not create or Open the database");
       }
        
        picture.endRecording();
        return picture;
    }
    /**
     * Runs makeContent off the UI thread. Because mPicture is assigned there, onDraw shows only a
     * blank canvas until the next invalidate after completion.
     */
    private class LoadExhibitHall extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... mods) {
			mPicture = makeContent(floorWidth,floorHeight); 
			return null;
		}
		@Override
		public void onProgressUpdate(String... args) {
		}
		@Override
		public void onPostExecute(String args) {
			// The spinner shown in onCreate is dismissed once recording finishes, whether or not
			// any booths were drawn.
			progressDialog.dismiss();
			// _dx and _dy were written inside doInBackground, which has completed before
			// onPostExecute runs, so the values are final here.
			if(selectedExhibID != 0){
				mScroll.zoomToExhibitor(_dx, _dy);
				
				Log.i("msg", "Should ReScroll");
			}
		}
	}

	/**
	 * Only writes a log line; the shown code never calls it.
	 */
	public void destroy() {
		Log.i("Json", "Destory");
	}
}
