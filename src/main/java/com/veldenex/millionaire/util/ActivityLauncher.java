package com.veldenex.millionaire.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the app's screens, with or without extras or a result.
 */
public class ActivityLauncher {

	public static void start(Activity activity, Class<?> screen) {
		activity.startActivity(new Intent(activity, screen));
	}

	public static void startWithExtras(Activity activity, Class<?> screen, Bundle extras) {
		launchForResult(activity, screen, extras, -1);
	}

	/**
	 * A negative request code starts the screen without asking for a result.
	 */
	public static void launchForResult(Activity activity, Class<?> screen, Bundle extras, int requestCode) {
		Intent intent = new Intent(activity, screen);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
