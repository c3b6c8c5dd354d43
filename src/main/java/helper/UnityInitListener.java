/*
 * Receives the Unity Ads initialization result: completion needs no action, and the failure
 * message goes to the warning log under the UnityAds tag.
 */
package helper;

import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;

/** An init failure is only logged. */
public class UnityInitListener implements IUnityAdsInitializationListener {
    @Override
    public void onInitializationComplete() {
    }

    @Override
    public void onInitializationFailed(String message) {
        Log.w("UnityAds", message);
    }
}
