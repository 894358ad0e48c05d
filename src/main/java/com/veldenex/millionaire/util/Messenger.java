package com.veldenex.millionaire.util;

import android.os.Handler;
import android.os.Looper;

import com.veldenex.millionaire.messages.HostMessage.HostMessageType;
import com.veldenex.millionaire.messages.PeerMessage.PeerMessageType;

import java.util.ArrayList;

/**
 * Keeps track of the messages a two-player game waits for. An expected message that does not come
 * in time is reported missed; one that came before it was expected is not waited for.
 */
public class Messenger {

	public interface MessengerListener {
		void onMessageAdded(String typeName);

		void onMessageReceived(String typeName);

		void onMessageMissed(String typeName);
	}

	/** How long an expected message may take: longer than a whole round (5.6 s + intro + 10 s). */
	static final long TIMEOUT = 30000L;

	private final MessengerListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<Expected> expected = new ArrayList<Expected>();
	private final ArrayList<String> early = new ArrayList<String>();

	private class Expected implements Runnable {
		final String name;

		Expected(String name) {
			this.name = name;
		}

		public void run() {
			expected.remove(this);
			listener.onMessageMissed(name);
		}
	}

	public Messenger(MessengerListener listener) {
		this.listener = listener;
	}

	public void expect(HostMessageType type) {
		expect(type.name());
	}

	public void expect(PeerMessageType type) {
		expect(type.name());
	}

	public void markReceived(HostMessageType type) {
		markReceived(type.name());
	}

	public void markReceived(PeerMessageType type) {
		markReceived(type.name());
	}

	/** Forgets all expected and early messages. */
	public void reset() {
		for (Expected e : expected) {
			handler.removeCallbacks(e);
		}
		expected.clear();
		early.clear();
	}

	private void expect(String name) {
		listener.onMessageAdded(name);
		if (!early.remove(name)) {
			Expected e = new Expected(name);
			expected.add(e);
			handler.postDelayed(e, TIMEOUT);
		}
	}

	private void markReceived(String name) {
		listener.onMessageReceived(name);
		for (Expected e : expected) {
			if (e.name.equals(name)) {
				expected.remove(e);
				handler.removeCallbacks(e);
				return;
			}
		}
		early.add(name);
	}
}
