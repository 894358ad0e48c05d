// Stand-in for Play Games' invitations API: the inbox screen, as an Intent listing the invitations
// pending for the client's player (the caller answers it with the chosen one as extra "invitation").
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.c;
import com.google.android.gms.games.b_2;

public class Invitations {

    /** Intent for the invitation inbox. */
    public Intent a(c client) {
        Intent intent = new Intent("com.google.android.gms.games.SHOW_INVITATIONS");
        intent.putParcelableArrayListExtra("invitations",
                b_2.m.invitationsFor(client.getPlayer().a()));
        return intent;
    }
}
