package com.selnedex.picart;

/** Close on VideoScreen; the effect stays locked. */
class LaterClickListener extends ExitClickListener {
    /**
     * Behaves exactly as ExitClickListener: finishes without a result.
     */
    LaterClickListener(VideoScreen screen) {
        super(screen);
    }
}
