// Stand-in for the Google Mobile Ads SDK (not available here): a plain, deterministic replacement that lets the app run.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
        listener = l;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        main.post(() -> {
            if (adUnitId != null && !adUnitId.isEmpty()) {
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            } else if (listener != null) {
                listener.onRewardedVideoAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Plays no video, unlike the real SDK: a loaded ad grants the reward and closes at once on the
     * main looper.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        main.post(() -> {
            if (listener != null) {
                listener.onRewarded();
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
