/*
 * Sets up the Scoreloop manager singleton with the game secret when the application starts, and
 * destroys it on termination.
 */
package syredor.bogmix.millionaire;

import android.app.Application;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class Millionaire extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		ScoreloopManagerSingleton.init(this, "YOUR_SCORELOOP_GAME_SECRET");
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		ScoreloopManagerSingleton.destroy();
	}

}
