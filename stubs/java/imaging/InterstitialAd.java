// Stand-in for the full-screen ad SDK (not available here): a plain, deterministic replacement that lets the app run.
package imaging;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {}

    public void setListener(Listener listener) {}

    public interface Listener {
        void onAdClosed();
    }
}
