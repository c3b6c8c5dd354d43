package helper;

import fullscreen.FullScreenAd;
import fullscreen.FullScreenAdLoadCallback;

/** A failed load leaves no ad but still counts as loaded, so the splash goes on. */
public class InterstitialLoadCallback extends FullScreenAdLoadCallback {
    private final InterstitialManager manager;

    public InterstitialLoadCallback(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(FullScreenAd ad) {
        manager.ad = ad;
        manager.loaded = true;
    }

    @Override
    public void onAdFailedToLoad(String error) {
        manager.ad = null;
        manager.loaded = true;
    }
}
