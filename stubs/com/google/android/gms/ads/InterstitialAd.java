/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no network and
 * no ads, only the members that this app calls.
 * loadAd fills at once; show() opens the ad through the main looper and closes it AD_MS later.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public static final long AD_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is ignored here; the SDK keeps it and needs it set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        // Always false in this stub, because loadAd fills at once.
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        handler.post(new Runnable() {
            public void run() {
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            public void run() {
                adListener.onAdOpened();
            }
        });
        handler.postDelayed(new Runnable() {
            public void run() {
                adListener.onAdClosed();
            }
        }, AD_MS);
    }
}
