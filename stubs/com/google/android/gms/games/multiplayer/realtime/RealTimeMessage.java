/*
 * Stand-in for Play Games' RealTimeMessage (games service, not to be had here): the bytes one
 * participant sent to another.
 */
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
    private final byte[] data;

    public RealTimeMessage(byte[] data) {
        this.data = data;
    }

    public byte[] getMessageData() {
        return data;
    }
}
