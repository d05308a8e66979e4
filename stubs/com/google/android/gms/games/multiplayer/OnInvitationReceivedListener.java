/*
 * Stand-in for Play Games' OnInvitationReceivedListener (games service, not to be had here),
 * under the letter names the app implements.
 */
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
    // onInvitationReceived
    void a(Invitation invitation);

    // onInvitationRemoved: the inviter withdrew it.
    void g(String invitationId);
}
