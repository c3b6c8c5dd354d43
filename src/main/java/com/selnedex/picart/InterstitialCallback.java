package com.selnedex.picart;

import com.google.android.gms.ads.AdListener;

/** The listener of EditActivity's InterstitialAd; nothing waits on it closing. */
class InterstitialCallback extends AdListener {
    InterstitialCallback(EditActivity activity) {
    }

    /**
     * Closing the ad triggers nothing; the edit screen goes on as it was.
     */
    @Override
    public void onAdClosed() {
    }
}
