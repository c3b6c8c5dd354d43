/*
 * Sends the user to the store listing for this app's package through AppConfig.openStore, the same
 * call the Rate handlers make.
 */
package listeners;

import android.app.Activity;
import android.content.DialogInterface;

import appdata.AppConfig;

/** Update: opens this app's store page. */
public class UpdateListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public UpdateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConfig.openStore(activity, activity.getPackageName());
    }
}
