/*
 * Robolectric tests that drive NewGameActivity as a signed-in player using clicks and main-looper
 * time. They cover answering up the ladder, the congratulations and exit dialogs, the restart and
 * exit results from the game-over screen, the three lifelines and the prize ladder. Each test
 * starts from setUp, which calls b_2.reset() before building the activity and then runs pending
 * tasks. The helpers read state back from views, from QuestionBank, from dialog fragments found by
 * tag and from SessionStore. The tests rely on answer timing: one second after a click the right
 * place is activated, and after two seconds the next question or outcome appears.
 */
package com.veldenex.millionaire.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.c;
import com.google.android.gms.common.api.h;
import com.google.android.gms.games.b_2;
import com.google.android.gms.games.c.m;
import com.veldenex.millionaire.game.QuestionBank;
import com.veldenex.millionaire.ui.widget.GameProgressView;
import com.veldenex.millionaire.ui.widget.QuestionFlipper;
import com.veldenex.millionaire.ui.widget.buttons.AnswerButton;
import com.veldenex.millionaire.util.SessionStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import syredor.bogmix.millionaire.R;

/** The single-player game, started as the home screen starts it, signed in. */
@RunWith(RobolectricTestRunner.class)
public class NewGameActivityTest {

	/**
	 * Index 0 to 3 matches the letters A to D, so button(i) and "ABCD".charAt(i) in rightPlace
	 * refer to the same place.
	 */
	private static final int[] ANSWERS = {R.id.answer_a_button, R.id.answer_b_button,
			R.id.answer_c_button, R.id.answer_d_button};

	/**
	 * Kept so tests can pause and resume the game around receiveResult, in the order Android uses
	 * when a result comes back.
	 */
	private ActivityController<NewGameActivity> controller;
	private NewGameActivity game;

	@Before
	public void setUp() {
		b_2.reset();
		// The boolean extra starts the game signed in, and getApiClient is then used by the score
		// and achievement checks.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewGameActivity.class)
				.putExtra("com.veldenex.millionaire.extra.EXTRA_IS_SINGED_IN", true);
		// setup() takes the activity through create, start and resume, and idle(0) then runs
		// anything posted during startup so the first question is shown.
		controller = Robolectric.buildActivity(NewGameActivity.class, intent).setup();
		game = controller.get();
		idle(0);
	}

