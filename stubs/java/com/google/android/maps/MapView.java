// Stand-in for the Google Maps v1 add-on's MapView: a plain renderer with no map tiles. It paints a
// backdrop with a grid, then each overlay (an ItemizedOverlay draws its pins), placing points by a
// simple equirectangular projection around the centre, scaled by the zoom level. A touch released
// on a pin goes to the overlays (the pin's onTap); the built-in zoom controls are a "+" and a "-"
// box in the bottom right corner.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = MIN_ZOOM;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean zoomControls;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * This works in any context; the add-on's MapView throws unless it is created inside a
	 * MapActivity.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
		invalidate();
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** Screen position of a point: 256 * 2^zoom pixels span 360 degrees, both ways. */
	public Point toPixels(GeoPoint p, Point out) {
		if (out == null) {
			out = new Point();
		}
		double scale = 256.0 * Math.pow(2, zoom) / 360.0 / 1e6;
		out.x = getWidth() / 2 + (int) Math.round((p.getLongitudeE6() - center.getLongitudeE6()) * scale);
		out.y = getHeight() / 2 - (int) Math.round((p.getLatitudeE6() - center.getLatitudeE6()) * scale);
		return out;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(233, 229, 220));
		paint.setColor(Color.rgb(210, 205, 195));
		for (int x = getWidth() / 2 % 64; x < getWidth(); x += 64) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (int y = getHeight() / 2 % 64; y < getHeight(); y += 64) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
		for (Overlay o : overlays) {
			o.draw(canvas, this, false);
		}
		if (zoomControls) {
			paint.setTextSize(zoomBox(0).height() * 0.8f);
			paint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < 2; i++) {
				Rect r = zoomBox(i);
				paint.setColor(Color.WHITE);
				canvas.drawRect(r, paint);
				paint.setColor(Color.DKGRAY);
				canvas.drawText(i == 0 ? "+" : "-", r.exactCenterX(), r.bottom - r.height() * 0.25f, paint);
			}
		}
	}

	/** Box 0 is "+", box 1 is "-", side by side in the bottom right corner. */
	private Rect zoomBox(int i) {
		int side = (int) (40 * getResources().getDisplayMetrics().density);
		int right = getWidth() - side / 4 - (1 - i) * (side + side / 4);
		int bottom = getHeight() - side / 4;
		return new Rect(right - side, bottom - side, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (e.getAction() != MotionEvent.ACTION_UP) {
			return false;
		}
		for (int i = 0; zoomControls && i < 2; i++) {
			if (zoomBox(i).contains((int) e.getX(), (int) e.getY())) {
				controller.setZoom(i == 0 ? zoom + 1 : zoom - 1);
				return true;
			}
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(e, this)) {
				return true;
			}
		}
		return false;
	}
}
