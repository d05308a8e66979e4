/*
 * Stand-in for Play Games' Room (games service, not to be had here): a room as it stood when a
 * callback was sent.
 */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
    private final String id;
    private final ArrayList<Participant> participants;

    public Room(String id, ArrayList<Participant> participants) {
        this.id = id;
        this.participants = participants;
    }

    public String getRoomId() {
        return id;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    // The given player's participant id in this room, or null.
    public String getParticipantId(String playerId) {
        for (Participant p : participants) {
            if (p.getPlayerId().equals(playerId)) {
                return p.getParticipantId();
            }
        }
        return null;
    }
}
