package com.selnedex.picart;

import android.os.CountDownTimer;

/**
 * Waits for the rewarded video: once loaded it is shown after message 2; after a few tries
 * message 3 falls back to StartApp's video.
 */
class UnlockTimer extends CountDownTimer {
    private final VideoScreen screen;

    UnlockTimer(VideoScreen screen, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.screen = screen;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Once counter reaches 5 with no video loaded, message 3 falls back to StartApp's video.
        screen.counter++;
        if (screen.rewardedAd.isLoaded()) {
            VideoScreen.handler.sendEmptyMessage(2);
            screen.rewardedAd.show();
        } else if (screen.counter >= 5) {
            VideoScreen.handler.sendEmptyMessage(3);
        } else {
            // Not loaded yet, so another wait starts.
            screen.startCountDown();
        }
    }
}
