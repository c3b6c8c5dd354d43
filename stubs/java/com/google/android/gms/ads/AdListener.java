// Stand-in for the Google Mobile Ads SDK (not available here): a plain, deterministic replacement that lets the app run.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdClosed() {}
}
