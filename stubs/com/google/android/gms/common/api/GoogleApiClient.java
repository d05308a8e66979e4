/*
 * Stand-in for Google Play services' GoogleApiClient (sign-in service, not to be had here), under
 * the letter names the app calls. Connecting signs in at once: the services it was built with are
 * told, and the connected callback is posted to the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        // onConnected
        void a(Bundle connectionHint);

        // onConnectionSuspended
        void a(int cause);
    }

    public interface OnConnectionFailedListener {
        // onConnectionFailed
        void a(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        // addConnectionCallbacks
        public Builder a(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        // addOnConnectionFailedListener: sign-in never fails here, so it is never called.
        public Builder a(OnConnectionFailedListener listener) {
            return this;
        }

        // addApi
        public Builder a(Api api) {
            client.apis.add(api);
            return this;
        }

        // addScope: every scope is granted.
        public Builder a(Scope scope) {
            return this;
        }

        // build
        public GoogleApiClient b() {
            return client;
        }
    }

    private final Context context;
    private final ArrayList<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final ArrayList<Api> apis = new ArrayList<>();
    private boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    // connect
    public void b() {
        if (connected) {
            return;
        }
        connected = true;
        for (Api api : apis) {
            api.connected(this, context);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    for (ConnectionCallbacks c : callbacks) {
                        c.a((Bundle) null);
                    }
                }
            }
        });
    }

    // disconnect
    public void c() {
        if (connected) {
            connected = false;
            for (Api api : apis) {
                api.disconnected(this);
            }
        }
    }

    // isConnected
    public boolean d() {
        return connected;
    }
}
