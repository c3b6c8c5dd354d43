/*
 * Sends the user to the store page for this app's own package; the dialog is left for the system
 * to close.
 */
package helper;

import android.app.Activity;
import android.content.DialogInterface;

import appdata.AppConfig;

/** The back dialog's Rate. */
public class RateListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public RateListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppConfig.openStore(activity, activity.getPackageName());
    }
}
