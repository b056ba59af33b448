/*
 * Keeps map pins in a list and answers a tap on one with a dialog. Each addOverlay call adds a pin
 * and calls populate(), and the base class then reads the pins back through size() and
 * createItem(i). The dialog shows the pin's title and snippet. It adds an Open button only when
 * the title starts with "http", and it always has Close.
 */
package com.pelvatro.nearme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * NearMeMap's pin layer: every pin uses the given marker; tapping one shows its title and snippet,
 * with an "Open" button for the browser when the title is a web address.
 */
public class GMapOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Context mContext;

	public GMapOverlay(Drawable defaultMarker, Context context) {
		// boundCenterBottom places the marker so that its bottom center sits on the pin's point.
		super(boundCenterBottom(defaultMarker));
		mContext = context;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// Must follow every change so the base class reads the list again; a new pin is drawn and
		// tappable only after this call.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		final OverlayItem item = mOverlays.get(index);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(item.getTitle());
		dialog.setMessage(item.getSnippet());
		// The title itself is the address passed to the browser, so a title such as "Booth 5" gets
		// only Close.
		if (item.getTitle() != null && item.getTitle().startsWith("http")) {
			dialog.setPositiveButton("Open", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getTitle()));
					mContext.startActivity(browser);
				}
			});
		}
		dialog.setNegativeButton("Close", null);
		dialog.show();
		// Returning true marks the tap as handled.
		return true;
	}
}
