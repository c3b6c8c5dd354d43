/*
 * Robolectric tests that drive EditActivity from the app's launcher. open() writes a solid-colour
 * PNG and hands it through StartScreen as a camera result. The tests then tap effect frames, wait
 * for the waiting dialog to close, and check pixels of the uploaded, returned and blended bitmaps.
 * The shared server field is changed before open() to alter the config JSON (house ads, effect
 * ids, ad ids), or through maxPixels to make uploads fail. Helpers compare colours per channel,
 * read thumbnails and pop started intents from Robolectric shadows.
 */
package com.selnedex.picart;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import appdata.AppConfig;
import helper.AdPreloader;

/** The edit screen: effects from the server on the photo, saving, sharing, unlocking and its ads. */
public class EditTest extends AppTest {
    /**
     * C is the photo colour and INV is its channel-wise inverse, 255 minus each channel:
     * 255-200=55, 255-40=215, 255-100=155.
     */
    static final int C = Color.rgb(200, 40, 100), INV = Color.rgb(55, 215, 155);
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Kept so a test can check that Home in the save dialog finishes EditActivity but not
     * StartScreen.
     */
    StartScreen start;

    /** Splash to StartScreen, which hands a w x h photo of colour C over as the camera's. */
    EditActivity open(int w, int h) throws Exception {
        // Follows the launcher intent through the splash; the cast fails if the next screen is not
        // StartScreen.
        start = (StartScreen) follow(launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())));
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(C);
        File f = new File(app().getCacheDir(), "p.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            // PNG is lossless and ignores the quality argument, so every pixel of the file is
            // exactly C.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        // Sets the path the camera would have filled and replays a successful result for request
        // code 100, so the photo reaches EditActivity without a capture.
        start.capturedImagePath = f.getPath();
        start.onActivityResult(100, Activity.RESULT_OK, null);
        return (EditActivity) follow(start);
    }

    /** Taps an unlocked effect and waits for the server's result. */
    static void tap(EditActivity e, int i) throws Exception {
        // The waiting dialog must be up right after the click. For a locked frame VideoScreen
        // opens instead and this fails, so call tap only on unlocked frames.
        e.frameImages[i].performClick();
        assertTrue(e.adDialog.isShowing());
        waitFor(() -> !e.adDialog.isShowing());
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8, 16), each within tol, and ignores
     * alpha. For example, got 0xFF3AD49A passes near(INV, got, 6), since 58, 212 and 154 are each
     * within 6 of 55, 215 and 155.
     */
    static void near(int want, int got, int tol) {
        for (int s = 0; s < 24; s += 8)
            assertEquals(Integer.toHexString(got), want >> s & 255, got >> s & 255, tol);
    }

    /**
     * Centre pixel, (60, 45) for a 120 x 90 bitmap.
     */
    static int mid(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Top-left thumbnail pixel; throws ClassCastException if the drawable is not a BitmapDrawable.
     */
    static int thumb(EditActivity e, int i) {
        return ((BitmapDrawable) e.frameImages[i].getDrawable()).getBitmap().getPixel(0, 0);
    }

    static void allThumbs(EditActivity e) throws Exception {
        // Thumbnails arrive later than the frames, so pixel checks first wait until every frame
        // view has a drawable.
        waitFor(() -> Arrays.stream(e.frameImages).allMatch(v -> v.getDrawable() != null));
    }

    static Intent next(Activity a) {
        // Pops the next started intent, or null if there is none; each call consumes one.
        return shadowOf(a).getNextStartedActivity();
    }

    static File gallery() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Photo Effect - Photo Editor");
    }

    static void click(EditActivity e, int id) {
        e.saveDialog.findViewById(id).performClick();
    }

    /** The 12 frames of ItemList get their server thumbnails; only 4 and 9 show the lock. */
    @Test
    public void stripListsFramesWithThumbnailsAndLocks() throws Exception {
        EditActivity e = open(120, 90);
        assertEquals(12, e.frameImages.length);
        allThumbs(e);
        // The thumbnail corner of StandInServer.thumbBase is (0,96,0); inverted per channel, that
        // gives (255,159,255).
        near(Color.rgb(255, 159, 255), thumb(e, 5), 0);
        for (int i = 0; i < 12; i++)
            assertEquals(i == 4 || i == 9 ? VISIBLE : GONE, e.lockIcons[i].getVisibility());
    }

    /**
     * Frames by name: the bordered photo is painted by the server; the seek bar blends it from photo to effect.
     * Without house ads, the waiting dialog's ad frame stays empty.
     */
    @Test
    public void unlockedEffectIsPaintedAndBlended() throws Exception {
        server.config = new JSONObject(config).put("house_ads", new JSONArray()).toString();
        EditActivity e = open(120, 90);
        // Before any effect result there is nothing to save or blend.
        assertFalse(e.saveButton.isEnabled());
        assertEquals(GONE, e.effectSeekBar.getVisibility());
        e.frameImages[5].performClick();
        assertTrue(e.adDialog.isShowing());
        assertEquals(0, e.nativeAdContainer.getChildCount());
        // Still disabled while the server works.
        assertFalse(e.saveButton.isEnabled());
        assertEquals(GONE, e.effectSeekBar.getVisibility());
        waitFor(() -> !e.adDialog.isShowing());
        // tempImagePath holds the uploaded image: the photo inside an equal white border, 120 +
        // 2*border wide and 90 + 2*border high, with its centre still C.
        Bitmap up = BitmapFactory.decodeFile(e.tempImagePath);
        int border = (up.getWidth() - 120) / 2;
        assertTrue(border > 0);
        assertEquals(90 + 2 * border, up.getHeight());
        assertEquals(Color.WHITE, up.getPixel(border / 2, border / 2));
        assertEquals(C, mid(up));
        // The stored frame result has the photo's own 120 x 90 size, without the border.
        assertEquals(120, e.frameBitmaps[5].getWidth());
        assertEquals(90, e.frameBitmaps[5].getHeight());
        assertTrue(e.saveButton.isEnabled());
        assertEquals(VISIBLE, e.effectSeekBar.getVisibility());
        // Progress 100 is the full effect, so the centre matches INV within 6; a pixel near the
        // corner is allowed 40.
        assertEquals(100, e.effectSeekBar.getProgress());
        near(INV, mid(e.editedBitmap), 6);
        near(INV, e.editedBitmap.getPixel(2, 2), 40);
        // assertSame: the view shows the very editedBitmap that the blend checks read.
        assertSame(e.editedBitmap, ((BitmapDrawable) e.editedImageView.getDrawable()).getBitmap());
        // Progress 0 gives back the photo exactly.
        e.effectSeekBar.setProgress(0);
        assertEquals(C, mid(e.editedBitmap));
        // A halfway blend averages C and INV per channel: (200+55)/2, (40+215)/2 and (100+155)/2
        // are all 127.5, hence grey near 128.
        e.effectSeekBar.setProgress(50);
        near(Color.rgb(128, 128, 128), mid(e.editedBitmap), 6);
    }

    /** Refused uploads are sent again smaller: 800 wide, then 480 wide, then in a 512 box; a third refusal is told. */
    @Test
    @Config(qualifiers = "w720dp-h1280dp-mdpi")
    public void refusedUploadIsRetriedSmaller() throws Exception {
        // Uploads over 250000 pixels are refused, so the first two fail: 800 x 1008 = 806400 and
        // 480 x 605 = 290400. The third, 406 x 512 = 207872, fits.
        server.maxPixels = 250000;
        EditActivity e = open(720, 960);
        tap(e, 5);
        assertEquals(3, e.uploadAttempt);
        // The bordered size is 200 larger both ways: 720 + 200 = 920 and 960 + 200 = 1160.
        assertEquals(920, e.resultWidth);
        assertEquals(1160, e.resultHeight);
        Bitmap a1 = e.decodeSampledBitmap(e.tempImagePath, 1), a2 = e.decodeSampledBitmap(e.tempImagePath, 2);
        // decodeSampledBitmap(path, n) gives attempt n's image at the 920:1160 aspect: 1160 * 800
        // / 920 = 1008.7 gives 1008, and 1160 * 480 / 920 = 605.2 gives 605.
        assertEquals(800 * 1008, a1.getWidth() * a1.getHeight());
        assertEquals(480 * 605, a2.getWidth() * a2.getHeight());
        byte[] sent = Base64.decode(e.base64Image, Base64.DEFAULT);
        Bitmap a3 = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // The third attempt fits a 512 box: height 512, width 920 * 512 / 1160 = 406.07, so 406;
        // base64Image holds this last payload.
        assertEquals(406, a3.getWidth());
        assertEquals(512, a3.getHeight());
        near(INV, mid(e.editedBitmap), 6);
        // With a one-pixel limit every attempt is refused; after the third the toast appears and
        // uploadAttempt stays at 3.
        server.maxPixels = 1;
        tap(e, 6);
        assertEquals("Effect failed, please try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, e.uploadAttempt);
    }

    /** Effects by id: effect_ids list them, painted through share and share_link; a refusal is told. */
    @Test
    public void effectIdsArePaintedThroughShareOrSayWhyNot() throws Exception {
        server.config = new JSONObject(config).put("effect_ids", new JSONArray("[2, 5, 9]")).toString();
        EditActivity e = open(120, 90);
        assertEquals(3, e.frameImages.length);
        allThumbs(e);
        // Thumbnails follow the id modulo 6 in StandInServer.effect. Id 2 is sepia of (0,96,0), so
        // red is 96*769/1000 = 73. Id 5 thresholds it: luma 96*587/1000 = 56, below 128, gives
        // black.
        near(Color.rgb(73, 65, 51), thumb(e, 0), 0);
        near(Color.BLACK, thumb(e, 1), 0);
        tap(e, 0);
        // The painted result is fetched from the server's output/ path, as recorded in AppConfig.
        assertTrue(AppConfig.getInstance().resultUrl.startsWith(server.url() + "output/"));
        // This is C through the sepia weights: red (200*393 + 40*769 + 100*189)/1000 = 128,
        // likewise green 114 and blue 88.
        near(Color.rgb(128, 114, 88), mid(e.editedBitmap), 1);
        assertTrue(e.saveButton.isEnabled());
        server.maxPixels = 1;
        tap(e, 2);
        assertEquals("Effect failed, please try again!", ShadowToast.getTextOfLatestToast());
        // A refused effect leaves its frame with no bitmap.
        assertNull(e.frameBitmaps[2]);
    }

    /** Save writes the PNG to the gallery folder and has it scanned, or says it failed; the save dialog's buttons work. */
    @Test
    public void saveWritesPngAndDialogButtonsWork() throws Exception {
        picturesInExternalStorage();
        EditActivity e = open(120, 90);
        tap(e, 5);
        gallery().getParentFile().mkdirs();
        // A plain file where the gallery folder should be makes the first save fail.
        assertTrue(gallery().createNewFile());
        e.saveButton.performClick();
        waitFor(() -> e.progressBar.getVisibility() == GONE);
        assertEquals("Save failed, please try again!", ShadowToast.getTextOfLatestToast());
        // A failed save opens no dialog.
        assertNull(e.saveDialog);
        assertTrue(gallery().delete());
        e.saveButton.performClick();
        waitFor(() -> e.saveDialog != null && e.saveDialog.isShowing() && e.saveProgressBar.getVisibility() == GONE);
        assertNotNull(e.saveImageView.getDrawable());
        File f = new File(e.savedPath);
        assertEquals(gallery(), f.getParentFile());
        // The file must decode to exactly editedBitmap, pixel for pixel.
        assertTrue(BitmapFactory.decodeFile(e.savedPath).sameAs(e.editedBitmap));
        // The media scanner must be told of this exact file.
        assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(f).equals(i.getData())));
        click(e, R.id.share_btn);
        Intent share = next(e);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps a send intent that carries the image as EXTRA_STREAM.
        assertNotNull(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        click(e, R.id.whatsapp_btn);
        assertEquals("Whatsapp is not installed", ShadowToast.getTextOfLatestToast());
        // With WhatsApp missing no activity starts; registering the package with the shadow
        // package manager makes the next tap target it.
        assertNull(next(e));
        shadowOf(e.getPackageManager()).addPackage("com.whatsapp");
        click(e, R.id.whatsapp_btn);
        assertEquals("com.whatsapp", next(e).getPackage());
        click(e, R.id.rate_btn);
        assertEquals("market://details?id=" + app().getPackageName(), next(e).getDataString());
        click(e, R.id.close);
        assertFalse(e.saveDialog.isShowing());
        // Close does not clear saveDialog, so this waitFor reads it without a null check.
        e.saveButton.performClick();
        waitFor(() -> e.saveDialog.isShowing());
        click(e, R.id.home);
        assertTrue(e.isFinishing());
        assertFalse(start.isFinishing());
    }

    /** Save without a network shows the internet notice, its text whole, and saves nothing. */
    @Test
    public void saveWithoutNetworkShowsNotice() throws Exception {
        EditActivity e = open(120, 90);
        tap(e, 5);
        // A null active network is how the app is made to see no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(GONE, e.internetText.getVisibility());
        e.saveButton.performClick();
        assertEquals(VISIBLE, e.internetText.getVisibility());
        // Running the main looper lays out the notice so its text Layout can be measured.
        shadowOf(Looper.getMainLooper()).idle();
        TextView t = e.internetText;
        // The laid-out text must fit the view's height inside its padding, so no line of the
        // notice is cut off.
        assertTrue(t.getLayout().getHeight() <= t.getHeight() - t.getPaddingTop() - t.getPaddingBottom());
        assertNull(e.savedPath);
        assertFalse(gallery().exists());
    }

    /** A locked effect opens VideoScreen: the rewarded video unlocks it for good; Close does not; StartApp's video stands in. */
    @Test
    public void lockedEffectIsUnlockedByVideo() throws Exception {
        EditActivity e = open(120, 90);
        // Frame 4 is locked, so the click opens VideoScreen instead of uploading.
        e.frameImages[4].performClick();
        VideoScreen v = (VideoScreen) follow(e);
        assertEquals("Unlock Effect!", ((TextView) v.findViewById(R.id.title)).getText().toString());
        v.findViewById(R.id.rate).performClick();
        waitFor(v::isFinishing);
        // Compare the later run without a rewarded id, where counter reaches 5.
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        assertTrue(v.counter < 5);
        // Robolectric does not deliver activity results by itself; receiveResult hands this one to
        // EditActivity, which unlocks frame 4.
        shadowOf(e).receiveResult(v.getIntent(), Activity.RESULT_OK, null);
        assertEquals("Congratulations! You have unlocked new Effect!", ShadowToast.getTextOfLatestToast());
        assertEquals(GONE, e.lockIcons[4].getVisibility());
        e.frameImages[9].performClick();
        v = (VideoScreen) follow(e);
        v.findViewById(R.id.later).performClick();
        assertTrue(v.isFinishing());
        // Later finishes without RESULT_OK, and passing that code on leaves frame 9 locked.
        assertNotEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        shadowOf(e).receiveResult(v.getIntent(), shadowOf(v).getResultCode(), null);
        assertEquals(VISIBLE, e.lockIcons[9].getVisibility());

        pointAtServer();
        // An empty rewarded_id makes the rewarded ad fail to load, so the StartApp video has to
        // stand in.
        server.config = new JSONObject(config).put("rewarded_id", "").toString();
        e = open(120, 90);
        // Unlocks persist in AppConfig across the reopen: "0" for the unlocked frame 4, "1" for
        // the still-locked frame 9.
        assertEquals("0", AppConfig.getInstance().lockStates[4]);
        assertEquals("1", AppConfig.getInstance().lockStates[9]);
        assertEquals(GONE, e.lockIcons[4].getVisibility());
        e.frameImages[9].performClick();
        VideoScreen w = (VideoScreen) follow(e);
        w.findViewById(R.id.rate).performClick();
        waitFor(w::isFinishing);
        assertFalse(w.rewardedAd.isLoaded());
        assertEquals(5, w.counter);
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
    }

    /** Back shows the interstitial and closes; so does every ad_limit+1-th effect tap, a house ad without an id. */
    @Test
    public void backAndEveryFourthTapShowInterstitial() throws Exception {
        EditActivity e = open(120, 90);
        // Back can only show an interstitial once AdPreloader holds one.
        waitFor(() -> AdPreloader.getInstance().ad != null);
        e.backButton.performClick();
        // Showing the ad consumes it, leaving the preloaded slot null.
        assertNull(AdPreloader.getInstance().ad);
        assertTrue(e.isFinishing());

        pointAtServer();
        // An empty interstitial_id leaves no network interstitial, so the house ad activity
        // AdsInterstitial is started instead.
        server.config = new JSONObject(config).put("interstitial_id", "").toString();
        EditActivity h = open(120, 90);
        for (int n = 1; n <= 4; n++) {
            tap(h, 0);
            // The counter wraps: 1, 2, 3, then 0 on the fourth tap, the only one of the four that
            // starts AdsInterstitial.
            assertEquals(n % 4, AppConfig.getInstance().interstitialCounter);
            Intent i = next(h);
            assertEquals(n == 4, i != null && i.getComponent().getClassName().equals(AdsInterstitial.class.getName()));
        }
        h.backButton.performClick();
        // Back also falls back to AdsInterstitial and closes the screen.
        assertEquals(AdsInterstitial.class.getName(), next(h).getComponent().getClassName());
        assertTrue(h.isFinishing());
    }
}