	/** Runs the main looper for the time given, a second at a time, as the game's timers tick. */
	private static void idle(long millis) {
		// The first idle() runs the tasks already due. The loop then advances in steps of at most
		// 1000 ms, so 2500 runs as 1000, 1000 and 500, and 0 runs no step. A timer that reposts
		// itself each second therefore fires at every step rather than once.
		shadowOf(Looper.getMainLooper()).idle();
		for (long left = millis; left > 0; left -= 1000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 1000)));
		}
	}

	private String question() {
		QuestionFlipper flipper = (QuestionFlipper) game.findViewById(R.id.flipper);
		// The flipper's current child must be a TextView holding the question text.
		return ((TextView) flipper.getCurrentView()).getText().toString();
	}

	private AnswerButton button(int place) {
		return (AnswerButton) game.findViewById(ANSWERS[place]);
	}

	/** The place of the right answer, found from the question shown. */
	private int rightPlace() {
		// Element 1 of the bank entry for the shown question is the right answer's text. Each
		// button is labelled with its letter, so a right answer at place 2 reads "C: " followed by
		// that text.
		String right = QuestionBank.get(QuestionBank.indexOf(question()))[1];
		for (int i = 0; i < 4; i++) {
			if (button(i).getText().toString().equals("ABCD".charAt(i) + ": " + right)) {
				return i;
			}
		}
		// Reached when no button's label matches, and the test fails there instead of clicking a
		// wrong place.
		throw new AssertionError("no right answer shown");
	}

	private int shownAnswers() {
		int shown = 0;
		for (int i = 0; i < 4; i++) {
			// Only VISIBLE counts, so buttons that are INVISIBLE or GONE both count as hidden.
			shown += button(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	private String winSum() {
		return ((TextView) game.findViewById(R.id.win_sum_text)).getText().toString();
	}

	private AlertDialog dialog(String tag) {
		DialogFragment fragment = (DialogFragment) game.getSupportFragmentManager()
				.findFragmentByTag(tag);
		// Gives null when no fragment has the tag, so callers check before using the dialog.
		return fragment == null ? null : (AlertDialog) fragment.getDialog();
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling after the click lets the dialog's listener and any work it posts run before the
		// next assertion.
		idle(0);
	}

	/** Answers the question shown and waits for the next one; closes the congratulations. */
	private void answer(boolean right) {
		// A wrong choice is the next place round, so a right answer at place 3 gives place 0.
		int place = right ? rightPlace() : (rightPlace() + 1) % 4;
		button(place).performClick();
		// Two seconds covers the selection and reveal steps, after which the next question or the
		// game-over screen is due.
		idle(2000);
		AlertDialog congrats = dialog("CONGRATS_DIALOG");
		// The dialog only appears at some levels, and isShowing skips one that is already
		// dismissed.
		if (congrats != null && congrats.isShowing()) {
			click(congrats, AlertDialog.BUTTON_POSITIVE);
		}
	}

	private long storedScore(int leaderboard) {
		// A one-element array lets the anonymous callback write the value. It stays -1 if the
		// callback has not run by the end of idle(0), and a null result from c() reads as 0.
		final long[] score = {-1};
		b_2.j.a(game.getApiClient(), game.getString(leaderboard), 2, 1).a(new h<m.b>() {
			public void a(m.b result) {
				score[0] = result.c() == null ? 0 : result.c().e();
			}
		});
		idle(0);
		return score[0];
	}

	private static int color(View row) {
		// Each ladder row's background must be a ColorDrawable, or the cast fails.
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	private int playCount() {
		// A fresh SessionStore on each call reads the count as currently stored.
		return new SessionStore(game).getPlayCount();
	}

	@Test
	public void answersMoveUpTheLadderAndAWrongOneEndsTheGame() {
		String first = question();
		int right = rightPlace();
		// Right after the click, the chosen button is selected and the others are disabled until
		// the reveal.
		button(right).performClick();
		assertTrue(button(right).isSelected());
		assertFalse(button((right + 1) % 4).isEnabled());
		idle(1000);
		assertTrue(button(right).isActivated());
		idle(1000);
		// Two seconds after a right first answer, the win sum shows 100 and a different question
		// is shown.
		assertEquals("100", winSum());
		assertNotEquals(first, question());
		assertFalse(button(right).isSelected());

		// Three more right answers reach level 5, and the fifth answer below brings up the
		// congratulations at 1 000.
		for (int i = 1; i < 4; i++) {
			answer(true);
		}
		int place = rightPlace();
		button(place).performClick();
		idle(2000);
		AlertDialog congrats = dialog("CONGRATS_DIALOG");
		assertTrue(shadowOf(congrats).getMessage().toString().contains("1 000"));
		c client = game.getApiClient();
		// Checked while the dialog is still open: b_2.g.b must give 1 for achievement_first at
		// this point.
		assertEquals(1, b_2.g.b(client, game.getString(R.string.achievement_first)));
		click(congrats, AlertDialog.BUTTON_POSITIVE);
		assertEquals("1 000", winSum());

		// A wrong answer at level 6 first selects the clicked button and activates the right one,
		// then opens GameOverActivity for a result. Its text ends with the 1 000 already reached.
		int wrong = (rightPlace() + 1) % 4;
		button(wrong).performClick();
		idle(1000);
		assertTrue(button(wrong).isSelected());
		assertTrue(button(rightPlace()).isActivated());
		idle(1000);
		ShadowActivity.IntentForResult over = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(GameOverActivity.class.getName(), over.intent.getComponent().getClassName());
		GameOverActivity overScreen = Robolectric.buildActivity(GameOverActivity.class,
				over.intent).setup().get();
		assertTrue(((TextView) overScreen.findViewById(R.id.gameOverText)).getText().toString()
				.endsWith(": 1 000"));

		// Restart finishes the game-over screen, and its result is delivered between pause and
		// resume. The game then resets to a win sum of "0", a question whose bank index is below
		// 5, and enabled buttons.
		overScreen.findViewById(R.id.button_restart).performClick();
		assertTrue(overScreen.isFinishing());
		controller.pause();
		shadowOf(game).receiveResult(over.intent, shadowOf(overScreen).getResultCode(), null);
		controller.resume();
		assertEquals("0", winSum());
		assertTrue(QuestionBank.indexOf(question()) < 5);
		assertTrue(button(0).isEnabled());

		// A wrong first answer ends with ": 0", and the exit button's result finishes the game
		// itself.
		answer(false);
		over = shadowOf(game).getNextStartedActivityForResult();
		overScreen = Robolectric.buildActivity(GameOverActivity.class, over.intent).setup().get();
		assertTrue(((TextView) overScreen.findViewById(R.id.gameOverText)).getText().toString()
				.endsWith(": 0"));
		overScreen.findViewById(R.id.exitButton).performClick();
		shadowOf(game).receiveResult(over.intent, shadowOf(overScreen).getResultCode(), null);
		assertTrue(game.isFinishing());
	}

	@Test
	public void fifteenRightAnswersWinTheTopPrize() {
		for (int i = 0; i < 14; i++) {
			answer(true);
		}
		// A minute passes before the last answer, so the time leaderboard must hold at least
		// 60000.
		idle(60000);
		button(rightPlace()).performClick();
		idle(2000);
		assertEquals("1 000 000", winSum());
		assertTrue(shadowOf(dialog("CONGRATS_DIALOG")).getMessage().toString()
				.contains("1 000 000"));
		// The right 15th answer stores 1000000 on the total leaderboard and gives 1 for
		// achievement_million.
		assertEquals(1000000, storedScore(R.string.leaderboard_single_player_total));
		assertTrue(storedScore(R.string.leaderboard_single_player_time) >= 60000);
		assertEquals(1, b_2.g.b(game.getApiClient(), game.getString(R.string.achievement_million)));

		// Once m.clear() has run, leaving through the exit dialog must still leave 1000000 stored
		// on the total leaderboard and count exactly one play.
		m.clear();
		game.onBackPressed();
		idle(0);
		AlertDialog exit = dialog("EXIT_GAME_DIALOG");
		assertTrue(shadowOf(exit).getMessage().toString().contains("1 000 000"));
		click(exit, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1000000, storedScore(R.string.leaderboard_single_player_total));
		assertEquals(1, playCount());
	}

	@Test
	public void backAsksToLeaveWithTheGuaranteedSum() {
		// Six right answers pass level 5, so the exit dialog names 1 000, and that is the total
		// stored after leaving.
		for (int i = 0; i < 6; i++) {
			answer(true);
		}
		String shown = question();
		game.onBackPressed();
		idle(0);
		AlertDialog exit = dialog("EXIT_GAME_DIALOG");
		assertTrue(shadowOf(exit).getMessage().toString().contains("1 000"));
		// The negative button keeps the game open on the same question.
		click(exit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		assertEquals(shown, question());

		game.onBackPressed();
		idle(0);
		click(dialog("EXIT_GAME_DIALOG"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		assertEquals(1000, storedScore(R.string.leaderboard_single_player_total));
		assertEquals(1, playCount());
	}

	@Test
	public void eachLifelineWorksOncePerGame() {
		// One right answer first, so the audience poll below is sent level index 1.
		answer(true);
		int right = rightPlace();
		// Fifty-fifty leaves two answers shown, and the right one is always among them.
		game.findViewById(R.id.ll_fifty_fifty_button).performClick();
		assertEquals(2, shownAnswers());
		assertEquals(View.VISIBLE, button(right).getVisibility());

		game.findViewById(R.id.ll_audience_button).performClick();
		Intent poll = shadowOf(game).getNextStartedActivity();
		// The poll receives the right place as a 0-based index, and the audience screen gives
		// percents for only the two shown answers.
		assertEquals(right, poll.getIntExtra("com.veldenex.millionaire.EXTRA_CORRECT_ANSWER_INDEX", -1));
		assertEquals(1, poll.getIntExtra("com.veldenex.millionaire.EXTRA_LEVEL_INDEX", -1));
		AudienceActivity audience = Robolectric.buildActivity(AudienceActivity.class, poll)
				.setup().get();
		assertEquals(2, AudienceActivityTest.percents(audience, right).length);

		game.findViewById(R.id.ll_phone_button).performClick();
		PhoneFriendActivity friend = Robolectric.buildActivity(PhoneFriendActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		String hint = ((TextView) friend.findViewById(R.id.otvet)).getText().toString();
		char letter = "ABCD".charAt(right);
		// The friend's hint names the right letter and at least one other letter from A to D.
		assertTrue(hint, hint.indexOf(letter) >= 0 && hint.replace("" + letter, "").matches(".*[ABCD].*"));

		// The next question shows all four buttons again, and each lifeline stays disabled for the
		// rest of the game.
		answer(true);
		assertEquals(4, shownAnswers());
		for (int id : new int[] {R.id.ll_fifty_fifty_button, R.id.ll_audience_button,
				R.id.ll_phone_button}) {
			assertFalse(game.findViewById(id).isEnabled());
		}
	}

	@Test
	public void theLadderOpensClosesAndMarksTheLevelsPassed() {
		answer(true);
		answer(true);
		// After two right answers, row 14 at the bottom is a passed level, row 13 is the last
		// level reached and row 12 is the first level ahead. Each of the three has its own colour,
		// and the top row 0 shares the colour of the levels ahead.
		GameProgressView ladder = (GameProgressView) game.findViewById(R.id.sidebarView);
		game.findViewById(R.id.sidebar_button).performClick();
		assertTrue(ladder.isOpen());
		// Idling lets the list lay out its rows before their count and positions are read. The
		// last row's bottom must fit within the list's height.
		idle(0);
		ListView rows = (ListView) ladder.findViewById(R.id.sidebar_listview);
		assertEquals(View.VISIBLE, rows.getVisibility());
		assertEquals(15, rows.getChildCount());
		assertTrue(rows.getChildAt(14).getBottom() <= rows.getHeight());
		int passed = color(rows.getChildAt(14));
		int reached = color(rows.getChildAt(13));
		int ahead = color(rows.getChildAt(12));
		assertTrue(passed != reached && reached != ahead && ahead != passed);
		assertEquals(ahead, color(rows.getChildAt(0)));
		// A second click closes the ladder and sets the list to GONE.
		game.findViewById(R.id.sidebar_button).performClick();
		assertFalse(ladder.isOpen());
		assertEquals(View.GONE, rows.getVisibility());
	}

	@Test
	public void aLostGameLeftAfterwardsCountsOnce() {
		// A game that is lost, left from the game-over screen with back, and then left through the
		// exit dialog must raise the play count to exactly 1.
		answer(false);
		ShadowActivity.IntentForResult over = shadowOf(game).getNextStartedActivityForResult();
		GameOverActivity overScreen = Robolectric.buildActivity(GameOverActivity.class,
				over.intent).setup().get();
		overScreen.onBackPressed();
		controller.pause();
		shadowOf(game).receiveResult(over.intent, shadowOf(overScreen).getResultCode(), null);
		controller.resume();
		game.onBackPressed();
		idle(0);
		click(dialog("EXIT_GAME_DIALOG"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
		assertEquals(1, playCount());
	}
}
