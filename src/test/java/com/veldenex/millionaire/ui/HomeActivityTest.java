/*
 * Tests the home screen's flows under Robolectric: the welcome dialog on first start, signing in
 * and out through the button and the settings item, service screens that wait for sign-in, the
 * settings' text dialogs and store link, and when the rate prompt shows. Every start and click is
 * followed by idling the main looper, so posted work is done before the asserts. openSettings and
 * signInOrOut move between activities as the app does: home is paused and stopped, then the intent
 * settings starts is fed back through newIntent.
 */
package com.veldenex.millionaire.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.c;
import com.google.android.gms.games.b_2;
import com.veldenex.millionaire.ui.widget.WelcomeDialog;
import com.veldenex.millionaire.util.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import syredor.bogmix.millionaire.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private static final String MARKET = "market://details?id=syredor.bogmix.millionaire";

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		b_2.reset();
	}

	private static void idle() {
		// Runs the main looper's tasks that are already due, without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ActivityController<HomeActivity> startHome() {
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		idle();
		return controller;
	}

	private static boolean shows(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Clicks a settings item as its list does. */
	private static void clickItem(SettingsActivity settings, String key) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		// Finds the preference's position in the root adapter and calls onItemClick with it, the
		// path a real list tap takes; the loop does not break, so a key listed twice would be
		// clicked twice.
		for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
			if (screen.getRootAdapter().getItem(i) == settings.findPreference(key)) {
				screen.onItemClick(null, null, i, 0);
			}
		}
		idle();
	}

	@Test
	public void startsOnHomeAndWelcomesOnlyTheFirstTime() {
		HomeActivity home = startHome().get();
		for (int id : new int[]{R.id.single_player_button, R.id.quick_game_button,
				R.id.leaderboard_button, R.id.achievements_button, R.id.settings_icon}) {
			assertTrue(shows(home, id));
		}
		assertTrue(ShadowDialog.getLatestDialog() instanceof WelcomeDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		startHome();
		// The count covers every dialog shown in the test, so it proves the second start shows
		// none.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void signInButtonSignsInAndAchievementsTakeItsPlace() {
		c.setDevicePlayer(null, null);
		HomeActivity home = startHome().get();
		// With no device player, the start goes straight to the sign-in screen and the sign-in
		// button stands where achievements would be.
		IntentForResult signInScreen = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.SIGN_IN", signInScreen.intent.getAction());
		assertTrue(shows(home, R.id.button_sign_in));
		assertFalse(shows(home, R.id.achievements_button));

		c.setDevicePlayer("player-1", "Игрок");
		// Once a player is set, the button click must make the client's d() true and swap the
		// buttons back.
		click(home, R.id.button_sign_in);
		assertTrue(home.getApiClient().d());
		assertFalse(shows(home, R.id.button_sign_in));
		assertTrue(shows(home, R.id.achievements_button));
	}

	@Test
	public void serviceScreensSignInFirstWhenNeeded() {
		SessionStore.setSignedOut(app);
		HomeActivity home = startHome().get();
		// The stored sign-out choice keeps the start from leaving d() true.
		assertFalse(home.getApiClient().d());

		click(home, R.id.achievements_button);
		assertTrue(home.getApiClient().d());
		IntentForResult shown = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shown.intent.getAction());
		// Achievements signed in first and then opened their screen exactly once, with no request
		// left over.
		assertNull(shadowOf(home).getNextStartedActivityForResult());

		click(home, R.id.leaderboard_button);
		shown = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", shown.intent.getAction());
	}

	@Test
	public void cancelledSignInScreenDropsTheQueuedAction() {
		c.setDevicePlayer(null, null);
		ActivityController<HomeActivity> home = startHome();
		click(home.get(), R.id.leaderboard_button);
		IntentForResult signInScreen = shadowOf(home.get()).getNextStartedActivityForResult();
		// The sign-in screen is started with request code 9001; cancelling it must store the
		// sign-out choice.
		assertEquals(9001, signInScreen.requestCode);
		shadowOf(home.get()).receiveResult(signInScreen.intent, Activity.RESULT_CANCELED, null);
		assertTrue(SessionStore.isSignedOut(app));

		c.setDevicePlayer("player-1", "Игрок");
		signInOrOut(home);
		assertTrue(home.get().getApiClient().d());
		// After signing in through settings, every start must be a plain startActivity, recorded
		// with request code -1, so the leaderboard request dropped at the cancel never reappears.
		for (IntentForResult started; (started = shadowOf(home.get()).getNextStartedActivityForResult()) != null; ) {
			assertEquals(-1, started.requestCode);
		}
	}

	/** Opens the settings from the home screen. */
	private static SettingsActivity openSettings(ActivityController<HomeActivity> home) {
		click(home.get(), R.id.settings_icon);
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		// Home goes to the back as it would when settings cover it; signInOrOut and the tests
		// restart it later.
		home.pause().stop();
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	/** Clicks the sign-in/out item and follows it back home. */
	private static void signInOrOut(ActivityController<HomeActivity> home) {
		SettingsActivity settings = openSettings(home);
		clickItem(settings, "key_sign_in_out");
		Intent back = shadowOf(settings).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		// The intent settings started is delivered to the same home through restart and newIntent,
		// then it resumes.
		home.restart().newIntent(back).resume();
		idle();
	}

	@Test
	public void settingsShowTextsPointAtStoreAndSignOutAndIn() {
		ActivityController<HomeActivity> home = startHome();
		SettingsActivity settings = openSettings(home);
		String[] keys = {"key_copyrights", "key_lifelines", "key_score_system"};
		int[] texts = {R.string.copyrights_text, R.string.lifelines_text, R.string.score_system_text};
		for (int i = 0; i < keys.length; i++) {
			clickItem(settings, keys[i]);
			// Each item's dialog must show its string exactly, compared as text.
			AlertDialog dialog = (AlertDialog) ((DialogPreference) settings.findPreference(keys[i])).getDialog();
			assertEquals(app.getString(texts[i]),
					((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		}
		assertEquals(Uri.parse(MARKET), settings.findPreference("key_rate").getIntent().getData());
		// A device with no store app: the rate item opens nothing and the settings stay.
		shadowOf(app).checkActivities(true);
		// With checkActivities on, starting an intent that nothing resolves throws
		// ActivityNotFoundException, so passing here shows the rate item handles it.
		clickItem(settings, "key_rate");
		assertFalse(settings.isFinishing());
		shadowOf(app).checkActivities(false);

		// The action bar's home item must both finish settings and start home explicitly.
		settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(settings.isFinishing());
		assertEquals(HomeActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		home.restart().resume();
		idle();

		signInOrOut(home);
		assertFalse(home.get().getApiClient().d());
		assertTrue(shows(home.get(), R.id.button_sign_in));

		// Fresh starts show the choice persists: off after the settings item, on again after the
		// old home's sign-in button.
		assertFalse(startHome().get().getApiClient().d());
		click(home.get(), R.id.button_sign_in);
		assertTrue(startHome().get().getApiClient().d());
	}

	@Test
	public void aSignOutAskedWhileDisconnectedIsDoneOnceConnected() {
		ActivityController<HomeActivity> home = startHome();
		SettingsActivity settings = openSettings(home);
		clickItem(settings, "key_sign_in_out");
		// Home is restarted but its client is disconnected before the returned intent arrives, so
		// the sign-out is asked for while not connected.
		home.restart();
		// The connection that the start asked for is not made yet when home resumes.
		home.get().getApiClient().disconnect();
		home.newIntent(shadowOf(settings).getNextStartedActivity()).resume();
		idle();
		// After the client's b() call, the deferred sign-out must still take effect: d() false,
		// the button shown, the choice stored, and a new start stays signed out.
		home.get().getApiClient().b();
		idle();
		assertFalse(home.get().getApiClient().d());
		assertTrue(shows(home.get(), R.id.button_sign_in));
		assertTrue(SessionStore.isSignedOut(app));
		assertFalse(startHome().get().getApiClient().d());
	}

	@Test
	public void ratePromptAfterFiveGamesThenTenLaterUntilRated() {
		SessionStore store = new SessionStore(app);
		ActivityController<HomeActivity> home = startHome();
		// Games are counted in batches with a pause and resume after each, for totals 4, 5, 14, 15
		// and 25. The prompt shows at 5, then at 15, ten games later. At 14 it is only nine later,
		// and after rating at 15 nothing shows even at 25.
		int[] games = {4, 1, 9, 1, 10};
		String[] prompted = {null, "cancel", null, "rate", null};
		for (int i = 0; i < games.length; i++) {
			for (int g = 0; g < games[i]; g++) {
				store.countGame();
			}
			home.pause().resume();
			Intent started = shadowOf(home.get()).getNextStartedActivity();
			if (prompted[i] == null) {
				assertNull(started);
				continue;
			}
			assertEquals(RateAppActivity.class.getName(), started.getComponent().getClassName());
			RateAppActivity rate = Robolectric.buildActivity(RateAppActivity.class, started).setup().get();
			// Cancel opens nothing, and rate opens the store page, so the expected data is null or
			// the market URI.
			rate.findViewById(prompted[i].equals("rate") ? R.id.rateAppButton : R.id.exitButton).performClick();
			assertTrue(rate.isFinishing());
			Intent page = shadowOf(rate).getNextStartedActivity();
			assertEquals(prompted[i].equals("rate") ? Uri.parse(MARKET) : null,
					page == null ? null : page.getData());
		}
		// A device with no store app: rating closes the prompt for good all the same.
		store.setRated(false);
		// setRated(false) re-enables the prompt, so the last check proves the rate button disables
		// it again even when the store intent cannot start.
		shadowOf(app).checkActivities(true);
		RateAppActivity rate = Robolectric.setupActivity(RateAppActivity.class);
		rate.findViewById(R.id.rateAppButton).performClick();
		assertTrue(rate.isFinishing());
		assertTrue(store.isRatePromptDisabled());
	}
}
