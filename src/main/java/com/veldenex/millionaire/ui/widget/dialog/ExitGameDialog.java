package com.veldenex.millionaire.ui.widget.dialog;

import syredor.bogmix.millionaire.R;

/**
 * Asks how to go on when a game cannot: type 1, no connection (leave); type 2, the player wants to
 * leave the game (leave or play on), with the sum taken home when one is set; type 3, a network
 * problem (leave or start a new game).
 */
public class ExitGameDialog extends GameDialog {

	private String sum;

	public void setType(int type) {
		this.type = type;
	}

	/** The sum the player takes home on leaving. */
	public void setMessage(String sum) {
		this.sum = sum;
	}

	@Override
	protected String getTitle() {
		switch (type) {
		case 1:
			return getString(R.string.no_connection_title);
		case 3:
			return getString(R.string.network_problem_title);
		default:
			return getString(R.string.exit_title);
		}
	}

	@Override
	protected String getMessage() {
		switch (type) {
		case 1:
			return getString(R.string.no_connection_text);
		case 3:
			return getString(R.string.network_problem_text);
		default:
			return sum != null ? getString(R.string.exit_sum_text, sum) : getString(R.string.exit_text);
		}
	}

	@Override
	protected String getPositiveText() {
		return getString(R.string.exit_button);
	}

	@Override
	protected String getNegativeText() {
		switch (type) {
		case 1:
			return null;
		case 3:
			return getString(R.string.new_game_button);
		default:
			return getString(R.string.play_on_button);
		}
	}
}
