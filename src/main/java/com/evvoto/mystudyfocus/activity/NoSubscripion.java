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

import com.b.a.a.a.c;
import com.b.a.a.a.g;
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
    private com.mikepenz.materialdrawer.a_2 accountHeader = null;
    private Drawer drawer = null;
    private c basicBilling, proBilling;
    String purchaseDateText, purchaseTimeMillis;

    public void setToolbarTitle(String title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        g().a(s);
    }

    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.c()) {
            drawer.b();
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
        mTracker.a("No Subscription");
        mTracker.a(new com.google.android.gms.a.f.d().a());

        com.google.android.gms.a.a.a_2 eventBuilder = new com.google.android.gms.a.a.a_2().a("Subscription Initialized").b("myStudyFocus");
        com.google.android.gms.a.f.d screenViewBuilder = new com.google.android.gms.a.f.d().a(eventBuilder, "Subscription Initialized");
        Tracker t = ((AnalyticsApplication) getApplication()).getTracker();
        t.a("Subscription Initialized");
        t.a(screenViewBuilder.a());

        prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        g().c(true);
        g().a(true);
        g().b(true);
        DrawerHelper dh = new DrawerHelper(this, toolbar, savedInstanceState);
        accountHeader = dh.buildAccountHeader();
        drawer = dh.buildDrawer();
        drawer.a(15L, false);
        new com.mikepenz.fastadapter.commons.a.a_2<>().a(2).a(drawer.d(), drawer.f());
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
        long startDateMillis = Long.parseLong(startDate);
        long endDateMillis = startDateMillis + 31556952000L;
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        if (Long.parseLong(startDate) != 0 && System.currentTimeMillis() > endDateMillis) {
            AlertDialog.Builder nosub = new AlertDialog.Builder(NoSubscripion.this);
            nosub.b("Subscription expired on " + formatter.format(endDateMillis));
            AlertDialog nosubmsg = nosub.b();
            nosubmsg.show();
        }

        Log.e("ns", "1");
        basicBilling = new c(this, "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID", new c.b() {
            @Override
            public void a() {
                Iterator iterator = basicBilling.e().iterator();

                while (iterator.hasNext()) {
                    String counter = (String) iterator.next();
                    Log.d("iabv3", "Owned Managed Product: " + counter);
                }

                iterator = basicBilling.f().iterator();

                while (iterator.hasNext()) {
                    String counter = (String) iterator.next();
                    Log.d("iabv3", "Owned Subscription: " + counter);
                }

            }

            @Override
            public void a(int errorCode, Throwable error) {
                String message = "onBillingError: " + Integer.toString(errorCode);
                Toast.makeText(NoSubscripion.this, message, Toast.LENGTH_LONG).show();

            }

            @Override
            public void a(String productId, g details) {

                if (Boolean.valueOf(basicBilling.c("msf_pro_1"))) {

                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Calendar.getInstance();
                    purchaseDateText = formatter.format(Long.valueOf(System.currentTimeMillis()));
                    purchaseTimeMillis = Long.toString(System.currentTimeMillis());
                    prefs.edit().putString("msf_pro", "1").apply();
                    prefs.edit().putString("msf_pro_date", purchaseTimeMillis).apply();

                    FirebaseDatabase mfbb = FirebaseDatabase.a();
                    final DatabaseReference ref = mfbb.a("users");
                    final DatabaseReference rf = mfbb.a("users");

                    rf.a(new ValueEventListener() {
                        @Override
                        public void a(DataSnapshot dataSnapshot) {
                            // characters not allowed in database keys are replaced by digit codes
                            String email = prefs.getString("useremail", "").replace(".", "14253").replace("$", "21478").replace("#", "47125").replace("[", "217152").replace("]", "781258");
                            ref.a(email).a("h").a((Object) "1");
                            ref.a(email).a("f").a((Object) purchaseTimeMillis);
                            ref.a(email).a("g").a((Object) purchaseDateText);
                        }

                        @Override
                        public void a(DatabaseError databaseError) {
                            Log.e("Firebase Database", "Failed to read value.", databaseError.b());
                        }
                    });

                    com.google.android.gms.a.a.a_2 eventBuilder = new com.google.android.gms.a.a.a_2().a("Subscription Basic").b("myStudyFocus");
                    com.google.android.gms.a.a.b tracker = new com.google.android.gms.a.a.b("click").a("Subscription Basic");
                    com.google.android.gms.a.f.d screenViewBuilder = new com.google.android.gms.a.f.d().a(eventBuilder).a(tracker);
                    Tracker t = ((AnalyticsApplication) getApplication()).getTracker();
                    t.a("Subscription Basic");
                    t.a(screenViewBuilder.a());

                    long endDate = Long.parseLong(purchaseTimeMillis) + 31556952000L;
                    String purchaseDateText = formatter.format(endDate);
                    AlertDialog.Builder nosub = new AlertDialog.Builder(NoSubscripion.this);
                    nosub.a("Basic Package activated: Expiring on " + purchaseDateText + " \n\n Thank you");
                    nosub.a("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(NoSubscripion.this, MaterialActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    nosub.a(false);
                    AlertDialog nosubmsg = nosub.b();
                    nosubmsg.show();

                }
            }

            @Override
            public void b() {

            }
        });
        Log.e("ns", "2");
        proBilling = new c(this, "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID", new c.b() {
            @Override
            public void a() {
                Iterator iterator = proBilling.e().iterator();

                while (iterator.hasNext()) {
                    String counter = (String) iterator.next();
                    Log.d("iabv3", "Owned Managed Product: " + counter);
                }

                iterator = proBilling.f().iterator();

                while (iterator.hasNext()) {
                    String counter = (String) iterator.next();
                    Log.d("iabv3", "Owned Subscription: " + counter);
                }

            }

            @Override
            public void a(int errorCode, Throwable error) {
                String message = "onBillingError: " + Integer.toString(errorCode);
                Toast.makeText(NoSubscripion.this, message, Toast.LENGTH_LONG).show();

            }

            @Override
            public void a(String productId, g details) {

                if (Boolean.valueOf(proBilling.c("msf_pro_2"))) {

                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Calendar.getInstance();
                    purchaseDateText = formatter.format(Long.valueOf(System.currentTimeMillis()));
                    purchaseTimeMillis = Long.toString(System.currentTimeMillis());
                    prefs.edit().putString("msf_pro", "2").apply();
                    prefs.edit().putString("msf_pro_date", purchaseTimeMillis).apply();

                    FirebaseDatabase mfbb = FirebaseDatabase.a();
                    final DatabaseReference ref = mfbb.a("users");
                    final DatabaseReference rf = mfbb.a("users");

                    rf.a(new ValueEventListener() {
                        @Override
                        public void a(DataSnapshot dataSnapshot) {
                            // characters not allowed in database keys are replaced by digit codes
                            String email = prefs.getString("useremail", "").replace(".", "14253").replace("$", "21478").replace("#", "47125").replace("[", "217152").replace("]", "781258");
                            ref.a(email).a("h").a((Object) "2");
                            ref.a(email).a("f").a((Object) purchaseTimeMillis);
                            ref.a(email).a("g").a((Object) purchaseDateText);
                        }

                        @Override
                        public void a(DatabaseError databaseError) {
                            Log.e("Firebase Database", "Failed to read value.", databaseError.b());
                        }
                    });

                    com.google.android.gms.a.a.a_2 eventBuilder = new com.google.android.gms.a.a.a_2().a("Subscription PRO").b("myStudyFocus");
                    com.google.android.gms.a.a.b tracker = new com.google.android.gms.a.a.b("click").a("Subscription PRO");
                    com.google.android.gms.a.f.d screenViewBuilder = new com.google.android.gms.a.f.d().a(eventBuilder).a(tracker);
                    Tracker t = ((AnalyticsApplication) getApplication()).getTracker();
                    t.a("Subscription PRO");
                    t.a(screenViewBuilder.a());
                    long endDate = Long.parseLong(purchaseTimeMillis) + 31556952000L;
                    String purchaseDateText = formatter.format(endDate);
                    AlertDialog.Builder nosub = new AlertDialog.Builder(NoSubscripion.this);
                    nosub.a("PRO Package activated: Expiring on " + purchaseDateText + " \n\n Thank you");
                    nosub.a("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(NoSubscripion.this, MaterialActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    nosub.a(false);
                    AlertDialog nosubmsg = nosub.b();
                    nosubmsg.show();

                }
            }

            @Override
            public void b() {

            }
        });

        final SimpleDateFormat purchaseFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        purchaseDateText = purchaseFormatter.format(Long.valueOf(System.currentTimeMillis()));
        purchaseTimeMillis = Long.toString(System.currentTimeMillis());
        long purchaseTimeMillisLong = Long.parseLong(purchaseTimeMillis);
        long endDate = purchaseTimeMillisLong + 31556952000L;
        String endDateText = purchaseFormatter.format(endDate);
        Log.e("bought",purchaseTimeMillis);
        Log.e("expr",endDateText);

        basicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                basicBilling.a(NoSubscripion.this, "msf_pro_1");
            }
        });
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proBilling.a(NoSubscripion.this, "msf_pro_2");
            }
        });

    }

    @Override
    public void onDestroy() {
        if (basicBilling != null) {
            basicBilling.c();
        }
        if (proBilling != null) {
            proBilling.c();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        finish();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = drawer.a(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        outState = accountHeader.a(outState);
        super.onSaveInstanceState(outState);
    }
}
