/*
 * Signs an existing user in with email and password, then prepares local and remote state and
 * moves to a country-specific screen. A tap on the send button checks both fields, shows a spinner
 * and settles a country code: a West Africa time zone gives NG at once, otherwise lookUpCountry
 * asks a geolocation service over Volley and falls back to the time zone on error. Both paths
 * store the code under "country" in the "msf" preferences and then call signIn, which hands the
 * signed-in account to handleSignedInUser on a new thread. That method saves the profile picture,
 * fills the same preferences, creates or refreshes the user's record under "users", subscribes to
 * messaging topics and opens the next screen, so "country" must be written before signIn is
 * called.
 */
package com.evvoto.mystudyfocus.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.data.UserRecord;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.VolleySingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AltLoginActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate; navigate starts activities through it, so it is null until onCreate
     * has run.
     */
    Activity activity;
    /**
     * The private "msf" preference file opened in onCreate; the registration screen writes the
     * same file, so keys set here such as country, username, userphoto and token are shared with
     * it.
     */
    SharedPreferences prefs;
    DataAdapter session;
    Toolbar toolbar;
    Typeface typeface;
    private FirebaseAuth auth;
    EditText emailField;
    EditText passwordField;
    TextView forgotPasswordView;

    /**
     * Copied from the two fields in the click handler before the country lookup, because signIn
     * runs later from a Volley callback and reads these instead of the views.
     */
    String email;
    String password;

    /**
     * Non-cancelable spinner shown once both fields are filled; signIn dismisses it on both
     * outcomes, and on success only after handleSignedInUser returns.
     */
    ProgressDialog progressDialog;

    /**
     * The context only builds the intent; it is started through the activity field, so this works
     * only after onCreate has set that field.
     */
    public void navigate(Context context, Class activity) {
        Intent intent = new Intent(context, activity);
        AltLoginActivity.this.activity.startActivity(intent);
    }

    /**
     * Runs on the worker thread that signIn starts and downloads the picture before any prefs are
     * written, so the spinner stays up and the next screen opens only after the download ends or
     * fails, while the screen itself keeps responding.
     */
    public void handleSignedInUser(FirebaseUser user) {

        // Ends as the saved picture's path, as "" when the photo URL is missing or malformed or
        // the byte count does not match, or as null after any other I/O error; the result is
        // stored under userphoto.
        String filepath = "";

        try {
            //Create a URL for the desired page
            // (an account without a photo gives "", a malformed URL, so no picture is kept)
            URL url = new URL(user.getPhotoUrl() == null ? "" : user.getPhotoUrl().toString());

            //Open a connection to that URL.
            HttpURLConnection c = (HttpURLConnection) url.openConnection();

            //Setup connection
            c.setRequestMethod("GET");
            c.connect();

            String ourFileName = "userpicture.png";
            // The app's private data directory; the fixed file name means each sign-in rewrites
            // the same picture file.
            String ourFolder = getApplicationContext().getApplicationInfo().dataDir;

            //Create a new file, specifying the path, and the filename
            //which we want to save the file as.
            Log.i("Local filename:", "" + ourFileName);
            File file = new File(ourFolder, ourFileName);

            if (file.createNewFile()) {
                file.createNewFile();
            }

            //this will be used to write the downloaded data into the file
            FileOutputStream fileOutput = new FileOutputStream(file);

            //this will be used to read the data from the internet
            InputStream inputStream = c.getInputStream();

            //size reported by the server
            int totalSize = c.getContentLength();

            //create a buffer...
            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            // Summed and compared with the Content-Length at the end. getContentLength gives -1
            // when the server sends no length, so the path is then dropped even for a full
            // download. Example: a 3000-byte picture read as 1024, 1024 and 952 bytes sums to 3000
            // and, with Content-Length 3000, keeps the path.
            int downloadedSize = 0;
            //now, read through the input buffer and write the contents to the file

            while ((bufferLength = inputStream.read(buffer)) > 0) {
                //add the data in the buffer to the file
                fileOutput.write(buffer, 0, bufferLength);
                //add up the size so we know how much is downloaded
                downloadedSize += bufferLength;
                //log the progress
                Log.i("Progress:", "downloadedSize:" + downloadedSize + "totalSize:" + totalSize);
            }
            //close the output stream when done
            fileOutput.close();

            //keep the path only when the whole file was downloaded
            if (downloadedSize == totalSize) filepath = file.getPath();

        } catch (MalformedURLException e) {
            // MalformedURLException is a subclass of IOException, so this clause must stay first
            // to give "" instead of null; an account without a photo lands here.
            e.printStackTrace();
            filepath = "";
        } catch (IOException e) {
            // Connection, HTTP or file errors leave null, and putString with null removes the
            // userphoto key, so readers then get their default.
            filepath = null;
            e.printStackTrace();
        }
        Log.e("filepath:", " " + filepath);

        // Name, email and uid come from the signed-in account; the email must not be null, since
        // it is turned into the database key below.
        String name = user.getDisplayName();

        String mail = user.getEmail();

        String uid = user.getUid();

        // Taken separately from the millisecond value written to prefs below; for a returning user
        // the listener later replaces that pref with a stored value.
        String install_date_milli = Long.toString(System.currentTimeMillis());

        // Each line opens and applies its own editor; all of these are written before the screen
        // switch at the end of this method.
        prefs.edit().putString("username", user.getDisplayName()).apply();
        prefs.edit().putString("useremail", user.getEmail()).apply();
        prefs.edit().putString("userphoto", filepath).apply();
        prefs.edit().putString("userid", user.getUid()).apply();
        prefs.edit().putString("install_date_milli", Long.toString(System.currentTimeMillis())).apply();

        // No locale is given, so the weekday name follows the device language; the pattern gives
        // weekday, day/month/year, two spaces and 24-hour time.
        DateFormat format = new SimpleDateFormat("EEEE dd/MM/yyyy  HH:mm");
        String date = format.format(Long.valueOf(System.currentTimeMillis()));
        Log.e("date:", " " + date);
        prefs.edit().putString("install_date", date).apply();

        FirebaseMessaging.getInstance().subscribeToTopic("All");

        FirebaseDatabase database = FirebaseDatabase.getInstance();

        // The messaging token is kept in prefs and also goes into the new record as its last
        // argument, or under child "m" of an existing record.
        String token = FirebaseInstanceId.getInstance().getToken();

        prefs.edit().putString("token", token).apply();

        final DatabaseReference usersRef = database.getReference("users");

        // Record used only when no entry exists for this email key; its country argument is read
        // back from prefs, so the lookup must have stored it.
        final UserRecord user_data = new UserRecord(name, mail, uid, install_date_milli, date, "0", "0", "0", prefs.getString("country", "0"), "", "0", "0", token);

        // characters that are not allowed in database keys are replaced
        String em = mail.replace(".", "14253").replace("$", "21478").replace("#", "47125").replace("[", "217152").replace("]", "781258");

        // only this user's own record is read
        database.getReference("users").orderByKey().equalTo(em).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                UserRecord retrieved_user = dataSnapshot.child(em).getValue(UserRecord.class);

                // addValueEventListener stays attached and fires again on each change to the
                // matched key, so a first write here is followed by a call that takes the else
                // branch.
                if (retrieved_user == null) {
                    Log.e("store_data", "true");
                    usersRef.child(em).setValue(user_data);
                } else {
                    // Returning user: three stored children are copied into prefs, replacing the
                    // install_date_milli written above, and only the token child is written back,
                    // so other stored fields keep their values.
                    prefs.edit().putString("msf_pro", dataSnapshot.child(em).child("h").getValue(String.class)).apply();
                    prefs.edit().putString("msf_pro_date", dataSnapshot.child(em).child("f").getValue(String.class)).apply();
                    prefs.edit().putString("install_date_milli", dataSnapshot.child(em).child("d").getValue(String.class)).apply();
                    usersRef.child(em).child("m").setValue(token);
                    Log.e("store_data", "false");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Failed to read value
                Log.e("cancel", "Failed to read app title value.", databaseError.toException());
            }
        });


        // Logs the stored country as a select-content event and switches analytics collection on.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Country");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, prefs.getString("country", "0"));
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // NG users join the "Nigeria" topic and get their own screen; any other value, including
        // "0" when no country is stored, is used as the topic name itself. CLEAR_TOP plus finish()
        // removes this screen, so Back does not return to the login form.
        if (prefs.getString("country", "0").equals("NG")) {
            FirebaseMessaging.getInstance().subscribeToTopic("Nigeria");
            Intent i = new Intent(this, NigeriaSettingsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            FirebaseMessaging.getInstance().subscribeToTopic(prefs.getString("country", "0"));
            Intent i = new Intent(this, OtherCountryActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

    }

    /**
     * The listener is tied to this activity, so it is removed if the activity stops before the
     * task completes.
     */
    public void signIn() {
        auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {

                if (task.isSuccessful()) {
                    Log.e("signin", "signin:success");
                    // Read right after success so the worker thread gets the account that just
                    // signed in; the dismiss on that thread follows only once handleSignedInUser
                    // has opened the next screen.
                    FirebaseUser user = auth.getCurrentUser();
                    // the picture download in handleSignedInUser must not block the screen
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handleSignedInUser(user);
                            progressDialog.dismiss();
                        }
                    }).start();
                } else {
                    // Every failure cause reaches this branch and shows the same message; the
                    // spinner is dismissed so the form can be retried.
                    Log.e("error", "signin:failure", task.getException());
                    Toast.makeText(AltLoginActivity.this, "The Email or Password is invalid",
                            Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }

            }
        });
    }

    /**
     * Asks a geolocation service for the country; both callbacks store "country" and then call
     * signIn, so the sign-in happens whether the lookup succeeds or fails.
     */
    public void lookUpCountry() {
        String url = "https://ipapi.co/json";

        StringRequest getcountry = new StringRequest(url,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("string", response.toString());
                        // Default kept when the body is not JSON or has no "country" string; a
                        // body of {"country":"GH"} stores "GH".
                        String mCountryCode = "US";
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            mCountryCode = obj.getString("country");
                        } catch (JSONException e) {
                            Log.e("error", "Json parsing error: " + e.getMessage());
                        }

                        prefs.edit().putString("country", mCountryCode).apply();
                        signIn();

                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On this path the spinner is dismissed before signIn, so the sign-in itself runs
                // without it.
                progressDialog.dismiss();
                TimeZone tz = TimeZone.getDefault();
                Log.e("Timezone", tz.getDisplayName());
                // The click handler reaches lookUpCountry only when the zone is not West Africa,
                // so this fallback normally yields "US".
                String mCountryCode = "US";

                // The name is asked for in English, so it matches whatever the device language.
                if (tz.getDisplayName(Locale.ENGLISH).equals("West Africa Standard Time")) {
                    mCountryCode = "NG";
                } else {
                    mCountryCode = "US";
                }
                prefs.edit().putString("country", mCountryCode).apply();
                signIn();
            }
        }) {
            // HIGH lets this request be taken ahead of lower-priority requests waiting in the
            // shared Volley queue.
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(getcountry, "https://ipapi.co/json");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alt_login);

        // The cast requires the app's Application class to be AnalyticsApplication; a screen view
        // is sent once per creation.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.setScreenName("Alternate Login");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        activity = this;

        auth = FirebaseAuth.getInstance();

        prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");

        session = new DataAdapter(this);

        session.createDatabase();
        session.open();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        emailField = (EditText) findViewById(R.id.email);
        emailField.setTypeface(typeface);

        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setTypeface(typeface);

        forgotPasswordView = (TextView) findViewById(R.id.f_pass);
        forgotPasswordView.setTypeface(typeface);

        // Not cancelable, so Back cannot hide it while the lookup and sign-in chain is running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        Button sendButton = (Button) findViewById(R.id.send);
        sendButton.setTypeface(typeface);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty email is checked first, then empty password; only when both are filled are
                // the values copied and the chain started.
                if (emailField.getText().toString().equals("")) {
                    Toast.makeText(activity, "Please insert your email", Toast.LENGTH_LONG).show();
                } else {
                    if (passwordField.getText().toString().equals("")) {
                        Toast.makeText(activity, "Please insert your password", Toast.LENGTH_LONG).show();
                    } else {
                        progressDialog.show();
                        email = emailField.getText().toString();
                        password = passwordField.getText().toString();
                        TimeZone tz = TimeZone.getDefault();
                        Log.e("Timezone", tz.getDisplayName());
                        String mCountryCode = "US";

                        // A West Africa zone stores NG and signs in without any network lookup;
                        // every other zone waits for lookUpCountry, whose callbacks call signIn.
                        if (tz.getDisplayName(Locale.ENGLISH).equals("West Africa Standard Time")) {
                            mCountryCode = "NG";
                            prefs.edit().putString("country", mCountryCode).apply();
                            signIn();
                        } else {
                            lookUpCountry();
                        }
                    }
                }
            }
        });

        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the password-reset screen; this screen is not finished, so Back returns
                // here.
                navigate(activity, FpasswordActivity.class);
            }
        });

    }
}
