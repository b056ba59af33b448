/*
 * Shows a fixed list of floor plan choices and acts on the label of the tapped row. "Exhibit Hall"
 * opens the in-app Floorplan screen with extras id "2" and ExhibInfo "0"; "Event Venues" opens a
 * floor plan web page in the browser.
 */
package com.pelvatro.floorplan;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

//list of the floor plan options
public class FloorOptions extends ListActivity {
    Context mContext;
    /**
     * The labels here must match the strings tested in onListItemClick, because a tap is routed by
     * its label, not by its position.
     */
    static final String[] Options = new String[] { //add venues in here
            "Exhibit Hall", "Event Venues"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setListAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, Options));


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {


        super.onListItemClick(l, v, position, id);
        // Get the item that was clicked
        Object o = this.getListAdapter().getItem(position);
        // This is a reference comparison; it matches because the adapter returns the same interned
        // String literals stored in Options.
        if (o.toString() == "Exhibit Hall") {
            Intent myIntent = new Intent(v.getContext(), Floorplan.class);
            // These two extras are the values Floorplan receives when it is opened from this list.
            myIntent.putExtra("id", "2");
            myIntent.putExtra("ExhibInfo", "0");
            startActivity(myIntent);
        } else if (o.toString() == "Event Venues") {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://eventhost.example/native/venuesfloorplan.cfm"));
            startActivity(browserIntent);
        } else if (o.toString() == "Marriott") {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://docshost.example/bb/docs/media/MarriottFloorPlans.pdf"));
            startActivity(browserIntent);
        } else if (o.toString() == "Moscone") {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://docshost.example/bb/docs/media/MosconeWestFloorPlans.pdf"));
            startActivity(browserIntent);
        }
    }
}
