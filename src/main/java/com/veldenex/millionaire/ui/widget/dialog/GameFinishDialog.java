package com.veldenex.millionaire.ui.widget.dialog;

import syredor.bogmix.millionaire.R;

/**
 * The end of a two-player game: who won and the two scores. Type 1: the positive button leaves,
 * the negative one asks for a new game; an invited player, who cannot start one, has none.
 */
public class GameFinishDialog extends GameDialog {

	/**
	 * How the game ended for me: -1 lost, 0 a draw, 1 won, 2 won because the opponent left.
	 */
	public static class Result {
		final int result;
		final String myName;
		final String opponentName;
		final int myScore;
		final int opponentScore;
		final boolean invited;

		public Result(int result, String myName, String opponentName, int myScore,
				int opponentScore, boolean invited) {
			this.result = result;
			this.myName = myName;
			this.opponentName = opponentName;
			this.myScore = myScore;
			this.opponentScore = opponentScore;
			this.invited = invited;
		}
	}

	private Result result;

	public GameFinishDialog() {
		type = 1;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	@Override
	protected String getTitle() {
		switch (result.result) {
		case -1:
			return getString(R.string.multi_lost_title);
		case 0:
			return getString(R.string.multi_draw_title);
		default:
			return getString(R.string.multi_won_title);
		}
	}

	@Override
	protected String getMessage() {
		String scores = getString(R.string.multi_scores_text, result.myName, result.myScore,
				result.opponentName, result.opponentScore);
		return result.result == 2 ? getString(R.string.multi_opponent_left_text) + "\n" + scores : scores;
	}

	@Override
	protected String getPositiveText() {
		return getString(R.string.exit_button);
	}

	@Override
	protected String getNegativeText() {
		return result.invited ? null : getString(R.string.new_game_button);
	}
}
