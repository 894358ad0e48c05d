package com.veldenex.millionaire.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.c;
import com.google.android.gms.games.b_2;

/**
 * A screen that talks to the game service: it owns the service client, connects it on start
 * while auto sign-in is on, and submits scores to the leaderboards.
 */
public class BaseGameActivity extends FragmentActivity implements c.b, c.c_2 {

	/** True while a sign-in resolution started by a subclass is under way. */
	protected boolean resolvingConnectionFailure = false;
	protected boolean resolvingError = false;

	private c apiClient;
	private boolean autoSignIn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apiClient = new c(this, this, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (autoSignIn) {
			apiClient.b();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		apiClient.disconnect();
	}

	public c getApiClient() {
		return apiClient;
	}

	public void setAutoSignIn(boolean autoSignIn) {
		this.autoSignIn = autoSignIn;
	}

	public void signOut() {
		apiClient.signOut();
	}

	public boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** Scores go to the leaderboards only while signed in. */
	public void submitScore(String leaderboardId, long score) {
		if (apiClient.d()) {
			b_2.j.submitScore(apiClient, leaderboardId, score);
		}
	}

	public void submitTotalScore(String leaderboardId, long score) {
		submitScore(leaderboardId, score);
	}

	public void submitTimeScore(String leaderboardId, long score) {
		submitScore(leaderboardId, score);
	}

	public void onConnected(Bundle connectionHint) {
	}

	public void onConnectionSuspended(int cause) {
	}

	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void a(Bundle connectionHint) {
		onConnected(connectionHint);
	}

	@Override
	public void a(int cause) {
		onConnectionSuspended(cause);
	}

	@Override
	public void a(ConnectionResult result) {
		onConnectionFailed(result);
	}
}
