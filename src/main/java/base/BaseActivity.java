/*
 * Base of the screens that share the AppConfig singleton. loadAds creates the shared
 * NativeAdHelper on first use, then passes reload to both the native and interstitial preloaders.
 */
package base;

import androidx.appcompat.app.AppCompatActivity;

import appdata.AppConfig;
import helper.AdPreloader;
import helper.NativeAdHelper;

public class BaseActivity extends AppCompatActivity {
    public AppConfig config = AppConfig.getInstance();

    /** The native and interstitial preloads that the splash does in initAdsAndPermissions. */
    public void loadAds(boolean reload) {
        if (NativeAdHelper.instance == null)
            NativeAdHelper.instance = new NativeAdHelper();
        NativeAdHelper.instance.load(this, reload);
        AdPreloader.getInstance().load(this, reload);
    }
}
