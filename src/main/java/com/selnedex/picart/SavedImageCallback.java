package com.selnedex.picart;

import android.view.View;

import com.squareup.picasso.Callback;

/** The save dialog's preview loaded or failed: its progress bar goes. */
class SavedImageCallback implements Callback {
    private final EditActivity activity;

    SavedImageCallback(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        activity.saveProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // A failed load also hides the bar, so the dialog never waits on a load that has ended.
        onSuccess();
    }
}
