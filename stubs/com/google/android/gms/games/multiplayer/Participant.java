/*
 * Stand-in for Play Games' Participant (games service, not to be had here): one player's place in
 * a room, as the room stood when a callback was sent.
 */
package com.google.android.gms.games.multiplayer;

public class Participant {
    public static final int STATUS_INVITED = 1;
    public static final int STATUS_JOINED = 2;

    private final String participantId;
    private final String playerId;
    private final String name;
    private final int status;

    public Participant(String participantId, String playerId, String name, int status) {
        this.participantId = participantId;
        this.playerId = playerId;
        this.name = name;
        this.status = status;
    }

    public String getParticipantId() {
        return participantId;
    }

    public int getStatus() {
        return status;
    }

    public String getDisplayName() {
        return name;
    }

    public String getPlayerId() {
        return playerId;
    }
}
