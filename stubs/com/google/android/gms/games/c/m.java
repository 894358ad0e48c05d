// Stand-in for Play Games' leaderboards API: each player's highest submitted score per leaderboard,
// kept in memory.
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c;

import java.util.HashMap;

public class m {

    private static final HashMap<String, Long> scores = new HashMap<String, Long>();

    /** Result of loading the player's score. */
    public static class b {
        private final Status status;
        private final LeaderboardScore score;

        public b(Status status, LeaderboardScore score) {
            this.status = status;
            this.score = score;
        }

        public Status b() {
            return status;
        }

        /** The player's score, null when none. */
        public LeaderboardScore c() {
            return score;
        }
    }

    /** Intent for the leaderboards screen. */
    public Intent a(c client) {
        return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
    }

    /** Loads the client's player's score on the leaderboard. */
    public PendingResult<b> a(c client, String leaderboardId, int timeSpan, int collection) {
        Long score = scores.get(key(client, leaderboardId));
        return new PendingResult<b>(new b(new Status(0),
                score != null ? new LeaderboardScore(score) : null));
    }

    /** Submits a score; the leaderboard keeps the player's highest. */
    public void submitScore(c client, String leaderboardId, long score) {
        String key = key(client, leaderboardId);
        Long best = scores.get(key);
        if (best == null || score > best) {
            scores.put(key, score);
        }
    }

    public static void clear() {
        scores.clear();
    }

    private static String key(c client, String leaderboardId) {
        return client.getPlayer().a() + "/" + leaderboardId;
    }
}
