/*
 * Shows a grid of social channels and opens the tapped channel's page with an ACTION_VIEW intent,
 * so the system picks the app that shows it. Three parallel static arrays hold the labels, icons
 * and addresses. The cell count comes from Options, and a grid position indexes Icons, Options and
 * Links alike, so all three must keep the same length and order. ImageAdapter reuses a cell passed
 * in as convertView and inflates a new one only when none is given.
 */
package com.pelvatro.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatro.csm2013.R;

/**
 * Social Media: a grid of the event's social channels, each opening its page in the browser.
 */
public class Community extends Activity {

	// A grid object to hold each channel
	GridView menuGrid;
	Context _context;

	/**
	 * Labels, icons and pages in grid order.
	 */
	static final String[] Options = new String[]
			{ "Facebook", "Twitter", "YouTube", "Flickr", "LinkedIn" };
	/**
	 * Lines up with Options by index, because getView reads Icons[position].
	 */
	static final int[] Icons = new int[]
			{ R.drawable.facebook, R.drawable.twitter, R.drawable.youtube, R.drawable.flickr, R.drawable.linkedin };
	/**
	 * Read by the click listener at the tapped position: position 1 opens the second channel's
	 * page.
	 */
	static final String[] Links = new String[]
			{ "http://www.facebook.com/pelvatro", "http://twitter.com/pelvatro", "http://www.youtube.com/pelvatro",
			  "http://www.flickr.com/photos/pelvatro", "http://www.linkedin.com/company/pelvatro" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menugrid);
		_context = this;

		menuGrid = (GridView) findViewById(R.id.menuGrid);
		// ImageAdapter is an inner class that calls the activity's getLayoutInflater, so it is
		// built on this instance.
		menuGrid.setAdapter(new ImageAdapter(this));
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position comes from a grid of Options.length cells, so it stays within Links
				// only while the arrays match in length.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Links[position]));
				startActivity(browserIntent);
			}
		});
	}

	// Wrapper for the channel grid
	public class ImageAdapter extends BaseAdapter {
		Context MyContext;

		public ImageAdapter(Context _MyContext) {
			MyContext = _MyContext;
		}

		public int getCount() {
			// Options alone sets how many cells there are, and Icons and Links are read at every
			// position up to this count.
			return Options.length;
		}

		public Object getItem(int position) {
			// The click listener indexes Links by position itself, so no item objects are needed
			// here.
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// Inflates a cell when none is recycled, then sets its icon and label
		public View getView(int position, View convertView, ViewGroup parent) {
			View MyView = convertView;

			// A reused cell already holds grid_text and grid_icon, so only their contents are set
			// again below.
			if (convertView == null) {
				LayoutInflater li = getLayoutInflater();
				MyView = li.inflate(R.layout.menugriditem, null);
			}
			TextView tv = (TextView) MyView.findViewById(R.id.grid_text);
			ImageView iv = (ImageView) MyView.findViewById(R.id.grid_icon);

			iv.setImageResource(Icons[position]);
			tv.setText(Options[position]);

			return MyView;
		}
	}
}
