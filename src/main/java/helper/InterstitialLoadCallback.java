package helper;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** A failed load leaves no ad but still counts as loaded, so the splash goes on. */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    private final InterstitialManager manager;

    public InterstitialLoadCallback(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        manager.ad = ad;
        // loaded means a result came, not that an ad exists; check ad for that.
        manager.loaded = true;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Unlike AdPreloader, a failure drops any earlier ad.
        manager.ad = null;
        manager.loaded = true;
    }
}
