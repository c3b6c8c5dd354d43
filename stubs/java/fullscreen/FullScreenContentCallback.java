// Stand-in for the full-screen ad SDK (not available here): a plain, deterministic replacement that lets the app run.
package fullscreen;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {}
    public void onAdDismissedFullScreenContent() {}
    public void onAdFailedToShowFullScreenContent(String error) {}
}
