package com.selnedex.picart;

import helper.AdPreloader;
import helper.InterstitialManager;

/**
 * The splash timer's tick: once the awaited ad state is loaded, the timer stops and the splash
 * moves on.
 */
final class SplashTimerTick implements Runnable {
    private final SplashActivity activity;

    SplashTimerTick(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The remote splash_interstitial flag decides which ad is awaited: the splash interstitial
        // or the preloaded one.
        boolean loaded = activity.config.splashInterstitial ? InterstitialManager.getInstance().loaded : AdPreloader.getInstance().loaded;
        // Ticks already queued when the timer stopped find it gone and do nothing.
        if (loaded && activity.timer != null) {
            activity.timer.cancel();
            // Nulled before moving on, so a later tick cannot navigate a second time.
            activity.timer = null;
            activity.showAdThenNavigate();
        }
    }
}
