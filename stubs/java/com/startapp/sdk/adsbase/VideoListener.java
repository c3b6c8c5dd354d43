// Stand-in for the StartApp SDK (not available here): a plain, deterministic replacement that lets the app run.
package com.startapp.sdk.adsbase;

public interface VideoListener {
    void onVideoCompleted();
}
