/*
 * Drives the home menu: it lays out and wires the menu buttons, launches the game screens, and
 * reacts to the API client callbacks a(int), a(Bundle) and a(ConnectionResult). A click that needs
 * the client while d() returns false calls b() and parks the work in pendingAction. The next
 * a(Bundle) runs that work once, unless a connection hint or a deferred sign-out takes that call
 * first. Sign-in and sign-out requests arrive as intent extras read in onResume; sign-out is
 * deferred through signOutPending when d() returns false. On each sign-in and sign-out path, the
 * SessionStore signed-out flag and setAutoSignIn are changed together, and the visible buttons are
 * rearranged alongside them.
 */
package com.veldenex.millionaire.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import syredor.bogmix.millionaire.R;

import com.google.android.gms.a.f;
import com.google.android.gms.a.i;
import com.google.android.gms.ads.h;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.c;
import com.google.android.gms.common.e;
import com.google.android.gms.games.b_2;
import com.veldenex.millionaire.App;
import com.veldenex.millionaire.game.ClickSoundPlayer;
import com.veldenex.millionaire.util.ActivityLauncher;
import com.veldenex.millionaire.util.DebugLog;
import com.veldenex.millionaire.util.SessionStore;
import com.veldenex.millionaire.ui.widget.WelcomeDialog;
import com.veldenex.millionaire.ui.widget.buttons.AutoScaleButton;

/**
 * Show home activity window.
 *
 */
@SuppressLint("Registered")
public class HomeActivity extends BaseGameActivity implements View.OnClickListener, c.b, c.c_2 {


    /**
     * Holds work queued by onClick while d() returns false. A later click replaces it, and
     * a(Bundle) runs it and clears it. A failed or cancelled result for request 9001 drops it.
     */
    protected PendingAction pendingAction;
    private ClickSoundPlayer soundPlayer;
    private SessionStore prefs;
    /**
     * onResume sets this when a sign-out extra arrives while d() returns false; a(Bundle) then
     * performs the sign-out and resets it.
     */
    private boolean signOutPending = false;
    private i analytics;

    /**
     * Each id here gets this activity as its click listener in the onCreate loop, so onClick needs
     * a case for every one of them.
     */
    final int[] buttonIds = new int[]{R.id.single_player_button,
            R.id.quick_game_button, R.id.leaderboard_button,
            R.id.achievements_button, R.id.button_sign_in,
            R.id.settings_icon};

    /**
     * This is true only when e.a(this) returned ConnectionResult.SUCCESS in onCreate. It also
     * decides the Yes or No value sent to analytics there.
     */
    private boolean servicesAvailable = false;

    /**
     * A deferred menu action; a(Bundle) calls run() at most once and then clears pendingAction.
     */
    public interface PendingAction {
        public void run();
    }

    /**
     * Only logs and calls b() again; pendingAction and signOutPending are left untouched, so
     * queued work survives a suspension.
     */
    @Override
    public void a(int cause) {
        DebugLog.log("HomeActivity", "onConnectionSuspended");
        getApiClient().b(); // keeps trying to (re)connect
    }

    /**
     * Stacks the views in the order sign-in, secondButtonId, firstButtonId, leaderboard, so the
     * local names fit only when the single-player id comes first. Example: showQuickGameFirst
     * passes the quick-game id first, which puts the single-player button directly under sign-in
     * and quick game under it.
     */
    protected void positionButtons(int firstButtonId, int secondButtonId) {

        AutoScaleButton singlePlayerButton = (AutoScaleButton) findViewById(firstButtonId);
        AutoScaleButton quickGameButton = (AutoScaleButton) findViewById(secondButtonId);
        AutoScaleButton leaderboardButton = (AutoScaleButton) findViewById(R.id.leaderboard_button);

        RelativeLayout.LayoutParams singlePlayerButtonLayoutParams = (RelativeLayout.LayoutParams) singlePlayerButton.getLayoutParams();
        RelativeLayout.LayoutParams quickGameButtonLayoutParams = (RelativeLayout.LayoutParams) quickGameButton.getLayoutParams();
        RelativeLayout.LayoutParams leaderboardButtonLayoutParams = (RelativeLayout.LayoutParams) leaderboardButton.getLayoutParams();


        // addRule replaces any earlier BELOW anchor on the same params. Calling this again with
        // the ids swapped therefore rewires the order instead of adding conflicting rules.
        quickGameButtonLayoutParams.addRule(RelativeLayout.BELOW, R.id.button_sign_in);
        singlePlayerButtonLayoutParams.addRule(RelativeLayout.BELOW, secondButtonId);
        leaderboardButtonLayoutParams.addRule(RelativeLayout.BELOW, firstButtonId);

        singlePlayerButton.setLayoutParams(singlePlayerButtonLayoutParams);
        quickGameButton.setLayoutParams(quickGameButtonLayoutParams);
        leaderboardButton.setLayoutParams(leaderboardButtonLayoutParams);
    }

