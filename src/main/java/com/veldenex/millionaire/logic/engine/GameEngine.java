package com.veldenex.millionaire.logic.engine;

import android.os.SystemClock;

import com.veldenex.millionaire.game.GameStatus;
import com.veldenex.millionaire.game.QuestionBank;
import com.veldenex.millionaire.game.QuestionBuilder;
import com.veldenex.millionaire.model.Round;
import com.veldenex.millionaire.util.SessionStore;

/**
 * The single-player game's rules: the level under way, its round, the answer chosen and the time
 * the game takes. A right answer moves the game up one level; winning, losing and quitting stop
 * the clock and keep the status, and with it the sums; winning moves the status past the top level,
 * where the top prize is kept. Rounds are built from the bank's questions by QuestionBuilder; each
 * game counts once in the session store when it is finished.
 */
public class GameEngine {

	private final SessionStore sessionStore;
	private final QuestionBank questionBank;
	private GameStatus status;
	private Round round;
	private Integer selectedAnswer;
	private long startTime;
	private long endTime;
	private boolean finished;

	public GameEngine(SessionStore sessionStore, QuestionBank questionBank) {
		this.sessionStore = sessionStore;
		this.questionBank = questionBank;
		reset();
	}

	/** Starts a new game at the first level, and its clock. */
	public void reset() {
		status = new GameStatus(0);
		round = null;
		selectedAnswer = null;
		startTime = SystemClock.elapsedRealtime();
		finished = false;
	}

	/** Builds the round of the level under way: a question of that level and its answers. */
	public void prepareRound() {
		selectedAnswer = null;
		round = new Round.Builder(new QuestionBuilder(questionBank)
				.forStatus(status, status.getLevel()).build()).build();
	}

	public Round getRound() {
		return round;
	}

	public void selectAnswer(Integer answerId) {
		selectedAnswer = answerId;
	}

	/** Whether the answer with this id (0-3) is the round's right one. */
	public boolean isCorrectOption(Integer answerId) {
		return round.isCorrect(answerId);
	}

	/** Whether the chosen answer is the right one. */
	public boolean isAnswerCorrect() {
		return round.isCorrect(selectedAnswer);
	}

	public GameStatus getStatus() {
		return status;
	}

	public boolean isLastLevel() {
		return status.isMillion();
	}

	/** Moves up to the next level. */
	public void nextRound() {
		status = new GameStatus(status.getLevel() + 1);
	}

	/** The time the game has taken, in milliseconds; it stops when the game is finished. */
	public long getElapsedTime() {
		return (finished ? endTime : SystemClock.elapsedRealtime()) - startTime;
	}

	private void finish() {
		if (!finished) {
			endTime = SystemClock.elapsedRealtime();
			finished = true;
			sessionStore.countGame();
		}
	}

	public void finishWin() {
		if (!finished) {
			status = new GameStatus(status.getLevel() + 1);
		}
		finish();
	}

	public void finishLost() {
		finish();
	}

	public void finishQuit() {
		finish();
	}
}
