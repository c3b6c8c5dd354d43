/*
 * Drives the saved pictures screens end to end: each test saves small PNGs into the public
 * Pictures folder, starts the app from its launcher intent with a config the server hands out,
 * opens DownloadGrid and then DownloadImageActivity, and checks paging, sharing, back handling,
 * banners and house ads. Started activities are read from Robolectric's shadows, so next returns
 * the intent an action just fired, or null when none fired.
 */
package com.selnedex.picart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import appdata.AppConfig;
import helper.AdPreloader;

/** Saved pictures (DownloadGrid, DownloadImageActivity) and the house ads. */
public class DownloadsTest extends AppTest {
    /**
     * Set by start once the splash has finished, so it is AppConfig's fresh shared instance for
     * that run.
     */
    AppConfig cfg;
    StartScreen start;
    DownloadGrid grid;

    /**
     * The folder whose pictures the screens list; every test shares it, and it is emptied before
     * each one.
     */
    static File dir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo Effect - Photo Editor");
    }

    @Before
    public void clear() {
        // Made first so listFiles returns an array rather than null on a first run.
        dir().mkdirs();
        for (File f : dir().listFiles())
            f.delete();
    }

    /**
     * Writes a 40x30 PNG whose name ends in 10000 plus s; calling it again with the same s
     * rewrites that file and returns the same path, which tests use to get an expected path.
     */
    static String save(int s) throws Exception {
        File f = new File(dir(), "photo_art_20240101_10000" + s + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Splash to StartScreen, with the config edited by key/value pairs. */
    void start(Object... kv) throws Exception {
        JSONObject json = new JSONObject(config);
        // The arguments are read as key, value pairs, each one overriding that key in the served
        // config.
        for (int i = 0; i < kv.length; i += 2)
            json.put((String) kv[i], kv[i + 1]);
        server.config = json.toString();
        // Follows the splash to the next screen it starts, which is StartScreen.
        start = (StartScreen) follow(launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.selnedex.picart")));
        cfg = AppConfig.getInstance();
    }

    /** Three saved pictures, the grid through the downloads button, then the picture at i. */
    DownloadImageActivity open(int i, Object... kv) throws Exception {
        // Saved before the app starts, so every screen sees all three files.
        for (int s = 0; s < 3; s++)
            save(s);
        start(kv);
        start.binding.downloadsButton.performClick();
        grid = (DownloadGrid) follow(start);
        return tap(i);
    }

    DownloadImageActivity tap(int i) throws Exception {
        GridView g = grid.findViewById(R.id.grid);
        // The grid fills its children after layout; waiting for all three makes getChildAt(i)
        // valid.
        waitFor(() -> g.getChildCount() == 3);
        g.performItemClick(g.getChildAt(i), i, i);
        return (DownloadImageActivity) follow(grid);
    }

    static Intent next() {
        // Pops the next started intent off the application's queue; null means nothing was opened,
        // which several asserts rely on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void waitImage(View v) throws Exception {
        waitFor(() -> ((ImageView) v).getDrawable() != null);
    }

    static void assertStore(String pkg) {
        // Store links use the market scheme with the package as its id.
        assertEquals(Uri.parse("market://details?id=" + pkg), next().getData());
    }

    /** Downloads lists the saved PNGs newest first, shows each, and a tap opens that one. */
    @Test
    public void gridShowsSavedPicturesAndOpensTappedOne() throws Exception {
        DownloadImageActivity d = open(1);
        GridView g = grid.findViewById(R.id.grid);
        // Newest first: the file saved with 2 is first and the one saved with 0 is last.
        assertEquals(save(2), g.getItemAtPosition(0));
        assertEquals(save(0), g.getItemAtPosition(2));
        for (int i = 0; i < 3; i++)
            waitImage(g.getChildAt(i));
        // The tapped position reaches the viewer as INDEX and becomes the pager's current page.
        assertEquals(1, d.getIntent().getIntExtra("INDEX", -1));
        assertEquals(1, d.viewPager.getCurrentItem());
    }

    /** Swipes are swallowed; Previous/Next move one and every ad_limit+1 presses show the ad, else the house ad. */
    @Test
    public void buttonsMoveOnePictureSwipesDoNothingAndCountTowardInterstitial() throws Exception {
        DownloadImageActivity d = open(1);
        ViewPager p = d.viewPager;
        // Down at x 300, then moves and up at x 10: a leftward drag that would turn the page if
        // the pager handled swipes.
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            p.dispatchTouchEvent(MotionEvent.obtain(0, a * 10, a, a == 0 ? 300 : 10, 100, 0));
        // Runs any scroll or settling the pager posted before the page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, p.getCurrentItem());
        cfg.interstitialCounter = 2; // as EditActivity's effect taps leave it
        cfg.interstitialId = "";
        // The splash preload has finished, so the first time the count is met there is an ad to
        // show.
        assertNotNull(AdPreloader.getInstance().ad);
        d.nextButton.performClick();
        assertEquals(2, p.getCurrentItem());
        assertEquals(3, cfg.interstitialCounter);
        d.previousButton.performClick();
        assertEquals(1, p.getCurrentItem());
        // From 3 this press shows the preloaded ad and starts the count again at 0.
        assertEquals(0, cfg.interstitialCounter);
        // The shown ad is dropped, and the null from next shows that no activity opened for it.
        assertNull(AdPreloader.getInstance().ad);
        assertNull(next());
        // Four more presses: the page stops at 0 while the count goes 1, 2, 3, and the fourth
        // shows an ad again, now the house AdsInterstitial as no preloaded ad is left.
        for (int i = 0; i < 4; i++)
            d.previousButton.performClick();
        assertEquals(0, p.getCurrentItem());
        assertEquals(AdsInterstitial.class.getName(), next().getComponent().getClassName());
    }

    /** Share and WhatsApp hand on the current picture through the FileProvider; WhatsApp missing gives a toast. */
    @Test
    public void shareAndWhatsAppSendCurrentPicture() throws Exception {
        // Called first so FileProvider resolves Pictures under its external root instead of using
        // roots cached by an earlier test.
        picturesInExternalStorage();
        DownloadImageActivity d = open(0);
        d.nextButton.performClick();
        // After Next the current picture is at index 1, which in newest first order is the file
        // saved with 1.
        Uri file = FileProvider.getUriForFile(d, "com.selnedex.picart.fileprovider", new File(save(1)));
        d.shareButton.performClick();
        Intent c = next();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        // The chooser wraps the send intent, and that intent carries the content Uri, not a file
        // path, as EXTRA_STREAM.
        assertEquals(file, ((Intent) c.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        d.whatsappButton.performClick();
        // Without the target package the button only shows the not-installed toast.
        assertEquals("Whatsapp is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        PackageInfo w = new PackageInfo();
        w.packageName = "com.whatsapp";
        // Installing a package by that name in the shadow package manager is enough for the button
        // to go on.
        shadowOf(d.getPackageManager()).installPackage(w);
        d.whatsappButton.performClick();
        c = next();
        // This path opens a chooser titled Set As whose inner intent is bound to that package and
        // carries the picture as its data.
        assertEquals("Set As", c.getStringExtra(Intent.EXTRA_TITLE));
        Intent in = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", in.getPackage());
        assertEquals(file, in.getData());
    }

    /** Back, by button or key, reloads the paths, uses up the interstitial and finishes. */
    @Test
    public void backReloadsPathsShowsInterstitialAndFinishes() throws Exception {
        DownloadImageActivity d = open(0);
        // One picture swapped for another: the count, which the pager checks, stays
        new File(cfg.imagePaths.get(2)).delete();
        // Saved after the viewer opened, so finding it in imagePaths shows that back scanned the
        // folder again.
        String added = save(5);
        for (int k = 0; k < 2; k++) {
            AdPreloader pre = AdPreloader.getInstance();
            // Waits for a fresh preloaded ad in each round, since the round before used one up.
            waitFor(() -> pre.ad != null);
            InterstitialAd ad = pre.ad;
            if (k == 0)
                d.backButton.performClick();
            else
                d.onBackPressed();
            assertTrue(cfg.imagePaths.contains(added));
            // A different ad in the preloader shows that back used the one it had.
            assertNotSame(ad, pre.ad);
            assertTrue(d.isFinishing());
            // Reopens the viewer from the grid, which is still open, so the back key is tried on a
            // new viewer.
            if (k == 0)
                d = tap(0);
        }
    }

    /** The banner slot is hidden until the banner loads, and stays so without a banner id. */
    @Test
    public void bannerSlotShowsOnlyOnceBannerLoads() throws Exception {
        // Runs once with a banner id and once with none; each round starts the app again.
        for (String id : new String[]{"b", ""}) {
            save(0);
            start("banner_id", id);
            // Built straight at INDEX 0 with only create run, so the bar is read in its first
            // state.
            DownloadImageActivity d = Robolectric.buildActivity(DownloadImageActivity.class,
                    new Intent(start, DownloadImageActivity.class).putExtra("INDEX", 0)).create().get();
            View bar = d.findViewById(R.id.ad_bar);
            assertEquals(View.GONE, bar.getVisibility());
            // With an empty id the wait ends at once; the second of idle time after it shows the
            // bar stays hidden.
            waitFor(() -> bar.getVisibility() == View.VISIBLE || id.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(id.isEmpty() ? View.GONE : View.VISIBLE, bar.getVisibility());
        }
    }

    /** House ads show in the banner, native frame and AdsInterstitial and open their store page. */
    @Test
    public void houseAdsShowAndOpenTheirStorePage() throws Exception {
        // An empty interstitial id makes the interstitials below come from the house ads.
        DownloadImageActivity d = open(0, "interstitial_id", "");
        View banner = d.findViewById(R.id.banner_ad);
        waitImage(banner);
        banner.performClick();
        assertStore("com.selnedex.sketch");
        // The native ad is checked on StartScreen, which still lies beneath the viewer.
        View nat = start.binding.adContainer;
        waitFor(() -> nat.findViewById(R.id.image) != null);
        waitImage(nat.findViewById(R.id.image));
        nat.findViewById(R.id.image).performClick();
        assertStore("com.selnedex.sketch");
        // Two rounds show that the house ads take turns: the first opens one package's page and
        // the second another, and both close paths finish the screen.
        for (int k = 0; k < 2; k++) {
            cfg.showInterstitial(start, false);
            AdsInterstitial a = (AdsInterstitial) follow(start);
            waitImage(a.imageView);
            a.imageView.performClick();
            assertStore(k == 0 ? "com.selnedex.cartoon" : "com.selnedex.sketch");
            // The close button is 60 px per 720 px of screen width and square, e.g. 90 px on a
            // screen 1080 px wide.
            assertEquals(cfg.screenWidth * 60 / 720, a.closeButton.getLayoutParams().width);
            assertEquals(a.closeButton.getLayoutParams().width, a.closeButton.getLayoutParams().height);
            if (k == 0)
                a.closeButton.performClick();
            else
                a.onBackPressed();
            assertTrue(a.isFinishing());
        }
    }
}
