package com.selnedex.picart;

import static android.app.AlertDialog.*;
import static android.Manifest.permission.*;
import static android.app.Activity.RESULT_OK;
import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.os.*;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.*;
import java.time.Duration;
import java.util.*;
import appdata.AppConfig;
import helper.*;
import standin.StandInServer;

/** Splash and start screen. */
public class SplashStartTest extends AppTest {
    /**
     * The store page of this app's package; Rate, Update and the back dialog all open it.
     */
    static final String STORE = "market://details?id=com.selnedex.picart";
    final Application app = RuntimeEnvironment.getApplication();

    static String cfg(String k, Object v) throws Exception {
        return new JSONObject(config).put(k, v).toString();
    }

    SplashActivity splash(String cfg) {
        server.config = cfg;
        return launch(new Intent(app, SplashActivity.class));
    }

    StartScreen home(String cfg) throws Exception {
        SplashActivity s = splash(cfg);
        // Waits for both the native ad and the splash's next screen, so StartScreen starts with
        // its ad ready.
        waitFor(() -> s.config.nativeAdReady && shadowOf(s).peekNextStartedActivity() != null);
        return launch(shadowOf(s).getNextStartedActivity());
    }

    static AlertDialog dialog(String title) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(d).getTitle());
        // A dialog without a title has no title view to check, so the message is checked twice.
        for (String id : new String[]{"message", title.isEmpty() ? "message" : "alertTitle"})
            assertSame(AppConfig.getInstance().typeface, ((TextView) d.findViewById(d.getContext().getResources().getIdentifier(id, "id", "android"))).getTypeface());
        return d;
    }

    static void click(AlertDialog d, int which, String text) {
        assertEquals(text, d.getButton(which).getText());
        assertSame(AppConfig.getInstance().typeface, d.getButton(which).getTypeface());
        d.getButton(which).performClick();
        // Runs the click's posted work so that started activities and finishing are visible to the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // An intent without data gives the string "null", while no intent at all gives null.
        return i == null ? null : "" + i.getData();
    }

    void handler(String action, String scheme) throws Exception {
        ComponentName c = new ComponentName("x", "x.A");
        // Registers an activity x.A with a filter, so intents of that action, and of that scheme
        // if one is given, resolve.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(CATEGORY_DEFAULT);
        if (scheme != null) f.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    static void writePhoto(OutputStream o) throws IOException {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        b.compress(Bitmap.CompressFormat.PNG, 100, o);
        // Closed here so the photo is fully written before it is read.
        o.close();
    }

    static void goesOn(Activity s) throws Exception {
        assertTrue(follow(s) instanceof StartScreen);
    }

    static Intent pick(StartScreen h, View b, int code) {
        b.performClick();
        var r = shadowOf(h).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        return r.intent;
    }

    static void showsPhoto(Activity from) throws Exception {
        EditActivity e = (EditActivity) follow(from);
        assertEquals(Color.RED, ((BitmapDrawable) e.editedImageView.getDrawable()).getBitmap().getPixel(1, 1));
    }

    /** Offline: "No Internet!", Ok too, in the app's font; Ok closes the splash. */
    @Test
    public void offlineShowsNoInternet() throws Exception {
        var cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        // Types 0 and 1 are mobile and Wi-Fi; clearing both leaves no network.
        cm.setNetworkInfo(0, null);
        cm.setNetworkInfo(1, null);
        SplashActivity s = splash(config);
        click(dialog("No Internet!"), BUTTON_POSITIVE, "Ok");
        assertTrue(s.isFinishing());
    }

    /** A config not JSON or lacking a key, or no server: "Attention!", Ok in the app's font, closes the splash. */
    @Test
    public void badConfigShowsServerError() throws Exception {
        JSONObject bad = new JSONObject(config);
        // Valid JSON lacking ad_limit must fail just like text that is not JSON.
        bad.remove("ad_limit");
        for (Object c : new Object[]{"not json", bad}) {
            SplashActivity s = splash("" + c);
            click(dialog("Attention!"), BUTTON_POSITIVE, "Ok");
            assertTrue(s.isFinishing());
            assertNull(next(s));
        }
        StandInServer gone = new StandInServer(0, config);
        // Stopped before use, so its URL refuses connections.
        gone.stop();
        AppConfig.baseUrl = gone.url();
        splash(config);
        dialog("Attention!");
    }

    /** Newer version: forced, only Update (store page); else Not Now goes on. */
    @Test
    public void newerVersionAsksForUpdate() throws Exception {
        String newer = cfg("version_code", 2);
        SplashActivity s = splash(new JSONObject(newer).put("force_update", true).toString());
        AlertDialog d = dialog("Update Available!");
        // A forced update hides Not Now.
        assertEquals(View.GONE, d.getButton(BUTTON_NEGATIVE).getVisibility());
        click(d, BUTTON_POSITIVE, "Update");
        assertEquals(STORE, next(s));
        SplashActivity t = splash(newer);
        click(dialog("Update Available!"), BUTTON_NEGATIVE, "Not Now");
        goesOn(t);
    }

    /** new_app_link: "New App Available!"; Install opens the link. */
    @Test
    public void newAppLinkOffersInstall() throws Exception {
        SplashActivity s = splash(cfg("new_app_link", "https://example.com/new"));
        click(dialog("New App Available!"), BUTTON_POSITIVE, "Install");
        assertEquals("https://example.com/new", next(s));
    }

    /** Missing permissions are asked; a denial keeps the splash, a grant goes on. */
    @Test
    public void permissionsAskedDeniedThenGranted() throws Exception {
        String[] p = {READ_MEDIA_IMAGES, CAMERA};
        shadowOf(app).denyPermissions(p);
        SplashActivity s = splash(config);
        waitFor(() -> shadowOf(s).getLastRequestedPermission() != null && InterstitialManager.getInstance().loaded);
        assertArrayEquals(p, shadowOf(s).getLastRequestedPermission().requestedPermissions);
        // The permission request is recorded as a started activity; taking it off here keeps
        // next() from seeing it later.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(s).getNextStartedActivity().getAction());
        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED.
        s.onRequestPermissionsResult(0, p, new int[]{-1, -1});
        // Even five seconds after a denial, nothing has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(next(s));
        shadowOf(app).grantPermissions(p);
        s.onRequestPermissionsResult(0, p, new int[]{0, 0});
        goesOn(s);
    }

    /** Splash ad polled, shown, StartScreen; id "0": at once; no splash ad: preloader awaited. */
    @Test
    public void adPathsLeadToStartScreen() throws Exception {
        SplashActivity s = splash(config);
        goesOn(s);
        // The splash showed its ad, so none is left.
        assertNull(InterstitialManager.getInstance().ad);
        pointAtServer();
        SplashActivity none = splash(cfg("interstitial_id", "0"));
        waitFor(() -> InterstitialManager.getInstance().loaded);
        // The id "0" means no splash ad, so no timer is set.
        assertNull(none.timer);
        goesOn(none);
        pointAtServer();
        AdPreloader.getInstance().ad = new InterstitialAd();
        SplashActivity off = splash(cfg("splash_interstitial", false));
        // With splash_interstitial false, the splash polls the preloader and moves on only once it
        // reports loaded.
        waitFor(() -> off.timer != null);
        assertNull(next(off));
        AdPreloader.getInstance().loaded = true;
        goesOn(off);
        assertFalse(InterstitialManager.getInstance().loaded);
    }

    /** The first start stores the default lock states; a later one reads them back. */
    @Test
    public void lockStatesStoredThenReadBack() throws Exception {
        home(config);
        String[] want = new String[150];
        for (int i = 0; i < 150; i++)
            want[i] = i >= 56 || i == 4 || i == 9 || i >= 13 && i % 5 == 3 ? "1" : "0";
        assertEquals(Arrays.toString(want), BaseApplication.preferences.getString("lock1", ""));
        // The stored list's length wins: three entries read back as three, not 150.
        BaseApplication.editor.putString("lock1", "[1, 0, 1]").commit();
        launch(new Intent(app, StartScreen.class));
        assertArrayEquals(new String[]{"1", "0", "1"}, AppConfig.getInstance().lockStates);
    }

    /** Back: Rate opens the store page, Later closes the dialog, Exit closes the app. */
    @Test
    public void backAsksRateLaterExit() throws Exception {
        StartScreen h = home(config);
        h.onBackPressed();
        click(dialog(""), BUTTON_POSITIVE, "Rate");
        assertEquals(STORE, next(h));
        h.onBackPressed();
        AlertDialog d = dialog("");
        click(d, BUTTON_NEGATIVE, "Later");
        // Later neither finishes the screen nor starts anything.
        assertFalse(d.isShowing() || h.isFinishing());
        assertNull(next(h));
        h.onBackPressed();
        click(dialog(""), BUTTON_NEUTRAL, "Exit");
        assertTrue(h.isFinishing());
    }

    /** Rate, Share (store link) and More apps (store, else web page). */
    @Test
    public void rateShareAndMoreApps() throws Exception {
        StartScreen h = home(config);
        h.binding.rateButton.performClick();
        assertEquals(STORE, next(h));
        h.binding.shareButton.performClick();
        Intent c = shadowOf(h).getNextStartedActivity();
        assertEquals(ACTION_CHOOSER, c.getAction());
        assertTrue(((Intent) c.getParcelableExtra(EXTRA_INTENT)).getStringExtra(EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.selnedex.picart"));
        h.binding.moreAppsButton.performClick();
        assertEquals("market://search?q=pub:Nova Pixel", next(h));
        // From here on, an intent with no handler is not started, so the market search falls back
        // to the https page.
        shadowOf(app).checkActivities(true);
        handler(ACTION_VIEW, "https");
        h.binding.moreAppsButton.performClick();
        // The web form encodes the space as %20.
        assertEquals("https://play.google.com/store/search?q=pub:Nova%20Pixel", next(h));
    }

    /** The native ad shows at once when ready, else when AdWaitTask sees it ready. */
    @Test
    public void nativeAdShowsWhenReady() throws Exception {
        JSONObject one = new JSONObject(config);
        // With one house ad left, the ad shown is the sketch app's.
        one.getJSONArray("house_ads").remove(1);
        StartScreen h = home(one.toString());
        h.binding.adContainer.findViewById(R.id.image).performClick();
        assertEquals("market://details?id=com.selnedex.sketch", next(h));
        // The next StartScreen must open with no ad and fill it only once the flag turns true.
        h.config.nativeAdReady = false;
        StartScreen later = launch(new Intent(app, StartScreen.class));
        assertEquals(0, later.binding.adContainer.getChildCount());
        later.config.nativeAdReady = true;
        waitFor(() -> later.binding.adContainer.findViewById(R.id.image) != null);
    }

    /** A gallery pick opens the editor with its photo; no data, or none to be read: a toast. */
    @Test
    public void galleryPhotoOpensEditor() throws Exception {
        StartScreen h = home(config);
        ContentResolver cr = app.getContentResolver();
        Uri photo = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        writePhoto(cr.openOutputStream(photo));
        Intent r = pick(h, h.binding.galleryButton, 200);
        shadowOf(h).receiveResult(r, RESULT_OK, new Intent().setData(photo));
        showsPhoto(h);
        shadowOf(h).receiveResult(r, RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
        assertEquals("Image not supported!", ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion sees a new toast, not the previous one.
        ShadowToast.reset();
        // Missing data ends in the same toast as an unreadable Uri.
        shadowOf(h).receiveResult(r, RESULT_OK, null);
        assertEquals("Image not supported!", ShadowToast.getTextOfLatestToast());
    }

    /** The camera writes a new file through its FileProvider Uri; the editor shows it, also when the screen was recreated meanwhile. */
    @Test
    public void cameraPhotoOpensEditor() throws Exception {
        StartScreen h = home(config);
        // Gives the capture intent a handler so the camera button can start it.
        handler(MediaStore.ACTION_IMAGE_CAPTURE, null);
        Intent r = pick(h, h.binding.cameraButton, 100);
        Uri out = r.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.selnedex.picart.fileprovider", out.getAuthority());
        // The target file already exists in the app's pictures folder before the camera returns.
        assertEquals(1, app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
        writePhoto(app.getContentResolver().openOutputStream(out));
        shadowOf(h).receiveResult(r, RESULT_OK, null);
        showsPhoto(h);
        Bundle state = new Bundle();
        // The saved state must carry the capture path into the recreated screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(h, state);
        StartScreen again = Robolectric.buildActivity(StartScreen.class).setup(state).get();
        again.onActivityResult(100, RESULT_OK, null);
        showsPhoto(again);
    }
}
