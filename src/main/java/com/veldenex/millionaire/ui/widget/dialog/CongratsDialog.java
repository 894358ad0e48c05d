/*
 * Supplies a game dialog's texts: a congratulation whose message formats the set amount into one
 * of two strings, the top-prize one when the million flag is set.
 */
package com.veldenex.millionaire.ui.widget.dialog;

import com.veldenex.millionaire.util.GameUtils;

import syredor.bogmix.millionaire.R;

/**
 * Congratulates the player on reaching a guaranteed sum, or on winning the top prize.
 */
public class CongratsDialog extends GameDialog {

	private long amount;
	private boolean million;

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public void setMillion(boolean million) {
		this.million = million;
	}

	@Override
	protected String getTitle() {
		return getString(R.string.congrats_title);
	}

	@Override
	protected String getMessage() {
		// The amount stays zero if setAmount was never called.
		return getString(million ? R.string.congrats_million_text : R.string.congrats_text,
				GameUtils.formatAmount(amount));
	}

	@Override
	protected String getPositiveText() {
		return getString(R.string.congrats_button);
	}
}
