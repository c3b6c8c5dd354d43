// Stand-in for the full-screen ad SDK (not available here): a plain, deterministic replacement that lets the app run.
package fullscreen;

public abstract class FullScreenAdLoadCallback {
    public void onAdLoaded(FullScreenAd ad) {}
    public void onAdFailedToLoad(String error) {}
}
