/*
 * Unlocks only when a reward was earned before the video closed. onRewarded sets a flag, and
 * onRewardedVideoAdClosed sends message 4 to VideoScreen's handler if the flag is set.
 */
package com.selnedex.picart;

import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/** Rewarded, then closed: message 4 unlocks the effect. */
class RewardListener implements RewardedVideoAdListener {
    private boolean rewarded;

    RewardListener(VideoScreen screen) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewarded() {
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (rewarded)
            VideoScreen.handler.sendEmptyMessage(4);
        // Cleared after each close, so a later video closed without a reward does not unlock.
        rewarded = false;
    }
}
