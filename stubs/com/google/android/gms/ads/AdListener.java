// Stand-in for Google Mobile Ads' AdListener (an ad service: no ad is ever served). a() is
// onAdLoaded, b() onAdClosed; a(int) and onAdFailedToLoad(int) are the failure under both names.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void a(int errorCode) {
        onAdFailedToLoad(errorCode);
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
