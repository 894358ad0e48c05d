package com.veldenex.millionaire.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.veldenex.millionaire.ui.widget.buttons.AnswerButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers of the game screens.
 */
public class GameUtils {

	/** Buttons that share a click listener and are enabled or disabled together. */
	public static class ButtonGroup<T extends View> extends ArrayList<T> {

		public void setClickListener(View.OnClickListener listener) {
			for (T button : this) {
				button.setOnClickListener(listener);
			}
		}

		public void enableAll() {
			for (T button : this) {
				button.setEnabled(true);
			}
		}

		public void disableAll() {
			for (T button : this) {
				button.setEnabled(false);
			}
		}
	}

	/** Shows the text in the game's font, American-Retro.ttf from the assets. */
	public static void applyFont(Context context, TextView view) {
		view.setTypeface(Typeface.createFromAsset(context.getAssets(), "American-Retro.ttf"));
	}

	/**
	 * 50:50: hides two of the wrong answers, picked at random, and returns their places in the
	 * group.
	 */
	public static int[] pickWrongAnswers(ButtonGroup<AnswerButton> buttons, int correctIndex) {
		List<Integer> wrong = new ArrayList<Integer>();
		for (int i = 0; i < buttons.size(); i++) {
			if (i != correctIndex) {
				wrong.add(i);
			}
		}
		Collections.shuffle(wrong);
		int[] picked = {wrong.get(0), wrong.get(1)};
		for (int index : picked) {
			buttons.get(index).setVisibility(View.INVISIBLE);
		}
		return picked;
	}

	/** A sum with its thousands set apart by spaces, as 1 000 000. */
	public static String formatAmount(long amount) {
		String digits = String.valueOf(amount);
		StringBuilder formatted = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && (digits.length() - i) % 3 == 0) {
				formatted.append(' ');
			}
			formatted.append(digits.charAt(i));
		}
		return formatted.toString();
	}
}
