/*
 * Picasso callback for one pager page. It hides that page's progress bar whether the image loaded
 * or failed.
 */
package com.selnedex.picart;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Callback;

/** A pager page's picture loaded or failed: its progress bar goes. */
class ImageLoadCallback implements Callback {
    private final ProgressBar progressBar;

    ImageLoadCallback(PagerAdapter adapter, ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        // A failure hides the bar the same way, so a page never keeps spinning.
        onSuccess();
    }
}
