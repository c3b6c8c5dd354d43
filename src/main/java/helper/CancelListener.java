/*
 * Dismisses the back dialog and does nothing else, so the current screen stays open.
 */
package helper;

import android.content.DialogInterface;

/** The back dialog's Later. */
public class CancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
