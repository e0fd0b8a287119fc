/*
 * Sends a password reset email through Firebase Authentication to the address typed in, behind a
 * spinner that blocks the screen while the request runs. A single non-cancelable progress dialog
 * is built in onCreate and reused by every submit click. The completion listener dismisses that
 * dialog and shows an alert for success or failure.
 */
package com.evvoto.mystudyfocus.activity;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.others.AnalyticsApplication;

public class FpasswordActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fpass);
		//Analytics
		Tracker mTracker = ((AnalyticsApplication) getApplication()).getTracker();
		mTracker.setScreenName("Forgot Password");
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/my_font.otf");

		final EditText email = (EditText)findViewById(R.id.email);
		email.setTypeface(typeface);

		Button submitButton = (Button)findViewById(R.id.submit);
		submitButton.setTypeface(typeface);

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Please Wait...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The spinner is shown before the check and dismissed at once if the field is
				// exactly empty; an address made only of spaces is still sent to Firebase.
				progressDialog.show();
				if(email.getText().toString().equals(""))
				{
					progressDialog.dismiss();
					Toast.makeText(FpasswordActivity.this, "Please insert your email",
							Toast.LENGTH_LONG).show();
				}

				else
				{
					FirebaseAuth.getInstance().sendPasswordResetEmail(email.getText().toString())
							.addOnCompleteListener(new OnCompleteListener<Void>() {
								@Override
								public void onComplete(Task<Void> task) {
									// Any failure, such as an unknown address, a malformed address
									// or a network error, ends in the same "Invalid" alert.
									if (task.isSuccessful()) {
										progressDialog.dismiss();
										AlertDialog.Builder alertDialog = new AlertDialog.Builder(FpasswordActivity.this);
										alertDialog
												.setMessage(
														"Instructions has been sent to your email. Please check your email");

										alertDialog.create().show();
									} else {

										progressDialog.dismiss();
										AlertDialog.Builder alertDialog = new AlertDialog.Builder(FpasswordActivity.this);
										alertDialog
												.setMessage(
														"Invalid");

										alertDialog.create().show();
									}
								}
							});
				}
			}

		});
	}

	
}
