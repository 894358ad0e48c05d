// Stand-in for Play Games' real-time message: who sent it and its data.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {

    private final String senderParticipantId;
    private final byte[] data;

    public RealTimeMessage(String senderParticipantId, byte[] data) {
        this.senderParticipantId = senderParticipantId;
        this.data = data;
    }

    /** Sender's participant id. */
    public String a() {
        return senderParticipantId;
    }

    /** Message data. */
    public byte[] b() {
        return data;
    }
}
