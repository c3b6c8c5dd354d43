// Stand-in for the Google Mobile Ads SDK (not available here): a plain, deterministic replacement that lets the app run.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
