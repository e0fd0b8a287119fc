/*
 * Presents two paid plans and runs their in-app purchase flow. On creation it sends analytics
 * hits, builds the navigation drawer and, if a stored purchase time is more than one subscription
 * year old, shows an expiry notice. Two BillingProcessor instances, one per product, are created
 * up front, and each button starts its own product's purchase. A confirmed purchase stores the
 * plan level and purchase time in the "msf" preferences and mirrors them to the user's entry under
 * "users" in Firebase. It then sends an analytics event and shows a dialog that leads to
 * MaterialActivity. Both processors are released in onDestroy.
 */
package com.evvoto.mystudyfocus.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

public class NoSubscripion extends AppCompatActivity {
    Toolbar toolbar;
    Typeface font;
    TextView headerText, subtitleText, basicButton, basicDescription, proButton, proDescription, footerText;
    SharedPreferences prefs;
    private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
    private Drawer drawer = null;
    /**
     * Each processor serves one product: basicBilling buys "msf_pro_1" and proBilling buys
     * "msf_pro_2".
     */
    private BillingProcessor basicBilling, proBilling;
    /**
     * Shared by the purchase callbacks and their Firebase listeners: the purchase moment as
     * milliseconds since the epoch in a decimal string, and the same moment formatted as
     * dd/MM/yyyy HH:mm:ss.
     */
    String purchaseDateText, purchaseTimeMillis;

    public void setToolbarTitle(String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only a second back press leaves the screen.
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription);
        font = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");

        Tracker mTracker = ((AnalyticsApplication) getApplication()).getTracker();
        mTracker.setScreenName("No Subscription");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Sends a second screen view carrying a product impression, so the opening of this screen
        // is also counted as an ecommerce impression.
        com.google.android.gms.analytics.ecommerce.Product product = new com.google.android.gms.analytics.ecommerce.Product().setId("Subscription Initialized").setName("myStudyFocus");
        HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder().addImpression(product, "Subscription Initialized");
        Tracker t = ((AnalyticsApplication) getApplication()).getTracker();
        t.setScreenName("Subscription Initialized");
        t.send(screenViewBuilder.build());

        prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // DrawerHelper builds the header and drawer for this activity and toolbar; passing
        // savedInstanceState lets them restore the state written in onSaveInstanceState.
        DrawerHelper dh = new DrawerHelper(this, toolbar, savedInstanceState);
        accountHeader = dh.buildAccountHeader();
        drawer = dh.buildDrawer();
        // Marks drawer item 15 as selected without firing its click listener, so opening this
        // screen does not trigger navigation again.
        drawer.setSelection(15L, false);
        // Keeps two drawer item views cached in the drawer's RecyclerView so they need not be
        // re-inflated while scrolling.
        new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<>().withCacheSize(2).apply(drawer.getRecyclerView(), drawer.getDrawerItems());
        setToolbarTitle("Subscriptions");

        headerText = (TextView) findViewById(R.id.s1);
        subtitleText = (TextView) findViewById(R.id.s2);
        basicButton = (TextView) findViewById(R.id.b);
        basicDescription = (TextView) findViewById(R.id.b1);
        proButton = (TextView) findViewById(R.id.c);
        proDescription = (TextView) findViewById(R.id.c1);
        footerText = (TextView) findViewById(R.id.c2);

        headerText.setTypeface(font);
        subtitleText.setTypeface(font);
        basicButton.setTypeface(font);
        basicDescription.setTypeface(font);
        proButton.setTypeface(font);
        proDescription.setTypeface(font);
        footerText.setTypeface(font);


        // a subscription lasts one average Gregorian year (365.2425 days)
        String startDate = prefs.getString("msf_pro_date", "0");
        // "msf_pro_date" defaults to "0" when no purchase has been stored; a stored value that is
        // not a whole number makes parseLong throw NumberFormatException.
        long startDateMillis = Long.parseLong(startDate);
        long endDateMillis = startDateMillis + 31556952000L;
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // A start of 0 means no purchase time is stored, so no notice appears. Example: a purchase
        // stored at 1,000,000,000,000 ms ends at 1,031,556,952,000 ms, and any launch after that
        // shows the end moment formatted.
        if (Long.parseLong(startDate) != 0 && System.currentTimeMillis() > endDateMillis) {
            AlertDialog.Builder nosub = new AlertDialog.Builder(NoSubscripion.this);
            nosub.setMessage("Subscription expired on " + formatter.format(endDateMillis));
            AlertDialog nosubmsg = nosub.create();
            nosubmsg.show();
        }

