// Stand-in for Play Games' room participant, as the room stood when it was handed out.
package com.google.android.gms.games.multiplayer;

public class Participant {

    private final String participantId;
    private final String playerId;
    private final String displayName;
    private final int status;

    public Participant(String participantId, String playerId, String displayName, int status) {
        this.participantId = participantId;
        this.playerId = playerId;
        this.displayName = displayName;
        this.status = status;
    }

    /** Status: 2 joined, 4 left. */
    public int b() {
        return status;
    }

    /** Participant id. */
    public String i() {
        return participantId;
    }

    /** Display name. */
    public String f() {
        return displayName;
    }

    public String getPlayerId() {
        return playerId;
    }
}
