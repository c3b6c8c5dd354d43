/*
 * Shows a full-screen house ad. onCreate inflates the layout, keeps the screen on, asks the shared
 * AppConfig to prepare the interstitial, sizes the close button, and then has AppConfig draw the
 * ad into the ImageView. Tapping the close button finishes the activity.
 */
package com.selnedex.picart;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import appdata.AppConfig;

/**
 * Full-screen activity that shows a house ad image from AppConfig and closes only through its close
 * button or the back key.
 */
public class AdsInterstitial extends Activity implements View.OnClickListener {
    ImageView imageView;
    Button closeButton;

    AppConfig helper = AppConfig.getInstance();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == this.closeButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_interstitial);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs before the views are looked up and before showAdImage draws into them.
        this.helper.prepareInterstitial();
        this.imageView = findViewById(R.id.img);
        this.closeButton = findViewById(R.id.close);
        FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) this.closeButton.getLayoutParams();
        // Scales a 60 px button from a 720-wide design. A 1080 px screen gives 1080 * 60 / 720 =
        // 90 px, and the height copies the width so the button stays square.
        buttonParams.width = (helper.screenWidth * 60) / 720;
        buttonParams.height = buttonParams.width;
        this.helper.showAdImage(this.imageView, this);
        this.closeButton.setOnClickListener(this);
    }
}
