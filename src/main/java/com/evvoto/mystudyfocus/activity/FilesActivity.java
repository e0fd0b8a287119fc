/*
 * Lists the file attachments stored in the local database, opens a tapped file in another app and
 * deletes a long-pressed one after confirmation. onCreate prepares the drawer, title, analytics
 * and banner ads, opens the database helper, loads all attachments into files and hands that list
 * to FileListAdapter. RecyclerTouchListener turns taps and long presses on rows into calls to the
 * OnItemClickListener that onCreate supplies, and those calls index files by adapter position. A
 * deletion removes the database row and then restarts this screen, so the list is read again.
 */
package com.evvoto.mystudyfocus.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.mikepenz.materialdrawer.Drawer;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.adapter.FileListAdapter;
import com.evvoto.mystudyfocus.data.CourseDetail;
import com.evvoto.mystudyfocus.data.DataAdapter;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;
import com.evvoto.mystudyfocus.others.CustomTypefaceSpan;

import java.io.File;
import java.util.ArrayList;

public class FilesActivity extends AppCompatActivity {
	private android.support.v7.widget.Toolbar toolbar;
	private com.mikepenz.materialdrawer.AccountHeader accountHeader = null;
	private Drawer drawer = null;
	Typeface typeface;
	TextView emptyText;
	DataAdapter dbHelper;
	AdView adView;
	RecyclerView recyclerView;
	SharedPreferences prefs;
	/**
	 * This is the same list the adapter draws from, and the click handlers index it by adapter
	 * position, so it must match the rows shown.
	 */
	ArrayList<CourseDetail> files;
	FileListAdapter adapter;

	@Override
	public void onBackPressed() {
		// Back finishes the screen directly, without checking the drawer first.
		finish();
	}

	public void showTitle(String title) {
		SpannableString s = new SpannableString(title);
		s.setSpan(new CustomTypefaceSpan(this, "my_font.otf"), 0, s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		getSupportActionBar().setTitle(s);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.files_activity);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");
		prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);
		toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		DrawerHelper drawerHelper = new DrawerHelper(this, toolbar, savedInstanceState);
		this.accountHeader = drawerHelper.buildAccountHeader();
		drawer = drawerHelper.buildDrawer();
		// Marks drawer item 19 as the current screen without firing its click handler.
		drawer.setSelection(19L, false);

		//Handles the drawer's expandable items
		new com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil<>().withCacheSize(2).apply(drawer.getRecyclerView(), drawer.getDrawerItems());


