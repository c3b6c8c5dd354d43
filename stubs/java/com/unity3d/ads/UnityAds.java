// Stand-in for the Unity Ads SDK (not available here): a plain, deterministic replacement that lets the app run.
package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        // A null listener skips initializing here; Unity initializes anyway.
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (gameId != null && !gameId.isEmpty()) {
                listener.onInitializationComplete();
            } else {
                listener.onInitializationFailed("empty game id");
            }
        });
    }
}
