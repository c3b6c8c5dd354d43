/*
 * Finishes only the activity it was given when Ok is pressed; ServerErrorListener inherits this
 * same behaviour for the server error dialog.
 */
package listeners;

import android.app.Activity;
import android.content.DialogInterface;

/** Ok on the offline dialog: closes the app. */
public class NoInternetListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public NoInternetListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
