// Stand-in for Play Games' achievements API: steps and unlocks are counted per player in memory.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.c;

import java.util.HashMap;

public class Achievements {

    private static final HashMap<String, Integer> counts = new HashMap<String, Integer>();

    /** Intent for the achievements screen. */
    public Intent a(c client) {
        return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
    }

    /** Increments the achievement by steps. */
    public void a(c client, String achievementId, int steps) {
        String key = key(client, achievementId);
        counts.put(key, b(client, achievementId) + steps);
    }

    /** Unlocks the achievement. */
    public void a(c client, String achievementId) {
        a(client, achievementId, 1);
    }

    /** Steps and unlocks stored for the client's player. */
    public int b(c client, String achievementId) {
        Integer count = counts.get(key(client, achievementId));
        return count != null ? count : 0;
    }

    public static void clear() {
        counts.clear();
    }

    private static String key(c client, String achievementId) {
        return client.getPlayer().a() + "/" + achievementId;
    }
}
