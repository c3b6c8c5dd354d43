/*
 * Opens the store page for this app's own package name through AppConfig.openStore, using
 * StartScreen itself as the launching context.
 */
package listeners;

import android.view.View;

import com.selnedex.picart.StartScreen;

import appdata.AppConfig;

/** StartScreen's Rate button: rates the app. */
public class ScreenClickListener implements View.OnClickListener {
    private final StartScreen screen;

    public ScreenClickListener(StartScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        AppConfig.openStore(screen, screen.getPackageName());
    }
}
