// Stand-in for the Scoreloop client's manager singleton: it only records whether it was set up.
package com.scoreloop.client.android.ui;

import android.content.Context;

public final class ScoreloopManagerSingleton {

    private static String gameSecret;

    private ScoreloopManagerSingleton() {
    }

    public static void init(Context context, String secret) {
        gameSecret = secret;
    }

    public static void destroy() {
        gameSecret = null;
    }
}
