/*
 * Opens the audience poll with the right answer's index and the level as intent extras, and for
 * some polls the two answers 50:50 removed. It then reads the four bars and percent labels back.
 * An answer's label visibility decides whether its bar and percent must show. The visible bars
 * must sum to 100, and none may exceed the right answer's.
 */
package com.veldenex.millionaire.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import syredor.bogmix.millionaire.R;

/** The audience's poll, at the three levels of difficulty, with and without 50:50. */
@RunWith(RobolectricTestRunner.class)
public class AudienceActivityTest {

	private static final int[] LABELS = {R.id.labelAText, R.id.labelBText, R.id.labelCText,
			R.id.labelDText};
	private static final int[] BARS = {R.id.progressBarForA, R.id.progressBarForB,
			R.id.progressBarForC, R.id.progressBarForD};
	private static final int[] PERCENTS = {R.id.percentTextForA, R.id.percentTextForB,
			R.id.percentTextForC, R.id.percentTextForD};

	/**
	 * The percents of the answers shown, after the bars have filled: they sum to 100 and the
	 * right answer has the most; the answers 50:50 removed show no bar.
	 */
	static int[] percents(AudienceActivity audience, int right) {
		// Gives the window focus and advances the looper two seconds, so the bars are read at
		// their final values rather than mid-fill.
		audience.onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		int[] shown = new int[4];
		int count = 0;
		int sum = 0;
		for (int i = 0; i < 4; i++) {
			ProgressBar bar = (ProgressBar) audience.findViewById(BARS[i]);
			TextView percent = (TextView) audience.findViewById(PERCENTS[i]);
			if (audience.findViewById(LABELS[i]).getVisibility() == View.VISIBLE) {
				assertEquals(View.VISIBLE, bar.getVisibility());
				assertEquals(View.VISIBLE, percent.getVisibility());
				// The label must show exactly the bar's progress followed by a percent sign, e.g.
				// 42 shows as "42%".
				assertEquals(bar.getProgress() + "%", percent.getText().toString());
				shown[count++] = bar.getProgress();
				sum += bar.getProgress();
				// At most rather than less than, since the loop also compares the right answer's
				// bar with itself.
				assertTrue(bar.getProgress() <= ((ProgressBar) audience.findViewById(BARS[right]))
						.getProgress());
			} else {
				assertNotEquals(View.VISIBLE, bar.getVisibility());
				assertNotEquals(View.VISIBLE, percent.getVisibility());
			}
		}
		assertEquals(100, sum);
		// Returns only the shown percents, so the caller's length check counts visible answers: 4
		// without 50:50, 2 with it.
		return java.util.Arrays.copyOf(shown, count);
	}

	private static AudienceActivity poll(int right, int level, int[] removed) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceActivity.class)
				.putExtra("com.veldenex.millionaire.EXTRA_CORRECT_ANSWER_INDEX", right)
				.putExtra("com.veldenex.millionaire.EXTRA_LEVEL_INDEX", level);
		if (removed != null) {
			intent.putExtra("com.veldenex.millionaire.EXTRA_WRONG_ANSWER_BUTTON_INDEXES", removed);
		}
		return Robolectric.buildActivity(AudienceActivity.class, intent).setup().get();
	}

	@Test
	public void percentsSumTo100WithTheMostOnTheRightAnswer() {
		// Three points on the ladder, each polled with the right answer in all four positions.
		for (int level : new int[] {0, 7, 12}) {
			for (int right = 0; right < 4; right++) {
				assertEquals(4, percents(poll(right, level, null), right).length);
				// The removed pair never holds the right answer: right 2 gives {3, 1}, right 3
				// gives {0, 2}.
				int[] removed = {(right + 1) % 4, (right + 3) % 4};
				assertEquals(2, percents(poll(right, level, removed), right).length);
			}
		}
	}
}
