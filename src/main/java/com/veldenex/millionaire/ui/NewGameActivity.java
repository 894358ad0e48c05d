/*
 * Runs one single-player quiz game. onCreate finds the views, builds the sound player, session
 * store, question bank, engine and save helper, and wires the answer, lifeline and sidebar
 * buttons. onResume then starts a fresh game unless the activity is only returning from a pause. A
 * pressed answer is recorded in the engine and starts one timer that reveals the right answer;
 * that timer starts a second one, which either loads the next question, submits a win on the last
 * level, or ends the game and opens GameOverActivity. The paused, needsRefresh and answerLocked
 * flags are shared by lifecycle callbacks, timers and click listeners to decide when to reset and
 * when lifelines may be used.
 */
package com.veldenex.millionaire.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import syredor.bogmix.millionaire.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.veldenex.millionaire.game.ClickSoundPlayer;
import com.veldenex.millionaire.game.GameStatus;
import com.veldenex.millionaire.game.QuestionBank;
import com.veldenex.millionaire.logic.engine.GameEngine;
import com.veldenex.millionaire.model.Round;
import com.veldenex.millionaire.ui.widget.GameProgressView;
import com.veldenex.millionaire.ui.widget.QuestionFlipper;
import com.veldenex.millionaire.ui.widget.buttons.AnswerButton;
import com.veldenex.millionaire.ui.widget.dialog.CongratsDialog;
import com.veldenex.millionaire.ui.widget.dialog.ExitGameDialog;
import com.veldenex.millionaire.ui.widget.dialog.GameDialog;
import com.veldenex.millionaire.util.ActivityLauncher;
import com.veldenex.millionaire.util.CountdownTimer;
import com.veldenex.millionaire.util.DataSaver;
import com.veldenex.millionaire.util.DebugLog;
import com.veldenex.millionaire.util.GameUtils;
import com.veldenex.millionaire.util.SessionStore;

import java.util.Arrays;

@SuppressLint("Registered")
public class NewGameActivity extends BaseGameActivity {

	// Members for daughter classes
	QuestionFlipper questionFlipper;
	AnswerButton answerAButton;
	AnswerButton answerBButton;
	AnswerButton answerCButton;
	AnswerButton answerDButton;
	ImageButton fiftyFiftyButton;
	ImageButton audienceButton;
	ImageButton phoneButton;
	ImageButton sidebarButton;
	GameProgressView sidebarView;
	TextView winSumText;
	Animation blinkAnimation;
	Animation alphaAnimation;
	// Util class members
	private ClickSoundPlayer musicPlayer;
	private SessionStore sessionStore;
	private GameEngine gameEngine;
	private QuestionBank questionBank;
	private DataSaver dataSaver;
	// Members for inner classes
	private GameUtils.ButtonGroup<AnswerButton> answerButtons = new GameUtils.ButtonGroup<>();
	private GameUtils.ButtonGroup lifelineButtons = new GameUtils.ButtonGroup<>();
	/**
	 * Button positions removed by the 50:50 lifeline for the current question. It is null until
	 * that lifeline is used and is cleared again by loadQuestion, so the audience lifeline only
	 * receives positions from the same question.
	 */
	private int[] wrongAnswerIndexes;
	/**
	 * Set by onPause and read by resumeGame, so coming back from a pause keeps the current
	 * question instead of starting over.
	 */
	private boolean paused = false;
	/**
	 * Set when GameOverActivity returns result 1. It forces resumeGame to reset even though the
	 * activity was paused.
	 */
	private boolean needsRefresh = false;
	/**
	 * True from an answer click until the next-question timer finishes; while it is true, lifeline
	 * clicks do nothing.
	 */
	private boolean answerLocked = false;

