package com.selnedex.picart;

import android.app.ProgressDialog;
import android.view.View;

import appdata.AppConfig;

/**
 * The listener of the save dialog's Rate, which rates the app, and VideoScreen's Watch Ad,
 * which shows the rewarded video, or waits for it to load.
 */
class RateClickListener implements View.OnClickListener {
    private EditActivity editActivity;
    private VideoScreen videoScreen;

    RateClickListener(EditActivity activity) {
        editActivity = activity;
    }

    RateClickListener(VideoScreen screen) {
        videoScreen = screen;
    }

    @Override
    public void onClick(View v) {
        // The constructor used decides the role: with an edit screen this is Rate, otherwise Watch
        // Ad.
        if (editActivity != null) {
            AppConfig.openStore(editActivity, editActivity.getPackageName());
            return;
        }
        // Shown in both branches; nothing in this class dismisses it.
        videoScreen.progressDialog = ProgressDialog.show(videoScreen, null, "Loading video...");
        if (videoScreen.rewardedAd.isLoaded())
            videoScreen.rewardedAd.show();
        else
            videoScreen.startCountDown();
    }
}
