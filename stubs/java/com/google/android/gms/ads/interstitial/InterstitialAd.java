// Stand-in for the Google Mobile Ads SDK (not available here): a plain, deterministic replacement that lets the app run.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && !adUnitId.isEmpty()) {
                callback.onAdLoaded(new InterstitialAd());
            } else {
                callback.onAdFailedToLoad(new LoadAdError());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback c) {
        callback = c;
    }

    /**
     * Shows nothing, unlike the real SDK's full-screen ad: it reports shown and then dismissed at
     * once and ignores the activity.
     */
    public void show(Activity activity) {
        FullScreenContentCallback c = callback;
        if (c != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                c.onAdShowedFullScreenContent();
                c.onAdDismissedFullScreenContent();
            });
        }
    }
}
