package com.selnedex.picart;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import appdata.AppConfig;

/**
 * A tap on an effect. A locked one opens VideoScreen to unlock it; an unlocked one is selected,
 * counts toward the interstitial and is sent to the server.
 */
class FrameClickListener implements View.OnClickListener {
    private final EditActivity activity;

    FrameClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditActivity a = activity;
        // The tapped view's position in frameImages; the same index is used for lockStates,
        // effectIds and frameNames.
        int index = Arrays.asList(a.frameImages).indexOf(v);
        // Any state other than "0" (case ignored) counts as locked.
        if (!a.config.lockStates[index].equalsIgnoreCase("0")) {
            a.unlockIndex = index;
            // Request code 701 must match the code the edit screen checks when the result comes
            // back.
            a.startActivityForResult(new Intent(a, VideoScreen.class), 701);
            return;
        }
        a.selectedIndex = index;
        a.incrementAdCounter();
        boolean byId = AppConfig.useEffectIds();
        a.config.effectId = byId ? String.valueOf(a.config.effectIds.get(index)) : a.config.frameNames.get(index);
        // Cleared so that hasResultImage stays false until this effect's result arrives.
        a.config.resultUrl = null;
        if (byId)
            a.shareImage();
        else
            a.sendCaptionedImage();
    }
}
