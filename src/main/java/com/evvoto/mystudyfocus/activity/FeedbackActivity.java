/*
 * Collects a typed message and one of three message categories, then posts them with the user's
 * stored profile values to a feedback endpoint through a shared Volley queue. onCreate wires the
 * drawer, title, analytics, banner ads and the category and send controls, and the send button
 * calls sendFeedback. sendFeedback shows the dialog built by onCreateDialog for id 0 and queues a
 * POST whose listeners dismiss that dialog and show the outcome. The messageType field is shared
 * state: the category click handlers write it and getParams reads it when the request body is
 * built.
 */
package com.evvoto.mystudyfocus.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;
import com.evvoto.mystudyfocus.others.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends AppCompatActivity {
	android.support.v7.widget.Toolbar toolbar;
	Typeface typeface;
	SharedPreferences prefs;
	/**
	 * Starts as comments, so a message sent without touching any checkbox is filed under that
	 * category; the value is sent as message_type.
	 */
	String messageType = "comments";
	AdView adView;
	TextView happyText;
	private ProgressDialog progressDialog;
	private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
	/**
	 * Stays null until onCreate builds it, which is why onBackPressed checks for null before
	 * asking whether it is open.
	 */
	private Drawer drawer = null;
	@Override
	public void onBackPressed() {
		//To close drawer on back press
		if (drawer != null && drawer.isDrawerOpen()) {
			// The first Back press only closes an open drawer; a later press reaches the default
			// handling, which finishes the screen.
			drawer.closeDrawer();
		} else
			super.onBackPressed();
	}

	public void showTitle(String title) {
		SpannableString s = new SpannableString(title);
		// The span runs from 0 to the title's full length, so every character is drawn in the
		// custom font.
		s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// getSupportActionBar only returns the toolbar after setSupportActionBar has run, which is
		// why onCreate sets the toolbar before calling showTitle.
		getSupportActionBar().setTitle(s);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drop_a_message);
		prefs = this
				.getSharedPreferences("msf", Context.MODE_PRIVATE);

		typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
		prefs = this
				.getSharedPreferences("msf", Context.MODE_PRIVATE);
		toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		DrawerHelper drawerHelper = new DrawerHelper(this,toolbar,savedInstanceState);
		this.accountHeader = drawerHelper.buildAccountHeader();
		drawer = drawerHelper.buildDrawer();
		// Marks drawer item 9 as the current screen; false means its click handler is not fired.
		drawer.setSelection(9L, false);

		//Handles the drawer's expandable items
		new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<>().withCacheSize(2).apply(drawer.getRecyclerView(), drawer.getDrawerItems());


		showTitle("Feedbacks");
		//Analytics
		Tracker mTracker = ((AnalyticsApplication) getApplication())
				.getTracker();
		// A screen view is sent on every creation, so a screen rebuilt after rotation is counted
		// again.
		mTracker.setScreenName("Feedback Activity");
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
		prefs = this
				.getSharedPreferences("msf", Context.MODE_PRIVATE);
		// A missing msf_pro entry reads as "0", so ads are shown unless the stored value is
		// something other than "0".
		if (prefs.getString("msf_pro", "0").equals("0")) {
			// The mask keeps only the screen size bits. Small and normal screens load the ad into
			// adView, while large and xlarge screens first reveal the bann container and use
			// adView2.
			int s = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			if (s != Configuration.SCREENLAYOUT_SIZE_LARGE &&
					s != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				adView = (AdView) findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);

			}
			else {
				((LinearLayout)findViewById(R.id.bann)).setVisibility(View.VISIBLE);
				adView = (AdView) findViewById(R.id.adView2);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}

			// The chosen ad view is only made visible here, once an ad has actually loaded.
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}
			});
		}


		happyText = (TextView) findViewById(R.id.happy);
		happyText.setTypeface(typeface);

		final EditText text = (EditText) findViewById(R.id.message);
		text.setTypeface(typeface);

		final CheckBox commentsBox = (CheckBox) findViewById(R.id.comments);
		commentsBox.setTypeface(typeface);

		final CheckBox suggestionsBox = (CheckBox) findViewById(R.id.suggestions);
		suggestionsBox.setTypeface(typeface);

		final CheckBox complaintsBox = (CheckBox) findViewById(R.id.complaints);
		complaintsBox.setTypeface(typeface);

		// The three boxes act like radio buttons. A click toggles the box before this runs, so
		// clicking an already checked Comments box unchecks it and then setChecked(true) restores
		// it, and messageType stays comments.
		commentsBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentsBox.setChecked(true);
				suggestionsBox.setChecked(false);
				complaintsBox.setChecked(false);
				messageType = "comments";
			}
		});

		suggestionsBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentsBox.setChecked(false);
				suggestionsBox.setChecked(true);
				complaintsBox.setChecked(false);
				messageType = "suggestions";
			}
		});

		complaintsBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentsBox.setChecked(false);
				suggestionsBox.setChecked(false);
				complaintsBox.setChecked(true);
				messageType = "complaints";
			}
		});

		Button b = (Button) findViewById(R.id.send);
		b.setTypeface(typeface);

		//Analytics

		((AnalyticsApplication) getApplication())
				.getTracker()
				.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("Feedback")
						.setAction("Wants to send us a feedback").build());

		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty field is rejected; a message made of spaces is sent.
				if (text.getText().toString().equals("")) {
					Toast.makeText(FeedbackActivity.this,
							"Please insert a message", Toast.LENGTH_LONG)
							.show();
				} else {
					sendFeedback(text);
				}
			}

		});

	}

	/**
	 * Only id 0 is handled. showDialog(0) keeps the returned dialog, so dismissDialog(0) and
	 * removeDialog(0) act on this same instance. It cannot be cancelled, so it stays until a
	 * request listener dismisses it.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0:
				progressDialog= new ProgressDialog(this);
				progressDialog.setMessage("Please Wait. Sending Message");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.show();
				return progressDialog;
			default:
				return null;
		}

	}

	public void sendFeedback(final EditText text) {
		// The dialog must be shown before the request is queued, because both listeners call
		// dismissDialog(0), and the platform throws if no dialog with that id was ever shown.
		showDialog(0);

		// The request is tagged with a string when it is queued below, and onDestroy cancels by
		// that exact string, so the two must stay identical.
		StringRequest jr = new StringRequest(
				Request.Method.POST,
				"https://feedback-service.example/app/feedbacks",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("string", response.toString());
						dismissDialog(0);

						// Success is only the exact phrase, compared ignoring case; any other body
						// the server returns is shown verbatim in the alert below.
						if (response.toString().equalsIgnoreCase("message sent successfully")) {
							//Analytics
							((AnalyticsApplication) getApplication())
									.getTracker()
									.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
											.setCategory("Feedback")
											.setAction("Sends feedback").build());

							AlertDialog.Builder alertDialog = new AlertDialog.Builder(FeedbackActivity.this);
							alertDialog
									.setMessage("Thank you for your feedback, it is highly appreciated");

							alertDialog.create().show();


						}
						else{
							//Analytics
							((AnalyticsApplication) getApplication())
									.getTracker()
									.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
											.setCategory("Feedback")
											.setAction("Error in sending feedback").build());

							AlertDialog.Builder alertDialog = new AlertDialog.Builder(FeedbackActivity.this);
							alertDialog.setMessage(response.toString());

							alertDialog.create().show();

						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError response) {
				// Volley sends timeouts, missing connectivity and non-2xx status codes all to this
				// listener, so each of them gets the same connectivity message.
				VolleyLog.e("error", "Error: " + response.getMessage());
				dismissDialog(0);
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(FeedbackActivity.this);
				alertDialog
						.setMessage("Message not sent due to poor or no internet connection");

				alertDialog.create().show();
			}
		}) {

			// send all form fields as parameters to the feedback server
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when it builds the POST body. The message text and
				// messageType are therefore read at that moment, not when sendFeedback was called,
				// and any missing preference is sent as an empty string.
				Map<String, String> params = new HashMap<String, String>();
				params.put("email", prefs.getString("useremail", ""));
				params.put("message", text.getText().toString());
				params.put("message_type", messageType);
				params.put("name", prefs.getString("username", ""));
				params.put("uid", prefs.getString("token", ""));
				params.put("country", prefs.getString("country", ""));
				return params;
			}

			@Override
			public Request.Priority getPriority() {
				// HIGH makes the shared queue dispatch this request ahead of lower-priority
				// requests still waiting.
				return Request.Priority.HIGH;
			}

		};

		// add the the email form details transmission to the HTTP queue
		VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(
				jr, "http://feedback-service.example/app/feedbacks");


	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//add the values which need to be saved from the drawer to the bundle
		outState = drawer.saveInstanceState(outState);
		//add the values which need to be saved from the accountHeader to the bundle
		outState = accountHeader.saveInstanceState(outState);
		// A screen rebuilt for a new configuration has no request in flight (onDestroy cancels it),
		// so the spinner is not brought back with it.
		if (isChangingConfigurations()) {
			removeDialog(0);
		}
		// super runs last so that the bundle it stores already holds the drawer and header state
		// written above; both fields are assigned in onCreate.
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// A reply after this would dismiss and show dialogs on a screen that is gone.
		VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().cancelAll("http://feedback-service.example/app/feedbacks");
		super.onDestroy();
	}
}
