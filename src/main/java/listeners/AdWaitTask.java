package listeners;

import com.selnedex.picart.StartScreen;

import java.util.TimerTask;

import helper.NativeAdHelper;

/** Each tick: once the native ad is ready, the timer stops and the ad shows in the ad container. */
public class AdWaitTask extends TimerTask {
    private final StartScreen screen;

    public AdWaitTask(StartScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        // This runs on the timer thread; the view work goes to the UI thread.
        if (screen.config.nativeAdReady) {
            // The timer is cancelled before showing, so later ticks do not show the ad again.
            screen.timer.cancel();
            screen.runOnUiThread(() -> NativeAdHelper.instance.show(screen, screen.binding.adContainer));
        }
    }
}
