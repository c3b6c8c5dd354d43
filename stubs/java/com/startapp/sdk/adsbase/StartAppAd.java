// Stand-in for the StartApp SDK (not available here): a plain, deterministic replacement that lets the app run.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd {
    public enum AdMode { REWARDED_VIDEO }

    private VideoListener listener;
    private boolean ready;

    public StartAppAd(Context context) {}

    public void setVideoListener(VideoListener l) {
        listener = l;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd(AdMode mode) {
        // Ready at once; StartApp loads over the network.
        ready = true;
    }

    public void showAd() {
        ready = false;
        VideoListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(l::onVideoCompleted);
        }
    }
}
