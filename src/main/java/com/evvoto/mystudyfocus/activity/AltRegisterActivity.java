/*
 * Creates a new email-and-password account, sets its display name and photo, then prepares local
 * and remote state and opens a country-specific screen. The register button checks email, name and
 * a password of at least six characters, shows a spinner and settles the country: a West Africa
 * time zone gives NG directly, otherwise lookUpCountry queries a geolocation service and falls
 * back to the time zone. Both paths store "country" in the shared "msf" preferences and then call
 * signUp, which creates the account, updates its profile and, only after that succeeds, runs
 * handleSignedInUser on a new thread. That method saves a fixed image, writes preferences, creates
 * or refreshes the user's record under "users", subscribes to topics and finishes this screen.
 */
package com.evvoto.mystudyfocus.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evvoto.mystudyfocus.R;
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

public class AltRegisterActivity extends AppCompatActivity {

    EditText nameField;
    EditText emailField;
    EditText passwordField;
    Typeface typeface;
    Toolbar toolbar;
    private FirebaseAuth auth;
    /**
     * The private "msf" preference file also used by the login screen; country must be in it
     * before signUp runs, because handleSignedInUser reads it for the record, analytics and
     * topics.
     */
    SharedPreferences prefs;

    /**
     * Copied from the fields in the click handler, because signUp runs later from callbacks; name
     * is reread from its field once the account exists.
     */
    String email;
    String password;
    String name;

