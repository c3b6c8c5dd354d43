/*
 * Ends the splash interstitial in one path: whether the ad was dismissed or could not be shown,
 * the manager's ad is cleared and its listener, if one is set, is told to go on.
 */
package helper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/** The splash ad dismissed, or failed to show: the listener is told. */
public class InterstitialContentCallback extends FullScreenContentCallback {
    private final InterstitialManager manager;

    public InterstitialContentCallback(InterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // An interstitial is spent once shown, so the manager drops it before the listener runs
        // and reacts.
        manager.ad = null;
        if (manager.listener != null)
            manager.listener.onAdDone();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError error) {
        onAdDismissedFullScreenContent();
    }
}
