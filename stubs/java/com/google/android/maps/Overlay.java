// Stand-in for the Google Maps v1 add-on's Overlay: a layer the stand-in MapView draws and offers
// touches to.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the layer took the touch. */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
