package helper;

import android.app.Activity;

import appdata.AppConfig;
import fullscreen.FullScreenAd;
import fullscreen.FullScreenAdLoadCallback;
import request.AdRequestData;

/** The interstitial that AppConfig.showInterstitial shows later. It counts as loaded once it loads or fails. */
public class AdPreloader extends FullScreenAdLoadCallback {
    private static AdPreloader instance;
    public boolean loaded;
    public FullScreenAd ad;
    private boolean loading;

    public static AdPreloader getInstance() {
        if (instance == null)
            instance = new AdPreloader();
        return instance;
    }

    /** Starts a load unless one is loaded or loading; reload starts one anyway. */
    public void load(Activity activity, boolean reload) {
        if (!reload && (loading || ad != null))
            return;
        loading = true;
        FullScreenAd.load(activity, AppConfig.getInstance().interstitialId, new AdRequestData(new AdRequestData.Builder()), this);
    }

    @Override
    public void onAdLoaded(FullScreenAd ad) {
        this.ad = ad;
        loaded = true;
        loading = false;
    }

    @Override
    public void onAdFailedToLoad(String error) {
        loaded = true;
        loading = false;
    }
}
