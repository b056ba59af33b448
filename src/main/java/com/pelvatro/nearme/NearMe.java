/*
 * Offers nearby-place searches and hands each one to NearMeResults. onCreate first checks whether
 * the GPS provider is enabled and, if not, shows a dialog whose Yes button opens the location
 * settings. prepButtons then wires five category buttons that each send a fixed "SearchTxt" extra,
 * and a search button that sends the text typed in SearchET. The dialog does not block, so the
 * buttons are wired whether or not it is shown.
 */
package com.pelvatro.nearme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvatro.csm2013.R;

public class NearMe extends Activity {

	/**
	 * Only created when GPS is off.
	 */
	AlertDialog.Builder builder = null;
	EditText Searchet = null;

	/**
	 * The positive button opens the location settings screen for the user to turn GPS on; the
	 * negative button just closes the dialog.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// The provider state is read only in onCreate, so returning from the settings screen
			// changes nothing here.
			case DialogInterface.BUTTON_POSITIVE: {
				Intent myIntent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(myIntent);
				break;
			}
			case DialogInterface.BUTTON_NEGATIVE:
				// No button clicked
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nearme);
		LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean enabled = service
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// If GPS is off, offer to open the location settings
		if (!enabled) {
			builder = new AlertDialog.Builder(this);
			builder.setMessage("To Use NearMe Correctly Please Turn On GPS")
					.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		}
		prepButtons();
	}

	/**
	 * Must run after setContentView, since every button and the edit text are looked up by id in
	 * that layout.
	 */
	public void prepButtons() {

		Button restaurants = (Button) findViewById(R.id.Restaurants);
		restaurants.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each button builds the same explicit Intent; only the SearchTxt value differs,
				// and it is passed as-is, e.g. "Business Services" with its space and "nightlife"
				// in lower case.
				Intent searchIntent = new Intent(getApplicationContext(),
						NearMeResults.class);
				searchIntent.putExtra("SearchTxt", "Restaurants");
				startActivity(searchIntent);
			}
		});

		Button hotels = (Button) findViewById(R.id.Hotels);
		hotels.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent searchIntent = new Intent(getApplicationContext(),
						NearMeResults.class);
				searchIntent.putExtra("SearchTxt", "Hotels");
				startActivity(searchIntent);
			}
		});

		Button Business = (Button) findViewById(R.id.Business);
		Business.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent searchIntent = new Intent(getApplicationContext(),
						NearMeResults.class);
				searchIntent.putExtra("SearchTxt", "Business Services");
				startActivity(searchIntent);
			}
		});

		Button shopping = (Button) findViewById(R.id.Shopping);
		shopping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent searchIntent = new Intent(getApplicationContext(),
						NearMeResults.class);
				searchIntent.putExtra("SearchTxt", "Shopping");
				startActivity(searchIntent);
			}
		});

		Button nightlife = (Button) findViewById(R.id.Nightlife);
		nightlife.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent searchIntent = new Intent(getApplicationContext(),
						NearMeResults.class);
				searchIntent.putExtra("SearchTxt", "nightlife");
				startActivity(searchIntent);
			}
		});

		Button SearchNearMe = (Button) findViewById(R.id.SearchNearMe);
		// Kept in a field so the click listener reads the text at the moment of the click; an
		// empty box sends an empty string.
		Searchet = (EditText) findViewById(R.id.SearchET);
		SearchNearMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent searchIntent = new Intent(getApplicationContext(),
						NearMeResults.class);
				searchIntent.putExtra("SearchTxt", Searchet.getText().toString());
				startActivity(searchIntent);
			}

		});
	}
}
