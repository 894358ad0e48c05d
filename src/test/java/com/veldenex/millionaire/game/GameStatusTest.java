/*
 * Builds a GameStatus for each of the fifteen levels and checks the prize, the guaranteed sum, the
 * won amount and the stage flags against two tables.
 */
package com.veldenex.millionaire.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The prize ladder's sums. */
public class GameStatusTest {

	@Test
	public void ladderPaysEachLevelAndKeepsTheGuaranteedSums() {
		long[] prizes = {100, 200, 300, 500, 1000, 2000, 4000, 8000, 16000, 32000, 64000,
				125000, 250000, 500000, 1000000};
		long[] safe = {0, 0, 0, 0, 0, 1000, 1000, 1000, 1000, 1000, 32000, 32000, 32000, 32000,
				32000};
		for (int level = 0; level < 15; level++) {
			GameStatus status = new GameStatus(level);
			assertEquals(prizes[level], status.getCurrentAmount());
			assertEquals(safe[level], status.getSafeAmount());
			assertEquals(safe[level], status.getWonAmount());
			// Only levels 4, 9 and 14 close a stage; level 5, for example, pays 2000 but keeps the
			// 1000 secured at level 4.
			assertEquals(level == 4 || level == 9 || level == 14, status.isLevelComplete());
		}
		assertTrue(new GameStatus(4).isFirstMilestone());
		assertTrue(new GameStatus(9).isSecondMilestone());
		assertTrue(new GameStatus(14).isMillion());
		assertFalse(new GameStatus(13).isMillion());
		// getLevels lists the ladder top down: index 0 is the million, index 14 the first prize.
		assertEquals("1 000 000", GameStatus.getLevels().get(0));
		assertEquals("100", GameStatus.getLevels().get(14));
	}
}
