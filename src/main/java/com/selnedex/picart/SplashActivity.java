/*
 * Runs the splash screen: it records the display size and app typeface in the shared AppConfig
 * singleton, sizes the logo, and blocks the back button. When a mobile or Wi-Fi connection is
 * reported, it commits Unity Ads privacy metadata, initializes Unity Ads and starts a ConfigLoader
 * with this activity as its callback; otherwise a blocking no-internet dialog is shown.
 * initAdsAndPermissions starts the native, preloaded and optional interstitial ad loads and then
 * runs checkPermissions. checkPermissions requests storage or media and camera permissions until
 * all are granted, then hands off to showAdThenNavigate. That method either shows the
 * interstitial, opens StartScreen, or polls once a second through startTimer.
 */
package com.selnedex.picart;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import appdata.AppConfig;
import binding.SplashBinding;
import callbacks.SplashAdListener;
import data.ConfigLoader;
import helper.AdPreloader;
import helper.InterstitialContentCallback;
import helper.InterstitialLoadCallback;
import helper.InterstitialManager;
import helper.NativeAdHelper;
import helper.UnityInitListener;
import listeners.InstallListener;
import listeners.NoInternetListener;
import listeners.NotNowListener;
import listeners.ServerErrorListener;
import listeners.UpdateListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity implements ConfigLoader.Callback {
    /**
     * Shared singleton; the typeface and screen size written here are read later by StartScreen
     * and by every dialog in this class.
     */
    public AppConfig config = AppConfig.getInstance();
    /**
     * Requested on devices below API 33, where checkPermissions falls back to the storage
     * permissions.
     */
    public String[] legacyPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Requested on API 33 (TIRAMISU) and later, where READ_MEDIA_IMAGES is used in place of the
     * storage permissions.
     */
    public String[] mediaPermissions = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA};
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare
     * against it.
     */
    public static final int DEFAULT_CODE = 0;
    public SplashBinding binding;
    /**
     * Polling timer; startTimer cancels any previous instance before replacing it, so at most one
     * is scheduled from here.
     */
    public Timer timer;

    /**
     * Left empty so back presses are ignored while the splash flow is running.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);

        // Must be set before any dialog below runs, since every dialog applies config.typeface to
        // its title, message and buttons.
        config.typeface = Typeface.createFromAsset(getAssets(), "font8.ttf");   // Set Font for App

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        config.screenHeight = displaymetrics.heightPixels;
        config.screenWidth = displaymetrics.widthPixels;

        // Logo side is scaled from a 1280 px reference height, multiplying before dividing so
        // integer division keeps precision: on a 1920 px tall screen, 220 * 1920 / 1280 = 330 px
        // square with a 10 * 1920 / 1280 = 15 px bottom margin.
        int wdth = 220 * config.screenHeight / 1280;
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(wdth, wdth);
        lp1.bottomMargin = 10 * config.screenHeight / 1280;
        binding.logo.setLayoutParams(lp1);

        if (isNetworkOnline()) {
            try {
                // Both metadata objects are committed before UnityAds.initialize, so the SDK
                // starts with these privacy values already set.
                MetaData gdpr = new MetaData(this);
                gdpr.set("privacy.mode", "mixed");
                gdpr.commit();
                MetaData ccpa = new MetaData(this);
                ccpa.set("user.nonbehavioral", false);
                ccpa.commit();
                UnityAds.initialize(this, config.unityGameId, new UnityInitListener());
            } catch (Exception e) {
                // A failure here is only printed; the ConfigLoader below is still started, so the
                // app continues without Unity Ads.
                e.printStackTrace();
            }
            // Fetches the remote configuration and reports back through the callback methods
            new ConfigLoader(this, this);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setCancelable(false);
            alertDialog.setTitle("No Internet!");
            alertDialog.setMessage("You are not connected with Internet, Please check your Internet and try again!");
            alertDialog.setPositiveButton("Ok", new NoInternetListener(this));
            AlertDialog alert = alertDialog.create();
            alert.show();
            // The title view has no public id, so it is looked up by the platform's internal
            // "alertTitle" name; the lookups must come after show(), because the dialog builds its
            // views when it is shown.
            TextView alertTitle = alert.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
            alertTitle.setTypeface(config.typeface);
            TextView alertMessage = alert.findViewById(android.R.id.message);
            alertMessage.setTypeface(config.typeface);
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(config.typeface);
        }
    }

    /**
     * Mobile and Wi-Fi networks are checked in turn. The method returns true if either is
     * connected.
     */
    private boolean isNetworkOnline() {
        boolean status = false;
        // Only the mobile and Wi-Fi network types are queried, so a connection of any other type
        // yields false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
            status = true;
        } else {
            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            }
        }
        return status;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; when it is granted, checkPermissions runs again,
        // rechecks every permission and requests any that are still missing, while a denial ends
        // the flow here.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermissions();
        }
    }

    public final void checkPermissions() {
        // Example: on API 33 this yields {READ_MEDIA_IMAGES, CAMERA}; on API 32 it yields the
        // three storage and camera permissions.
        String[] permissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? mediaPermissions : legacyPermissions;
        boolean hasAllPermissions = true;
        // Stops at the first permission that is not granted; one missing permission is enough to
        // request the whole set again.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                hasAllPermissions = false;
                break;
            }
        }
        if (hasAllPermissions) {
            showAdThenNavigate();
        } else {
            ActivityCompat.requestPermissions(this, permissions, DEFAULT_CODE);
        }
    }

    /**
     * Decides how to leave the splash: with splash interstitials enabled, a loaded ad is shown, a
     * loaded state without an ad goes straight to StartScreen, and an unloaded state starts
     * polling; otherwise navigation waits until AdPreloader reports loaded.
     */
    public final void showAdThenNavigate() {
        if (config.splashInterstitial) {
            InterstitialManager adsManager = InterstitialManager.getInstance();
            // loaded is set either by InterstitialLoadCallback or directly in
            // initAdsAndPermissions when the configured id is "0".
            if (adsManager.loaded) {
                InterstitialAd ad = adsManager.ad;
                if (ad != null) {
                    // The content callback is attached before show(), so the manager is notified
                    // of the ad's full-screen events.
                    ad.setFullScreenContentCallback(new InterstitialContentCallback(adsManager));
                    ad.show(this);
                } else {
                    // No ad to show: continue straight to the start screen
                    InterstitialManager.Listener listener = adsManager.listener;
                    if (listener != null) {
                        // initAdsAndPermissions stores a SplashAdListener built from this
                        // activity, so this cast chain recovers the splash activity to navigate
                        // from.
                        SplashActivity activity = (SplashActivity) ((SplashAdListener) listener).activity;
                        activity.startActivity(new Intent(activity, StartScreen.class));
                        activity.finish();
                    }
                }
            } else {
                // The ad has not finished loading yet, so the timer's ticks take over the wait.
                startTimer();
            }
        } else if (AdPreloader.getInstance().loaded) {
            // finish() removes the splash from the back stack, so back from StartScreen does not
            // return here.
            startActivity(new Intent(SplashActivity.this, StartScreen.class));
            finish();
        } else {
            startTimer();
        }
    }

    /**
     * The dialog cannot be cancelled and has only the Install button, which receives the given
     * link through InstallListener.
     */
    public final void showNewVersionDialog(final String link){
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(SplashActivity.this);
        alert.setCancelable(false);
        alert.setTitle("New App Available!");
        alert.setMessage("Our old app we have downgraded. A new upgraded app is available, Please install now.");
        alert.setPositiveButton("Install", new InstallListener(this, link));
        android.app.AlertDialog alertDialog = alert.create();
        alertDialog.show();
        TextView alertTitle = alertDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        alertTitle.setTypeface(config.typeface);
        TextView alertMessage = alertDialog.findViewById(android.R.id.message);
        alertMessage.setTypeface(config.typeface);
        alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTypeface(config.typeface);
    }

    /**
     * The dialog cannot be cancelled; its single Ok button is handled by ServerErrorListener.
     */
    public final void showServerErrorDialog(){
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(SplashActivity.this);
        alert.setCancelable(false);
        alert.setTitle("Attention!");
        alert.setMessage("A server error has occurred, Please try again after some time!");
        alert.setPositiveButton("Ok", new ServerErrorListener(this));
        android.app.AlertDialog alertDialog = alert.create();
        alertDialog.show();
        TextView alertTitle = alertDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        alertTitle.setTypeface(config.typeface);
        TextView alertMessage = alertDialog.findViewById(android.R.id.message);
        alertMessage.setTypeface(config.typeface);
        alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTypeface(config.typeface);
    }

    /**
     * When positiveRequired is true, only Update is offered and the dialog cannot be dismissed;
     * when false, a Not Now button is added, and that button is styled only in that case.
     */
    public final void showUpdateDialog(final boolean positiveRequired){
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(SplashActivity.this);
        alert.setCancelable(false);
        alert.setTitle("Update Available!");
        if (positiveRequired)
            alert.setMessage("A new version of this app is available, Please update now.");
        else
            alert.setMessage("A new version of this app is available, Would you like to update?");
        alert.setPositiveButton("Update", new UpdateListener(this));
        if (!positiveRequired)
            alert.setNegativeButton("Not Now", new NotNowListener(this));
        android.app.AlertDialog alertDialog = alert.create();
        alertDialog.show();
        TextView alertTitle = alertDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        alertTitle.setTypeface(config.typeface);
        TextView alertMessage = alertDialog.findViewById(android.R.id.message);
        alertMessage.setTypeface(config.typeface);
        alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTypeface(config.typeface);
        if (!positiveRequired)
            alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).setTypeface(config.typeface);
    }

    /**
     * Starts all ad loads before checkPermissions, so the loads run while the permission prompt is
     * on screen.
     */
    public final void initAdsAndPermissions() {
        if (NativeAdHelper.instance == null)
            NativeAdHelper.instance = new NativeAdHelper();
        NativeAdHelper.instance.load(this, false);
        AdPreloader.getInstance().load(this, false);
        // openAds is switched off with setEnabled(false) while the splash flow runs.
        if (BaseApplication.openAds != null)
            BaseApplication.openAds.setEnabled(false);

        if (config.splashInterstitial) {
            InterstitialManager adsManager = InterstitialManager.getInstance();
            // Registering the listener here lets showAdThenNavigate recover this activity later
            // through the manager.
            adsManager.listener = new SplashAdListener(this);
            AdRequest adRequest = new AdRequest.Builder().build();
            String adModId = adsManager.config.interstitialId;
            // An ad id of "0" means no interstitial is configured
            if (adModId.equals("0"))
                adsManager.loaded = true;
            else {
                // A load that throws is only printed, so loaded stays unset and showAdThenNavigate
                // keeps polling through the timer.
                try {
                    InterstitialAd.load(this, adModId, adRequest, new InterstitialLoadCallback(adsManager));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs last; it reaches showAdThenNavigate immediately when every permission is already
        // granted.
        checkPermissions();
    }

    /**
     * Cancels any earlier timer so two tickers never run at once; the first tick fires after 1 s
     * and then every 1 s.
     */
    public final void startTimer(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Timer runs its tasks on a background thread, so each SplashTimerTick is posted
                // to the main thread with runOnUiThread.
                runOnUiThread(new SplashTimerTick(SplashActivity.this));
            }
        }, 1000, 1000);
    }

}
