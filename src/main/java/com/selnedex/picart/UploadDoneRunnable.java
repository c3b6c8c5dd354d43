package com.selnedex.picart;

/** The uploaded photo's result link becomes the selected effect's result, which is then shown. */
class UploadDoneRunnable implements Runnable {
    private final EditActivity activity;

    UploadDoneRunnable(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // shareLink must be set before this runs; if it is null, hasResultImage stays false.
        activity.config.resultUrl = activity.shareLink;
        activity.publishEditedImage();
    }
}
