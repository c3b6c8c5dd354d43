package appdata;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnedex.picart.AdsInterstitial;
import com.selnedex.picart.BaseApplication;
import com.selnedex.picart.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import helper.AdPreloader;

/**
 * The app's one settings singleton. The splash stores the font and screen size here, ConfigLoader
 * the remote config, StartScreen the lock states and the effect list; every later screen reads
 * them here, and the interstitial counter is shared by all of them.
 */
public class AppConfig {
    private static AppConfig instance;
    /** The app's server, read from the base_url string resource at start. */
    public static String baseUrl;

    public Typeface typeface;
    public int screenWidth, screenHeight;

    // Remote config, filled by ConfigLoader
    public boolean splashInterstitial;
    public String interstitialId = "", bannerAdUnitId = "", rewardedAdUnitId = "", unityGameId = "";
    public String frameBaseUrl = "";
    public List<Integer> effectIds = new ArrayList<>();
    /** House ads: each is {image url, package of the app it advertises}. */
    public List<String[]> houseAds = new ArrayList<>();
    public int interstitialCounter, interstitialLimit = 3;

    public String[] lockStates;
    public List<String> frameNames = new ArrayList<>();
    public List<String> imagePaths = new ArrayList<>();
    public boolean nativeAdReady;
    /** The selected effect, and the link of the server's result for it (null until it answers). */
    public String effectId, resultUrl;
    private int houseAd;

    public static AppConfig getInstance() {
        if (instance == null)
            instance = new AppConfig();
        return instance;
    }

    /** Sizes scale from a 720 px wide design. */
    public int scaledTextSize(int size) {
        // Multiplies before dividing, so rounding happens once: size 40 at width 1080 gives 40 *
        // 1080 / 720 = 60. This is zero until the splash sets screenWidth.
        return size * screenWidth / 720;
    }

    public void setTextSize(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize(size));
    }

    /** "lock1" holds the lock states in Arrays.toString form; StartScreen reads them back. */
    public static void saveLockStates(String lockStates) {
        // commit writes synchronously, so the states are on disk before this returns.
        BaseApplication.editor.putString("lock1", lockStates).commit();
    }

    /** True when the config lists effect ids: the effects are then listed and painted by id. */
    public static boolean useEffectIds() {
        return !getInstance().effectIds.isEmpty();
    }

    public String effectThumbUrl(int id) {
        // For id 7 this is baseUrl + "effects/7.png", so baseUrl must end in a slash.
        return baseUrl + "effects/" + id + ".png";
    }

    public String currentEffectId() {
        return effectId;
    }

    public boolean hasResultImage() {
        return resultUrl != null;
    }

    public String resultImageUrl() {
        return resultUrl;
    }

    /**
     * With load true an interstitial is made sure to be loading. With false the loaded one is
     * shown and the next one loaded; without one, the house-ad screen opens when the config has a
     * house ad.
     */
    public void showInterstitial(Activity activity, boolean load) {
        AdPreloader preloader = AdPreloader.getInstance();
        // The shown ad is dropped at once so it is never shown twice, and the next load starts
        // right away.
        if (!load && preloader.ad != null) {
            preloader.ad.show(activity);
            preloader.ad = null;
            preloader.load(activity, true);
        } else if (!load && !houseAds.isEmpty()) {
            activity.startActivity(new Intent(activity, AdsInterstitial.class));
        } else {
            preloader.load(activity, false);
        }
    }

    /** Picks the next house ad. */
    public void prepareInterstitial() {
        // Taken modulo the list size when read, so no bound is kept here.
        houseAd++;
    }

    public void prepareNativeAd() {
        prepareInterstitial();
    }

    public void showAdImage(ImageView view, Activity activity) {
        loadBannerImage(view, activity);
    }

    /** Shows the current house ad's image in the view; a tap opens the advertised app's page. */
    public void loadBannerImage(ImageView view, Context context) {
        if (houseAds.isEmpty())
            return;
        // With 3 ads and houseAd 4, this picks index 1. The click below keeps this ad even after
        // houseAd moves on.
        final String[] ad = houseAds.get(houseAd % houseAds.size());
        view.setVisibility(View.VISIBLE);
        Picasso.with(context).load(ad[0]).into(view);
        view.setOnClickListener(v -> openStore(context, ad[1]));
    }

    /** Puts the native house ad, built from the given layout, into the frame; without one it stays empty. */
    public void loadNativeAd(Context context, FrameLayout frame, int layout) {
        // Cleared first, so a repeat call never stacks two ads and an empty config leaves the
        // frame empty.
        frame.removeAllViews();
        if (houseAds.isEmpty())
            return;
        // With attachToRoot true, inflate returns the frame itself, so the image is looked up
        // inside the frame.
        View ad = LayoutInflater.from(context).inflate(layout, frame, true);
        loadBannerImage(ad.findViewById(R.id.image), context);
    }

    /** The PNGs that EditActivity saved, newest first. */
    public void refreshImagePaths() {
        // Cleared before listing, so a failed listing leaves the list empty rather than stale.
        imagePaths.clear();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Photo Effect - Photo Editor").listFiles((dir, name) -> name.endsWith(".png"));
        // listFiles returns null when the folder is missing or unreadable.
        if (files != null) {
            // Reverse path order; this is newest first as long as saved names sort by time.
            Arrays.sort(files, Collections.reverseOrder());
            for (File file : files)
                imagePaths.add(file.getPath());
        }
    }

    public boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /** The store's details page of the package; the web store page when no store app takes it. */
    public static void openStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // No store app: the same details page opens in the browser instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
