/*
 * Asks the player to rate the app. The rate button opens the store page for this package, records
 * a tracking event, marks the app as rated in SessionStore and closes. The exit button records a
 * different event and closes without setting the flag. Both texts come from HTML string resources.
 */
package com.veldenex.millionaire.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import syredor.bogmix.millionaire.R;

import com.google.android.gms.a.f;
import com.google.android.gms.a.i;
import com.veldenex.millionaire.App;
import com.veldenex.millionaire.util.SessionStore;

@SuppressLint("Registered")
public class RateAppActivity extends Activity implements View.OnClickListener {

	// Utils
	private SessionStore ratingPrefs;
	private i tracker;

	private Uri getMarketUri() {
		return Uri.parse("market://details?id="
				+ getApplication().getPackageName());
	}

	private void trackEvent(String eventName) {

		tracker.a(new f.b().a("RateApp Activity").b(eventName)
				.c("").a());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rateAppButton:
				final Intent intent = new Intent(
						Intent.ACTION_VIEW, getMarketUri());

				// The exception is caught so that tracking, the rated flag and finish still run
				// when no app can open the store link.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// No app on the device opens the store page.
				}
				trackEvent("RateApp click");
				// Mark game as rated
				ratingPrefs.setRated(true);
				finish();
				break;
			case R.id.exitButton:
				trackEvent("RateApp cancel click");
				finish();
				break;
		}
	}

	// Layout elements
	Button rateButton;
	Button exitButton;
	TextView rateText;
	TextView rateText2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rateapp);

		// Assigned before any click can reach trackEvent, which uses it.
		tracker = ((App)getApplication()).getTracker();

		rateButton = (Button) findViewById(R.id.rateAppButton);
		exitButton = (Button) findViewById(R.id.exitButton);
		rateText = (TextView) findViewById(R.id.rateText);
		rateText2 = (TextView) findViewById(R.id.rateText2);

		// Attach listeners
		rateButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);

		// Utils
		ratingPrefs = new SessionStore(this);

		// Localized texts
		rateText.setText(Html.fromHtml(getString(R.string.rate_text)));
		rateText2.setText(Html.fromHtml(getString(R.string.rate_text2)));
	}
}
