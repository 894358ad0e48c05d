package com.veldenex.millionaire.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.app.NavUtils;
import android.text.Html;
import android.view.MenuItem;

import syredor.bogmix.millionaire.R;

import com.veldenex.millionaire.App;

/**
 * Preference screen. The sign in/out item hands off to HomeActivity instead of changing state
 * here.
 */
public class SettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {
	// Private members
	private boolean signedIn;

	protected Intent getMarketIntent() {
		final Uri marketUri = Uri.parse("market://details?id="
				+ getApplication().getPackageName());
		return new Intent(Intent.ACTION_VIEW, marketUri);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any findPreference call. Each lookup is null-checked, so a key missing
		// from the XML is skipped.
		addPreferencesFromResource(R.xml.preferences);
		((App) getApplication()).getTracker();

		// Enable Action Bar "up" navigation
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Set locale specific values here
		Preference rateAppPref = findPreference("key_rate");
		if (rateAppPref != null) {
			rateAppPref.setIntent(getMarketIntent());
			rateAppPref.setOnPreferenceClickListener(this);
			rateAppPref.setTitle(Html.fromHtml(getString(R.string.rate_text)));
			rateAppPref
					.setSummary(Html.fromHtml(getString(R.string.rate_text2)));
		}

		// Preferences with these keys must be declared as InfoDialogPreference, or these casts
		// throw ClassCastException.
		InfoDialogPreference copyrightDialogPref = (InfoDialogPreference) findPreference("key_copyrights");
		if (copyrightDialogPref != null) {
			copyrightDialogPref.setMessageResId(R.string.copyrights_text);
		}

		InfoDialogPreference aboutDialogPref = (InfoDialogPreference) findPreference("key_lifelines");
		if (aboutDialogPref != null) {
			aboutDialogPref.setMessageResId(R.string.lifelines_text);
		}

		InfoDialogPreference scoringDialogPref = (InfoDialogPreference) findPreference("key_score_system");
		if (scoringDialogPref != null) {
			scoringDialogPref.setMessageResId(R.string.score_system_text);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Navigate up to the parent activity.
			NavUtils.navigateUpFromSameTask(this);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * @see android.preference.Preference.OnPreferenceClickListener
	 */
	@SuppressLint("CommitPrefEdits")
	public boolean onPreferenceClick(Preference preference) {
		// signedIn comes from onResume. Without the intent extra it stays false, and a click asks
		// for sign-in. CLEAR_TOP returns to an existing HomeActivity instead of stacking a new
		// one. commit writes synchronously before the activity starts. Returning false leaves the
		// click to the preference's default handling. The rate item opens the store page here, so
		// that a device with no app for it keeps the settings open.
		if (preference.hasKey()
				&& preference.getKey().equals("key_sign_in_out")) {
			final Intent intent = new Intent(SettingsActivity.this,
					HomeActivity.class);
			// Clears the activity stack above HomeActivity
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			SharedPreferences.Editor editor = preference.getEditor();
			if (signedIn) {
				intent.putExtra("com.veldenex.millionaire.extra.EXTRA_SING_OUT", true);
				editor.putBoolean("key_sign_out", true).commit();
			} else {
				intent.putExtra("com.veldenex.millionaire.extra.EXTRA_SING_IN", true);
				editor.putBoolean("key_sign_out", false).commit();
			}
			startActivity(intent);
		} else if (preference.getIntent() != null) {
			try {
				startActivity(preference.getIntent());
			} catch (ActivityNotFoundException e) {
				// No app on the device opens the store page.
			}
			return true;
		}
		return false;
	}

	/**
	 * On resume the click listener and the title of the sign in/out
	 * preference are updated from the current sign in state.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The listener is attached on every resume. The title changes only when the extra is
		// present; otherwise it keeps the XML title.
		Preference signInPref = findPreference("key_sign_in_out");
		if (signInPref != null) {
			signInPref.setOnPreferenceClickListener(this);
			if (getIntent().hasExtra(
					"com.veldenex.millionaire.extra.EXTRA_IS_SINGED_IN")) {
				signedIn = getIntent().getBooleanExtra(
						"com.veldenex.millionaire.extra.EXTRA_IS_SINGED_IN", false);
				if (signedIn) {
					signInPref.setTitle(getString(R.string.sign_out));
				} else {
					signInPref.setTitle(getString(R.string.sign_in));
				}
			}
		}
	}
}
