/*
 * Opens a chooser that shares the picture at EditActivity.savedPath. The shareIntent helper is
 * also used by WhatsAppClickListener.
 */
package com.selnedex.picart;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

/** Shares the saved picture through a chooser. */
class ShareClickListener implements View.OnClickListener {
    private final EditActivity activity;

    ShareClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(Intent.createChooser(shareIntent(activity, activity.savedPath), "Share Image by..."));
    }

    /** A send intent for the picture, handed out through the FileProvider. */
    static Intent shareIntent(Context context, String path) {
        // The FileProvider content URI with a read grant lets the receiving app open the file. The
        // authority must match the app's declared provider and the path must lie in its configured
        // roots, or getUriForFile throws.
        return new Intent(Intent.ACTION_SEND).setType("image/png").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.selnedex.picart.fileprovider", new File(path)));
    }
}
