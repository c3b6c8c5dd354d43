// Stand-in for the full-screen ad SDK (not available here): a plain, deterministic replacement that lets the app run.
package fullscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import request.AdRequestData;

public class FullScreenAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequestData request, FullScreenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && !adUnitId.isEmpty()) {
                callback.onAdLoaded(new FullScreenAd());
            } else {
                callback.onAdFailedToLoad("no fill");
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback c) {
        callback = c;
    }

    public void show(Activity activity) {
        FullScreenContentCallback c = callback;
        if (c != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                c.onAdShowedFullScreenContent();
                c.onAdDismissedFullScreenContent();
            });
        }
    }
}
