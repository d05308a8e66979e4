/*
 * Stand-in for the Play Games service (games service, not to be had here): Games.API, its scope,
 * Players, Invitations, RealTimeMultiplayer (real-time rooms) and signOut.
 *
 * Every client that connects is signed in at once as a player of its own ("Player 1", "Player 2",
 * ...), and the service relays between the players of this process. A quick-match room pairs the
 * first two players who ask for one. A room created for chosen players brings each of them an
 * invitation, and joining by its id connects both. Each side then hears, in this order: room
 * created (or joined), connected to room, peer joined and, after ROOM_CONNECT_DELAY_MS, room
 * connected. Every callback is posted to the main looper.
 * The service starts empty for each new application (each test's).
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The real Play Games service signs in real accounts and matches players through its servers.
 * Here, all state is static and relays only between clients of this process, with players numbered
 * in the order new clients sign in. The calls also return less: signOut and sendReliableMessage
 * give nothing back where the real ones return a pending result and a message token, and
 * getSelectOpponentsIntent opens no picker but carries the other signed-in players' ids under its
 * own action. Each event is posted with a room snapshot taken when it was queued, so a listener
 * sees the membership as it was then. A quick match takes the waiting room only if the caller did
 * not create it. A player who signs out, joins or creates another room stops waiting. Messages
 * reach only a joined recipient whose config has a message listener, and it receives a copy of the
 * bytes. Joining with an unknown invitation reports status 1 and a null room.
 */
public final class Games {

    /** Stands for the time the players' devices take to connect to each other. */
    public static final long ROOM_CONNECT_DELAY_MS = 1000;
    /** The action of the select-opponents intent; its "players" extra offers the player ids. */
    public static final String ACTION_SELECT_OPPONENTS = "games.SELECT_OPPONENTS";

    public static final Api API = new Api() {
        @Override
        protected void connected(GoogleApiClient client, Context context) {
            signIn(client, context.getApplicationContext());
        }

        @Override
        protected void disconnected(GoogleApiClient client) {
            signOut(client);
        }
    };
    public static final Scope SCOPE_GAMES = new Scope();
    public static final Invitations Invitations = new Invitations();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
    public static final Players Players = new Players();

    private static Context application;
    private static final Map<GoogleApiClient, Player> players = new HashMap<>();
    private static final Map<GoogleApiClient, Player> signedIn = new LinkedHashMap<>();
    private static final Map<GoogleApiClient, OnInvitationReceivedListener> invitationListeners =
            new HashMap<>();
    private static final Map<String, GameRoom> rooms = new HashMap<>();
    private static final Map<String, GameRoom> invitations = new HashMap<>();
    private static GameRoom waitingRoom;
    private static int lastNumber;

    private Games() {
    }

    private static void signIn(GoogleApiClient client, Context app) {
        if (app != application) {
            application = app;
            players.clear();
            signedIn.clear();
            invitationListeners.clear();
            rooms.clear();
            invitations.clear();
            waitingRoom = null;
            lastNumber = 0;
        }
        Player player = players.get(client);
        if (player == null) {
            lastNumber++;
            player = new Player("player" + lastNumber, "Player " + lastNumber);
            players.put(client, player);
        }
        signedIn.put(client, player);
    }

    public static void signOut(GoogleApiClient client) {
        signedIn.remove(client);
        invitationListeners.remove(client);
        stopWaiting(client);
    }

    // A player who waits for a quick match and goes elsewhere waits no longer.
    private static void stopWaiting(GoogleApiClient client) {
        if (waitingRoom != null && waitingRoom.find(client) != null) {
            rooms.remove(waitingRoom.id);
            waitingRoom = null;
        }
    }

    private static void post(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    public static final class Players {
        private Players() {
        }

        public String getCurrentPlayerId(GoogleApiClient client) {
            return players.get(client).getPlayerId();
        }

        public Player getCurrentPlayer(GoogleApiClient client) {
            return players.get(client);
        }
    }

    public static final class Invitations {
        private Invitations() {
        }

        public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
            invitationListeners.put(client, listener);
        }
    }

