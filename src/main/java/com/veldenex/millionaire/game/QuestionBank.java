package com.veldenex.millionaire.game;

import java.util.Random;

import syredor.bogmix.millionaire.jedi;

/**
 * The questions of the fifteen levels, written once in jedi for both games. Each entry reads
 * question#@right answer#@wrong#@wrong#@wrong; a question's index counts through all levels,
 * level 0 first.
 */
public class QuestionBank {

	private static final String[][] LEVELS = {jedi.VOPROSI1, jedi.VOPROSI2, jedi.VOPROSI3,
			jedi.VOPROSI4, jedi.VOPROSI5, jedi.VOPROSI6, jedi.VOPROSI7, jedi.VOPROSI8,
			jedi.VOPROSI9, jedi.VOPROSI10, jedi.VOPROSI11, jedi.VOPROSI12, jedi.VOPROSI13,
			jedi.VOPROSI14, jedi.VOPROSI15};

	private final Random random = new Random();

	/** The index of a random question of the level (0-14). */
	public int pick(int level) {
		int index = 0;
		for (int i = 0; i < level; i++) {
			index += LEVELS[i].length;
		}
		return index + random.nextInt(LEVELS[level].length);
	}

	/** The question's text, then its four answers, the right one first. */
	public static String[] get(int index) {
		for (String[] level : LEVELS) {
			if (index < level.length) {
				return level[index].split("#@");
			}
			index -= level.length;
		}
		throw new IndexOutOfBoundsException("No question " + index);
	}

	/** The index of the question with this text, or -1. */
	public static int indexOf(String question) {
		int index = 0;
		for (String[] level : LEVELS) {
			for (String entry : level) {
				if (entry.startsWith(question + "#@")) {
					return index;
				}
				index++;
			}
		}
		return -1;
	}
}
