package listeners;

import android.app.Activity;
import android.content.DialogInterface;

/** Ok on the server error dialog: closes the app. */
public class ServerErrorListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    public ServerErrorListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