    @Override
    public void a(Bundle connectionHint) {
        DebugLog.log("HomeActivity", "onConnected");
        DebugLog.log("HomeActivity", "onConnected bundle: " + connectionHint);
        setAutoSignIn(true);
        showSinglePlayerFirst();
        showAchievementsButton();
        // The flag is cleared before the branches below, so the sign-out branch can set it again
        // within the same call.
        SessionStore.clearSignedOut(this);

        // Only one branch runs per call: a connection hint wins, then a deferred sign-out, then a
        // queued action. When the hint branch runs, pendingAction and signOutPending stay set for
        // a later call.
        if (connectionHint != null) {
            ActivityLauncher.startWithExtras(this, MultiplayerActivity.class, connectionHint);
        } else if (signOutPending) {
            // This undoes the layout and flag changes made at the top of this method, so the
            // screen ends in the signed-out state.
            signOut();
            showQuickGameFirst();
            showSignInButton();
            signOutPending = false;
            setAutoSignIn(false);
            SessionStore.setSignedOut(this);
        } else if (pendingAction != null) {
            pendingAction.run();
            // Cleared after running, so a later a(Bundle) does not repeat the action.
            pendingAction = null;
        }
    }

    @Override
    public void a(ConnectionResult result) {
        DebugLog.log("HomeActivity", "onConnectionFailed:  " + result.toString());
        // resolvingConnectionFailure blocks a second resolution while one is under way. It holds
        // the return value of a_2.a and is reset when request 9001 comes back in onActivityResult.
        if (resolvingConnectionFailure) {
            // Already resolving
            DebugLog.log("HomeActivity", "onConnectionFailed() ignoring connection failure; already resolving.");
        } else {
            // Request code 9001 is the value that onActivityResult checks to handle the outcome.
            resolvingConnectionFailure = com.google.a.a.a.a_2.a(this, getApiClient(),
                    result, 9001,
                    getString(R.string.sign_in_failed));
        }
    }

    public void showQuickGameFirst() {
        positionButtons(R.id.quick_game_button, R.id.single_player_button);
    }

    public void showSinglePlayerFirst() {
        positionButtons(R.id.single_player_button, R.id.quick_game_button);
    }

    public void showAchievementsButton() {
        findViewById(R.id.button_sign_in).setVisibility(View.GONE);
        findViewById(R.id.achievements_button).setVisibility(View.VISIBLE);
    }

