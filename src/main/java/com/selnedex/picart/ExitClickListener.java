/*
 * Finishes the VideoScreen on a click without sending an unlock message, so the effect's lock
 * state stays as it was.
 */
package com.selnedex.picart;

import android.view.View;

/** Closes VideoScreen; the effect stays locked. */
class ExitClickListener implements View.OnClickListener {
    private final VideoScreen screen;

    ExitClickListener(VideoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.finish();
    }
}
