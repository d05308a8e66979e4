/*
 * Stand-in for Play Games' Room (games service, not to be had here), under the letter names the
 * app calls: a room as it stood when a callback was sent.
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

    // getRoomId
    public String b() {
        return id;
    }

    // getParticipants
    public ArrayList<Participant> l() {
        return participants;
    }

    // getParticipantId: the given player's participant id in this room, or null.
    public String a(String playerId) {
        for (Participant p : participants) {
            if (p.getPlayerId().equals(playerId)) {
                return p.i();
            }
        }
        return null;
    }
}
