package com.veldenex.millionaire.ui.widget.buttons;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * An answer of the two-player game. Its place, A-D = 0-3, is the tag the layout gives it. The fill
 * shows my answer (green right, red wrong), a thick border the opponent's (light green right,
 * orange wrong).
 */
public class MultiplayerAnswerButton extends Button {

	private static final int COLOR_PLAIN = 0xff1a237e;
	private static final int COLOR_MINE_RIGHT = 0xff2e7d32;
	private static final int COLOR_MINE_WRONG = 0xffc62828;
	private static final int COLOR_OPPONENT_RIGHT = 0xff76ff03;
	private static final int COLOR_OPPONENT_WRONG = 0xffff9100;

	private final GradientDrawable background = new GradientDrawable();
	private final int border;

	public MultiplayerAnswerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		border = Math.round(5 * context.getResources().getDisplayMetrics().density);
		setBackground(background);
		reset();
	}

	public int getAnswerId() {
		return Integer.parseInt(getTag().toString());
	}

	public void setAnswerText(String text) {
		setText("ABCD".charAt(getAnswerId()) + ": " + text);
	}

	public void reset() {
		background.setColor(COLOR_PLAIN);
		background.setStroke(border, COLOR_PLAIN);
	}

	/** Marks my answer. */
	public void setHighlighted(boolean correct) {
		background.setColor(correct ? COLOR_MINE_RIGHT : COLOR_MINE_WRONG);
	}

	/** Marks the opponent's answer. */
	public void setSelectable(boolean correct) {
		background.setStroke(border, correct ? COLOR_OPPONENT_RIGHT : COLOR_OPPONENT_WRONG);
	}
}
