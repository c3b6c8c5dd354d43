package com.selnedex.picart;

import android.view.View;

/** Home in the save dialog: back to StartScreen, which opened the edit screen. */
class HomeClickListener implements View.OnClickListener {
    private final EditActivity activity;

    HomeClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before finishing, so the dialog does not outlive its window.
        activity.saveDialog.dismiss();
        activity.finish();
    }
}
