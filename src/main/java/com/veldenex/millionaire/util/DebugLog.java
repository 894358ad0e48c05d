/*
 * Writes debug messages to the Android log only when BuildConfig.DEBUG is set; info and debug both
 * pass through log, so all three behave the same.
 */
package com.veldenex.millionaire.util;

import android.util.Log;

import syredor.bogmix.millionaire.BuildConfig;

/**
 * Debug logging, quiet unless BuildConfig.DEBUG.
 */
public class DebugLog {

	public static void log(String tag, String message) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, message);
		}
	}

	public static void info(String tag, String message) {
		log(tag, message);
	}

	public static void debug(String tag, String message) {
		log(tag, message);
	}
}
