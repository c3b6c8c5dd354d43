// Stand-in for the Unity Ads SDK (not available here): a plain, deterministic replacement that lets the app run.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();
    /**
     * Unity also passes an error type; this takes only the message.
     */
    void onInitializationFailed(String message);
}
