/*
 * Finishes this activity together with every activity below it that shares its task affinity,
 * ending the app's visible screens.
 */
package listeners;

import android.app.Activity;
import android.content.DialogInterface;

/** Exit on the back dialog: closes the app. */
public class ExitListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public ExitListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishAffinity();
    }
}
