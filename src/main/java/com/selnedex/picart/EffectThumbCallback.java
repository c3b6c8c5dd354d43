package com.selnedex.picart;

/** The thumbnail callback of the effects listed by id. */
class EffectThumbCallback extends FrameThumbCallback {
    /**
     * Same behaviour as FrameThumbCallback: a failure is only logged.
     */
    EffectThumbCallback(EditActivity activity) {
        super(activity);
    }
}
