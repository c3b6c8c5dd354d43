package ads;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;

/** The banner's listener: once it loads, message 1 shows the banner slot. */
public class AdListenerWrapper extends AdListener {
    private final Handler handler;

    /**
     * The activity is not kept; only the handler is, to post the loaded message.
     */
    public AdListenerWrapper(Activity activity, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAdLoaded() {
        // Message 1 is the number BannerHandlerCallback handles; any other number leaves the slot
        // hidden.
        handler.sendEmptyMessage(1);
    }
}
