package listeners;

import android.view.View;

import com.selnedex.picart.StartScreen;

import appdata.AppConfig;

/** StartScreen's merged click listener; action 1, the only one used, rates the app. */
public class ScreenClickListener implements View.OnClickListener {
    private final StartScreen screen;

    public ScreenClickListener(StartScreen screen, int action) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        AppConfig.openStore(screen, screen.getPackageName());
    }
}
