// Stand-in for the Google Mobile Ads SDK (not available here): a plain, deterministic replacement that lets the app run.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {}

    public void setAdListener(AdListener listener) {}
}