    public static final class RealTimeMultiplayer {
        private RealTimeMultiplayer() {
        }

        // Offers the other signed-in players.
        public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
            ArrayList<String> offered = new ArrayList<>();
            for (Map.Entry<GoogleApiClient, Player> e : signedIn.entrySet()) {
                if (e.getKey() != client) {
                    offered.add(e.getValue().getPlayerId());
                }
            }
            return new Intent(ACTION_SELECT_OPPONENTS).putStringArrayListExtra("players", offered);
        }

        // Invites the chosen players, or else auto-matches with the waiting player.
        public void create(GoogleApiClient client, RoomConfig config) {
            if (config.invitedPlayerIds.isEmpty() && waitingRoom != null
                    && waitingRoom.find(client) == null) {
                GameRoom room = waitingRoom;
                waitingRoom = null;
                room.add(client, config, Participant.STATUS_JOINED);
                room.send(client, "created");
                room.connect();
                return;
            }
            stopWaiting(client);
            GameRoom room = new GameRoom();
            room.add(client, config, Participant.STATUS_JOINED);
            for (GoogleApiClient invitee : signedIn.keySet()) {
                if (config.invitedPlayerIds.contains(signedIn.get(invitee).getPlayerId())) {
                    room.invite(invitee);
                }
            }
            if (config.invitedPlayerIds.isEmpty()) {
                waitingRoom = room;
            }
            room.send(client, "created");
        }

