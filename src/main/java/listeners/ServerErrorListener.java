package listeners;

import android.app.Activity;

/** Ok on the server error dialog: closes the app, as on the offline dialog. */
public class ServerErrorListener extends NoInternetListener {
    /**
     * Adds nothing; the click is NoInternetListener's, which finishes this activity.
     */
    public ServerErrorListener(Activity activity) {
        super(activity);
    }
}
