package com.veldenex.millionaire.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.h;

/**
 * Keeps the single-player game's save, and the state of the ad shown between games. The ads
 * service here serves none, so no ad is ever showing.
 */
public class DataSaver {

	private static final String KEY_SAVED_AT = "saved_at";
	private static final String ADS_APP_ID = "ca-app-pub-0000000000000000~0000000000";

	private final Context context;
	private final SharedPreferences prefs;
	private a_2 adListener;
	private String adUnitId;

	public DataSaver(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("saved_game", Context.MODE_PRIVATE);
	}

	/** Sets up the ads service. */
	public void initialize() {
		h.a(context.getApplicationContext(), ADS_APP_ID);
	}

	/** Asks for the ad between games from this ad unit; null for the app's own. */
	public void initialize(String adUnitId) {
		this.adUnitId = adUnitId != null ? adUnitId : "ca-app-pub-0000000000000000/0000000000";
	}

	public boolean hasSave() {
		return prefs.contains(KEY_SAVED_AT);
	}

	public void deleteSave() {
		prefs.edit().remove(KEY_SAVED_AT).commit();
	}

	public void saveGame() {
		prefs.edit().putLong(KEY_SAVED_AT, System.currentTimeMillis()).commit();
	}

	/** Hears when the ad between games closes. */
	public void setAdListener(a_2 listener) {
		adListener = listener;
	}

	public boolean isAdShowing() {
		return false;
	}
}