        // Accepts an invitation.
        public void join(GoogleApiClient client, RoomConfig config) {
            final GameRoom room = invitations.remove(config.invitationId);
            final Member member = room == null ? null : room.find(client);
            if (member == null) {
                final RoomUpdateListener listener = config.updateListener;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onJoinedRoom(1, null);
                    }
                }, 0);
                return;
            }
            stopWaiting(client);
            room.invitationId = null;
            member.config = config;
            member.status = Participant.STATUS_JOINED;
            room.send(client, "joined");
            room.connect();
        }

        // The inviter hears that the player declined.
        public void declineInvitation(GoogleApiClient client, String invitationId) {
            GameRoom room = invitations.remove(invitationId);
            Member member = room == null ? null : room.find(client);
            if (member != null) {
                room.invitationId = null;
                room.members.remove(member);
                room.postToOthers(member, "declined");
            }
        }

        // The other side hears that its peer left; an unanswered invitation is withdrawn.
        public void leave(GoogleApiClient client, final RoomUpdateListener listener,
                      final String roomId) {
            GameRoom room = rooms.get(roomId);
            Member member = room == null ? null : room.find(client);
            if (member != null) {
                room.members.remove(member);
                if (room == waitingRoom) {
                    waitingRoom = null;
                }
                if (room.invitationId != null) {
                    invitations.remove(room.invitationId);
                    room.withdrawInvitation();
                }
                room.postToOthers(member, "left");
                if (room.members.isEmpty()) {
                    rooms.remove(roomId);
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onLeftRoom(0, roomId);
                }
            }, 0);
        }

        // Hands the bytes to the recipient's message listener.
        public void sendReliableMessage(GoogleApiClient client, Object callback, byte[] data, String roomId,
                      String recipientParticipantId) {
            GameRoom room = rooms.get(roomId);
            if (room == null || room.find(client) == null) {
                return;
            }
            for (final Member m : room.members) {
                if (m.participantId.equals(recipientParticipantId)
                        && m.status == Participant.STATUS_JOINED
                        && m.config.messageListener != null) {
                    final RealTimeMessage message = new RealTimeMessage(data.clone());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            m.config.messageListener.onRealTimeMessageReceived(message);
                        }
                    }, 0);
                }
            }
        }
    }

    private static final class Member {
        final GoogleApiClient client;
        final Player player;
        final String participantId;
        RoomConfig config;
        int status;

        Member(GoogleApiClient client, String participantId, RoomConfig config, int status) {
            this.client = client;
            this.player = players.get(client);
            this.participantId = participantId;
            this.config = config;
            this.status = status;
        }

        Participant participant() {
            return new Participant(participantId, player.getPlayerId(), player.getDisplayName(), status);
        }
    }

    private static final class GameRoom {
        static int lastRoom;
        final String id = "room" + (++lastRoom);
        final ArrayList<Member> members = new ArrayList<>();
        String invitationId;

        GameRoom() {
            rooms.put(id, this);
        }

        Member find(GoogleApiClient client) {
            for (Member m : members) {
                if (m.client == client) {
                    return m;
                }
            }
            return null;
        }

        void add(GoogleApiClient client, RoomConfig config, int status) {
            members.add(new Member(client, "p_" + players.get(client).getPlayerId() + "_" + id, config,
                    status));
        }

        void invite(GoogleApiClient invitee) {
            add(invitee, null, Participant.STATUS_INVITED);
            invitationId = "invitation_" + id;
            invitations.put(invitationId, this);
            final OnInvitationReceivedListener listener = invitationListeners.get(invitee);
            if (listener != null) {
                final Invitation invitation = new Invitation(invitationId,
                        members.get(0).participant());
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInvitationReceived(invitation);
                    }
                }, 0);
            }
        }

        void withdrawInvitation() {
            final String withdrawn = invitationId;
            invitationId = null;
            for (Member m : members) {
                final OnInvitationReceivedListener listener = invitationListeners.get(m.client);
                if (m.status == Participant.STATUS_INVITED && listener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInvitationRemoved(withdrawn);
                        }
                    }, 0);
                }
            }
        }

        Room snapshot() {
            ArrayList<Participant> list = new ArrayList<>();
            for (Member m : members) {
                list.add(m.participant());
            }
            return new Room(id, list);
        }

        // Both members have joined: each hears connected to room and peer joined now, and room
        // connected after the delay, if both are still in the room then.
        void connect() {
            for (Member m : members) {
                send(m.client, "connected");
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (members.size() == 2) {
                        for (Member m : members) {
                            send(m.client, "roomConnected");
                        }
                    }
                }
            }, ROOM_CONNECT_DELAY_MS);
        }

        void postToOthers(Member from, String event) {
            for (Member m : members) {
                if (m.status == Participant.STATUS_JOINED) {
                    send(m.client, event, from.participantId);
                }
            }
        }

        void send(GoogleApiClient client, String event) {
            send(client, event, null);
        }

        // Sends one room event to the member of the given client, with the room as it is now.
        void send(GoogleApiClient client, final String event, final String peerId) {
            final Member m = find(client);
            final Room room = snapshot();
            post(new Runnable() {
                @Override
                public void run() {
                    List<String> peers = new ArrayList<>();
                    for (Participant p : room.getParticipants()) {
                        if (!p.getParticipantId().equals(m.participantId)) {
                            peers.add(p.getParticipantId());
                        }
                    }
                    if (peerId != null) {
                        peers = Collections.singletonList(peerId);
                    }
                    switch (event) {
                        case "created": m.config.updateListener.onRoomCreated(0, room); break;
                        case "joined": m.config.updateListener.onJoinedRoom(0, room); break;
                        case "connected":
                            m.config.statusListener.onConnectedToRoom(room);
                            m.config.statusListener.onPeerJoined(room, peers);
                            break;
                        case "roomConnected": m.config.updateListener.onRoomConnected(0, room); break;
                        case "declined": m.config.statusListener.onPeerDeclined(room, peers); break;
                        case "left": m.config.statusListener.onPeersDisconnected(room, peers); break;
                    }
                }
            }, 0);
        }
    }
}
