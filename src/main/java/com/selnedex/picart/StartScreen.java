/*
 * Runs the home screen: its layout is sized proportionally from the screen dimensions stored in
 * AppConfig, and its buttons open the gallery, the camera, rating, sharing, downloads and
 * more-apps actions. A picked or captured image is resolved to a file path and passed to
 * EditActivity. The native ad is shown at once if it is ready; otherwise AdWaitTask is scheduled
 * every second. Each creation loads the 150 lock states saved in preferences under "lock1", or
 * builds and saves defaults on first run, and rebuilds config.frameNames from ItemList.items.
 */
package com.selnedex.picart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import appdata.AppConfig;
import base.BaseActivity;
import binding.StartBinding;
import data.ItemList;
import helper.CancelListener;
import helper.NativeAdHelper;
import helper.RateListener;
import listeners.AdWaitTask;
import listeners.ExitListener;
import listeners.ScreenClickListener;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;

public class StartScreen extends BaseActivity {
    public StartBinding binding;
    public static final int DEFAULT_CODE = 0;
    /**
     * Set just before the camera is launched, read back for request code 100, and kept across
     * recreation through onSaveInstanceState.
     */
    public String capturedImagePath;
    /**
     * Drives AdWaitTask while the native ad is not ready; any previous timer is cancelled before a
     * new one is created.
     */
    public Timer timer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.start_new);
        // A camera shot in progress keeps its path across the screen being recreated.
        if (savedInstanceState != null)
            capturedImagePath = savedInstanceState.getString("capturedImagePath");

        // Ads are loaded here only when the splash interstitial is disabled.
        if (!config.splashInterstitial)
            loadAds(true);

        // Ad area height scales with a 1280 px reference height: 500 px at 1280, 750 px at 1920.
        int wdth = 500 * config.screenHeight / 1280;
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wdth);
        binding.adContainer.setLayoutParams(lp1);

        // Icons scale from a 720 px reference width: a 1080 px wide screen gives 120 * 1080 / 720
        // = 180 px squares.
        wdth = 120 * config.screenWidth / 720;
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(wdth, wdth);
        lp2.bottomMargin = 5 * config.screenHeight / 1280;
        binding.galleryIcon.setLayoutParams(lp2);
        binding.cameraIcon.setLayoutParams(lp2);

        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp3.leftMargin = 35 * config.screenWidth / 720;
        lp3.rightMargin = 35 * config.screenWidth / 720;
        binding.galleryButton.setLayoutParams(lp3);
        binding.cameraButton.setLayoutParams(lp3);

        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This margin divides the screen height by 720: 8 * 1280 / 720 = 14 px on a 1280 px tall
        // screen.
        lp4.bottomMargin = 8 * config.screenHeight / 720;
        binding.buttonRow.setLayoutParams(lp4);

        LinearLayout.LayoutParams lp12 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp12.bottomMargin = 100 * config.screenHeight / 1280;
        binding.bottomBar.setLayoutParams(lp12);

        // Small icons: 55 * 1920 / 1280 = 82 px squares on a 1920 px tall screen.
        wdth = 55 * config.screenHeight / 1280;
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(wdth, wdth);
        lp5.bottomMargin = 5 * config.screenHeight / 1280;
        binding.rateIcon.setLayoutParams(lp5);
        binding.shareIcon.setLayoutParams(lp5);
        binding.downloadsIcon.setLayoutParams(lp5);
        binding.moreAppsIcon.setLayoutParams(lp5);

        config.setTextSize(binding.cameraText, 35);
        config.setTextSize(binding.galleryText, 35);
        config.setTextSize(binding.rateText, 30);
        config.setTextSize(binding.shareText, 30);
        config.setTextSize(binding.downloadsText, 30);
        config.setTextSize(binding.moreAppsText, 30);

        // When nativeAdReady is set, the helper is created if needed and shows the ad straight
        // into adContainer.
        if (config.nativeAdReady){
            if (NativeAdHelper.instance == null)
                NativeAdHelper.instance = new NativeAdHelper();
            NativeAdHelper.instance.show(this, binding.adContainer);
        }
        else {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            // First run after 1 s, then every 1 s.
            timer.scheduleAtFixedRate(new AdWaitTask(this), 1000, 1000);
        }

        binding.galleryButton.setOnClickListener(v -> handleClick(this, v));
        binding.cameraButton.setOnClickListener(v -> handleClick(this, v));
        // The rate button is wired to ScreenClickListener, while every other button goes through
        // handleClick.
        binding.rateButton.setOnClickListener(new ScreenClickListener(this));
        binding.shareButton.setOnClickListener(v -> handleClick(this, v));
        binding.downloadsButton.setOnClickListener(v -> handleClick(this, v));
        binding.moreAppsButton.setOnClickListener(v -> handleClick(this, v));

        // Fixed at 150 slots; the loop below fills every slot on first run.
        config.lockStates = new String[150];
        String lockString = "";
        // An empty stored value means no lock states were ever saved, so defaults are created.
        if (BaseApplication.preferences.getString("lock1", "").equals(""))
        {
            // First run: build the default lock states and store them
            for (int i = 0; i < config.lockStates.length; i++)
            {
                // Below index 56, slots 4, 9, 13, 18, 23, 28, 33, 38, 43, 48 and 53 get "1" and
                // the rest get "0"; every slot from 56 onward gets "1". Example: i=3 gives "0",
                // i=4 gives "1", i=60 gives "1".
                if (i != 4 && i != 9 && i != 13 && i != 18 && i != 23 && i != 28 && i != 33 && i != 38 && i != 43 && i != 48 && i != 53 && i < 56)
                    config.lockStates[i] = "0";
                else
                    config.lockStates[i] = "1";
            }
            // Arrays.toString produces text such as "[0, 0, 0, 0, 1, ...]"; the else branch strips
            // the brackets and spaces and splits on commas to turn it back into an array.
            lockString = Arrays.toString(config.lockStates);
            // commit() writes synchronously, so the defaults are stored before this method
            // continues.
            BaseApplication.editor.putString("lock1", lockString).commit();
        }
        else
            config.lockStates = BaseApplication.preferences.getString("lock1", "").replace("[", "").replace("]", "").replace(" ", "").split(",");
        // frameNames is cleared first, so reopening this screen does not duplicate items.
        config.frameNames.clear();
        // + "" turns each item into its string form before it is added.
        for(int n = 0; n < ItemList.items.length; n++) {
            config.frameNames.add(ItemList.items[n] + "");
        }
    }

    /**
     * Identifies the tapped button by comparing references against the binding's views; a view
     * that matches none of them does nothing.
     */
    public static void handleClick(StartScreen screen, View view) {
        if (view == screen.binding.galleryButton){
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 200 is matched in onActivityResult as the gallery pick.
            screen.startActivityForResult(galleryIntent, 200);
        } else if (view == screen.binding.cameraButton){
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When no activity can handle the capture intent, the tap does nothing.
            if (takePictureIntent.resolveActivity(screen.getPackageManager()) != null) {
                File photoFile;
                try {
                    // The prefix is the time in whole seconds; createTempFile adds its own unique
                    // part, so two shots in the same second still get different files.
                    String photoFileName = "camera" + System.currentTimeMillis() / 1000;
                    File photoDir = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    photoFile = File.createTempFile(photoFileName, ".jpg", photoDir);
                    screen.capturedImagePath = photoFile.getAbsolutePath();
                    // The authority string must match the FileProvider declared for the app; the
                    // content URI lets the camera app write into this app's external pictures
                    // directory.
                    Uri photoURI = FileProvider.getUriForFile(screen, "com.selnedex.picart.fileprovider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    screen.startActivityForResult(takePictureIntent, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (view == screen.binding.rateButton){
            AppConfig.openStore(screen, screen.getPackageName());
        } else if (view == screen.binding.shareButton){
            String shareBody = "Hey, Look at this:" + "\n\n" + "http://play.google.com/store/apps/details?id=" + screen.getPackageName();
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            try {
                // The share text carries the app's store page for this package; when no activity
                // can take the chooser, a toast is shown instead.
                screen.startActivity(Intent.createChooser(shareIntent, "Share App by..."));
            } catch(android.content.ActivityNotFoundException ex) {
                Toast.makeText(screen, "No Application can found", Toast.LENGTH_SHORT).show();
            }
        } else if (view == screen.binding.downloadsButton){
            Intent intent = new Intent(screen, DownloadGrid.class);
            screen.startActivity(intent);
        } else if (view == screen.binding.moreAppsButton){
            try {
                // Tries the market: scheme first and falls back to the web search URL when no app
                // handles it.
                screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + "Nova Pixel")));
            } catch (ActivityNotFoundException anfe) {
                screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + "Nova%20Pixel")));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the camera and 200 the gallery. Only RESULT_OK goes on, and the
        // image path is passed to EditActivity as extra "P".
        if ((requestCode == 100) && (resultCode == Activity.RESULT_OK)) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("P", capturedImagePath);
            startActivity(intent);
        }
        else if ((requestCode == 200) && (resultCode == Activity.RESULT_OK)) {
            if (data != null && data.getData() != null) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                // Asks the provider for the file path column of the picked image.
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                // columnIndex is -1 when the cursor is null, empty or lacks the column, and
                // picturePath stays null in that case, which leads to the toast below.
                int columnIndex = c != null && c.moveToFirst() ? c.getColumnIndex(filePath[0]) : -1;
                String picturePath = columnIndex >= 0 ? c.getString(columnIndex) : null;
                // The cursor is closed before the null check, so it is released on both the error
                // path and the success path.
                if (c != null)
                    c.close();
                if (picturePath == null) {
                    Toast.makeText(this, "Image not supported!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("P", picturePath);
                startActivity(intent);
            }
            else
                Toast.makeText(this, "Image not supported!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated screen would lose the camera file path before the capture
        // result arrives.
        outState.putString("capturedImagePath", capturedImagePath);
    }

    @Override
    public final void onBackPressed() {
        // Back opens a cancellable dialog with Rate, Later and Exit buttons instead of leaving the
        // screen directly.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setCancelable(true);
        dialog.setMessage("Enjoy my app?\nThen please give 5 star rating and support me.\n\n- Mira Delane");
        dialog.setPositiveButton("Rate", new RateListener(this));
        dialog.setNegativeButton("Later", new CancelListener());
        dialog.setNeutralButton("Exit", new ExitListener(this));
        AlertDialog alert = dialog.create();
        alert.show();
        // Styling is wrapped so that a missing view or button only prints a stack trace while the
        // dialog stays open.
        try {
            TextView messageView = (TextView) alert.findViewById(android.R.id.message);
            messageView.setTypeface(config.typeface);
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(config.typeface);
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(config.typeface);
            alert.getButton(AlertDialog.BUTTON_NEUTRAL).setTypeface(config.typeface);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
