/*
 * Handles the main-thread message that AdListenerWrapper sends once the banner loads, and reveals
 * EditActivity's ad bar.
 */
package com.selnedex.picart;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** Message 1, the banner has loaded: its slot shows. */
class BannerHandlerCallback implements Handler.Callback {
    private final EditActivity activity;

    BannerHandlerCallback(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any other message code is ignored. Returning false lets the Handler's own handleMessage
        // run as well.
        if (msg.what == 1) {
            activity.adBar.setVisibility(View.VISIBLE);
            activity.adBar.requestLayout();
        }
        return false;
    }
}
