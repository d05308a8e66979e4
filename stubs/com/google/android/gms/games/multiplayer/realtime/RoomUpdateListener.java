/*
 * Stand-in for Play Games' RoomUpdateListener (games service, not to be had here), under the
 * letter names the app implements. Status code 0 is success.
 */
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomUpdateListener {
    // onRoomCreated
    void a(int statusCode, Room room);

    // onJoinedRoom
    void c(int statusCode, Room room);

    // onLeftRoom
    void a(int statusCode, String roomId);

    // onRoomConnected
    void b(int statusCode, Room room);
}
