package com.veldenex.millionaire.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import syredor.bogmix.millionaire.R;

import com.veldenex.millionaire.App;
import com.veldenex.millionaire.util.DataSaver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Skeleton to show audience results window.
 *
 */
@SuppressLint("Registered")
public class AudienceActivity extends Activity {

    private static Random random = new Random();
    Button cancelButton;
    TextView percentTextA, percentTextB, percentTextC, percentTextD; // percents text
    TextView labelA, labelB, labelC, labelD; // answer labels
    ProgressBar barA, barB, barC, barD; // progress bars
    LinearLayout progressBlock;
    AnimatorSet barAnimations; // the bars' last replay

    private ArrayList<AnswerRow> rows = new ArrayList<AnswerRow>();

    /**
     * Level thresholds: levels up to 4 give 10, 5 to 9 give 18, and 10 or more give 25. This is
     * the lowest percent any answer can receive.
     */
    private int getBasePercent(int i) {
        int basePercent;
        if (i <= 4) {
            basePercent = 10;
        } else if (i <= 9) {
            basePercent = 18;
        } else {
            basePercent = 25;
        }
        return basePercent;
    }

    /**
     * Randomly nudges the given value by one, either up or down, with a
     * chance that depends on the level.
     */
    private int adjustPercent(int level, int headPercent) {
        // The chance of a nudge shrinks as the level rises: 1 in 25 up to level 4, 1 in 15 up to
        // level 9, and 1 in 5 after that.
        int adjustRandomRangeLevel;
        if (level <= 4) {
            adjustRandomRangeLevel = 25;
        } else if (level <= 9) {
            adjustRandomRangeLevel = 15;
        } else {
            adjustRandomRangeLevel = 5;
        }
        int adjustRand = random.nextInt(adjustRandomRangeLevel);
        // Values below 3 are raised by one and all others are lowered by one, so the result stays
        // within one of the input.
        if (adjustRand == 0) {
            if (headPercent < 3) {
                headPercent += 1;
            } else {
                headPercent -= 1;
            }
        }
        return headPercent;
    }


