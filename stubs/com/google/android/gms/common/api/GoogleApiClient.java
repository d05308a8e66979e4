/*
 * Stand-in for Google Play services' GoogleApiClient (sign-in service, not to be had here).
 * Connecting signs in at once: the services it was built with are told, and the connected callback
 * is posted to the main looper.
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
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks.add(callbacks);
            return this;
        }

        // Sign-in never fails here, so the listener is never called.
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            client.apis.add(api);
            return this;
        }

        // Every scope is granted.
        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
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

    public void connect() {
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
                        c.onConnected(null);
                    }
                }
            }
        });
    }

    public void disconnect() {
        if (connected) {
            connected = false;
            for (Api api : apis) {
                api.disconnected(this);
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }
}
