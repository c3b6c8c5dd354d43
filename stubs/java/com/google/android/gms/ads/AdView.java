// Stand-in for the Google Mobile Ads SDK (not available here): a plain, deterministic replacement that lets the app run.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String unitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {
        unitId = id;
    }

    public void setAdSize(AdSize size) {}

    public void setAdListener(AdListener l) {
        listener = l;
    }

    /**
     * This stub fetches nothing from the network, unlike the real SDK: any non-empty unit id
     * succeeds and shows a grey box.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean ok = unitId != null && !unitId.isEmpty();
            if (ok) {
                setBackgroundColor(0xFF9E9E9E);
                setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
            }
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(3);
            }
        });
    }
}