	/**
	 * Walks the answer buttons in group order (A, B, C, D, as added in initViews) and returns the
	 * position of the first one whose answer id the engine reports as correct. For example, if
	 * only the second button holds the correct id, the counter is incremented once and the loop
	 * breaks, returning 1. If no button matches, the loop runs out and the result equals the
	 * number of buttons.
	 */
	private int getCorrectAnswerIndex() {
		int correctIndex = 0;
		for (AnswerButton answerButton : answerButtons) {
			Integer answer = answerButton.getAnswerId();

			if (gameEngine.isCorrectOption(answer)) {
				// Store correct answer index
				break;
			}

			correctIndex++;
		}

		return correctIndex;
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	/**
	 * Reuses a dialog already registered under the tag, so repeated back presses do not stack
	 * copies. The quit listener is attached only when a new dialog is created. A positive click
	 * calls quitGame; a negative click does nothing here.
	 */
	public void showExitDialog(String sum) {
		// Create and show the dialog
		FragmentManager manager = getSupportFragmentManager();
		ExitGameDialog dlg = (ExitGameDialog) (manager
				.findFragmentByTag("EXIT_GAME_DIALOG"));
		if (dlg == null) {
			dlg = new ExitGameDialog();
			dlg.setListener(new GameDialog.ExitDialogListener() {

				@Override
				public void onPositiveClick(GameDialog dialog) {
					quitGame();
				}

				@Override
				public void onNegativeClick(GameDialog dialog) {
				}
			});
		}
		dlg.setType(2);
		dlg.setMessage(sum);
		dlg.show(manager, "EXIT_GAME_DIALOG");
	}

	/**
	 * Must run after onCreate has assigned the view fields and dataSaver, since it reads all of
	 * them. The group order A, B, C, D fixes the positions used by loadQuestion,
	 * getCorrectAnswerIndex and the lifeline extras.
	 */
	protected void initViews() {
		dataSaver.initialize();
		dataSaver.initialize(null);

		registerForContextMenu(questionFlipper);

		// Put buttons in their groups
		answerButtons.addAll(Arrays.asList(answerAButton, answerBButton,
				answerCButton, answerDButton));
		lifelineButtons.addAll(Arrays.asList(fiftyFiftyButton, audienceButton,
				phoneButton));

		// Attach listeners
		answerButtons.setClickListener(answerClickListener);
		lifelineButtons.setClickListener(lifelineClickListener);
		sidebarButton.setOnClickListener(sidebarClickListener);
		GameUtils.applyFont(this, winSumText);
	}

	/**
	 * Called from every onResume. On the first resume paused is still false, so a new game is
	 * reset and loaded. After onPause it is true and the current question is kept, unless
	 * onActivityResult, which Android calls before onResume, has set needsRefresh. Both flags are
	 * cleared afterwards.
	 */
	public void resumeGame() {
		if (!paused || needsRefresh) {
			// Reset game here
			resetGame();
			loadQuestion();
		}

		paused = false;
		needsRefresh = false;
	}

	/**
	 * Returns the engine, amount text, buttons, sidebar and music to a starting state and deletes
	 * any existing save. Lifeline buttons are re-enabled only here, so a lifeline used on one
	 * question stays disabled for the rest of the game.
	 */
	public void resetGame() {
		gameEngine.reset();
		winSumText.setText(R.string.default_won_amount);
		answerButtons.enableAll();
		lifelineButtons.enableAll();
		sidebarView.reset();
		musicPlayer.stop();
		// Reset/Delete previous saved game data
		if (dataSaver.hasSave()) {
			dataSaver.deleteSave();
		}
	}

	/**
	 * Clears the previous question's 50:50 result, asks the engine for a new round and resets
	 * every answer button before showing the question. Answers are written to buttons by position,
	 * so a round must not hold more than four; with fewer, the remaining buttons get no new text.
	 */
	public void loadQuestion() {
		wrongAnswerIndexes = null;
		gameEngine.prepareRound();
		answerButtons.enableAll();

		for (AnswerButton answerButton : answerButtons) {
			answerButton.reset();
		}

		Round round = gameEngine.getRound();
		questionFlipper.showQuestion(round.questionIndex);

		// Populate buttons with answers
		int i = 0;
		for (String answer : round.answers) {
			answerButtons.get(i).setAnswerText(answer);
			i++;
		}
	}

	/**
	 * Shows the new current amount with a blink and moves the sidebar to the engine's level. An
	 * achievement is reported only when the level is complete and the API client check passes, and
	 * the else-if chain reports at most one per call. The congratulation dialog appears on
	 * completion whether or not an achievement was sent.
	 */
	public void handleCorrectAnswer() {
		String winningSum = GameUtils.formatAmount(gameEngine.getStatus()
				.getCurrentAmount());
		winSumText.setText(winningSum);
		winSumText.startAnimation(blinkAnimation);
		GameStatus status = gameEngine.getStatus();
		sidebarView.setLevel(status.getLevel());

		if (status.isLevelComplete()) {
			if (getApiClient().d()) {
				// Report achievements
				if (status.isFirstMilestone())
					Games.Achievements.a(getApiClient(),
							getString(R.string.achievement_first));
				else if (status.isSecondMilestone())
					Games.Achievements.a(getApiClient(),
							getString(R.string.achievement_second));
				else if (status.isMillion())
					Games.Achievements.a(getApiClient(),
							getString(R.string.achievement_million));
			}
			showCongratsDialog();
		}
	}

	/**
	 * Reached only after the last level is answered correctly. The elapsed time goes to the time
	 * leaderboard and the current amount to the total leaderboard; then the win sound plays, the
	 * game is saved, and the session store is cleared and saved.
	 */
	public void submitWinScore() {
		long timeElapsed = gameEngine.getElapsedTime();

		gameEngine.finishWin();
		long winningSum = gameEngine.getStatus().getCurrentAmount();

		submitTimeScore(
				getString(R.string.leaderboard_single_player_time),
				timeElapsed);
		submitTotalScore(
				getString(R.string.leaderboard_single_player_total),
				winningSum);

		musicPlayer.playWin();
		dataSaver.saveGame();
		sessionStore.clear();
		sessionStore.save();
	}

	/**
	 * Saves the lost game, sends the won amount to the total leaderboard and opens
	 * GameOverActivity with the formatted amount as an extra. Request code 1 is the one
	 * onActivityResult checks for.
	 */
	public void endGameLost() {
		gameEngine.finishLost();
		dataSaver.saveGame();
		sessionStore.clear();
		String sum = GameUtils.formatAmount(gameEngine.getStatus()
				.getWonAmount());
		Bundle extras = new Bundle();
		extras.putString("com.veldenex.millionaire.EXTRA_WON_AMOUNT", sum);
		long wonAmount = gameEngine.getStatus().getWonAmount();
		submitTotalScore(
				getString(R.string.leaderboard_single_player_total),
				wonAmount);
		ActivityLauncher.launchForResult(NewGameActivity.this,
				GameOverActivity.class, extras, 1);
	}

	/**
	 * Submits the safe amount rather than the current one, which matches the sum onBackPressed
	 * shows in the exit dialog, and then closes the activity.
	 */
	public void quitGame() {
		gameEngine.finishQuit();
		sessionStore.clear();
		long safeAmount = gameEngine.getStatus().getSafeAmount();
		submitTotalScore(
				getString(R.string.leaderboard_single_player_total),
				safeAmount);
		finish();
	}

	/**
	 * Reuses a dialog found by its tag. The amount and million flag are set on every call, so a
	 * reused dialog shows the latest values.
	 */
	public void showCongratsDialog() {
		FragmentManager manager = getSupportFragmentManager();
		CongratsDialog dlg = (CongratsDialog) (manager
				.findFragmentByTag("CONGRATS_DIALOG"));
		if (dlg == null) {
			dlg = new CongratsDialog();
		}
		dlg.setAmount(gameEngine.getStatus().getCurrentAmount());
		dlg.setMillion(gameEngine.getStatus().isMillion());
		dlg.show(manager, "CONGRATS_DIALOG");
	}

	/**
	 * Only answers from GameOverActivity (request 1) are handled. Result 1 sets needsRefresh so
	 * the following resumeGame starts a new game; result 2 closes this screen. Any other result
	 * leaves the game as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		if (requestCode == 1) {
			if (resultCode == 1) {
				// Prepare a new game on resume
				needsRefresh = true;
			}

			if (resultCode == 2) {
				// Close the game
				finish();
			}
		}
	}

	/**
	 * Instead of closing right away, the back key plays a click and asks for confirmation, showing
	 * the safe amount that quitting would keep.
	 */
	@Override
	public void onBackPressed() {
		musicPlayer.playClick();
		String sum = GameUtils.formatAmount(gameEngine.getStatus()
				.getSafeAmount());
		showExitDialog(sum);
	}

	/**
	 * Views and helpers are created before initViews, which depends on them. Auto sign-in is set
	 * only when the sign-in extra is present; without it, setAutoSignIn is not called.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Find reference of resources
		questionFlipper = (QuestionFlipper) findViewById(R.id.flipper);
		answerAButton = (AnswerButton) findViewById(R.id.answer_a_button);
		answerBButton = (AnswerButton) findViewById(R.id.answer_b_button);
		answerCButton = (AnswerButton) findViewById(R.id.answer_c_button);
		answerDButton = (AnswerButton) findViewById(R.id.answer_d_button);
		fiftyFiftyButton = (ImageButton) findViewById(R.id.ll_fifty_fifty_button);
		audienceButton = (ImageButton) findViewById(R.id.ll_audience_button);
		phoneButton = (ImageButton) findViewById(R.id.ll_phone_button);
		sidebarButton = (ImageButton) findViewById(R.id.sidebar_button);
		sidebarView = (GameProgressView) findViewById(R.id.sidebarView);
		winSumText = (TextView) findViewById(R.id.win_sum_text);
		blinkAnimation = AnimationUtils.loadAnimation(this,
				R.anim.blink_repeat);
		alphaAnimation = AnimationUtils.loadAnimation(this,
				R.anim.alpha_repeat);

		// Create utils
		musicPlayer = new ClickSoundPlayer(this);
		sessionStore = new SessionStore(this);
		questionBank = new QuestionBank();
		gameEngine = new GameEngine(sessionStore, questionBank);
		dataSaver = new DataSaver(this);

		initViews();

		/*
		 * GET USER SIGN IN INFO FROM PREVIOUS ACTIVITY
		 */
		if (getIntent().hasExtra(
				"com.veldenex.millionaire.extra.EXTRA_IS_SINGED_IN")) {
			boolean isSignedIn = getIntent().getBooleanExtra(
					"com.veldenex.millionaire.extra.EXTRA_IS_SINGED_IN", false);
			setAutoSignIn(isSignedIn);
			DebugLog.log("NewGameActivity", "isSignedIn: "
					+ isSignedIn);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeGame();
	}

	/**
	 * When answerRevealTimer finishes, plays the correct or wrong sound, marks and animates the
	 * button holding the correct answer, then starts nextQuestionTimer, chaining the two delays.
	 */
	private CountdownTimer.CountdownListener answerRevealListener = new CountdownTimer.CountdownListener() {

		@Override
		public void onTick(long elapsed) {
		}

		@Override
		public void onReset() {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onFinish() {
			if (gameEngine.isAnswerCorrect()) {
				musicPlayer.playCorrect();
			} else {
				musicPlayer.playWrong();
			}

			for (AnswerButton answerButton : answerButtons) {
				Integer answer = answerButton.getAnswerId();
				// Mark correct answer
				if (gameEngine.isCorrectOption(answer)) {
					answerButton.showCorrect();
					answerButton.startAnimation(alphaAnimation);
				}
			}

			nextQuestionTimer.start();
		}

		@Override
		public void onStart() {
		}
	};
	/**
	 * Field initializers run top to bottom, so each listener is declared before the timer that
	 * receives it.
	 */
	private CountdownTimer answerRevealTimer = new CountdownTimer(1000,
			1000, answerRevealListener);
	/*
	 * A listener which is fired by the timer which goes off one second after
	 * showing the correct answer.
	 */
	private CountdownTimer.CountdownListener nextQuestionListener = new CountdownTimer.CountdownListener() {

		public void onStart() {
		}

		public void onReset() {
		}

		@Override
		public void onTick(long elapsed) {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onFinish() {
			// answerLocked is cleared first so lifelines work again on the next question. On a
			// correct answer the amount and level are updated before the last-level check, so the
			// final answer also shows its amount and dialog.
			answerLocked = false;
			// Check if answer is correct
			if (gameEngine.isAnswerCorrect()) {
				handleCorrectAnswer();

				// If the game is completed submit win score else load the next
				// question
				if (gameEngine.isLastLevel()) {
					submitWinScore();
				} else {
					// nextRound runs before loadQuestion, which then prepares and shows the new
					// round.
					gameEngine.nextRound();
					loadQuestion();
				}
			} else if (!gameEngine.isAnswerCorrect()) {
				// We have lost the game
				endGameLost();
			}
		}
	};
	/*
	 * The timer which is used to countdown the time before question is
	 * loaded
	 */
	private CountdownTimer nextQuestionTimer = new CountdownTimer(1000,
			1000, nextQuestionListener);
	/*
	 * onClickListener for the answer buttons. The listener which is fired when
	 * one of the answer buttons is clicked
	 */
	private View.OnClickListener answerClickListener = new View.OnClickListener() {

		// Ignores any view that is not an AnswerButton. The engine records the answer and all
		// answer buttons are disabled, so a second click cannot change it before the reveal timer
		// runs.
		public void onClick(View pressedView) {
			DebugLog.log("NewGameActivity",
					"onAnswerButtonClickListener fired");

			if (pressedView instanceof AnswerButton) {
				AnswerButton pressedButton = (AnswerButton) pressedView;
				Integer answer = pressedButton.getAnswerId();
				DebugLog.log("NewGameActivity", "getAnswerId: "
						+ answer);
				gameEngine.selectAnswer(answer);
				musicPlayer.playClick();
				answerButtons.disableAll();
				// Answer is locked
				answerLocked = true;
				pressedButton.select();
				answerRevealTimer.start();

			}
		}

	};
	/**
	 * onClickListener for the life lines buttons. The listener which is fired
	 * when one of the life line buttons is clicked
	 */
	private View.OnClickListener lifelineClickListener = new View.OnClickListener() {

		// Ignored while an answer is locked. Each lifeline disables only its own button. Phone
		// passes the correct button position; audience passes that position, the level and, if
		// 50:50 was used for this question, the removed positions; 50:50 uses the round's
		// correctIndex. An unknown id only plays the click.
		public void onClick(View pressedView) {
			if (!answerLocked) {
				musicPlayer.playClick();
				final int buttonId = pressedView.getId();

				final Bundle extras = new Bundle();
				switch (buttonId) {
				case R.id.ll_phone_button:
					extras.putInt(
							"com.veldenex.millionaire.EXTRA_CORRECT_ANSWER_INDEX",
							getCorrectAnswerIndex());
					pressedView.setEnabled(false);
					ActivityLauncher.startWithExtras(NewGameActivity.this,
							PhoneFriendActivity.class, extras);
					break;
				case R.id.ll_fifty_fifty_button:
					// Fired when the 50:50 lifeline has been clicked; the
					// indexes of the removed wrong answers are kept.
					wrongAnswerIndexes = GameUtils.pickWrongAnswers(
							answerButtons, gameEngine.getRound().correctIndex);
					pressedView.setEnabled(false);
					break;
				case R.id.ll_audience_button:
					if (wrongAnswerIndexes != null) {
						extras.putIntArray(
								"com.veldenex.millionaire.EXTRA_WRONG_ANSWER_BUTTON_INDEXES",
								wrongAnswerIndexes);
					}
					extras.putInt("com.veldenex.millionaire.EXTRA_CORRECT_ANSWER_INDEX",
							getCorrectAnswerIndex());
					extras.putInt(
							"com.veldenex.millionaire.EXTRA_LEVEL_INDEX",
							gameEngine.getStatus().getLevel());
					pressedView.setEnabled(false);
					ActivityLauncher.startWithExtras(NewGameActivity.this,
							AudienceActivity.class, extras);
					break;

				}
			}
		}
	};

	/**
	 * Shows or hides the progress sidebar on each click.
	 */
	private View.OnClickListener sidebarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			sidebarView.toggle();
		}
	};

}
