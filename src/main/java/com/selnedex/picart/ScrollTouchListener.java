package com.selnedex.picart;

import android.view.MotionEvent;
import android.view.View;

/** Leaves every touch to the effect strip, so it still scrolls. */
class ScrollTouchListener implements View.OnTouchListener {
    ScrollTouchListener(EditActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view's own scrolling handles it.
        return false;
    }
}
