/*
 * Sends the saved picture straight to the WhatsApp package using the shared share intent, or shows
 * a toast when EditActivity reports that the app is missing.
 */
package com.selnedex.picart;

import android.view.View;
import android.widget.Toast;

/** Sends the saved picture to WhatsApp, when it is installed. */
class WhatsAppClickListener implements View.OnClickListener {
    private final EditActivity activity;

    WhatsAppClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Checked first because an intent pinned to an absent package would find no activity to
        // start.
        if (activity.isWhatsAppInstalled())
            activity.startActivity(ShareClickListener.shareIntent(activity, activity.savedPath).setPackage("com.whatsapp"));
        else
            Toast.makeText(activity, "Whatsapp is not installed", Toast.LENGTH_SHORT).show();
    }
}
