/*
 * Stand-in for Play Games' RoomConfig (games service, not to be had here): what a room is created
 * or joined with. The stand-in service reads the fields.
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

    /**
     * exclusiveBitMask is dropped in this stub; Play Games also stores it in the bundle.
     */
    public static Bundle createAutoMatchCriteria(int minPlayers, int maxPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minPlayers);
        criteria.putInt("max_automatch_players", maxPlayers);
        return criteria;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static class Builder {
        private final RoomConfig config;

        Builder(RoomUpdateListener listener) {
            config = new RoomConfig(listener);
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            config.messageListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            config.statusListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            config.autoMatchCriteria = criteria;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            config.invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            config.invitationId = invitationId;
            return this;
        }

        /**
         * Returns the builder's one config, so later setters change it; Play Games builds a new
         * config each call.
         */
        public RoomConfig build() {
            return config;
        }
    }
}
