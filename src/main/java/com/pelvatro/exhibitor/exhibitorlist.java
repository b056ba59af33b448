/*
 * Shows every exhibitor from the local database in a list with alternating row colours, a star
 * marking whether each one is in the user's briefcase, and an A–Z section index on the exhibitor
 * name. The shared cursor c holds whatever rows are currently shown. A category picked from a
 * dialog or a keyword typed into the list's filter replaces c, and the adapter and the alphabet
 * indexer are pointed at the new cursor. A long press toggles the briefcase state through the
 * database and then requeries c so the stars redraw. A tap or the context menu opens the detail
 * screen, passing the row id as a string.
 */
package com.pelvatro.exhibitor;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvatro.csm2013.R;

//Main list view of the exhibitors
public class exhibitorlist extends ListActivity{

    /**
     * Picked by row position modulo 2 and paired with colors2 by the same index, so even rows get
     * the blue background with white text and odd rows a white background with black text.
     */
    private int[] colors = { Color.parseColor("#0d6a94"), Color.parseColor("#FFFFFF") };//colors used for alternating dividers
    private  int[] colors2 = {Color.WHITE,Color.BLACK};//alternating text colors
    MyCursorAdapter adapter;//this is the cursor adapter
    ExhibitorDBAdapater PelvaTroDB;//the db
    /**
     * Replaced by the category dialog and the keyword filter; getView and the context menu read
     * isDeleted from this field, so it must stay the same cursor the adapter holds.
     */
    Cursor c; //general cursor
    /**
     * Built in the adapter constructor and re-pointed with setCursor each time c is replaced, so
     * the section index follows the rows on screen.
     */
    AlphabetIndexer alphaIndexer;
    Cursor cats; //used for categories
    SimpleCursorAdapter Catadapter; //used for categories
    protected static final int CONTEXTMENU_DELETEITEM = 0;
    Cursor cBriefcase; //briefcase cursor
    ListView myListView; //the list

