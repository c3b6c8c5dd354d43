package listeners;

import android.content.DialogInterface;

import com.selnedex.picart.SplashActivity;

/** Not Now on the optional update: the splash goes on. */
public class NotNowListener implements DialogInterface.OnClickListener {
    private final SplashActivity activity;

    public NotNowListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Skips the update and goes on to the splash's ads and permissions step.
        activity.initAdsAndPermissions();
    }
}
