/*
 * Stand-in for Play Games' RealTimeMessageReceivedListener (games service, not to be had here).
 */
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
