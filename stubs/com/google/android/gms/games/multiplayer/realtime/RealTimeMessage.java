/*
 * Stand-in for Play Games' RealTimeMessage (games service, not to be had here), under the letter
 * name the app calls: the bytes one participant sent to another.
 */
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
    private final byte[] data;

    public RealTimeMessage(byte[] data) {
        this.data = data;
    }

    // getMessageData
    public byte[] a() {
        return data;
    }
}
