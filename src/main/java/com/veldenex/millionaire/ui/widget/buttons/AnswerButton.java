package com.veldenex.millionaire.ui.widget.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * An answer of the single-player game. Its id is its place, A-D = 0-3, given by the layout as
 * the button's tag. A chosen answer is shown selected, the right one activated; the background
 * tells the states apart.
 */
public class AnswerButton extends Button {

	public AnswerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Integer getAnswerId() {
		return Integer.valueOf(getTag().toString());
	}

	/** Shows the answer after its letter. */
	public void setAnswerText(String answer) {
		setText("ABCD".charAt(getAnswerId()) + ": " + answer);
	}

	/** Back to a plain, visible answer, as a new question needs it. */
	public void reset() {
		clearAnimation();
		setSelected(false);
		setActivated(false);
		setVisibility(VISIBLE);
	}

	/** Marks the answer the player chose. */
	public void select() {
		setSelected(true);
	}

	/** Marks the right answer. */
	public void showCorrect() {
		setActivated(true);
	}
}
