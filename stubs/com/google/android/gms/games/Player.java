// Stand-in for Play Games' player: the id and name of a signed-in player.
package com.google.android.gms.games;

import android.net.Uri;

public class Player {

    private final String playerId;
    private final String displayName;

    public Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    /** Player id. */
    public String a() {
        return playerId;
    }

    /** Display name. */
    public String c() {
        return displayName;
    }

    /** Icon image Uri; never loaded (see ImageManager). */
    public Uri h() {
        return Uri.parse("content://com.google.android.gms.games/icon/" + playerId);
    }
}
