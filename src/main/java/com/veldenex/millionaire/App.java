package com.veldenex.millionaire;

import com.google.android.gms.a.i;

import syredor.bogmix.millionaire.Millionaire;

/**
 * The application: the older Application's set-up, and the analytics tracker every screen asks
 * for.
 */
public class App extends Millionaire {

	private i tracker;

	public synchronized i getTracker() {
		if (tracker == null) {
			tracker = new i("UA-00000000-1");
		}
		return tracker;
	}
}
