/*
 * Stand-in for Play Games' OnInvitationReceivedListener (games service, not to be had here).
 */
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {
    void onInvitationReceived(Invitation invitation);

    // The inviter withdrew it.
    void onInvitationRemoved(String invitationId);
}
