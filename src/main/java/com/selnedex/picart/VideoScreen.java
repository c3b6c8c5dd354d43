/*
 * Dialog screen offering to unlock an effect by watching a rewarded video. onCreate sets up an
 * AdMob rewarded ad with RewardListener and a StartApp ad with this activity as its video
 * listener, starts loading both, scales the dialog, and hides the exit button. Other code steers
 * it through the static handler: message 2 dismisses the progress dialog, 3 also shows the
 * StartApp ad, and 4 returns RESULT_OK and finishes. A finished StartApp video also returns
 * RESULT_OK, and startCountDown runs an UnlockTimer.
 */
package com.selnedex.picart;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.VideoListener;

import appdata.AppConfig;

public class VideoScreen extends Activity implements VideoListener {
    ProgressDialog progressDialog;
    CountDownTimer countDownTimer;
    int counter = 0;
    AppConfig helper = AppConfig.getInstance();
    RewardedVideoAd rewardedAd;

    StartAppAd startAppAd;

    /**
     * Static so code outside this instance can post to it; each onCreate replaces it with a
     * handler bound to the newest instance.
     */
    public static Handler handler;
    /**
     * Safe to call repeatedly; clearing the field lets the next call skip the cancel.
     */
    final void cancelCountDown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }

    void loadAds(){
        // Any failure to load the AdMob rewarded ad is dropped, so the StartApp load below still
        // runs.
        try {
            String id = this.helper.rewardedAdUnitId;
            this.rewardedAd.loadAd(id, new AdRequest.Builder().build());
        }catch (Exception e){}
        try {
            if (!this.startAppAd.isReady()) {
                startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
            }
        }catch (Exception e){
            // If the readiness check throws, a load is attempted anyway, and this retry sits
            // outside any try.
            startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);
        }
    }


    /**
     * Created at construction and bound to this activity before onCreate attaches it to the
     * rewarded ad.
     */
    RewardedVideoAdListener rewardedListener = new RewardListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit);
        // The rewarded ad and its listener must exist before loadAds runs two lines further on.
        this.rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        this.rewardedAd.setRewardedVideoAdListener(this.rewardedListener);
        try {
            startAppAd = new StartAppAd(getApplicationContext());
            startAppAd.setVideoListener(this);
        }catch (Exception e){}
        loadAds();
        LinearLayout mainLinear = (LinearLayout) findViewById(R.id.main_linear);
        TextView titleText = (TextView) findViewById(R.id.title);
        TextView descText = (TextView) findViewById(R.id.desc);
        LinearLayout btnLinear = (LinearLayout) findViewById(R.id.button_linear);
        TextView exitBtn = (TextView) findViewById(R.id.exit);
        TextView rateBtn = (TextView) findViewById(R.id.rate);
        TextView laterBtn = (TextView) findViewById(R.id.later);

        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.helper.screenWidth * 45) / 720);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.helper.screenWidth * 35) / 720);

        exitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.helper.screenWidth * 33) / 720);
        rateBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.helper.screenWidth * 33) / 720);
        laterBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.helper.screenWidth * 33) / 720);

        // On a 1920 px screen the title is 1920 * 100 / 1280 = 150 px tall with a 22 px bottom
        // margin.
        int btnHeight = (this.helper.screenHeight * 100) / 1280;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, btnHeight);
        params.bottomMargin = (15 * this.helper.screenHeight) / 1280;

        titleText.setLayoutParams(params);

        btnHeight = (100 * this.helper.screenHeight) / 1280;

        // The button row is 670/720 of the screen width, e.g. 1080 * 670 / 720 = 1005 px.
        int w = (670 * this.helper.screenWidth) / 720;

        params = new LinearLayout.LayoutParams(w, btnHeight);
        params.bottomMargin = (this.helper.screenHeight * 15) / 1280;
        params.topMargin = (55 * this.helper.screenHeight) / 1280;

        btnLinear.setLayoutParams(params);

        // Weight 1 with MATCH_PARENT splits the row evenly among the visible buttons; exit is
        // hidden below, so rate and later share it.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        exitBtn.setLayoutParams(params);
        laterBtn.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // The rate button gets its own params so only it carries the gap, 30 px on a 1080 px
        // screen.
        params.rightMargin = (20 * this.helper.screenWidth) / 720;
        rateBtn.setLayoutParams(params);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params2.leftMargin = (10 * this.helper.screenWidth) / 720;
        params2.rightMargin = params2.leftMargin;
        mainLinear.setLayoutParams(params2);

        // Only "Watch Ad" and "Close" stay visible; the exit listener is still attached but cannot
        // be tapped.
        exitBtn.setVisibility(View.GONE);

        titleText.setText("Unlock Effect!");
        descText.setText("Watch video ad to unlock new beautiful art effect.");

        rateBtn.setText("Watch Ad");
        laterBtn.setText("Close");

        exitBtn.setOnClickListener(new ExitClickListener(this));

        rateBtn.setOnClickListener(new RateClickListener(this));

        laterBtn.setOnClickListener(new LaterClickListener(this));

        handler = new Handler(new Handler.Callback() {

            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        progressDialog.dismiss();
                        break;
                    case 3:
                        progressDialog.dismiss();
                        try {
                            startAppAd.showAd();
                        }catch (Exception e){}
                        break;
                    case 4:
                        progressDialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
                // Returning false leaves the message unconsumed after the case has run.
                return false;
            }
        });
    }

    void startCountDown(){
        // Cancelling first keeps at most one timer running per activity.
        this.cancelCountDown();
        // One-second countdown with a one-second tick interval; start() returns the timer so it
        // can be stored for later cancellation.
        this.countDownTimer = new UnlockTimer(this,1000L,1000L).start();
    }

    @Override
    public void onVideoCompleted() {
        setResult(RESULT_OK);
        finish();
    }
}
