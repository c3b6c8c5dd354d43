package androidx.activity;

import com.selnedex.picart.SplashActivity;

import helper.AdPreloader;
import helper.InterstitialManager;

/**
 * The app's merged-lambda Runnable. Kind 2, the only one used, is the splash timer's tick: once
 * the awaited ad state is loaded, the timer stops and the splash moves on.
 */
public final class i_2 implements Runnable {
    private final SplashActivity activity;

    public i_2(SplashActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean loaded = activity.config.splashInterstitial ? InterstitialManager.getInstance().loaded : AdPreloader.getInstance().loaded;
        // Ticks already queued when the timer stopped find it gone and do nothing.
        if (loaded && activity.timer != null) {
            activity.timer.cancel();
            activity.timer = null;
            activity.showAdThenNavigate();
        }
    }
}
