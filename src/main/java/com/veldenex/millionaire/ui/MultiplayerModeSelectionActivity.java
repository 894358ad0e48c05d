/*
 * Shows the multiplayer menu with the player's name, photo and leaderboard score, and starts
 * multiplayer games. When a(Bundle) arrives, it reads the player object, loads the photo once, and
 * requests the score, which an asynchronous callback writes into the score view. The invite
 * buttons start screens with request codes 10000 and 10001, but only when d() returns true.
 * onActivityResult forwards the extras those screens return to MultiplayerActivity. Request 9001
 * follows the same failure-resolution pattern as the home screen, guarded by
 * resolvingConnectionFailure.
 */
package com.veldenex.millionaire.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import syredor.bogmix.millionaire.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.b_2;
import com.google.android.gms.games.c.m;
import com.veldenex.millionaire.util.ActivityLauncher;
import com.veldenex.millionaire.util.DebugLog;
import com.veldenex.millionaire.util.SessionStore;

public class MultiplayerModeSelectionActivity extends BaseGameActivity {

    private Uri photoUri;
    /**
     * Set only after a non-null uri has been handed to ImageManager, so later a(Bundle) calls skip
     * reloading. A null uri leaves it false, and the next call tries again.
     */
    private boolean photoLoaded;
    /**
     * Read from R.string.leaderboard_multiplayer in onCreate and used by showPlayerScore.
     */
    private String leaderboardId;
    private SessionStore sessionStore;

    private void loadProfileImage(Uri pUri) {
        if (pUri != null) {
            // R.drawable.profile_image_empty is passed alongside the uri for the image view.
            ImageManager.a(this).a((ImageView) findViewById(R.id.profile_image_view),
                    pUri, R.drawable.profile_image_empty);

            photoLoaded = true;
        }
    }

    @Override
    public void a(int cause) {
        DebugLog.log("MultiplayerModeSelectionActivity", "onConnectionSuspended");
        getApiClient().b(); // keeps trying to (re)connect
    }

    @Override
    public void a(Bundle connectionHint) {
        DebugLog.log("MultiplayerModeSelectionActivity", "onConnected");

        Player p = b_2.o.b(getApiClient());

        if (!photoLoaded) {
            // The value from p.h() is kept in photoUri; p.c() below supplies the name, which is
            // set on every call, unlike the photo.
            photoUri = p.h();
            loadProfileImage(photoUri);
        }

        ((TextView) findViewById(R.id.player_name)).setText(p.c());
        showPlayerScore();
    }

    @Override
    public void a(ConnectionResult result) {
        DebugLog.log("MultiplayerModeSelectionActivity", "onConnectionFailed:  " + result.toString());
        if (resolvingConnectionFailure) {
            // Already resolving
            DebugLog.log("MultiplayerModeSelectionActivity", "onConnectionFailed() ignoring connection failure; already resolving.");
        } else {
            resolvingConnectionFailure = com.google.a.a.a.a_2.a(this, getApiClient(),
                    result, 9001,
                    getString(R.string.sign_in_failed));
        }
    }

    protected void showPlayerScore() {
        // Nothing is requested when d() returns false. Otherwise the query runs asynchronously
        // with leaderboardId and the constants 2 and 1.
        if (getApiClient().d()) {

            b_2.j.a(getApiClient(),
                    leaderboardId, 2,
                    1)
                    .a(new h<m.b>() {
                        @Override
                        public void a(m.b scoreResult) {

                            if (scoreResult != null) {


                                // The view is updated only when the result is non-null, b().e()
                                // equals 0 and c() is non-null; every other outcome leaves the old
                                // text in place.
                                if (scoreResult.b().e() == 0) {

                                    if (scoreResult.c() != null) {
                                        long score = scoreResult.c().e();

                                        // The long score is the only argument to the
                                        // your_score_label format string.
                                        String money_score = String.format(getString(R.string.your_score_label), score);
                                        TextView tv = (TextView) findViewById(R.id.player_score);

                                        tv.setText(money_score);

                                    }
                                }

                            }

                        }

                    });

        }

    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {

        // Both request codes come from the invite buttons set up in onCreate. Only RESULT_OK
        // forwards anything: the returned intent's extras become MultiplayerActivity's extras.
        if (requestCode == 10000 || requestCode == 10001) {
            if (responseCode == RESULT_OK) {
                Bundle extras = intent.getExtras();
                ActivityLauncher.startWithExtras(this, MultiplayerActivity.class, extras);
            }

        } else if (requestCode == 9001) {
            DebugLog.log("MultiplayerModeSelectionActivity", "onActivityResult with requestCode == RC_SIGN_IN, responseCode=" + responseCode + ", intent=" + intent);
            resolvingConnectionFailure = false;
            if (responseCode == RESULT_OK) {
                getApiClient().b();
            } else {
                // Every non-OK code, cancel included, goes to a_2.a. Unlike the home screen, no
                // layout or sign-in state changes here.
                com.google.a.a.a.a_2.a(this, requestCode, responseCode, R.string.sign_in_failed);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.log("MultiplayerModeSelectionActivity", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplayer_mode_selection);

        leaderboardId = getString(R.string.leaderboard_multiplayer);


        findViewById(R.id.quick_game_button).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Starts MultiplayerActivity with no extras, unlike the paths through
                // onActivityResult.
                ActivityLauncher.start(MultiplayerModeSelectionActivity.this, MultiplayerActivity.class);
            }
        });


        findViewById(R.id.invite_friends_button).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // When d() returns false the click does nothing: there is no b() call and no
                // queued action as on the home screen.
                if (getApiClient().d()) {

                    // Request code 10000 sends the picked result to onActivityResult.
                    Intent intent = b_2.m.a(getApiClient(), 1, 1);
                    startActivityForResult(intent, 10000);
                }
            }
        });

        findViewById(R.id.view_invites_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getApiClient().d()) {
                    Intent intent = b_2.k.a(getApiClient());
                    // Request code 10001 takes the same forwarding path in onActivityResult as the
                    // invite screen.
                    startActivityForResult(intent, 10001);
                }
            }
        });

        sessionStore = new SessionStore(this);
        // The screen is recorded once per onCreate, not on each resume.
        sessionStore.recordScreen("MultiplayerModeSelectionActivity");

    }

    @Override
    protected void onResume() {
        DebugLog.log("MultiplayerModeSelectionActivity", "onResume");
        super.onResume();
    }


    @Override
    protected void onStop() {
        DebugLog.log("MultiplayerModeSelectionActivity", "onStop");
        super.onStop();
    }


}
