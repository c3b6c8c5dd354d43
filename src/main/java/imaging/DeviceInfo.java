/*
 * Reads facts about the device from a Context: the ANDROID_ID secure setting as an identifier, and
 * whether the display is large.
 */
package imaging;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A screen of at least 1080 px on its shorter side. */
    public boolean isHighResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter side makes the check the same in portrait and landscape, e.g. 1080x2340
        // passes either way.
        return Math.min(metrics.widthPixels, metrics.heightPixels) >= 1080;
    }
}
