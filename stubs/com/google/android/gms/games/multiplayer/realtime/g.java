// Stand-in for Play Games' room status listener.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface g {
    void a(Room room);

    void b(Room room);

    /** Connected to the room. */
    void c(Room room);

    /** Disconnected from the room. */
    void d(Room room);

    void a(Room room, List<String> participantIds);

    void b(Room room, List<String> participantIds);

    void c(Room room, List<String> participantIds);

    /** Peers left. */
    void d(Room room, List<String> participantIds);

    /** Peers connected. */
    void e(Room room, List<String> participantIds);

    /** Peers disconnected. */
    void f(Room room, List<String> participantIds);

    void a(String participantId);

    void b(String participantId);
}
