/*
 * Stand-in for Play Games' Player (games service, not to be had here), under the letter names the
 * app calls: the signed-in player of one GoogleApiClient.
 */
package com.google.android.gms.games;

public class Player {
    private final String id;
    private final String name;

    Player(String id, String name) {
        this.id = id;
        this.name = name;
    }

    // getPlayerId
    public String b() {
        return id;
    }

    // getDisplayName
    public String c() {
        return name;
    }
}
