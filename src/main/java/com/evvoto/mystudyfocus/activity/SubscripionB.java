/*
 * Shows the subscription screen, lets the user buy the "msf_pro_2" subscription through an in-app
 * billing processor, and records a successful purchase. onCreate styles the views, builds the
 * navigation drawer, creates the BillingProcessor and fills in the subscription and expiry dates
 * from the "msf_pro_date" preference. Tapping subscribeButton starts the purchase, and the library
 * then calls onProductPurchased. When "msf_pro_2" is owned, that callback stores the tier and
 * timestamp in preferences and writes them under the user's node in Firebase. It then shows a
 * dialog with the expiry date and sends an analytics hit. The preferences and the activationDate
 * and subscriptionTimestamp fields are shared between onCreate and the purchase callback.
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
import java.util.List;

public class SubscripionB extends AppCompatActivity {

    /**
     * Created in onCreate and released in onDestroy; the subscribe button and the billing
     * callbacks use it in between.
     */
    private BillingProcessor billingProcessor;
    Typeface fontTypeface;
    TextView s1Label;
    TextView s2Label;
    TextView subscriptionLabel;
    TextView subscriptionDateText;
    TextView expiryDateText;
    TextView subscribeButton;

    TextView c1Label;
    TextView c2Label;


    /**
     * Assigned both in onCreate and in onProductPurchased; the Firebase listener reads the fields
     * when it fires, so it sees whatever was assigned last.
     */
    String activationDate;
    String subscriptionTimestamp;

    Toolbar toolbar;

    private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
    private Drawer drawer = null;

    SharedPreferences preferences;

    /**
     * The span covers the whole title, [0, length), so the full toolbar title uses the custom
     * font; it needs the support action bar, so call it only after setSupportActionBar.
     */
    public void setStyledTitle(String title){
        SpannableString s1 = new SpannableString(title);
        s1.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s1);
    }
    @Override
    public void onBackPressed() {
        //Close the Drawer if opened
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subscription_b);

        // The typeface is loaded once and reused for every label below.
        fontTypeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");

        //Google Analytics
        Tracker mTracker = ((AnalyticsApplication) this.getApplication()).getTracker();
        mTracker.setScreenName("Subscription Basic");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The private "msf" file is also read by SubscripionP, which uses the same "msf_pro_date"
        // key.
        preferences = getSharedPreferences("msf", Context.MODE_PRIVATE);

        //Setup Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //Initialize drawer
        DrawerHelper helper = new DrawerHelper(this, toolbar, savedInstanceState);
        accountHeader = helper.buildAccountHeader();
        drawer = helper.buildDrawer();
        // Marks the drawer item with identifier 15 as selected without firing its click handler.
        drawer.setSelection(15L, false);
        new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<>().withCacheSize(2).apply(drawer.getRecyclerView(), drawer.getDrawerItems());

        setStyledTitle("Subscriptions");

        s1Label = (TextView) findViewById(R.id.s1);
        s2Label = (TextView) findViewById(R.id.s2);
        subscriptionLabel = (TextView) findViewById(R.id.su);
        subscriptionDateText = (TextView) findViewById(R.id.su1);
        expiryDateText = (TextView) findViewById(R.id.su2);

        subscribeButton = (TextView) findViewById(R.id.c);
        c1Label = (TextView) findViewById(R.id.c1);
        c2Label = (TextView) findViewById(R.id.c2);

        s1Label.setTypeface(fontTypeface);
        s2Label.setTypeface(fontTypeface);
        subscriptionLabel.setTypeface(fontTypeface);
        subscriptionDateText.setTypeface(fontTypeface);
        expiryDateText.setTypeface(fontTypeface);

        subscribeButton.setTypeface(fontTypeface);

        c1Label.setTypeface(fontTypeface);
        c2Label.setTypeface(fontTypeface);

        // Callbacks of this handler arrive from the billing library after initialization, on
        // errors and after a purchase.
        billingProcessor = new BillingProcessor(this, "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID", new BillingProcessor.IBillingHandler() {
            @Override
            public void onBillingInitialized() {
                // Only logs owned products and subscriptions; the screen is not updated here.
                List<String> listOwnedProducts = billingProcessor.listOwnedProducts();
                for (String productId : listOwnedProducts) {
                    Log.d("iabv3", "Owned Managed Product: " + productId);
                }
                List<String> listOwnedSubscriptions = billingProcessor.listOwnedSubscriptions();
                for (String productId : listOwnedSubscriptions) {
                    Log.d("iabv3", "Owned Subscription: " + productId);

                }
            }

            @Override
            public void onBillingError(int i, Throwable throwable) {
                // Only the numeric error code is shown to the user; the throwable is not reported.
                String message = "onBillingError: " + Integer.toString(i);
                Toast.makeText(SubscripionB.this, message, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {

                // Tests ownership of "msf_pro_2" rather than the productId argument, so any other
                // purchased product leaves this callback with no effect.
                if(billingProcessor.isPurchased("msf_pro_2")) {

                    final SimpleDateFormat formatterP = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Calendar cal = Calendar.getInstance();

                    activationDate = formatterP.format(System.currentTimeMillis());
                    // Stored as a decimal epoch-millisecond string, such as "1500000000000", which
                    // is parsed back below and in onCreate.
                    subscriptionTimestamp = Long.toString(System.currentTimeMillis());

                    // Two separate editors, each applied asynchronously; "msf_pro" = "2" marks the
                    // tier.
                    preferences.edit().putString("msf_pro", "2").apply();
                    preferences.edit().putString("msf_pro_date", subscriptionTimestamp).apply();

                    //Firebase RealTime Database
                    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
                    final DatabaseReference userDatabase = firebaseDatabase.getReference("users");

                    firebaseDatabase.getReference("users").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // The characters Firebase keys may not contain (. $ # [ ]) are
                            // replaced by digit strings so the email can be used as a child key.
                            String firebaseUserEmail = preferences.getString("useremail", "").replace(".", "14253").replace("$", "21478").replace("#", "47125").replace("[", "217152").replace("]", "781258");

                            // The child "h" gets the tier, "f" the millisecond string and "g" the
                            // formatted activation date.
                            userDatabase.child(firebaseUserEmail).child("h").setValue((Object) "2");
                            userDatabase.child(firebaseUserEmail).child("f").setValue((Object) subscriptionTimestamp);
                            userDatabase.child(firebaseUserEmail).child("g").setValue((Object) activationDate);

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Log.e("Firebase Database", "Failed to read value.", databaseError.toException());
                        }
                    });

                    long mSubscriptionTimestamp = Long.parseLong(subscriptionTimestamp);

                    // 31556952000 ms is 365.2425 days × 86,400,000 ms. For example, a timestamp of
                    // 0 gives an expiry of 01/01/1971 05:49:12 UTC, shown in the device time zone.
                    long mExpiryTimestamp = mSubscriptionTimestamp + 31556952000l;  // 1 Year

                    String expiryDate = formatterP.format(mExpiryTimestamp);

                    AlertDialog.Builder builderConfirm = new AlertDialog.Builder(SubscripionB.this);
                    builderConfirm.setTitle("PRO Package activated: Expiring on "+expiryDate+" \n\n Thank you");


                    builderConfirm.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(SubscripionB.this, MaterialActivity.class);
                            startActivity(intent);
                            finish();

                        }
                    });

                    // Without cancel, OK is the only way out. It opens MaterialActivity and
                    // finishes this screen.
                    builderConfirm.setCancelable(false);
                    final AlertDialog alert11 = builderConfirm.create();
                    alert11.show();

                    // Sends an enhanced-ecommerce screen view that tags the purchase as
                    // "Subscription PRO".
                    com.google.android.gms.analytics.ecommerce.Product product = new com.google.android.gms.analytics.ecommerce.Product().setId("Subscription PRO").setName("myStudyFocus");
                    com.google.android.gms.analytics.ecommerce.ProductAction productAction = new com.google.android.gms.analytics.ecommerce.ProductAction("click").setProductActionList("Subscription PRO");
                    HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(productAction);
                    Tracker mTracker = ((AnalyticsApplication) getApplication()).getTracker();
                    mTracker.setScreenName("Subscription PRO");
                    mTracker.send(screenViewBuilder.build());

                }

            }

            @Override
            public void onPurchaseHistoryRestored() {

            }
        });



        // Day/month/year with a 24-hour clock, in the device's default time zone.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        activationDate = formatter.format(System.currentTimeMillis());
        // Expects the millisecond string written by onProductPurchased.
        subscriptionTimestamp = preferences.getString("msf_pro_date", "");

        long mSubscriptionTimestamp = Long.parseLong(subscriptionTimestamp);

        long mExpiryTimestamp = mSubscriptionTimestamp + 31556952000l;  // 1 Year

        String expiryDate = formatter.format(mExpiryTimestamp);

        // The same stored value is parsed again here rather than reusing mSubscriptionTimestamp.
        subscriptionDateText.setText("Subscription Date : "+formatter.format(Long.parseLong(preferences.getString("msf_pro_date", ""))));
        expiryDateText.setText("Expiry Date : "+expiryDate);
        subscribeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Starts the store purchase flow; the result comes back through
                // onProductPurchased, not here.
                billingProcessor.purchase(SubscripionB.this, "msf_pro_2");

            }
        });

    }
    @Override
    public void onDestroy() {
        // Releases the billing service connection; the null check covers an activity destroyed
        // before onCreate assigned it.
        if (billingProcessor != null) {
            billingProcessor.release();
        }
        super.onDestroy();
    }

    /**
     * Every menu item, including the toolbar's up arrow, just finishes the activity; the item id
     * is not checked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

       //back
        finish();
        return true;
    }
    /**
     * Drawer and header state go into the bundle before super, and DrawerHelper receives that
     * bundle in onCreate to restore them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = drawer.saveInstanceState(outState);
        outState = accountHeader.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
