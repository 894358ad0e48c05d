// Stand-in for Play Games' "Games" class, as far as the app names it.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;

public final class Games {

    public static final Achievements Achievements = b_2.g;

    private Games() {
    }
}
