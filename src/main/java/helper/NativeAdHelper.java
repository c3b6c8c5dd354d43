/*
 * Prefetches every house ad's image through Picasso and marks the native ad ready in AppConfig as
 * soon as any one fetch succeeds; show then inflates the install layout into the frame through
 * AppConfig.
 */
package helper;

import android.app.Activity;
import android.widget.FrameLayout;

import com.selnedex.picart.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import appdata.AppConfig;

/** The native house ad: ready once its images are fetched. */
public class NativeAdHelper {
    public static NativeAdHelper instance;

    public void load(Activity activity, boolean reload) {
        AppConfig config = AppConfig.getInstance();
        // A ready ad is loaded again only when reload asks for it; an empty houseAds list leaves
        // the flag as it was.
        if (config.nativeAdReady && !reload)
            return;
        for (String[] ad : config.houseAds) {
            // The first element of each house ad entry is what Picasso fetches into its cache.
            Picasso.with(activity).load(ad[0]).fetch(new Callback() {
                @Override
                public void onSuccess() {
                    config.nativeAdReady = true;
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    public void show(Activity activity, FrameLayout frame) {
        AppConfig.getInstance().loadNativeAd(activity, frame, R.layout.ads_install);
    }
}
