/*
 * Holds the EditActivity whose saveDialog a click dismisses. The dialog must already exist when
 * the click arrives.
 */
package com.selnedex.picart;

import android.view.View;

/** Closes the save dialog. */
class CloseClickListener implements View.OnClickListener {
    private final EditActivity activity;

    CloseClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveDialog.dismiss();
    }
}
