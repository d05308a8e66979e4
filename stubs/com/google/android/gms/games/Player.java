/*
 * Stand-in for Play Games' Player (games service, not to be had here): the signed-in player of one
 * GoogleApiClient.
 */
package com.google.android.gms.games;

public class Player {
    private final String id;
    private final String name;

    Player(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getPlayerId() {
        return id;
    }

    public String getDisplayName() {
        return name;
    }
}
