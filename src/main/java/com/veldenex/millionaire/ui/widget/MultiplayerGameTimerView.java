package com.veldenex.millionaire.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The ten-second round clock of the two-player game: the seconds left, counted down from start()
 * until stop() or zero.
 */
public class MultiplayerGameTimerView extends TextView {

	private static final long ROUND_MILLIS = 10000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long startTime;

	private final Runnable tick = new Runnable() {
		public void run() {
			long left = ROUND_MILLIS - (SystemClock.uptimeMillis() - startTime);
			setText(String.valueOf(Math.max(0L, (left + 999L) / 1000L)));
			if (left > 0) {
				handler.postDelayed(this, (left - 1L) % 1000L + 1L);
			}
		}
	};

	public MultiplayerGameTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start() {
		handler.removeCallbacks(tick);
		startTime = SystemClock.uptimeMillis();
		tick.run();
	}

	/** Stops the clock; the seconds left stay shown. */
	public void stop() {
		handler.removeCallbacks(tick);
	}
}
