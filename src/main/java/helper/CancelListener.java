package helper;

import android.content.DialogInterface;

/** The merged cancel listener; action 1, the only one used, is the back dialog's Later. */
public class CancelListener implements DialogInterface.OnClickListener {
    public CancelListener(int action) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