        Log.e("ns", "1");
        // The handler's callbacks run later, once the billing service connects or a purchase flow
        // returns, so all purchase handling happens inside them rather than in onCreate.
        basicBilling = new BillingProcessor(this, "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID", new BillingProcessor.IBillingHandler() {
            @Override
            public void onBillingInitialized() {
                // Initialization only logs the owned products and subscriptions; it does not
                // change the stored plan.
                Iterator iterator = basicBilling.listOwnedProducts().iterator();

                while (iterator.hasNext()) {
                    String ownedProductId = (String) iterator.next();
                    Log.d("iabv3", "Owned Managed Product: " + ownedProductId);
                }

                iterator = basicBilling.listOwnedSubscriptions().iterator();

                while (iterator.hasNext()) {
                    String ownedProductId = (String) iterator.next();
                    Log.d("iabv3", "Owned Subscription: " + ownedProductId);
                }

            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                String message = "onBillingError: " + Integer.toString(errorCode);
                // The numeric error code from the billing library is shown as-is in a long toast.
                Toast.makeText(NoSubscripion.this, message, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {

                // Ownership of "msf_pro_1" is checked on this processor instead of trusting
                // productId, so nothing is stored unless that product is actually owned.
                if (Boolean.valueOf(basicBilling.isPurchased("msf_pro_1"))) {

                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Calendar.getInstance();
                    purchaseDateText = formatter.format(Long.valueOf(System.currentTimeMillis()));
                    purchaseTimeMillis = Long.toString(System.currentTimeMillis());
                    // Plan level "1" marks the basic plan; MessageWebview skips ads whenever this
                    // value is not "0", and the stored time feeds the expiry check in onCreate.
                    prefs.edit().putString("msf_pro", "1").apply();
                    prefs.edit().putString("msf_pro_date", purchaseTimeMillis).apply();

                    FirebaseDatabase mfbb = FirebaseDatabase.getInstance();
                    final DatabaseReference ref = mfbb.getReference("users");
                    final DatabaseReference rf = mfbb.getReference("users");

                    // The writes happen inside the listener, once a snapshot of "users" is
                    // delivered; the snapshot's contents are never read.
                    rf.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // characters not allowed in database keys are replaced by digit codes
                            String email = prefs.getString("useremail", "").replace(".", "14253").replace("$", "21478").replace("#", "47125").replace("[", "217152").replace("]", "781258");
                            // Under the encoded email key, "h" receives the plan level, "f" the
                            // purchase time in milliseconds and "g" its formatted form.
                            ref.child(email).child("h").setValue((Object) "1");
                            ref.child(email).child("f").setValue((Object) purchaseTimeMillis);
                            ref.child(email).child("g").setValue((Object) purchaseDateText);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Log.e("Firebase Database", "Failed to read value.", databaseError.toException());
                        }
                    });

                    // Reports the purchase as a "click" product action for the basic product on
                    // its own screen name.
                    com.google.android.gms.analytics.ecommerce.Product product = new com.google.android.gms.analytics.ecommerce.Product().setId("Subscription Basic").setName("myStudyFocus");
                    com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("click").setProductActionList("Subscription Basic");
                    HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(productAction);
                    Tracker t = ((AnalyticsApplication) getApplication()).getTracker();
                    t.setScreenName("Subscription Basic");
                    t.send(screenViewBuilder.build());

                    // The expiry is the purchase time plus one subscription year; this local
                    // purchaseDateText hides the field and holds the expiry text, not the purchase
                    // time.
                    long endDate = Long.parseLong(purchaseTimeMillis) + 31556952000L;
                    String purchaseDateText = formatter.format(endDate);
                    AlertDialog.Builder nosub = new AlertDialog.Builder(NoSubscripion.this);
                    nosub.setTitle("Basic Package activated: Expiring on " + purchaseDateText + " \n\n Thank you");
                    // The dialog cannot be cancelled, so OK is the only way out: it opens
                    // MaterialActivity and finishes this screen so back does not return here.
                    nosub.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(NoSubscripion.this, MaterialActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    nosub.setCancelable(false);
                    AlertDialog nosubmsg = nosub.create();
                    nosubmsg.show();

                }
            }

            @Override
            public void onPurchaseHistoryRestored() {

            }
        });
        Log.e("ns", "2");
        proBilling = new BillingProcessor(this, "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID", new BillingProcessor.IBillingHandler() {
            @Override
            public void onBillingInitialized() {
                Iterator iterator = proBilling.listOwnedProducts().iterator();

                while (iterator.hasNext()) {
                    String ownedProductId = (String) iterator.next();
                    Log.d("iabv3", "Owned Managed Product: " + ownedProductId);
                }

                iterator = proBilling.listOwnedSubscriptions().iterator();

                while (iterator.hasNext()) {
                    String ownedProductId = (String) iterator.next();
                    Log.d("iabv3", "Owned Subscription: " + ownedProductId);
                }

            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                String message = "onBillingError: " + Integer.toString(errorCode);
                Toast.makeText(NoSubscripion.this, message, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {

                // Same flow as the basic plan, but it checks "msf_pro_2" and stores plan level
                // "2".
                if (Boolean.valueOf(proBilling.isPurchased("msf_pro_2"))) {

                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Calendar.getInstance();
                    purchaseDateText = formatter.format(Long.valueOf(System.currentTimeMillis()));
                    purchaseTimeMillis = Long.toString(System.currentTimeMillis());
                    prefs.edit().putString("msf_pro", "2").apply();
                    prefs.edit().putString("msf_pro_date", purchaseTimeMillis).apply();

                    FirebaseDatabase mfbb = FirebaseDatabase.getInstance();
                    final DatabaseReference ref = mfbb.getReference("users");
                    final DatabaseReference rf = mfbb.getReference("users");

                    rf.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // characters not allowed in database keys are replaced by digit codes
                            String email = prefs.getString("useremail", "").replace(".", "14253").replace("$", "21478").replace("#", "47125").replace("[", "217152").replace("]", "781258");
                            // Plan level "2" marks the PRO plan in the user's database entry,
                            // matching the value stored in preferences above.
                            ref.child(email).child("h").setValue((Object) "2");
                            ref.child(email).child("f").setValue((Object) purchaseTimeMillis);
                            ref.child(email).child("g").setValue((Object) purchaseDateText);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Log.e("Firebase Database", "Failed to read value.", databaseError.toException());
                        }
                    });

                    com.google.android.gms.analytics.ecommerce.Product product = new com.google.android.gms.analytics.ecommerce.Product().setId("Subscription PRO").setName("myStudyFocus");
                    com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("click").setProductActionList("Subscription PRO");
                    HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(productAction);
                    Tracker t = ((AnalyticsApplication) getApplication()).getTracker();
                    t.setScreenName("Subscription PRO");
                    t.send(screenViewBuilder.build());
                    long endDate = Long.parseLong(purchaseTimeMillis) + 31556952000L;
                    String purchaseDateText = formatter.format(endDate);
                    AlertDialog.Builder nosub = new AlertDialog.Builder(NoSubscripion.this);
                    nosub.setTitle("PRO Package activated: Expiring on " + purchaseDateText + " \n\n Thank you");
                    nosub.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(NoSubscripion.this, MaterialActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    nosub.setCancelable(false);
                    AlertDialog nosubmsg = nosub.create();
                    nosubmsg.show();

                }
            }

            @Override
            public void onPurchaseHistoryRestored() {

            }
        });

