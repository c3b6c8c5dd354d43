package com.selnedex.picart;

import android.widget.SeekBar;

/** The seek bar blends the effect over the photo at its progress. */
class EffectSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final EditActivity activity;

    EffectSeekBarListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change reapplies the effect, whether it comes from the user or from code; tracking
        // start and stop do nothing.
        activity.applyEffectAt(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
