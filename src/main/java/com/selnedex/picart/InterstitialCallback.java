package com.selnedex.picart;

import imaging.InterstitialAd;

/** The listener of EditActivity's InterstitialAd; nothing waits on it closing. */
class InterstitialCallback implements InterstitialAd.Listener {
    InterstitialCallback(EditActivity activity) {
    }

    @Override
    public void onAdClosed() {
    }
}
