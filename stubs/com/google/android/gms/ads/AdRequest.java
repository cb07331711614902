/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no network and
 * no ads, only the members that this app calls.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        /**
         * The adapter class and the extras are ignored here, unlike the SDK, which keeps them in
         * the built request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
