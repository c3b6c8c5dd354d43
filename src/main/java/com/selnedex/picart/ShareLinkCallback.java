package com.selnedex.picart;

import imaging.ShareHelper;

/** The effect id's result link becomes the selected effect's result, which is then shown. */
class ShareLinkCallback implements ShareHelper.Callback {
    private final EditActivity activity;

    ShareLinkCallback(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String link) {
        // A null link means the request failed: the waiting dialog closes and an error toast
        // shows.
        if (link != null) {
            activity.config.resultUrl = link;
            activity.publishEditedImage();
        } else {
            ResultImageListener.fail(activity);
        }
    }
}
