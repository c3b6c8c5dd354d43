package helper;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import appdata.AppConfig;

/** The interstitial that AppConfig.showInterstitial shows later. It counts as loaded once it loads or fails. */
public class AdPreloader extends InterstitialAdLoadCallback {
    private static AdPreloader instance;
    public boolean loaded;
    public InterstitialAd ad;
    private boolean loading;

    public static AdPreloader getInstance() {
        if (instance == null)
            instance = new AdPreloader();
        return instance;
    }

    /** Starts a load unless one is loaded or loading; reload starts one anyway. */
    public void load(Activity activity, boolean reload) {
        // With reload both guards are skipped, so a second load can start while one is in flight;
        // the later callback wins.
        if (!reload && (loading || ad != null))
            return;
        loading = true;
        InterstitialAd.load(activity, AppConfig.getInstance().interstitialId, new AdRequest.Builder().build(), this);
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        this.ad = ad;
        // Nothing here resets loaded, so it stays true across reloads.
        loaded = true;
        loading = false;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // A failure keeps any earlier ad in place and still marks the result as loaded.
        loaded = true;
        loading = false;
    }
}
