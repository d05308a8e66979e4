/*
 * Stand-in for Play Games' RoomStatusUpdateListener (games service, not to be had here), under
 * the letter names the app implements. The stand-in calls the ones named below; the app leaves
 * the others empty.
 */
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface RoomStatusUpdateListener {
    void b(Room room);

    void e(Room room);

    // onConnectedToRoom
    void c(Room room);

    void d(Room room);

    void a(Room room, List<String> participantIds);

    // onPeerJoined
    void b(Room room, List<String> participantIds);

    void c(Room room, List<String> participantIds);

    // onPeersDisconnected: the peer left the room.
    void d(Room room, List<String> participantIds);

    // onPeerDeclined
    void e(Room room, List<String> participantIds);

    void f(Room room, List<String> participantIds);

    void h(String participantId);

    void i(String participantId);
}
