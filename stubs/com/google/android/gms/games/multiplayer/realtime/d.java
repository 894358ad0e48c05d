// Stand-in for Play Games' room config: its listeners, and whom the room is for (an invitation
// accepted, players invited, auto-matched players of one variant).
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class d {

    final h updateListener;
    final com.google.android.gms.games.multiplayer.realtime.a_2 messageListener;
    final g statusListener;
    final String invitationId;
    final ArrayList<String> invitees;
    final Bundle autoMatchCriteria;
    final int variant;

    private d(a_2 builder) {
        updateListener = builder.updateListener;
        messageListener = builder.messageListener;
        statusListener = builder.statusListener;
        invitationId = builder.invitationId;
        invitees = builder.invitees;
        autoMatchCriteria = builder.autoMatchCriteria;
        variant = builder.variant;
    }

    /** A builder of a config whose room updates go to the listener. */
    public static a_2 a(h listener) {
        return new a_2(listener);
    }

    /** Auto-match criteria. */
    public static Bundle a(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minAutoMatchPlayers);
        criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    /** Builder. */
    public static class a_2 {
        private final h updateListener;
        private com.google.android.gms.games.multiplayer.realtime.a_2 messageListener;
        private g statusListener;
        private String invitationId;
        private ArrayList<String> invitees = new ArrayList<String>();
        private Bundle autoMatchCriteria;
        private int variant = -1;

        /**
         * This stub accepts a null update listener, unlike Play Games, whose room config builder
         * rejects one.
         */
        a_2(h updateListener) {
            this.updateListener = updateListener;
        }

        public a_2 a(com.google.android.gms.games.multiplayer.realtime.a_2 listener) {
            messageListener = listener;
            return this;
        }

        public a_2 a(g listener) {
            statusListener = listener;
            return this;
        }

        public a_2 a(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public a_2 a(ArrayList<String> inviteePlayerIds) {
            invitees = inviteePlayerIds;
            return this;
        }

        public a_2 a(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public a_2 a(int variant) {
            // This stub stores any variant, unlike Play Games, which throws on a variant that is
            // neither positive nor -1.
            this.variant = variant;
            return this;
        }

        public d a() {
            return new d(this);
        }
    }
}
