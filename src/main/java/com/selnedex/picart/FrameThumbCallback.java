package com.selnedex.picart;

import android.util.Log;

import com.squareup.picasso.Callback;

/** An effect thumbnail's load; a failure is only logged. */
class FrameThumbCallback implements Callback {
    FrameThumbCallback(EditActivity activity) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
        // Only logged; nothing retries the load.
        Log.w("EditActivity", "effect thumbnail failed to load");
    }
}
