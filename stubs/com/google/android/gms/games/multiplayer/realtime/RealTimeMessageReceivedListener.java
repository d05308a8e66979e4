/*
 * Stand-in for Play Games' RealTimeMessageReceivedListener (games service, not to be had here),
 * under the letter name the app implements.
 */
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
    // onRealTimeMessageReceived
    void a(RealTimeMessage message);
}