    /**
     * Animates the progress bar filling up, then reveals its label.
     *
     * @param progressBar Progress bar
     * @param label       View element containing the percent label
     * @return an animator object
     */
    private AnimatorSet createBarAnimator(final ProgressBar progressBar,
                                          final View label) {
        // Progress is read at creation time and replayed from 0, so setPercent must run before
        // this is built.
        AnimatorSet animSetXY = new AnimatorSet();

        // Apply progress animation to progress bar ...
        ObjectAnimator progressBarAnim = ObjectAnimator.ofInt(progressBar,
                "progress", 0, progressBar.getProgress());
        animSetXY.play(progressBarAnim);
        // A row removed by 50:50 got no percent: its bar and label stay hidden.
        if (progressBar.getProgress() == 0) {
            return animSetXY;
        }

        animSetXY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Show the progress bar element.
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // ... and the label after progress bar animation has finished.
        animSetXY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                label.setVisibility(View.VISIBLE);
            }
        });

        // A tension of 5 makes the bar run past its target and settle back.
        animSetXY.setInterpolator(new OvershootInterpolator(5));
        // The duration applies per bar. Played in sequence, the four bars take about 1.2 seconds
        // in total.
        animSetXY.setDuration(300);
        return animSetXY;
    }

    // holds results row
    protected class AnswerRow {
        TextView label;
        TextView percentText;
        ProgressBar bar;

        public AnswerRow(TextView label, TextView percentText, ProgressBar bar) {
            this.label = label;
            this.percentText = percentText;
            this.bar = bar;
        }

        public void hide() {
            label.setVisibility(View.INVISIBLE);
            percentText.setVisibility(View.INVISIBLE);
            bar.setVisibility(View.INVISIBLE);
        }

        /**
         * Bar progress and the text both take the raw value, so callers pass 0 to 100.
         */
        public void setPercent(int percent) {
            bar.setProgress(percent);
            percentText.setText(percent + "%");
        }
    }

    private void showResults(int correctAnswerIndex, int level,
                             boolean wrongAnswersRemoved) {

        // With two wrong answers removed, only two rows stay in rows after showAudience, so only
        // two values are generated.
        int answersToShow = wrongAnswersRemoved ? 2 : 4;

        int headPercent = adjustPercent(level, correctAnswerIndex);
        int[] percentages = generatePercents(answersToShow, level);
        applyPercents(percentages, headPercent);
    }

    /**
     * Apply percentages to rows.
     *
     * @param percentages Array of percents. Head must be first element.
     */
    private void applyPercents(int[] percentages, int headPercent) {
        // Element i goes to row i. Index 0 is the correct-answer row after the swap in
        // showAudience, and it receives the largest value.
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setPercent(percentages[i]);
        }
    }

    /**
     * Arrays.sort reorders the caller's array in place. The descending copy is a separate array.
     */
    private int[] sortDescending(final int[] array) {
        final int len = array.length;

        Arrays.sort(array);

        final int[] descendingArray = new int[len];
        for (int i = 0; i < len; i++) {
            descendingArray[i] = array[len - i - 1];
        }
        return descendingArray;
    }

    private int sumValues(final int[] array) {
        int sum = 0;
        for (int i = 0; i < array.length; i++) {
            sum += array[i];
        }
        return sum;
    }

    private int[] generatePercents(int answers, final int level) {
        // Example: four answers at level 5 give base 18, upper 50 and range 32, so each value
        // falls in 18..49. Two answers at level 12 give base 25, upper 75 and range 50, so each
        // value falls in 25..74.
        int[] percents = new int[answers];

        int basePercent = getBasePercent(level);
        int upperPercent;
        if (answers == 2) {
            upperPercent = 50;
        } else {
            upperPercent = 25;
        }
        upperPercent += 25;
        int range = upperPercent - basePercent;
        // fill array with random percentages less than 100
        for (int i = 0; i < percents.length; i++) {
            percents[i] = random.nextInt(range) + basePercent;
        }

        // Sorting happens before normalizing, so the largest raw value lands at index 0, which
        // applyPercents gives to the correct answer.
        return normalizePercents(sortDescending(percents));

    }

    /**
     * Make sure percent values make up 100% of the area.
     *
     * @param values Integer array of percent values.
     * @return Percents adjusted to make the total to be 100.
     */
    private int[] normalizePercents(int[] values) {

        // The sum is never 0 here, because every value is at least basePercent, which is at least
        // 10.
        float ratio = 1;
        int sum = sumValues(values);

        // Adjust values array so that their sum is 100.
        if (sum != 100) {
            // Multiply each value by a ratio, so that their sum is 100.
            ratio = 100f / sum;

        }

        for (int i = 0; i < values.length; i++) {
            values[i] = Math.round(values[i] * ratio);
        }

        sum = sumValues(values);
        // Round-off error will occur so if the sum is more than 100 then remove
        // what's over, otherwise add to the very last value what is needed.
        if (sum > 100) {
            // Example: 40, 30, 20 sum to 90, so the ratio is about 1.111. This gives 44, 33, 22,
            // which sum to 99, so the last value becomes 23. The last element can therefore end up
            // larger than its neighbour.
            values[values.length - 1] -= (sum - 100);

        } else if (sum < 100) {
            values[values.length - 1] += (100 - sum);
        }

        return values;
    }


    protected void showAudience() {

        DataSaver ds = new DataSaver(this);
        ds.saveGame();

        // index array of wrong answer buttons
        int[] wrongIndexArray = getIntent().getIntArrayExtra(
                "com.veldenex.millionaire.EXTRA_WRONG_ANSWER_BUTTON_INDEXES");
        // A missing level or correct-answer extra reads as -1, and then no rows are built or
        // filled.
        int questionNumber = getIntent().getIntExtra(
                "com.veldenex.millionaire.EXTRA_LEVEL_INDEX", -1);

        // index of correct answer
        int correctAnswer = getIntent().getIntExtra(
                "com.veldenex.millionaire.EXTRA_CORRECT_ANSWER_INDEX", -1);
        if (!(questionNumber == -1 || correctAnswer == -1)) {

            rows.add(new AnswerRow(labelA, percentTextA, barA));
            rows.add(new AnswerRow(labelB, percentTextB, barB));
            rows.add(new AnswerRow(labelC, percentTextC, barC));
            rows.add(new AnswerRow(labelD, percentTextD, barD));

            List<AnswerRow> hiddenRows = new ArrayList<AnswerRow>();
            if (wrongIndexArray != null) {
                // The indexes must be 0..3. Hidden rows are collected by position before the swap
                // so the swap does not change which row is hidden.
                for (int i : wrongIndexArray) {
                    rows.get(i).hide();
                    hiddenRows.add(rows.get(i));
                }
            }

            // Swap correct answer row to head.
            Collections.swap(rows, correctAnswer, 0);

            // Removal happens after the swap, so the correct row stays at index 0 among the
            // remaining rows.
            rows.removeAll(hiddenRows);
            showResults(correctAnswer, questionNumber,
                    wrongIndexArray != null);
        }

    }

    public void animateBars() {
        // A replay that comes while the bars still fill first takes them to their targets.
        if (barAnimations != null) {
            barAnimations.end();
        }
        Animator[] childAnimations = {
                createBarAnimator(barA, percentTextA),
                createBarAnimator(barB, percentTextB),
                createBarAnimator(barC, percentTextC),
                createBarAnimator(barD, percentTextD)
        };
        AnimatorSet animations = new AnimatorSet();
        // The bars fill one after another, A to D, and each label appears when its bar finishes.
        animations.playSequentially(childAnimations);
        animations.start();
        barAnimations = animations;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Get tracker.
        ((App) getApplication()).getTracker();

        cancelButton = (Button) findViewById(R.id.button_cancel);
        percentTextA = (TextView) findViewById(R.id.percentTextForA);
        percentTextB = (TextView) findViewById(R.id.percentTextForB);
        percentTextC = (TextView) findViewById(R.id.percentTextForC);
        percentTextD = (TextView) findViewById(R.id.percentTextForD);

        labelA = (TextView) findViewById(R.id.labelAText);
        labelB = (TextView) findViewById(R.id.labelBText);
        labelC = (TextView) findViewById(R.id.labelCText);
        labelD = (TextView) findViewById(R.id.labelDText);

        barA = (ProgressBar) findViewById(R.id.progressBarForA);
        barB = (ProgressBar) findViewById(R.id.progressBarForB);
        barC = (ProgressBar) findViewById(R.id.progressBarForC);
        barD = (ProgressBar) findViewById(R.id.progressBarForD);
        progressBlock = (LinearLayout) findViewById(R.id.progressBlock);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AudienceActivity.this.finish();
            }
        });

        // Views must be looked up first, because showAudience builds rows from these fields.
        showAudience();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus change, whether focus is gained or lost, so the bars replay
        // each time.
        animateBars();
    }

}
