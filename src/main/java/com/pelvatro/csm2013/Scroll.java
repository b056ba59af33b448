/*
 * Draws supplied content in a pannable, zoomable view and turns double taps into booth lookups.
 * Touch events go to a GestureDetector: its scroll and fling callbacks move mX and mY, and the
 * zoom buttons change mScale through setZoom. onDraw builds a translate-then-scale transform from
 * those three fields and hands the canvas and matrix to the registered OnDrawListener. A double
 * tap maps the tap point into content units using the same placement rule, then queries the booth
 * table for a rectangle containing it and opens the exhibitor screen for a match.
 * setOnDrawListener supplies the content size that the clamping, centring and scrollbar code
 * depend on.
 */
package com.pelvatro.csm2013;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.pelvatro.exhibitor.ExhibitorInfo;

import java.text.NumberFormat;

/**
 * Pannable, zoomable view that draws content through an OnDrawListener. mX and mY are the content
 * offset in unscaled content units and stay within [viewSize / mScale - contentSize, 0].
 */
public class Scroll extends View
        implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener,
        ZoomButtonsController.OnZoomListener {
    /**
     * Factor applied to content when drawn. setZoom clamps it to [MIN_ZOOM, MAX_ZOOM] only when
     * signalZoomChanged is true; zoom animation steps pass false and are not clamped.
     */
    public float mScale;
    /**
     * Written by onScroll, by onDraw from the scroller during a fling (only when fromExhib is 0),
     * and by zoomToExhibitor, which does not clamp it.
     */
    public float mX;
    public float mY;

    /**
     * Opened at the start of each onDoubleTap and closed before it returns, together with
     * cBoothCheck.
     */
    SQLiteDatabase BoothDB;
    Cursor cBoothCheck;
    public Cursor cPlotBooth;

    private Context thisContext;
    private final String DATABASE_NAME = "PelvaTro.db";
    /**
     * The content origin. The scroll-offset methods map it through mMatrix to find where the
     * content's top-left corner sits on screen.
     */
    private static float SRC[] = new float[] {0,0};
    /**
     * Per view: a constructor given a non-zero _exhibFrom raises it to 1.0 for that view only.
     */
    private float MIN_ZOOM = 0.05f;
    private static final float MAX_ZOOM = 1.0f;
    /**
     * From the default minimum zoom: 1 / 0.05 = 20.
     */
    private static final float ZOOM_FACTOR = 1 / 0.05f;
    /**
     * Holds only the pixel translation set in onDraw, not the scale. Listeners and the
     * scroll-offset methods read it.
     */
    private Matrix mMatrix;
    private float mDst[];

    // GestureDetector
    private GestureDetector mGestureDetector;

    /**
     * Index 0 is a frame of corner brackets and index 1 is a circle of radius 16. Both are rebuilt
     * in onMeasure and drawn only while the zoom animation is running.
     */
    private Path[] mPaths;
    private Paint mPathPaint;

    private OnDrawListener mListener;
    private int mContentWidth;
    private int mContentHeight;
    private Scroller mScroller;

    /**
     * Set to "Yes" by setZoom and to "No" by onScroll and zoomToExhibitor. When onDraw sees "Yes",
     * it pins the scroller's end to its current position and resets the flag.
     */
    private String Zooming;


    private NumberFormat mZoomFormat;

    private ZoomButtonsController mZoomController;
    private TextView mZoomLabel;
    private ZoomAnimation mZoomAnimation;

    public boolean reDrawFP = false;
    /**
     * The listener receives the canvas already translated and scaled, so it draws in content
     * units. The matrix passed alongside carries only the translation.
     */
    public interface OnDrawListener {
        void onDraw(Canvas canvas, Matrix matrix);
        
    }
    /**
     * Bound as the Plan_id parameter of the booth query in onDoubleTap.
     */
    public String _planID;
    /**
     * A non-zero value raises the minimum zoom to 1.0 and stops onDraw from copying fling
     * positions into mX and mY.
     */
    public int fromExhib= 0;

    /**
     * _exhibFrom is passed to View as the default style attribute as well as being stored in
     * fromExhib.
     */
    public Scroll(Context context, AttributeSet attrs, int _exhibFrom) {
        super(context, attrs, _exhibFrom);

        thisContext = context;
        fromExhib= _exhibFrom;
        if(fromExhib  != 0){
            this.MIN_ZOOM = 1.0f;
        }
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(this);
        mScale = 1.0f;

        // Ensure the ZoomButtonsController view is ready.
        mZoomController = new ZoomButtonsController(this);
        // The buttons stay up until onDetachedFromWindow hides them.
        mZoomController.setAutoDismissed(false);
        mZoomController.setOnZoomListener(this);
        mZoomController.setZoomSpeed(25);
        // With mScale at 1.0 here, zoom-in starts disabled because 1.0 is not below MAX_ZOOM.
        mZoomController.setZoomInEnabled(mScale < MAX_ZOOM);
        mZoomController.setZoomOutEnabled(mScale > MIN_ZOOM);

        // This call must come before the label text is set below, because it is what creates
        // mZoomLabel.
        makeZoomLabel(context, mZoomController);

        mZoomFormat = NumberFormat.getPercentInstance();
        mZoomLabel.setText("Zoom: " + mZoomFormat.format(mScale));

        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(true);

        // Scrollbar attributes come from the app's Scroll styleable. The array is recycled once
        // they have been applied.
        TypedArray a = context.obtainStyledAttributes(R.styleable.Scroll);
        initializeScrollbars(a);
        a.recycle();

        mMatrix = new Matrix();
        mDst = new float[2];

        mZoomAnimation = new ZoomAnimation();
        mPaths = new Path[2];

        mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.SQUARE);

        // Starts zoomed out: 1.0 - 5 = -4 is clamped up to MIN_ZOOM, so the view opens at 0.05, or
        // at 1.0 when fromExhib is non-zero.
        changeZoom(false,5);
    }

    public Scroll(Context context,int _exhibFrom) {
        this(context, null,_exhibFrom);
    }

    /**
     * Register the view that will be drawn. You have to call
     * {@link View#invalidate()} to get a redraw.
     *
     * @param l
     *            OnDrawListener
     * @param width
     *            of your view component
     * @param height
     *            of your view component
     */
    public void setOnDrawListener(OnDrawListener l, int width, int height) {
        mListener = l;
        mContentHeight = height;
        mContentWidth = width;
    }

    /**
     * Rebuilds the overlay paths from the measured size on every measure. w and h are half the
     * size divided by ZOOM_FACTOR, so the frame spans the view size / 20 and each corner has
     * 16-unit arms. Example: 800 wide gives w = 20, so the frame is 40 units wide and the
     * top-right arm runs from x 24 to 40.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Path pathB = new Path();
        float w = getMeasuredWidth() / ZOOM_FACTOR / 2;
        float h = getMeasuredHeight() / ZOOM_FACTOR / 2;
        pathB.moveTo(0,                      16);
        pathB.lineTo(0,                      0);
        pathB.lineTo(16,                     0);
        pathB.moveTo((w - 16) * 2 + 16,      0);
        pathB.lineTo(w * 2,                  0);
        pathB.lineTo(w * 2,                  16);
        pathB.moveTo(w * 2,                  (h - 16) * 2 + 16);
        pathB.lineTo(w * 2,                  h * 2);
        pathB.lineTo(w * 2 - 16,             h * 2);
        pathB.moveTo(16,                     h * 2);
        pathB.lineTo(0,                      h * 2);
        pathB.lineTo(0,                      h * 2 - 16);
        mPaths[0] = pathB;

        Path pathC = new Path();
        pathC.addCircle(0, 0, 16, Path.Direction.CCW);
        mPaths[1] = pathC;
    }//end of onMeasure

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mZoomController.setVisible(false);
    }

    /**
     * Consumes every event so the detector sees each whole gesture, starting with its down event.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override protected void onDraw(Canvas canvas) {
        boolean zoomAnimating = false;
        // Advances the zoom animation by hand because nothing else drives it. zoomAnimating marks
        // that the overlay paths should be drawn this frame.
        if (mZoomAnimation.hasStarted() && !mZoomAnimation.hasEnded()) {
            long time = AnimationUtils.currentAnimationTimeMillis();
            mZoomAnimation.getTransformation(time, null);
            zoomAnimating = true;
        }
        // The saved count lets restoreToCount undo both the translate and the scale below in one
        // step.
        int saved = canvas.save();

        // When fromExhib is non-zero, a fling still runs inside the scroller, but its positions
        // are neither applied nor redrawn.
        if (mScroller.computeScrollOffset() && fromExhib == 0) {
            mX = mScroller.getCurrX();
            mY = mScroller.getCurrY();
            invalidate(); // Keep on drawing until the animation has finished.
        }
        int w = getWidth();
        int h = getHeight();
        float scaledContentWidth = mContentWidth * mScale;
        float scaledContentHeight = mContentHeight * mScale;
        // Content larger than the view is offset by the pan scaled to pixels. Smaller content is
        // centred and the pan is ignored. Example: content 1000 at scale 0.5 in a view of 600
        // fits, so x = (600 - 500) / 2 = 50.
        float x = scaledContentWidth > w ? mX * mScale : (w - scaledContentWidth) / 2;
        float y = scaledContentHeight > h ? mY * mScale : (h - scaledContentHeight) / 2;
        mMatrix.setTranslate(x, y);

        float x2 = 0, y2 = 0;
        if (scaledContentWidth > w) {
            // x2 feeds only the overlay position: -mX capped at half the view width, but no lower
            // than w * 2 - contentWidth - mX. Example: mX = -300, w = 400, content 2000 gives
            // min(300, 200) = 200, then max(200, -900) = 200.
            x2 = Math.max(Math.min(-mX, w / 2), w * 2 - mContentWidth - mX);
        }
        if (scaledContentHeight > h) {
            y2 = Math.max(Math.min(-mY, h / 2), h * 2 - mContentHeight - mY);
        }
        Log.i("Json", "s" + mX);
        Log.i("Json", "s" + mY);
        // Translating before scaling means content coordinates are scaled first and then shifted
        // by the pixel offset x, y.
        canvas.translate(x, y);
        canvas.scale(mScale,mScale);
        if (mListener != null) {
            mListener.onDraw(canvas, mMatrix);
        }
        if (zoomAnimating) {
            // The canvas is already scaled, so these overlay offsets are in content units, and the
            // overlay is drawn over the listener's content.
            x = x2 - mX;
            y = y2 - mY;
            drawPath(canvas, mPaths[0], x - x2 / ZOOM_FACTOR, y - y2 / ZOOM_FACTOR);
            drawPath(canvas, mPaths[1], x, y);
        }

        canvas.restoreToCount(saved);
        // After a zoom change, a running fling is stopped in place by setting its end to its
        // current position.
        if(this.Zooming == "Yes") {
            mScroller.setFinalX(mScroller.getCurrX());
            mScroller.setFinalY(mScroller.getCurrY());
            this.Zooming = "No";
        }

        // The zoom buttons are made visible on every frame, so any redraw brings them back.
        mZoomController.setVisible(true);
    }

    /**
     * The extent is the visible fraction of the range: view width over scaled content width.
     * Example: view 400, content 2000, scale 0.5 gives 400 / 1000, which is 40% of the range.
     */
    @Override protected int computeHorizontalScrollExtent() {
        return Math.round((computeHorizontalScrollRange() * getWidth())
                / (mContentWidth * mScale));
    }

    @Override protected int computeHorizontalScrollOffset() {
        // Maps the origin through the translation from the last onDraw; dividing by mScale gives
        // the pan in content units. Example: mX = -300 at scale 0.5 maps to -150, which gives 300
        // units, or 15% of the range for content 2000.
        mMatrix.mapPoints(mDst, SRC);
        float offsetScale = -mDst[0] / mScale;
        return Math.round((computeHorizontalScrollRange() * offsetScale)
                / mContentWidth);
    }

    @Override protected int computeVerticalScrollExtent() {
        // Same ratio as the horizontal extent, using heights.
        return Math.round((computeVerticalScrollRange() * getHeight())
                / (mContentHeight * mScale));
    }

    public void plotBooths(Canvas canvas){
        // The canvas is not used; the only effect is clearing reDrawFP.
        this.reDrawFP = false;
    }
    @Override protected int computeVerticalScrollOffset() {
        // Vertical counterpart of the horizontal offset, using the mapped origin's y.
        mMatrix.mapPoints(mDst, SRC);
        float offsetScale = -mDst[1] / mScale;
        return Math.round((computeVerticalScrollRange() * offsetScale)
                / mContentHeight);
    }

    public boolean onDown(MotionEvent e) {
        return true;
    }

    /**
     * Fling bounds match the onScroll clamp: minimum the view's size in content units minus the
     * content size (at most 0), maximum 0.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // maxX and maxY are passed as the scroller's minimum bounds, and 0 is the maximum on both
        // axes.
        int maxX = Math.min(0, Math.round(getWidth() / mScale) - mContentWidth);
        int maxY = Math.min(0, Math.round(getHeight() / mScale) - mContentHeight);
        // At scale 1 the velocity is unchanged; at 0.05 it is multiplied by 1.95.
        velocityX = (2 - mScale) * velocityX; // scale the fling speed based on zoom
        velocityY = (2 - mScale) * velocityY; // scale the fling speed based on zoom
        mScroller.fling((int) mX, (int) mY, (int) velocityX, (int) velocityY, maxX, 0, maxY, 0);
        invalidate();
        return true;
    }

    public void onLongPress(MotionEvent e) { }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is in screen pixels and is positive when the finger moves left. Subtracting it
        // divided by mScale moves the content with the finger, in content units. Example: 10 px at
        // scale 0.5 shifts mX by 20.
        mX -= distanceX / mScale;
        mY -= distanceY / mScale;

        // If the content is smaller than the view, the lower bound is positive, so min(0, ...)
        // pins the pan at 0.
        mX = Math.min(0, Math.max(getWidth() / mScale - mContentWidth, mX));
        mY = Math.min(0, Math.max(getHeight() / mScale - mContentHeight, mY));
        // Clears the zoom flag so the next onDraw leaves the scroller's end position alone.
        this.Zooming ="No";
        invalidate();
        return true;
    }

    public void onShowPress(MotionEvent e) { }

    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    public boolean onDoubleTap(MotionEvent e) {
        // The database is opened afresh on each double tap.
        BoothDB = null;
        try{
            BoothDB = thisContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            // Tap pixels are turned into content units the way onDraw places the content: offset by
            // the scaled pan, or centred when the scaled content is narrower than the view. mX =
            // -200, tap x = 100, scale 0.5 gives (100 + 100) / 0.5 = 400.
            double Px = (e.getX() - (mContentWidth * mScale > getWidth() ? mX * mScale : (getWidth() - mContentWidth * mScale) / 2)) / mScale;
            double Py = (e.getY() - (mContentHeight * mScale > getHeight() ? mY * mScale : (getHeight() - mContentHeight * mScale) / 2)) / mScale;


            // A booth matches when the tap lies strictly inside its Top/Bottom rectangle on this
            // plan. The left join keeps booths that have no exhibitor row, and for those the
            // Exhibitors _id comes back null.
            cBoothCheck = BoothDB.rawQuery("SELECT Exhib_Booths.Exhib_ID,Exhib_Booths.Booth_Num,Exhibitors.Exhibitor,Exhibitors._id " +
                    "From Exhib_Booths " +
                    "Left Outer Join Exhibitors on Exhib_Booths.Exhib_ID = Exhibitors.Exhib_ID " +
                    "Where Top_X < ? And Bottom_X > ? "+
                    "And Top_Y < ?  And Bottom_Y > ?"+
                    " and Plan_id = ?",
                    new String[] {String.valueOf(Px), String.valueOf(Px), String.valueOf(Py), String.valueOf(Py),
                            String.valueOf(_planID)});

            Log.i("ZoomLvl", Px + "," + Py + "," + mX + "," + mY + "," + e.getY() + "," + e.getX() + "," + mScale);
            // If several rectangles contain the point, only the first row returned is used.
            if(cBoothCheck.getCount() != 0){
                cBoothCheck.moveToFirst();
                String _id= cBoothCheck.getString(cBoothCheck.getColumnIndex("_id"));
                String exhibID = cBoothCheck.getString(cBoothCheck.getColumnIndex("Exhib_ID"));
                // Nothing opens for an Exhib_ID of "0" or for a booth without an exhibitor row.
                // The Exhibitors _id is what goes out as boothNum.
                if(!exhibID.equals("0")  && _id != null) {
                    Intent myIntent = new Intent(thisContext,ExhibitorInfo.class);
                    Log.i("Json", "boothNum1 " + _id);
                    myIntent.putExtra("boothNum",_id);
                    thisContext.startActivity(myIntent);
                }
            }
        }
        catch(SQLiteException se ){
            // On a database error the tap is still reported as handled, and nothing opens.
            Log.e(getClass().getSimpleName(), "Could not create or Open the database");
        }
        // Cleanup sits after the try block so it runs on both the success and the error path.
        if (cBoothCheck != null) {
            cBoothCheck.close();
        }
        if (BoothDB != null) {
            BoothDB.close();
        }

        return true;
    }

    public boolean onDoubleTapEvent(MotionEvent e) { return true; }

    public boolean onSingleTapConfirmed(MotionEvent e) { return true; }

    public void onVisibilityChanged(boolean visible) { }

    public void onZoom(boolean zoomIn) {
        // Each button press moves the scale by 0.1 before clamping; for example, zooming in from
        // 0.05 gives 0.15.
        changeZoom(zoomIn, 0.1f);
    }

    private void changeZoom(boolean zoomIn, float value) {
        setZoom(mScale + (zoomIn ? value : -value), true);
    }

    /**
     * Button presses and the initial zoom pass true and are clamped. Animation steps pass false
     * and may overshoot the limits. The exact-equality checks below work after clamping because
     * the clamp returns the limit value itself.
     */
    private void setZoom(float scale, boolean signalZoomChanged) {
        mScale = scale;
        if (signalZoomChanged) {
            mScale = Math.min(MAX_ZOOM, Math.max(MIN_ZOOM, mScale));
        }
        mZoomLabel.setText("Zoom: " + mZoomFormat.format(mScale));
        mZoomController.setZoomInEnabled(mScale != MAX_ZOOM);
        mZoomController.setZoomOutEnabled(mScale != MIN_ZOOM);
        Zooming = "Yes";

        invalidate();
    }

    public void zoomToExhibitor(float dx, float dy){
        this.Zooming = "No";
        // Places (dx, dy) at half the view size from the content's offset: width 800 and dx 1000
        // give mX = -600. postInvalidate allows this to be called off the UI thread.
        mX =  (dx * -1.0f)+  (getWidth()/2);
        mY =  (dy * -1.0f)+  (getHeight()/2);
        Log.i("Json", "" + mX);
        Log.i("Json", "" + mY);
        postInvalidate();
    }

    /**
     * Moves the controller's zoom buttons into a vertical group under a new label. The group is
     * added back to the controller's container with the buttons' original layout params, so the
     * label appears and disappears along with the buttons.
     */
    private void makeZoomLabel(Context context, ZoomButtonsController zCrtlr) {
        ViewGroup parent = zCrtlr.getContainer();

        View zCtlView = zCrtlr.getZoomControls();
        ViewGroup.LayoutParams p = zCtlView.getLayoutParams();
        parent.removeView(zCtlView);

        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);

        mZoomLabel = new TextView(context);
        mZoomLabel.setPadding(12, 0, 12, 0);
        mZoomLabel.setTypeface(Typeface.DEFAULT_BOLD);
        mZoomLabel.setTextColor(Color.BLACK);
        PaintDrawable drButtonBg = new PaintDrawable(0xEEFFFFFF);
        drButtonBg.setCornerRadius(6);
        mZoomLabel.setBackgroundDrawable(drButtonBg);
        mZoomLabel.setTextSize(20);
        mZoomLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        group.addView(mZoomLabel, params);
        group.addView(zCtlView);

        parent.addView(group, p);
    }

    /**
     * Strokes the path twice, a 10-wide white pass under a 4-wide black one. setColor replaces the
     * paint's alpha, so setAlpha has to follow each setColor call.
     */
    private void drawPath(Canvas canvas, Path path, float x, float y) {
        canvas.save();
        canvas.translate(x, y);

        mPathPaint.setStrokeWidth(10);
        mPathPaint.setColor(Color.WHITE);
        mPathPaint.setAlpha(mZoomAnimation.mAlpha);
        canvas.drawPath(path, mPathPaint);

        mPathPaint.setStrokeWidth(4);
        mPathPaint.setColor(Color.BLACK);
        mPathPaint.setAlpha(mZoomAnimation.mAlpha);
        canvas.drawPath(path, mPathPaint);

        canvas.restore();
    }

    /**
     * Changes mScale through setZoom over 1.5 seconds instead of transforming a view. onDraw
     * advances it by hand and draws the overlay using its mAlpha.
     */
    class ZoomAnimation extends Animation {
        private static final int DURATION = 1500;
        private static final float MAX_ALPHA = 0.75f;

        private float mFrom;
        private float mTo;
        private int mAlpha;
        private Interpolator mInterpolator;
        private Interpolator mInInterpolator = new OvershootInterpolator(4);
        private Interpolator mOutInterpolator = new OvershootInterpolator(1.5f);

        public ZoomAnimation() {
            setDuration(DURATION);
        }

        public void start(boolean zoomIn) {
            mFrom = mScale;
            // Targets the farther limit: below the midpoint of 1 and MIN_ZOOM (0.525 by default)
            // it heads to MAX_ZOOM, otherwise to MIN_ZOOM.
            mTo = mScale < (1 + MIN_ZOOM) / 2 ? MAX_ZOOM: MIN_ZOOM;
            mInterpolator = zoomIn ? mInInterpolator : mOutInterpolator;
            start();
            // Sampling right after start() fixes the start time and applies the first frame
            // immediately.
            long time = AnimationUtils.currentAnimationTimeMillis();
            mZoomAnimation.getTransformation(time, null);
        }

        @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The alpha rises and falls as a sine, is capped at MAX_ALPHA, and is rescaled so the
            // cap maps to 255. At 0.5, sin is 1, capped to 0.75, giving 255; at 0.1, sin is about
            // 0.309, giving 105.
            float alpha = (float) Math.sin(interpolatedTime * Math.PI);
            alpha = Math.min(alpha, MAX_ALPHA);
            mAlpha = (int) (255 * alpha / MAX_ALPHA);
            // Overshoot interpolators go past 1 before settling, so the scale briefly passes mTo.
            float alphaT = mInterpolator.getInterpolation(interpolatedTime);
            setZoom(mFrom + (mTo - mFrom) * alphaT, false);
        }
    }
}
