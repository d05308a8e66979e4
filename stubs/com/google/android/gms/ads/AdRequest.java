// Stand-in for Google Mobile Ads' AdRequest (an ad service: no ad is ever served). Builder.b is
// addTestDevice; Builder.a and build both build the request.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder b(String testDevice) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }

        public AdRequest build() {
            return a();
        }
    }
}
