// Stand-in for Play Games' players API: who a client is signed in as.
package com.google.android.gms.games;

import com.google.android.gms.common.api.c;

public class Players {

    /** The client's player id. */
    public String a(c client) {
        return client.getPlayer().a();
    }

    /** The client's player. */
    public Player b(c client) {
        return client.getPlayer();
    }
}
