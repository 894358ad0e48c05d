package com.veldenex.millionaire.util;

/**
 * Helpers of the game screens.
 */
public class GameUtils {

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