    public void showSignInButton() {
        findViewById(R.id.button_sign_in).setVisibility(View.VISIBLE);
        findViewById(R.id.achievements_button).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent intent) {
        // Only request 9001 is handled. The leaderboard and achievement screens, started with
        // request code 0, come back here and nothing is done.
        if (requestCode == 9001) {
            DebugLog.log("HomeActivity",
                    "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
                            + responseCode + ", intent=" + intent);
            resolvingConnectionFailure = false;
            if (responseCode == RESULT_OK) {
                // On RESULT_OK, b() is called again and pendingAction is kept for a(Bundle) to
                // run.
                getApiClient().b();
            } else {
                showQuickGameFirst();
                showAchievementsButton();
                pendingAction = null;
                // A plain cancel shows no error; any other non-OK code is passed to a_2.a together
                // with the failure message.
                if (responseCode != RESULT_CANCELED) {
                    com.google.a.a.a.a_2.a(this,
                            requestCode, responseCode, R.string.sign_in_failed);
                }
                // Turns auto sign-in off and records the signed-out state, so the next onCreate
                // takes the signed-out layout path.
                setAutoSignIn(false);
                SessionStore.setSignedOut(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        soundPlayer.playClick();

        switch (view.getId()) {

            case R.id.single_player_button:

                Intent intent = new Intent(this, NewGameActivity.class);
                // Passes the current d() value as a boolean extra. The receiving screen must read
                // exactly this key string, spelling included.
                intent.putExtra("com.veldenex.millionaire.extra.EXTRA_IS_SINGED_IN", getApiClient().d());
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_back);

                break;

            case R.id.quick_game_button:
                // When d() is false, b() is called and the launch is queued. It runs from
                // a(Bundle) only if no newer click replaces it first.
                if (getApiClient().d()) {
                    ActivityLauncher.start(this, MultiplayerModeSelectionActivity.class);
                } else {
                    getApiClient().b();
                    pendingAction = new PendingAction() {
                        @Override
                        public void run() {
                            ActivityLauncher.start(HomeActivity.this, MultiplayerModeSelectionActivity.class);
                        }
                    };
                }

                break;

            case R.id.leaderboard_button:

                // The analytics event is sent before the d() check, so it is counted whether or
                // not the leaderboard screen opens.
                analytics.a((new f.b()).a("Home Activity")
                        .b("Play Games | Leaderboards Clicked")
                        .c("")
                        .a());

                if (getApiClient().d()) {
                    // Request code 0 has no case in onActivityResult, so nothing happens when this
                    // screen returns.
                    startActivityForResult(
                            b_2.j.a(getApiClient()), 0);
                } else {
                    getApiClient().b();
                    pendingAction = new PendingAction() {
                        @Override
                        public void run() {
                            startActivityForResult(
                                    b_2.j
                                            .a(getApiClient()),
                                    0);
                        }
                    };
                }
                break;

            case R.id.achievements_button:
                // As with leaderboards, the event is sent first, and a queued launch depends on
                // the next a(Bundle).
                analytics.a((new f.b()).a("Home Activity")
                        .b("Play Games | Achievements Clicked")
                        .c("")
                        .a());

                if (getApiClient().d()) {
                    startActivityForResult(
                            b_2.g.a(getApiClient()), 0);
                } else {
                    getApiClient().b();
                    pendingAction = new PendingAction() {
                        @Override
                        public void run() {
                            startActivityForResult(
                                    b_2.g
                                            .a(getApiClient()),
                                    0);
                        }
                    };
                }
                break;

            case R.id.button_sign_in:
                // Only calls b(); the layout switches to the signed-in state later, in a(Bundle).
                getApiClient().b();
                break;
            case R.id.settings_icon:
                Intent s = new Intent(this, SettingsActivity.class);
                // Uses the same extra key as the single-player launch.
                s.putExtra("com.veldenex.millionaire.extra.EXTRA_IS_SINGED_IN", getApiClient().d());
                startActivity(s);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        h.a(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        // When the check fails, servicesAvailable stays false and the signed-out layout is applied
        // at once.
        if (e.a(this) == ConnectionResult.SUCCESS) {
            servicesAvailable = true;
        } else {
            showQuickGameFirst();
            showAchievementsButton();
        }

        // Get tracker.
        analytics = ((App) getApplication()).getTracker();

        // Reports Yes or No for servicesAvailable under index 1, so this must come after the
        // availability check above.
        analytics.a((new f.a_2())
                .a(1, servicesAvailable ? "Yes" : "No")
                .a());

        // With readAgain false, the XML defaults are applied once rather than on every launch.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        soundPlayer = new ClickSoundPlayer(this);


        // Either a remembered sign-out or missing services turns auto sign-in off before any
        // connection callback can arrive.
        if (SessionStore.isSignedOut(this) || !servicesAvailable) {
            setAutoSignIn(false);
            showQuickGameFirst();
            showAchievementsButton();
        }
        DebugLog.log("HomeActivity", "KEY_IS_SIGNED_OUT: " + SessionStore.isSignedOut(this));

        // onResume reads prefs without a null check and relies on it being created here.
        prefs = new SessionStore(this);
        if (!prefs.isWelcomeShown()) {
            // Dialog id 1 is built by onCreateDialog as a WelcomeDialog. The shown flag is set
            // right away, before the dialog is even dismissed.
            showDialog(1);
            prefs.setWelcomeShown(true);
        }

        // set the click listeners
        for (int x : buttonIds) {
            findViewById(x).setOnClickListener(this);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                return new WelcomeDialog(this);
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume, which runs after this, read the sign-in or
        // sign-out extras from the new intent.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        DebugLog.log("HomeActivity", "onResume()");
        super.onResume();

        if (getApiClient().d()) {
            findViewById(R.id.button_sign_in).setVisibility(View.GONE);

        }

        // The first prompt needs at least 5 plays and a zero prompt count. Later prompts need a
        // gap of 10. Example: with a prompt count of 7, a play count of 17 gives a gap of 10 and
        // prompts, while 16 does not. A disabled prompt blocks both branches.
        if (prefs.getPlayCount() >= 5 && prefs.getRatePromptPlayCount() == 0
                && !prefs.isRatePromptDisabled()) {

            ActivityLauncher.start(this, RateAppActivity.class);
            prefs.markRatePromptShown();

        } else if ((prefs.getPlayCount() - prefs.getRatePromptPlayCount()) >= 10
                && !prefs.isRatePromptDisabled()) {
            ActivityLauncher.start(this, RateAppActivity.class);
            prefs.markRatePromptShown();
        }


        // Each extra is removed once handled, so a later onResume does not repeat it. Sign-in is
        // checked first; when both extras are present, sign-out is handled on the next resume.
        if (getIntent().hasExtra("com.veldenex.millionaire.extra.EXTRA_SING_IN")) {
            getApiClient().b();
            getIntent()
                    .removeExtra("com.veldenex.millionaire.extra.EXTRA_SING_IN");
        } else if (getIntent().hasExtra(
                "com.veldenex.millionaire.extra.EXTRA_SING_OUT")) {

            if (getApiClient().d()) {
                signOut();
                showSignInButton();
                setAutoSignIn(false);
                SessionStore.setSignedOut(this);
            } else {
                // Sign-out waits for a(Bundle); no b() call is made here.
                signOutPending = true;
            }
            getIntent().removeExtra(
                    "com.veldenex.millionaire.extra.EXTRA_SING_OUT");
        }

    }
}
