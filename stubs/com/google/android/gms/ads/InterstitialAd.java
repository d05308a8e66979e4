// Stand-in for Google Mobile Ads' InterstitialAd (an ad service: no ad is ever served). Every load
// reports a failure to the listener, the ad never counts as loaded and showing does nothing. The
// letter names are the plain ones obfuscated: a(String) setAdUnitId, a(AdListener) setAdListener,
// a(AdRequest) loadAd, a() isLoaded, b() show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** The failure every load reports: no ad to serve. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void setAdUnitId(String adUnitId) {
        a(adUnitId);
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void setAdListener(AdListener listener) {
        a(listener);
    }

    public void a(AdRequest request) {
        if (listener != null) {
            listener.a(ERROR_CODE_NO_FILL);
        }
    }

    public void loadAd(AdRequest request) {
        a(request);
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }

    public void show() {
        b();
    }
}
