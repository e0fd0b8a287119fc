/*
 * Lists every note stored in the local database and opens the note editor when a row is tapped.
 * onCreate sets up the toolbar, drawer and analytics screen hit, and shows a banner ad while the
 * "msf_pro" preference is "0". It then creates and opens DataAdapter, loads all notes once into
 * the notes field, and gives that list object to NoteListAdapter. RecyclerItemClickListener turns
 * raw touches into item clicks and calls back into an ItemClickListener here, which reads notes by
 * position. The database connection opened in onCreate stays open until onDestroy.
 */
package com.evvoto.mystudyfocus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.adapter.NoteListAdapter;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.EventRecord;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.util.ArrayList;

public class NotesActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    NoteListAdapter adapter;
    SharedPreferences prefs;
    AdView adView;
    DataAdapter database;
    TextView emptyView;
    private Toolbar toolbar;
    private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
    private Drawer drawerResult = null;
    Typeface typeface;
    /**
     * Filled once in onCreate and never reloaded; the click handler indexes it by adapter
     * position, and NoteListAdapter is built from this same list object.
     */
    ArrayList<EventRecord> notes;
    /**
     * The CustomTypefaceSpan covers the whole string, index 0 to its length. This must run after
     * setSupportActionBar, otherwise getSupportActionBar() has no bar to title.
     */
    public void setStyledTitle(String s) {
        SpannableString spannableTitle=  new SpannableString(s);
        spannableTitle.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, spannableTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableTitle);
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.files_activity);
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/my_font.otf");

        prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerHelper drawerHelper = new DrawerHelper(this, toolbar, savedInstanceState);
        accountHeader = drawerHelper.buildAccountHeader();
        drawerResult = drawerHelper.buildDrawer();
        // Marks the drawer item with identifier 19 as selected; false keeps its click listener
        // from firing.
        drawerResult.setSelection(19L, false);
        // Keeps two drawer item views cached in the drawer's RecyclerView.
        new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<>().withCacheSize(2).apply(drawerResult.getRecyclerView(), drawerResult.getDrawerItems());

        setStyledTitle("All Notes");

        Tracker mTracker;

        AnalyticsApplication application = (AnalyticsApplication) this.getApplication();
        // Obtain the shared Tracker instance.
        mTracker = application.getTracker();

        mTracker.setScreenName("All Notes Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // A missing "msf_pro" value defaults to "0", so ads are shown unless the preference holds
        // some other value.
        if (prefs.getString("msf_pro", "0").equals("0")) {
            // Masking keeps only the size bits of screenLayout, so the result can be compared
            // directly with the SIZE constants.
            int sL = getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;
            // Large and extra-large screens reveal the bann container and load into adView2. Every
            // other size, including undefined, loads into adView.
            switch (sL) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:

                    LinearLayout bann = (LinearLayout) findViewById(R.id.bann);
                    bann.setVisibility(View.VISIBLE);
                    adView = (AdView) this.findViewById(R.id.adView2);
                    com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest);
                    break;
                default:
                    adView = (AdView) this.findViewById(R.id.adView);
                    com.google.android.gms.ads.AdRequest adRequest1 = new com.google.android.gms.ads.AdRequest.Builder()
                            .build();
                    adView.loadAd(adRequest1);
            }
            // adView becomes visible only from this listener's onAdLoaded() callback.
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
        emptyView = (TextView) findViewById(R.id.add_t);
        emptyView.setTypeface(typeface);


        // Notes are read only after the database has been created and opened, in that
        // order.
        database = new DataAdapter(this);
        database.createDatabase();
        database.open();

        notes = database.getAllNotes();
        // An empty result still reaches the adapter below, which then simply has no rows to show.
        if (notes.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("You haven't added any note to a course, click on course in the menu and add a new note to a course");
        } else {
            emptyView.setVisibility(View.GONE);
        }
        final InterstitialAd interstitialAd = new InterstitialAd(this);

        if (prefs.getString("msf_pro", "0").equals("0")) {
        }

        recyclerView = (RecyclerView) findViewById(R.id.list);
        // Fixed size tells RecyclerView that content changes don't alter its own dimensions, so it
        // can skip relaying itself out.
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new NoteListAdapter(NotesActivity.this, notes);
        recyclerView.setAdapter(adapter);

        // Taps are detected by RecyclerItemClickListener rather than by the row views, so position
        // is the touched child's adapter position at tap time.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final Intent intent = new Intent(NotesActivity.this, EditNoteActivity.class);
                Bundle extras = new Bundle();
                // The note's id, description and endTime fields travel to the editor under the
                // keys "id", "note_course_name" and "color".
                extras.putInt("id", notes.get(position).id);
                extras.putString("note_course_name", notes.get(position).description);
                extras.putString("from", "note_activity");
                extras.putString("color", notes.get(position).endTime);

                // When interstitialAd.isLoaded() is true, the editor starts only from the listener's onAdClosed()
                // callback, after interstitialAd.show() is called. Otherwise it starts at once. Both
                // paths attach the same extras.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            intent.putExtras(extras);
                            startActivity(intent);
                        }
                    });
                    interstitialAd.show();
                } else {
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.add:
                break;
            default:
                finish();
                break;


        }
        return true;
    }

    /**
     * Callback used by RecyclerItemClickListener; it receives the touched row view and that row's
     * adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    /**
     * Watches touches on a RecyclerView through a GestureDetector. A completed single tap on a row
     * calls onItemClick, and a long press calls onItemLongClick. Touches are observed without
     * being consumed.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private NotesActivity.ItemClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, NotesActivity.ItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report the tap-up, and
                    // that result is what fires onItemClick in onInterceptTouchEvent().
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row is found from the press coordinates. A press between rows, or one
                    // with no listener set, is ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            // The detector is fed only events that land on a row with a listener set, because the
            // checks before it short-circuit. onItemClick then fires only when the detector
            // reports a single tap-up.
            View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

            if (child != null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
                listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            }

            // Returning false means the touch is never intercepted, so scrolling and the rows' own
            // touch handling carry on as usual.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean b) {

        }
    }

    @Override
    protected void onDestroy() {
        // the connection opened in onCreate
        database.close();
        super.onDestroy();
    }
}