		showTitle("All Files");
		//Analytics
		Tracker mTracker = ((AnalyticsApplication) getApplication()).getTracker();
		mTracker.setScreenName("All files Activity");
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		// Same rule as elsewhere: a missing msf_pro value reads as "0" and ads are shown; small
		// and normal screens use adView, while large and xlarge screens reveal bann and use
		// adView2.
		if (prefs.getString("msf_pro", "0").equals("0")) {
			int s = getResources().getConfiguration().screenLayout &
					Configuration.SCREENLAYOUT_SIZE_MASK;
			if (s != Configuration.SCREENLAYOUT_SIZE_LARGE &&
					s != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				adView = (AdView) findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);

			}
			else {
				((LinearLayout) findViewById(R.id.bann)).setVisibility(View.VISIBLE);
				adView = (AdView) findViewById(R.id.adView2);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}

			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}
			});
		}
		emptyText = (TextView) findViewById(R.id.add_t);
		emptyText.setTypeface(typeface);

		// The queries below run on this helper, so it is created and opened first, and
		// createAttachmentsTable runs before getAllAttachments.
		dbHelper = new DataAdapter(this);
		dbHelper.createDatabase();
		dbHelper.open();
		dbHelper.createAttachmentsTable();
		//Fetch all files
		files = dbHelper.getAllAttachments();

		// With no attachments, the guidance text replaces the empty list; otherwise the text is
		// removed from the layout.
		if (files.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			emptyText
					.setText("You haven't attached any file to a course, click on course in the menu and add a file to a course");
		} else
			emptyText.setVisibility(View.GONE);

		FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
		fab.setVisibility(View.GONE);

		final InterstitialAd interstitial = new InterstitialAd(this);

		if (prefs.getString("msf_pro", "0").equals("0")) {
		}

		// RecyclerView
		recyclerView = (RecyclerView) findViewById(R.id.list);
		// The list's own size does not depend on its rows, so adding or removing rows does not
		// force the RecyclerView to re-measure itself.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		adapter = new FileListAdapter(this, files);
		recyclerView.setAdapter(adapter);

		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The stored title picks the MIME type, and the prerequisite field supplies the
				// file path that becomes the file URI.
				String f = files.get(position).title;
				Uri uri = Uri.fromFile(new File(
						files.get(position).prerequisite));
				if ((f.contains(".doc"))||(f.contains(".docx")))
					intent.setDataAndType(uri, "application/msword");
				else if (f.contains(".pdf"))
					intent.setDataAndType(uri, "application/pdf");
				else if ((f.contains(".ppt"))||(f.contains(".pptx")))
					intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
				else if ((f.contains(".xls"))||(f.contains(".xlsx")))
					intent.setDataAndType(uri, "application/vnd.ms-excel");
				else if ((f.contains(".zip"))||f.contains(".rar"))
					intent.setDataAndType(uri, "application/zip");
				else if (f.contains(".rtf"))
					intent.setDataAndType(uri, "application/rtf");
				else if ((f.contains(".wav"))||(f.contains(".mp3")))
					intent.setDataAndType(uri, "audio/x-wav");
				else if (f.contains(".gif"))
					intent.setDataAndType(uri, "image/gif");
				else if ((f.contains(".jpg")) ||(f.contains(".jpeg"))||(f.contains(".png")))
					intent.setDataAndType(uri, "image/jpeg");
				else if (f.contains(".txt"))
					intent.setDataAndType(uri, "text/plain");
				else if ((f.contains(".3gp"))||(f.contains(".mpg"))||(f.contains(".mpeg"))||(f.contains(".mpe"))||(f.contains(".mp4"))||(f.contains(".avi")))
					intent.setDataAndType(uri, "video/*");
				else
					intent.setDataAndType(uri, "*/*");

				// When the interstitial is ready, the viewer is started only after the ad is
				// closed; otherwise the viewer starts at once.
				if (interstitial.isLoaded()) {
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
					interstitial.show();
				}
				else {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}


			}

			@Override
			public void onItemLongClick(View view, final int position) {
				// The id is read at press time, so Yes deletes the row that was long-pressed.
				final int fileId = files.get(position).id;
				//Warning before delete
				AlertDialog.Builder builder = new AlertDialog.Builder(FilesActivity.this);
				builder.setMessage("Are you sure you want to delete this file?");
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// After the delete, a fresh copy of this screen re-queries the database.
						// finish removes the old copy, so Back does not return to the outdated
						// list.
						dbHelper.deleteAttachment(fileId);
						Intent i = new Intent(
								FilesActivity.this,
								FilesActivity.class);
						startActivity(i);
						finish();

					}
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				builder.create().show();

			}
		}));


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every item other than add finishes the screen, including the toolbar's home button, and
		// true is returned in every case.
		switch (item.getItemId()) {
			case R.id.add:
				break;
			default:
				finish();
		}
		return true;
	}

	public static interface OnItemClickListener {
		public void onItemClick(View view, int position);

		public void onItemLongClick(View view, int position);
	}

	/**
	 * Converts raw touches on the list into OnItemClickListener calls, using a GestureDetector to
	 * tell a tap from a long press on the row under the finger.
	 */
	public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

		private GestureDetector gestureDetector;
		private OnItemClickListener listener;

		public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
			this.listener = listener;
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					// Returning true makes gestureDetector.onTouchEvent report the up event of a
					// completed tap, and onInterceptTouchEvent uses that to fire exactly one click
					// per tap.
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					// The long press comes from the detector's own timer and uses the position of
					// the original press to find the row.
					View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
					if (child != null && listener != null) {
						listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
					}
				}
			});
		}


		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
			View child = rv.findChildViewUnder(e.getX(), e.getY());
			if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
				listener.onItemClick(child, rv.getChildAdapterPosition(child));
			}
			// Returning false leaves scrolling to the RecyclerView and lets the row views still
			// receive the touch.
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {

		}
	}
}
