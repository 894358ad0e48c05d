package com.veldenex.millionaire.game;

import com.veldenex.millionaire.util.GameUtils;

import java.util.ArrayList;

/**
 * Where a game stands on the prize ladder: the level of the question under way (0-14) and the
 * sums that level brings. Level 15 is a game won: the top prize is both its sum and its safe sum.
 */
public class GameStatus {

	/** The prize of each level, level 0 first. */
	private static final long[] AMOUNTS = {100, 200, 300, 500, 1000, 2000, 4000, 8000, 16000,
			32000, 64000, 125000, 250000, 500000, 1000000};

	private final int level;

	public GameStatus(int level) {
		this.level = level;
	}

	/** The fifteen prizes as the ladder shows them, the top prize first. */
	public static ArrayList<String> getLevels() {
		ArrayList<String> levels = new ArrayList<String>();
		for (int i = AMOUNTS.length - 1; i >= 0; i--) {
			levels.add(GameUtils.formatAmount(AMOUNTS[i]));
		}
		return levels;
	}

	/** Levels 4, 9 and 14 hold the guaranteed sums. */
	private static boolean isGuaranteed(int level) {
		return level == 4 || level == 9 || level == 14;
	}

	public int getLevel() {
		return level;
	}

	/** The prize for answering this level's question. */
	public long getCurrentAmount() {
		return AMOUNTS[Math.min(level, AMOUNTS.length - 1)];
	}

	/** The highest guaranteed sum among the levels already passed. */
	public long getSafeAmount() {
		long safe = 0;
		for (int i = 0; i < level; i++) {
			if (isGuaranteed(i)) {
				safe = AMOUNTS[i];
			}
		}
		return safe;
	}

	/** What a game that ends at this level without winning it takes home: the safe sum. */
	public long getWonAmount() {
		return getSafeAmount();
	}

	/** Answering this level reaches a guaranteed sum. */
	public boolean isLevelComplete() {
		return isGuaranteed(level);
	}

	public boolean isFirstMilestone() {
		return level == 4;
	}

	public boolean isSecondMilestone() {
		return level == 9;
	}

	public boolean isMillion() {
		return level == 14;
	}
}
