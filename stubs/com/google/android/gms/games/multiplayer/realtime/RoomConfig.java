/*
 * Stand-in for Play Games' RoomConfig (games service, not to be had here), under the letter names
 * the app calls: what a room is created or joined with. The stand-in service reads the fields.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class RoomConfig {
    public final RoomUpdateListener updateListener;
    public RoomStatusUpdateListener statusListener;
    public RealTimeMessageReceivedListener messageListener;
    public Bundle autoMatchCriteria;
    public final ArrayList<String> invitedPlayerIds = new ArrayList<>();
    public String invitationId;

    private RoomConfig(RoomUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    // createAutoMatchCriteria
    public static Bundle a(int minPlayers, int maxPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minPlayers);
        criteria.putInt("max_automatch_players", maxPlayers);
        return criteria;
    }

    // builder
    public static Builder a(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static class Builder {
        private final RoomConfig config;

        Builder(RoomUpdateListener listener) {
            config = new RoomConfig(listener);
        }

        // setMessageReceivedListener
        public Builder a(RealTimeMessageReceivedListener listener) {
            config.messageListener = listener;
            return this;
        }

        // setRoomStatusUpdateListener
        public Builder a(RoomStatusUpdateListener listener) {
            config.statusListener = listener;
            return this;
        }

        // setAutoMatchCriteria
        public Builder a(Bundle criteria) {
            config.autoMatchCriteria = criteria;
            return this;
        }

        // addPlayersToInvite
        public Builder a(ArrayList<String> playerIds) {
            config.invitedPlayerIds.addAll(playerIds);
            return this;
        }

        // setInvitationIdToAccept
        public Builder a(String invitationId) {
            config.invitationId = invitationId;
            return this;
        }

        // build
        public RoomConfig a() {
            return config;
        }
    }
}