    //start the activity and set the view
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhiblist);
        myListView = (ListView)findViewById(android.R.id.list);//get the listview

        // The database must be open before any fetch below, because every cursor in this class
        // comes from this adapter.
        PelvaTroDB = new ExhibitorDBAdapater(this);//start a db connection
        PelvaTroDB.open();//open the db

        ImageView _banner = (ImageView) findViewById(R.id.banner);
        _banner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent bannerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://sponsor.example/promo/webpromo/offer2013.html"));
                startActivity(bannerIntent);
            }
        });

        c = PelvaTroDB.fetchAllExhibitors();//get all the exhibitors
        startManagingCursor(c);//let android manage the cursor
        if (c != null) {//if the exhibitor cursor is not null then move to the first record in the db
            c.moveToFirst();
        }

        // Must run after c is fetched, because refreshListItems reads column names from c.
        refreshListItems();//draw the list in the view

        registerForContextMenu(myListView);//register a long click

    }

    //create the list with the view
    private void refreshListItems()
    {
        // The second display column is the name of column 2 cut at its first dot; a name with no
        // dot is kept whole, and "a.b" becomes "a".
        String BoothTemp = c.getColumnName(2);
        String delims = "\\.";
        String[] temp = BoothTemp.split(delims);
        BoothTemp = temp[0];
        String[] displayFields = {c.getColumnName(1),BoothTemp};
        adapter = new MyCursorAdapter(this, R.layout.listitem, c, displayFields, new int[] { android.R.id.text1, android.R.id.text2 });
        adapter.bindView(getListView(), this, c);
        setListAdapter(this.adapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.exhibitorlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // Both search items only start an interaction; the list changes later, in the dialog
            // callback or the adapter's filter query.
            case R.id.ckeyword:
                keywordSearch();
                return true;
            case R.id.ccategory:
                categorySearch();
                return true;
            case R.id.cback:

                return true;
            case R.id.csettings:

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //used to generate the category dropdown
    public  void categorySearch()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Make A Selection");

        // Managed by the activity like c, so it is not closed here; the dialog callback below
        // still reads it after this method returns.
        cats  = PelvaTroDB.fetchAllCategories();
        startManagingCursor(cats);

        // show only the first column
        String[] displayFields = { cats.getColumnName(0) };
        int[] displayViews = { android.R.id.text1 };
        Catadapter = new SimpleCursorAdapter(this, android.R.layout.select_dialog_singlechoice,
                cats,
                displayFields, displayViews);

        builder.setAdapter(Catadapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // The clicked index is also the row index in cats, because the dialog lists that
                // cursor's rows in order.
                cats.moveToPosition(item);
                c = PelvaTroDB.returnExhibitorsByCategory(cats.getString(cats.getColumnIndex("Cat_ID")));
                // changeCursor swaps in the new rows and closes the old cursor; the indexer is
                // then re-pointed so fast scroll matches the new list.
                adapter.changeCursor(c);
                alphaIndexer.setCursor(c);
                Toast.makeText(getApplicationContext(), ""+cats.getString(cats.getColumnIndex("Cat_Name")), Toast.LENGTH_SHORT).show();

            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }
    //help the user activate the keyboard
    public void keywordSearch()
    {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the on-screen keyboard so the user can type a filter; when a physical keyboard
        // is exposed, a toast tells them to use it instead.
        mgr.toggleSoftInput(0,InputMethodManager.HIDE_IMPLICIT_ONLY);
        if(this.getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
            Context ctx = getApplicationContext();
            CharSequence text = "Physical Keyboard Active Please Use Keyboard";
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(ctx, text, duration);
            toast.show();

        }
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Only long presses on the list get a menu; both briefcase labels use item id 1, because
        // adding and removing share one toggle.
        if (v.getId()==android.R.id.list) {

            menu.setHeaderTitle("Action");

            // The label comes from isDeleted at c's current row; a null value or any value other
            // than two characters counts as not in the briefcase.
            if(c.getString(c.getColumnIndex("isDeleted")) != null){
                if (c.getString(c.getColumnIndex("isDeleted")).length() == 2) {//"No" means it is in the briefcase
                    menu.add(Menu.NONE, 1, Menu.NONE, "Remove From Briefcase");
                } else {
                    menu.add(Menu.NONE, 1, Menu.NONE, "Add To Briefcase");
                }
            }
            else{
                menu.add(Menu.NONE, 1, Menu.NONE, "Add To Briefcase");
            }
            menu.add(Menu.NONE,3,Menu.NONE,"View Exhibitor");

        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.id is the adapter's row id, which addExhibitorBriefcase uses to look up the
        // exhibitor.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        switch (item.getItemId()) {
            case 1:
                addExhibitorBriefcase(info.id);
                return true;
            case 2:
                Log.d("Context", ""+info.id);
                return true;
            case 3:
                // Opens the same detail screen as a tap, using the id of the pressed position.
                Intent myIntent = new Intent(this, ExhibitorInfo.class);
                myIntent.putExtra("id",
                        Long.valueOf(getListAdapter().getItemId(info.position)).toString());
                startActivity(myIntent);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Toggles the exhibitor's briefcase row: if none exists, it inserts one with isDeleted "No"
     * (in the briefcase); if isDeleted contains "No", it sets "Yes"; otherwise it sets "No". It
     * expects the id to match at least one exhibitor row.
     */
    public void addExhibitorBriefcase(Long id){
        Cursor FindExhibitor = PelvaTroDB.findExhibitorByID(id);
        FindExhibitor.moveToPosition(0);

        cBriefcase = PelvaTroDB.checkIfExhibitorIsInBriefcase(FindExhibitor.getString(FindExhibitor.getColumnIndex("Exhib_ID")));
        startManagingCursor(cBriefcase);
        Log.d("BriefCount", ""+cBriefcase.getCount());
        // A count of zero means the exhibitor was never added, so a new briefcase row is inserted
        // instead of updated.
        if(cBriefcase.getCount()==0)
        {
            PelvaTroDB.insertExhibitorIntoBriefcase(FindExhibitor.getString(FindExhibitor.getColumnIndex("Exhib_ID")),FindExhibitor.getString(FindExhibitor.getColumnIndex("Booth_Num")),"No");

            Context ctx = getApplicationContext();
            String message = new StringBuilder().append(FindExhibitor.getString(FindExhibitor.getColumnIndex("Exhibitor"))).append(" Has Been Added To Your Briefcase").toString();
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(ctx, message, duration);
            toast.show();
        }
        else{
            cBriefcase.moveToPosition(0);
            // Only the first matching briefcase row decides the toggle direction.
            if(cBriefcase.getString(cBriefcase.getColumnIndex("isDeleted")).contains("No")){
                PelvaTroDB.UpdateExhibitorIntoBriefcase(FindExhibitor.getString(FindExhibitor.getColumnIndex("Exhib_ID")),"Yes");

                Context ctx = getApplicationContext();
                String message = new StringBuilder().append(FindExhibitor.getString(FindExhibitor.getColumnIndex("Exhibitor"))).append(" Has Been Deleted From Your Briefcase").toString();
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(ctx, message , duration);
                toast.show();
            }else{
                PelvaTroDB.UpdateExhibitorIntoBriefcase(FindExhibitor.getString(FindExhibitor.getColumnIndex("Exhib_ID")),"No");
                Context ctx = getApplicationContext();
                String message = new StringBuilder().append(FindExhibitor.getString(FindExhibitor.getColumnIndex("Exhibitor"))).append(" Has Been Added To Your Briefcase").toString();
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(ctx, message, duration);
                toast.show();
            }
        }
        // The requery refreshes the list so the star icons show the new state.
        stopManagingCursor(cBriefcase);
        // The activity stops managing this cursor just before it is closed, so it will not try to
        // requery a closed cursor later.
        cBriefcase.close();
        c.requery();
    }

    //show the exhibitor info on the next screen
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter's row id is sent as a string extra named "id", the same form the context
        // menu uses.
        Intent myIntent = new Intent(this, ExhibitorInfo.class);
        myIntent.putExtra("id",
                Long.valueOf(getListAdapter().getItemId(position)).toString());

        startActivity(myIntent);
    }

    /**
     * Adds the star icon and row colours to each row, and serves section lookups from the shared
     * alphaIndexer so the list can fast-scroll by letter.
     */
    class MyCursorAdapter extends SimpleCursorAdapter implements SectionIndexer
    {
        public MyCursorAdapter(Context context, int layout, Cursor c,
                               String[] from, int[] to) {
            super(context, layout, c, from, to);
          // Indexes on the Exhibitor column; the section string begins with a space, so section 0
          // holds names that sort before "A".
          alphaIndexer
                    = new AlphabetIndexer(c, exhibitorlist.this.c.getColumnIndex("Exhibitor"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);

            ImageView icon=(ImageView)row.findViewById(R.id.briefcaseIcon);

            TextView txt1 = (TextView) row.findViewById(android.R.id.text1);
            TextView txt2 = (TextView) row.findViewById(android.R.id.text2);

            // super.getView has already moved the adapter's cursor to this position; reading the
            // outer c gives this row's value only while both are the same cursor.
            String InBriefcase = c.getString(c.getColumnIndex("isDeleted"));

            if (InBriefcase != null) {
                if(InBriefcase.length() == 2) {
                    icon.setImageResource(R.drawable.star);
                } else {
                    icon.setImageResource(R.drawable.disabled_star);
                }
            } else {
                icon.setImageResource(R.drawable.disabled_star);
            }

            // Get the position in the row array
            int colorPos = position % colors.length;
            // For example, position 5 gives 5 % 2 = 1, so the row gets a white background with
            // black text.
            int colorPos2 = position % colors2.length;

            txt1.setTextColor(colors2[colorPos2]);
            txt2.setTextColor(colors2[colorPos2]);

            row.setBackgroundColor(colors[colorPos]);
            return(row);
        }
        public int getPositionForSection(int section) {
            return alphaIndexer.getPositionForSection(section);
        }

        public int getSectionForPosition(int position) {
            return alphaIndexer.getSectionForPosition(position);
        }

        public Object[] getSections() {
            return alphaIndexer.getSections();
        }

    /**
     * Called by the adapter's filter with the typed text; it replaces the outer c and re-points
     * the indexer, and the filter then installs the returned cursor in the adapter.
     */
    public Cursor runQueryOnBackgroundThread(CharSequence constraint)
    {
        c = PelvaTroDB.returnExhibitorsByKeyword(constraint.toString());
        c.moveToPosition(0);
        alphaIndexer.setCursor(c);
        return c;
    }
}
}
