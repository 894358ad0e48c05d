// Stand-in for Play Games' real-time room: the room as it stood when it was handed out.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {

    private final String roomId;
    private final ArrayList<Participant> participants;

    public Room(String roomId, ArrayList<Participant> participants) {
        this.roomId = roomId;
        this.participants = participants;
    }

    /** Room id. */
    public String b() {
        return roomId;
    }

    /** The participant id of the player, null when the player is not in the room. */
    public String a(String playerId) {
        for (Participant p : participants) {
            if (p.getPlayerId().equals(playerId)) {
                return p.i();
            }
        }
        return null;
    }

    /** The participant with that id, null when there is none. */
    public Participant b_(String participantId) {
        for (Participant p : participants) {
            if (p.i().equals(participantId)) {
                return p;
            }
        }
        return null;
    }

    /** Participant ids. */
    public ArrayList<String> j() {
        ArrayList<String> ids = new ArrayList<String>();
        for (Participant p : participants) {
            ids.add(p.i());
        }
        return ids;
    }

    /** Participants. */
    public ArrayList<Participant> l() {
        return new ArrayList<Participant>(participants);
    }
}
