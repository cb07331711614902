/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: no network and
 * no ads, only the members that this app calls.
 * loadAd fills at once; show() opens the ad through the main looper and closes it when the video has
 * played (VIDEO_MS later). The reward stays behind the ad service: nothing here calls onRewarded.
 */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public static final long VIDEO_MS = 30000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The ad unit ID is ignored, and the load never fails.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        handler.post(new Runnable() {
            public void run() {
                listener.onRewardedVideoAdLoaded();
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
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
            }
        });
        // The ad closes without onRewardedVideoCompleted ever being called, whereas the SDK calls
        // it once the video has played through.
        handler.postDelayed(new Runnable() {
            public void run() {
                listener.onRewardedVideoAdClosed();
            }
        }, VIDEO_MS);
    }
}
