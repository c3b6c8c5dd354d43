package callbacks;

import android.app.Activity;
import android.content.Intent;

import com.selnedex.picart.StartScreen;

import helper.InterstitialManager;

/** When the splash ad is done: StartScreen, and the splash closes. */
public class SplashAdListener implements InterstitialManager.Listener {
    public Activity activity;

    public SplashAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDone() {
        activity.startActivity(new Intent(activity, StartScreen.class));
        // Finished after StartScreen starts, so Back from there leaves the app rather than
        // returning here.
        activity.finish();
    }
}
