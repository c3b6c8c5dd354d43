/*
 * Keeps the splash interstitial's state in one shared instance: InterstitialLoadCallback fills ad
 * and loaded, and InterstitialContentCallback clears ad and calls listener when the ad is done.
 */
package helper;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import appdata.AppConfig;

/** The splash interstitial's state. */
public class InterstitialManager {
    /** Told when the splash ad is done. */
    public interface Listener {
        void onAdDone();
    }

    private static InterstitialManager instance;
    public boolean loaded;
    public InterstitialAd ad;
    public Listener listener;
    /**
     * Taken from AppConfig's shared instance when this manager is first created.
     */
    public AppConfig config = AppConfig.getInstance();

    public static InterstitialManager getInstance() {
        if (instance == null)
            instance = new InterstitialManager();
        return instance;
    }
}
