package com.veldenex.millionaire.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The player's record kept between starts: the sign-out choice, the welcome and rate prompts,
 * the finished games and the two-player results.
 */
public class SessionStore {

	private static final String KEY_SIGN_OUT = "key_sign_out";
	private static final String KEY_WELCOME_SHOWN = "welcome_shown";
	private static final String KEY_PLAY_COUNT = "play_count";
	private static final String KEY_RATE_PROMPT_PLAY_COUNT = "rate_prompt_play_count";
	private static final String KEY_RATED = "rated";
	private static final String KEY_LAST_SCREEN = "last_screen";
	private static final String KEY_BEST_TIME = "best_time";

	private final SharedPreferences prefs;
	private final SharedPreferences.Editor editor;

	public SessionStore(Context context) {
		prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	// Settings writes the sign-out choice under key_sign_out in the default preferences.
	public static boolean isSignedOut(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_SIGN_OUT, false);
	}

	public static void setSignedOut(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_SIGN_OUT, true).commit();
	}

	public static void clearSignedOut(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_SIGN_OUT, false).commit();
	}

	public boolean isWelcomeShown() {
		return prefs.getBoolean(KEY_WELCOME_SHOWN, false);
	}

	public void setWelcomeShown(boolean shown) {
		editor.putBoolean(KEY_WELCOME_SHOWN, shown).apply();
	}

	/** Finished single-player games. */
	public int getPlayCount() {
		return prefs.getInt(KEY_PLAY_COUNT, 0);
	}

	/** The play count when the rate prompt was last shown; 0 before the first time. */
	public int getRatePromptPlayCount() {
		return prefs.getInt(KEY_RATE_PROMPT_PLAY_COUNT, 0);
	}

	public void markRatePromptShown() {
		editor.putInt(KEY_RATE_PROMPT_PLAY_COUNT, getPlayCount()).apply();
	}

	public boolean isRatePromptDisabled() {
		return prefs.getBoolean(KEY_RATED, false);
	}

	public void setRated(boolean rated) {
		editor.putBoolean(KEY_RATED, rated).apply();
	}

	/** Counts one more finished game. */
	public void countGame() {
		editor.putInt(KEY_PLAY_COUNT, getPlayCount() + 1).apply();
	}

	/**
	 * Ends the game session under way. The store keeps nothing of a game in play, and the engine
	 * has already counted the game (countGame), so there is nothing left to clear.
	 */
	public void clear() {
	}

	/** Writes the record to disk now. */
	public void save() {
		editor.commit();
	}

	public void recordScreen(String screenName) {
		editor.putString(KEY_LAST_SCREEN, screenName).apply();
	}

	// Two-player record: a count for each kind of event.
	private void count(String key) {
		editor.putInt(key, prefs.getInt(key, 0) + 1).apply();
	}

	public void onInitialized() {
		count("initialized");
	}

	public void onInvitedGame() {
		count("invited_games");
	}

	public void onGameWon() {
		count("games_won");
	}

	public void onInvitedGameWon() {
		count("invited_games_won");
	}

	public void onPerfect() {
		count("perfect");
	}

	/** Keeps the best two-player result. */
	public void recordTime(long result) {
		if (result > prefs.getLong(KEY_BEST_TIME, 0L)) {
			editor.putLong(KEY_BEST_TIME, result).apply();
		}
	}
}
