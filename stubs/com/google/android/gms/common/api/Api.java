/*
 * Stand-in for Google Play services' Api (sign-in service, not to be had here): a service a
 * GoogleApiClient is built with. The client tells it when it connects and disconnects.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public abstract class Api {

    protected abstract void connected(GoogleApiClient client, Context context);

    protected abstract void disconnected(GoogleApiClient client);
}
