package com.veldenex.millionaire.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts a span of time on the main thread. The listener hears the start, a tick every interval
 * with the time elapsed since the start, and the end; stop() and cancel() end it early.
 */
public class CountdownTimer {

	/**
	 * Every event has an empty default, so a listener overrides only those it needs.
	 */
	public static abstract class CountdownListener {
		public void onStart() {
		}

		public void onTick(long elapsed) {
		}

		public void onPause() {
		}

		public void onReset() {
		}

		public void onStop() {
		}

		public void onCancel() {
		}

		public void onFinish() {
		}
	}

	private final long millis;
	private final long interval;
	private final CountdownListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long startTime;
	private long elapsed;
	private boolean stopped = true;

	private final Runnable tick = new Runnable() {
		public void run() {
			elapsed = SystemClock.elapsedRealtime() - startTime;
			if (elapsed >= millis) {
				elapsed = millis;
				stopped = true;
				listener.onFinish();
			} else {
				listener.onTick(elapsed);
				handler.postDelayed(this, interval);
			}
		}
	};

	public CountdownTimer(long millis, long interval, CountdownListener listener) {
		this.millis = millis;
		this.interval = interval;
		this.listener = listener;
	}

	public void start() {
		handler.removeCallbacks(tick);
		startTime = SystemClock.elapsedRealtime();
		elapsed = 0;
		stopped = false;
		listener.onStart();
		handler.postDelayed(tick, interval);
	}

	/** Ends the count, keeping the time elapsed so far. */
	public void stop() {
		if (!stopped) {
			elapsed = SystemClock.elapsedRealtime() - startTime;
			stopped = true;
			handler.removeCallbacks(tick);
			listener.onStop();
		}
	}

	public void cancel() {
		stopped = true;
		handler.removeCallbacks(tick);
		listener.onCancel();
	}

	public boolean isStopped() {
		return stopped;
	}

	public long getElapsed() {
		return stopped ? elapsed : SystemClock.elapsedRealtime() - startTime;
	}
}
