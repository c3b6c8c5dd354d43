/*
 * Opens the given link with an ACTION_VIEW intent when Install is pressed, letting the system pick
 * an app, such as a browser or store, that handles that link.
 */
package listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Install: opens the new app's link. */
public class InstallListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final String link;

    public InstallListener(Activity activity, String link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
