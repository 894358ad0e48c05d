// Stand-in for Play Games' leaderboard score.
package com.google.android.gms.games.c;

public class LeaderboardScore {

    private final long rawScore;

    public LeaderboardScore(long rawScore) {
        this.rawScore = rawScore;
    }

    /** Raw score. */
    public long e() {
        return rawScore;
    }
}