    /**
     * Runs on the worker thread that signUp starts and downloads the logo before writing prefs.
     * The next screen opens only after the download ends or fails, while the screen itself keeps
     * responding.
     */
    public void handleSignedInUser(FirebaseUser user) {

        // Becomes the saved file's path, "" on a size mismatch or malformed URL, or null on any
        // other I/O error, and is stored under userphoto.
        String filepath = "";

        try {
            //Create a URL for the desired page
            URL url = new URL("http://appsite.example/app/img/logo.png");

            //Open a connection to that URL.
            HttpURLConnection c = (HttpURLConnection) url.openConnection();

            //Setup connection
            c.setRequestMethod("GET");
            c.connect();

            // The image is fetched from one fixed address, not from the account's photo, so every
            // new user gets the same picture under this file name.
            String ourFileName = "userpicture.jpg";
            // Files go to the app's private data directory, and each registration rewrites the
            // same file.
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

            // Compared with Content-Length after the loop; a server that sends no length gives -1
            // and the path is dropped. Example: 1024, 1024 and 500 bytes sum to 2548 and keep the
            // path only if the header also says 2548.
            int downloadedSize = 0;
            //now, read through the input buffer and write the contents to the file

            while ((bufferLength = inputStream.read(buffer)) > 0) {
                //add the data in the buffer to the file
                fileOutput.write(buffer, 0, bufferLength);
                //add up the size so we know how much is downloaded
                downloadedSize += bufferLength;
                //log the progress
                Log.e("Progress:", "downloadedSize:" + downloadedSize + "totalSize:" + totalSize);
            }
            //close the output stream when done
            fileOutput.close();

            //keep the path only when the whole file was downloaded
            if (downloadedSize == totalSize) filepath = file.getPath();

        } catch (MalformedURLException e) {
            // Must precede the IOException clause, since MalformedURLException extends it; this
            // case keeps "".
            e.printStackTrace();
            filepath = "";
        } catch (IOException e) {
            // Network or file failures give null, and a null putString removes the userphoto key
            // instead of storing a value.
            filepath = null;
            e.printStackTrace();
        }
        Log.e("filepath:", " " + filepath);

        // The account's display name feeds the database record below, while the username pref
        // takes the name typed on this screen.
        String mname = user.getDisplayName();

        // The email must not be null: it is turned into the database key after the record is
        // built.
        String mail = user.getEmail();

        String uid = user.getUid();

        String install_date_milli = Long.toString(System.currentTimeMillis());

        // Written before the database read and the screen switch, so these keys are set whether or
        // not the read below ever answers.
        prefs.edit().putString("username", name).apply();
        prefs.edit().putString("useremail", user.getEmail()).apply();
        prefs.edit().putString("userphoto", filepath).apply();
        prefs.edit().putString("userid", user.getUid()).apply();
        prefs.edit().putString("install_date_milli", Long.toString(System.currentTimeMillis())).apply();

        // Built with the device's default locale, so the weekday word follows the device language;
        // the same string goes to prefs and the new record.
        DateFormat format = new SimpleDateFormat("EEEE dd/MM/yyyy  HH:mm");
        String date = format.format(Long.valueOf(System.currentTimeMillis()));
        Log.e("date:", " " + date);
        prefs.edit().putString("install_date", date).apply();

        // Every user joins the "All" topic here; a second, country topic is added at the end.
        FirebaseMessaging.getInstance().subscribeToTopic("All");

        FirebaseDatabase database = FirebaseDatabase.getInstance();

        // The current messaging token is kept locally and stored with the user: in the new record
        // or under child "m" of an existing one.
        String token = FirebaseInstanceId.getInstance().getToken();

        prefs.edit().putString("token", token).apply();

        final DatabaseReference usersRef = database.getReference("users");

        // Written only if no entry exists for this email key; the country argument is read back
        // from prefs.
        final UserRecord user_data = new UserRecord(mname, mail, uid, install_date_milli, date, "0", "0", "0", prefs.getString("country", "0"), "", "0", "0", token);

        // characters that are not allowed in database keys are replaced
        String em = mail.replace(".", "14253").replace("$", "21478").replace("#", "47125").replace("[", "217152").replace("]", "781258");

        // only this user's own record is read
        database.getReference("users").orderByKey().equalTo(em).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                UserRecord retrieved_user = dataSnapshot.child(em).getValue(UserRecord.class);

                // The listener stays attached, so after this write it fires again for the same key
                // and takes the else branch.
                if (retrieved_user == null) {
                    Log.e("store_data", "true");
                    usersRef.child(em).setValue(user_data);
                } else {
                    // An existing entry supplies three stored children that overwrite prefs,
                    // including the install_date_milli set above; only the token child is written
                    // back.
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

        // Records the stored country as a select-content event and turns analytics collection on.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Country");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, prefs.getString("country", "0"));
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // NG maps to the "Nigeria" topic and its own screen; any other value, including the "0"
        // default, becomes the topic name. CLEAR_TOP with finish() removes this screen from the
        // back stack.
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
     * Created in onCreate and dismissed on every signUp outcome, and also on the lookup's error
     * path before signUp is called.
     */
    ProgressDialog progressDialog;

    /**
     * Creates the account from the stored email and password; the listener is bound to this
     * activity and is dropped if it stops before completion.
     */
    public void signUp() {

        auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {

                if (task.isSuccessful()) {
                    Log.e("signin", "signin:success");
                    // Final so the nested profile and thread callbacks can use the same account
                    // object.
                    final FirebaseUser user = auth.getCurrentUser();
                    name = nameField.getText().toString();
                    // Sets the display name to the typed name and the photo to a fixed image
                    // address that differs from the one handleSignedInUser downloads.
                    UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                            .setDisplayName(name)
                            .setPhotoUri(Uri.parse("http://appsite.example/app/img/splash.png"))
                            .build();

                    // handleSignedInUser starts only once this update succeeds, so no preferences
                    // or database record exist for an account whose profile failed.
                    user.updateProfile(profileUpdates)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Log.e("user_profile", "User profile updated.");
                                        // Called before the dismiss, so the spinner stays up
                                        // through the download and the database setup, which run
                                        // on their own thread so that they do not block the screen.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                handleSignedInUser(user);
                                                progressDialog.dismiss();
                                            }
                                        }).start();
                                    } else {
                                        // The account already exists at this point, so the message
                                        // sends the user to the sign-in screen rather than asking
                                        // them to register again.
                                        Log.e("error", "signin:failure", task.getException());
                                        progressDialog.dismiss();
                                        Toast.makeText(AltRegisterActivity.this, "Your account was created but its profile could not be saved, please sign in",
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                } else {
                    // Creation failed: no account exists, the spinner is dismissed and the form
                    // stays filled for another try.
                    Log.e("error", "signin:failure", task.getException());
                    Toast.makeText(AltRegisterActivity.this, "The email address is already in use by another account",
                            Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }

            }
        });

    }

    /**
     * Asks a geolocation service for the country; both callbacks store "country" and call signUp,
     * so registration goes ahead on success or failure.
     */
    public void lookUpCountry() {
        String url = "https://ipapi.co/json";

        StringRequest getcountry = new StringRequest(url,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("string", response.toString());
                        // Kept when the body is not JSON or has no "country" string;
                        // {"country":"KE"} would store "KE".
                        String mCountryCode = "US";
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            mCountryCode = obj.getString("country");
                        } catch (JSONException e) {
                            Log.e("error", "Json parsing error: " + e.getMessage());
                        }

                        prefs.edit().putString("country", mCountryCode).apply();
                        signUp();

                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is dismissed before signUp on this path, so account creation runs
                // without it.
                progressDialog.dismiss();
                TimeZone tz = TimeZone.getDefault();
                Log.e("Timezone", tz.getDisplayName());
                // The click handler calls lookUpCountry only for zones other than West Africa, so
                // this fallback normally stores "US".
                String mCountryCode = "US";

                // The name is asked for in English, so it matches whatever the device language.
                if (tz.getDisplayName(Locale.ENGLISH).equals("West Africa Standard Time")) {
                    mCountryCode = "NG";
                } else {
                    mCountryCode = "US";
                }
                prefs.edit().putString("country", mCountryCode).apply();
                signUp();
            }
        }) {
            // HIGH lets this request be taken before lower-priority requests already waiting in
            // the shared Volley queue.
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };

        // Queued on the app-wide Volley queue through the singleton, keyed by the application
        // context rather than this activity.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(getcountry, "https://ipapi.co/json");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");

        prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        nameField = (EditText) findViewById(R.id.name);
        nameField.setTypeface(typeface);

        emailField = (EditText) findViewById(R.id.email);
        emailField.setTypeface(typeface);

        passwordField = (EditText) findViewById(R.id.password);
        passwordField.setTypeface(typeface);

        // The cast requires the Application class to be AnalyticsApplication; one screen view is
        // sent per creation.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getTracker();
        mTracker.setScreenName("Alternate Register");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Not cancelable, so Back cannot hide it while lookup, account creation and setup are
        // running.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        auth = FirebaseAuth.getInstance();

        final Button registerButton = (Button) findViewById(R.id.register);
        registerButton.setTypeface(typeface);

        Button loginButton = (Button) findViewById(R.id.login);
        loginButton.setTypeface(typeface);


        // Opens the sign-in screen without finishing this one, so Back from there returns to the
        // registration form.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(AltRegisterActivity.this, AltLoginActivity.class);
                startActivity(i);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty email, empty name, empty password, then length; the
                // first failing check shows its message and nothing else runs.
                if (emailField.getText().toString().equals("")) {
                    Toast.makeText(AltRegisterActivity.this, "Please insert email",
                            Toast.LENGTH_LONG).show();
                } else {
                    if (nameField.getText().toString().equals("")) {
                        Toast.makeText(AltRegisterActivity.this, "Please insert name",
                                Toast.LENGTH_LONG).show();
                    } else {
                        if (passwordField.getText().toString().equals("")) {
                            Toast.makeText(AltRegisterActivity.this, "Please insert password", Toast.LENGTH_LONG).show();
                        } else if (passwordField.getText().toString().length() < 6) {
                            Toast.makeText(AltRegisterActivity.this, "Weak Password",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // Copied before the spinner shows and the chain starts, because the
                            // callbacks read these fields instead of the views.
                            name = nameField.getText().toString();
                            email = emailField.getText().toString();
                            password = passwordField.getText().toString();
                            progressDialog.show();

                            TimeZone tz = TimeZone.getDefault();
                            Log.e("Timezone", tz.getDisplayName());
                            String mCountryCode = "US";

                            // A West Africa zone stores NG and calls signUp at once; any other
                            // zone waits for lookUpCountry, whose callbacks call signUp.
                            if (tz.getDisplayName(Locale.ENGLISH).equals("West Africa Standard Time")) {
                                mCountryCode = "NG";
                                prefs.edit().putString("country", mCountryCode).apply();
                                signUp();
                            } else {
                                lookUpCountry();
                            }

                        }
                    }

                }
            }
        });
    }

}
