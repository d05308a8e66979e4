// Stand-in for Google Mobile Ads' InterstitialAd (an ad service: no ad is ever served). Every load
// reports a failure to the listener, the ad never counts as loaded and showing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** The failure every load reports: no ad to serve. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
