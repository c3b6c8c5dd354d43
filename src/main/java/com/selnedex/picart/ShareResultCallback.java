package com.selnedex.picart;

import imaging.ShareHelper;

/** The upload for an effect id answered: the result's link is asked for. */
class ShareResultCallback implements ShareHelper.Callback {
    private final EditActivity activity;

    ShareResultCallback(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String shareId) {
        // A null id means the upload failed; otherwise the link request follows.
        if (shareId != null)
            activity.loadEditedImage();
        else
            ResultImageListener.fail(activity);
    }
}
