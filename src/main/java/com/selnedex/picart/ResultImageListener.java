package com.selnedex.picart;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The server's result: less the white border the upload added, it becomes the selected effect's
 * bitmap, shown at full strength.
 */
class ResultImageListener extends SimpleImageLoadingListener {
    private final EditActivity activity;

    ResultImageListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loaded) {
        EditActivity a = activity;
        Bitmap effect = loaded;
        // A frame's upload had a border of 100/1280 of the screen height round a photo of
        // resultWidth x resultHeight in all; the result may come back scaled.
        if (a.resultWidth > 0) {
            // Example: a screen height of 1920 gives a border of 100 * 1920 / 1280 = 150 px.
            int border = 100 * a.config.screenHeight / 1280;
            // Scaled to the returned size: with resultWidth 1000 and a 500 px wide result, x = 150
            // * 500 / 1000 = 75.
            int x = border * loaded.getWidth() / a.resultWidth, y = border * loaded.getHeight() / a.resultHeight;
            // Crops x from the left and right and y from the top and bottom.
            effect = Bitmap.createBitmap(loaded, x, y, loaded.getWidth() - 2 * x, loaded.getHeight() - 2 * y);
        }
        // selectedIndex was set by the tap that asked for this result.
        a.frameBitmaps[a.selectedIndex] = effect;
        // At 100 already, the seek bar would not call back
        if (a.effectSeekBar.getProgress() == 100)
            a.applyEffectAt(100);
        else
            a.setProgressFull();
        a.showEditControls();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        fail(activity);
    }

    /** Closes the waiting dialog and says the effect failed. */
    static void fail(EditActivity activity) {
        // adDialog may never have been shown, hence the null check.
        if (activity.adDialog != null)
            activity.adDialog.dismiss();
        Toast.makeText(activity, "Effect failed, please try again!", Toast.LENGTH_SHORT).show();
    }
}
