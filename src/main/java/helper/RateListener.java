package helper;

import android.app.Activity;
import android.content.DialogInterface;

import appdata.AppConfig;

/** The back dialog's merged listener; action 1, the only one used, is Rate. */
public class RateListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public RateListener(Activity activity, int action) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConfig.openStore(activity, activity.getPackageName());
    }
}
