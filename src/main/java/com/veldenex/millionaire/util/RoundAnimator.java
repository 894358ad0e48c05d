package com.veldenex.millionaire.util;

import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;

import java.util.ArrayList;

/**
 * The two-player game's animations: the first round's intro, which brings in the attached views,
 * the score bars and the answers; the answers' blink at a round's end; the pulse of a score that
 * has grown.
 */
public class RoundAnimator {

	private static final long INTRO_DURATION = 1500L;

	private final ArrayList<View> views = new ArrayList<View>();
	private final ArrayList<View> bars = new ArrayList<View>();
	private final ArrayList<View> pulsing = new ArrayList<View>();
	private SparseArray<? extends View> answerButtons = new SparseArray<View>();
	private int round;

	public void attach(View view) {
		views.add(view);
	}

	public void attach(ProgressBar playerBar, ProgressBar opponentBar) {
		bars.add(playerBar);
		bars.add(opponentBar);
	}

	public void attach(SparseArray<? extends View> buttons) {
		answerButtons = buttons;
	}

	/** The round about to be played: 0 is the first. */
	public void setRoundData(int round) {
		this.round = round;
	}

	/** Brings in the attached views, the score bars growing from the left, the answers one by one. */
	public void playIntro() {
		for (View view : views) {
			show(view, new AlphaAnimation(0f, 1f), 0L);
		}
		for (View bar : bars) {
			show(bar, new ScaleAnimation(0f, 1f, 1f, 1f), 0L);
		}
		for (int i = 0; i < answerButtons.size(); i++) {
			show(answerButtons.valueAt(i), new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f),
					i * INTRO_DURATION / 8);
		}
	}

	/** The answers blink to show how the round went. */
	public void playEndRound() {
		for (int i = 0; i < answerButtons.size(); i++) {
			Animation blink = new AlphaAnimation(1f, 0.4f);
			blink.setDuration(300L);
			blink.setRepeatMode(Animation.REVERSE);
			blink.setRepeatCount(3);
			answerButtons.valueAt(i).startAnimation(blink);
		}
	}

	/** The score label beats until stopPulseScore. */
	public void pulseScore(View label) {
		Animation pulse = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		pulse.setDuration(400L);
		pulse.setRepeatMode(Animation.REVERSE);
		pulse.setRepeatCount(Animation.INFINITE);
		label.startAnimation(pulse);
		pulsing.add(label);
	}

	public void stopPulseScore(View label) {
		label.clearAnimation();
		pulsing.remove(label);
	}

	/** How long the round's intro lasts: only the first round has one. */
	public long getIntroDuration() {
		return round == 0 ? INTRO_DURATION : 0L;
	}

	public void cancel() {
		ArrayList<View> all = new ArrayList<View>(views);
		all.addAll(bars);
		all.addAll(pulsing);
		for (int i = 0; i < answerButtons.size(); i++) {
			all.add(answerButtons.valueAt(i));
		}
		for (View view : all) {
			view.clearAnimation();
		}
		pulsing.clear();
	}

	private void show(View view, Animation animation, long offset) {
		view.setVisibility(View.VISIBLE);
		animation.setDuration(INTRO_DURATION - offset);
		animation.setStartOffset(offset);
		view.startAnimation(animation);
	}
}