        // Computes and logs the purchase and expiry times for the current moment before any
        // purchase; this also sets the two shared fields, which a completed purchase sets again.
        final SimpleDateFormat purchaseFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        purchaseDateText = purchaseFormatter.format(Long.valueOf(System.currentTimeMillis()));
        purchaseTimeMillis = Long.toString(System.currentTimeMillis());
        long purchaseTimeMillisLong = Long.parseLong(purchaseTimeMillis);
        long endDate = purchaseTimeMillisLong + 31556952000L;
        String endDateText = purchaseFormatter.format(endDate);
        Log.e("bought",purchaseTimeMillis);
        Log.e("expr",endDateText);

        // Each button starts the purchase for its own processor, and the result comes back through
        // that processor's onProductPurchased or onBillingError.
        basicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                basicBilling.purchase(NoSubscripion.this, "msf_pro_1");
            }
        });
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proBilling.purchase(NoSubscripion.this, "msf_pro_2");
            }
        });

    }

    @Override
    public void onDestroy() {
        // Both processors are released before super.onDestroy so their billing service connections
        // do not outlive the activity.
        if (basicBilling != null) {
            basicBilling.release();
        }
        if (proBilling != null) {
            proBilling.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // Every menu item, including the home/up arrow, closes the screen.
        finish();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = drawer.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        outState = accountHeader.saveInstanceState(outState);
        // super runs last so the bundle it saves already holds the drawer and header state; both
        // were built in onCreate, so they are set by the time this runs.
        super.onSaveInstanceState(outState);
    }
}
