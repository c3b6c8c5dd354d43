package com.selnedex.picart;

import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import appdata.AppConfig;

/**
 * Sets up what every screen uses: the preferences, Universal Image Loader and the server address.
 */
public class BaseApplication extends Application {
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    /** The app-open ad; the splash turns it off. */
    public static OpenAds openAds;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("picart", MODE_PRIVATE);
        // One editor is shared by the whole app; callers commit or apply their own writes.
        editor = preferences.edit();
        // Set before any screen starts, since ConfigLoader and AppConfig build every server
        // address from it.
        AppConfig.baseUrl = getString(R.string.base_url);
        // Universal Image Loader must be initialised before any screen loads an image through it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        openAds = new OpenAds();
    }

    public static class OpenAds {
        public boolean enabled = true;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
