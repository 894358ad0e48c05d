// Stand-in for Play Games' entry point ("Games"): its APIs. All that they store lives in memory for
// the process; reset() clears it.
package com.google.android.gms.games;

import com.google.android.gms.common.api.c;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.c.m;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.b;

public final class b_2 {

    public static final Players o = new Players();
    public static final m j = new m();
    public static final Achievements g = new Achievements();
    public static final Invitations k = new Invitations();
    public static final b m = new b();

    private b_2() {
    }

    /** Clears scores, achievements, rooms and invitations and signs the device in as the default player. */
    public static void reset() {
        com.google.android.gms.games.c.m.clear();
        Achievements.clear();
        b.clear();
        c.setDevicePlayer(c.DEFAULT_PLAYER_ID, c.DEFAULT_PLAYER_NAME);
    }
}
