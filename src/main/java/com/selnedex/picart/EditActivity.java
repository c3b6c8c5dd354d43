/*
 * An Android screen that shows one photo, a horizontal strip of frame or effect thumbnails with
 * lock badges, a seek bar, and back and save buttons, with banner, native and interstitial ads
 * shown around the editing steps. onCreate finds and sizes the views, decodes the photo named in
 * the intent extras, and fills the strip. applyEffectAt blends the photo with the chosen
 * thumbnail's bitmap into editedBitmap. Saving runs SaveImageTask, which writes editedBitmap to
 * the public Pictures folder, asks for a media scan and opens the save dialog. ImageUploadTask
 * adds a white border to sourceBitmap, shrinks and Base64-encodes it, and posts it, retrying at
 * smaller sizes. Fields such as selectedIndex, imageUri, savedPath, tempImagePath and
 * uploadAttempt carry state between these steps.
 */
package com.selnedex.picart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.BitmapCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import ads.AdListenerWrapper;
import appdata.AppConfig;
import imaging.BitmapEffects;
import imaging.DeviceInfo;
import imaging.ShareHelper;
import imaging.UriBitmapLoader;
import loader.BitmapLoader;
import model.EffectType;
import network.HttpUploader;

/**
 * The activity is its own click listener, but only for the back and save buttons; thumbnails, the
 * seek bar and the dialog buttons get separate listener objects built with this activity.
 */
public class EditActivity extends Activity implements OnClickListener {

	ImageView backButton, saveButton;
	FrameLayout photoFrame;
	HorizontalScrollView horizontalScroll;
	LinearLayout frameListLayout, bottomLinear;
	FrameLayout adBar;
	ProgressBar progressBar;
	ImageView editedImageView;
	Bitmap sourceBitmap, editedBitmap;
	SeekBar effectSeekBar;
	
	/**
	 * Shared singleton that supplies screen size, the frame and effect lists, lock states, ad
	 * counters and ad helpers; changes made here, such as to lockStates, are seen by every other
	 * user of the instance.
	 */
	AppConfig config = AppConfig.getInstance();
	
	/**
	 * selectedIndex stays -1 until a thumbnail is chosen, and applyEffectAt returns at once while
	 * it is -1.
	 */
	int selectedIndex = -1, lastIndex = -1;
	/**
	 * Set by saveImageToGallery before the write and reset to null if the write fails;
	 * SaveImageTask reads it to decide between the failure toast and the save dialog.
	 */
	String savedPath;
	boolean saving = false;
	Dialog saveDialog;
	ImageView saveImageView;
	ProgressBar saveProgressBar;
	FrameLayout saveAdBar;
	/**
	 * Width and height of the white-bordered image that ImageUploadTask builds before writing it
	 * to the temporary file.
	 */
	int resultWidth, resultHeight;
	/**
	 * The empty string means the bordered temporary image has not been written yet; once set,
	 * later upload attempts reuse the file instead of rebuilding it.
	 */
	String tempImagePath = "";

	/**
	 * uploadTask is the running upload; uploadAttempt runs from 1 to 3 and picks the decode and
	 * encode sizes; base64Image holds the last encoded payload; shareLink holds the raw server
	 * response, then the full result URL; uploadFromFile makes the task resend base64Image without
	 * encoding again.
	 */
	ImageUploadTask uploadTask;
	int uploadAttempt = 1;
	String base64Image;
	String shareLink;
	boolean uploadFromFile = false;
	
	Dialog adDialog;
	FrameLayout nativeAdFrame, nativeAdContainer;
	TextView adDescText, internetText;
	ImageView bannerAdView;
	Animation slideAnimation;

	LinearLayout mainLinear;

	DisplayImageOptions displayOptions;
	/**
	 * Caption text passed unchanged to both ShareHelper requests.
	 */
	String caption = "";

	InterstitialAd interstitialAd;
	/**
	 * Decides, through isHighResolution, the size limit getMaxImageSize returns.
	 */
	DeviceInfo deviceInfo;

	/**
	 * Built in initAdBanner with a BannerHandlerCallback and handed to the banner's ad listener.
	 */
	Handler handler;
	
	/**
	 * One listener instance is shared by every thumbnail image in the strip.
	 */
	private OnClickListener frameClickListener = new FrameClickListener(this);
	/**
	 * Parallel arrays indexed by position in the strip; they are sized and filled by whichever
	 * populate method initViews calls.
	 */
	ImageView[] frameImages, selectIcons, lockIcons;
	FrameLayout[] frameLayouts;
	Bitmap[] frameBitmaps;

	/**
	 * Inflates one list item per entry in config.frameNames and adds it to frameListLayout. Sizes
	 * scale from a 720-pixel-wide layout: a 1080-pixel screen gives 270-pixel squares
	 * (180*1080/720), a 60-pixel name band, and side margins of 10 (7*1080/720 = 10.5, cut down by
	 * integer division). config.lockStates needs at least as many entries as frameNames.
	 */
	private void populateFrameListFromUrls() {
		frameLayouts = new FrameLayout[config.frameNames.size()];
		frameImages = new ImageView[config.frameNames.size()];
		selectIcons = new ImageView[config.frameNames.size()];
		frameBitmaps = new Bitmap[config.frameNames.size()];
		lockIcons = new ImageView[config.frameNames.size()];

		int frameSize = (180 * config.screenWidth) / 720;
		int nameHeight = (40 * config.screenWidth) / 720;

		for (int i = 0; i < config.frameNames.size(); i++) {

			View itemView = getLayoutInflater().inflate(R.layout.frame_list_item, null);
			frameLayouts[i] = (FrameLayout) itemView.findViewById(R.id.frame);
			selectIcons[i] = (ImageView) itemView.findViewById(R.id.select);
			frameImages[i] = (ImageView) itemView.findViewById(R.id.image);
			TextView nameText = (TextView) itemView.findViewById(R.id.name);
			lockIcons[i] = (ImageView) itemView.findViewById(R.id.lock);

			// The select icon is turned visible for every item at creation.
			selectIcons[i].setVisibility(View.VISIBLE);

			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(frameSize, frameSize,
					Gravity.CENTER);

			frameLayoutParams.leftMargin = frameLayoutParams.rightMargin = (7 * config.screenWidth) / 720;
			frameLayouts[i].setLayoutParams(frameLayoutParams);

			FrameLayout.LayoutParams nameLayoutParams =
					new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, nameHeight, Gravity.BOTTOM);
			nameText.setLayoutParams(nameLayoutParams);

			// A lock state of "0" (any case) means unlocked and hides the badge; any other value
			// shows it.
			if(config.lockStates[i].equalsIgnoreCase("0")){
				lockIcons[i].setVisibility(View.GONE);
			}else{
				lockIcons[i].setVisibility(View.VISIBLE);
			}

			// The thumbnail URL is frameBaseUrl with the frame name appended directly, so the base
			// must end where the name begins.
			Picasso.with(getApplicationContext()).load(config.frameBaseUrl + config.frameNames.get(i))
					.into(frameImages[i], new FrameThumbCallback(this));

			frameImages[i].setOnClickListener(frameClickListener);

			frameListLayout.addView(itemView);
		}
	}
	/**
	 * The same item building as populateFrameListFromUrls, but driven by config.effectIds, with
	 * thumbnails from effectThumbUrl and an EffectThumbCallback; lockStates must be at least as
	 * long as effectIds.
	 */
	private void populateFrameListFromEffectIds() {
		frameLayouts = new FrameLayout[config.effectIds.size()];
		frameImages = new ImageView[config.effectIds.size()];
		selectIcons = new ImageView[config.effectIds.size()];
		frameBitmaps = new Bitmap[config.effectIds.size()];
		lockIcons = new ImageView[config.effectIds.size()];

		int frameSize = (180 * config.screenWidth) / 720;
		int nameHeight = (40 * config.screenWidth) / 720;

		for (int i = 0; i < config.effectIds.size(); i++) {

			View itemView = getLayoutInflater().inflate(R.layout.frame_list_item, null);
			frameLayouts[i] = (FrameLayout) itemView.findViewById(R.id.frame);
			selectIcons[i] = (ImageView) itemView.findViewById(R.id.select);
			frameImages[i] = (ImageView) itemView.findViewById(R.id.image);
			TextView nameText = (TextView) itemView.findViewById(R.id.name);
			lockIcons[i] = (ImageView) itemView.findViewById(R.id.lock);

			selectIcons[i].setVisibility(View.VISIBLE);

			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(frameSize, frameSize,
					Gravity.CENTER);

			frameLayoutParams.leftMargin = frameLayoutParams.rightMargin = (7 * config.screenWidth) / 720;
			frameLayouts[i].setLayoutParams(frameLayoutParams);

			FrameLayout.LayoutParams nameLayoutParams =
					new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, nameHeight, Gravity.BOTTOM);
			nameText.setLayoutParams(nameLayoutParams);

			if(config.lockStates[i].equalsIgnoreCase("0")){
				lockIcons[i].setVisibility(View.GONE);
			}else{
				lockIcons[i].setVisibility(View.VISIBLE);
			}

			Picasso.with(getApplicationContext()).load(config.effectThumbUrl(config.effectIds.get(i)))
					.into(frameImages[i], new EffectThumbCallback(this));

			frameImages[i].setOnClickListener(frameClickListener);

			frameListLayout.addView(itemView);
		}
	}
	
	/**
	 * Position in the strip that onActivityResult unlocks when request 701 returns RESULT_OK.
	 */
	int unlockIndex = 0;

	/**
	 * Undoes the disabled state initViews sets: the save button becomes active at full opacity,
	 * the seek bar appears, and the native ad dialog is dismissed if it is open.
	 */
	final void showEditControls(){
		saveButton.setEnabled(true);
		saveButton.setAlpha(1.0F);
		effectSeekBar.setVisibility(View.VISIBLE);
		if(adDialog!=null&&adDialog.isShowing()){
			adDialog.dismiss();
		}
	}
	
	/**
	 * Views must be found before applyLayoutParams sizes them and before the strip is filled,
	 * since both use these fields. Save starts disabled at half opacity and the seek bar hidden
	 * until showEditControls runs; AppConfig.useEffectIds chooses which list fills the strip.
	 */
	private void initViews() {

		mainLinear = (LinearLayout) findViewById(R.id.main_linear);
		backButton = (ImageView) findViewById(R.id.back_btn);
		saveButton = (ImageView) findViewById(R.id.save_btn);

		photoFrame = (FrameLayout) findViewById(R.id.photo_frame);
		horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalview);
		frameListLayout = (LinearLayout) findViewById(R.id.linear_scroll);
		bottomLinear = (LinearLayout) findViewById(R.id.bottom_linear);

		adBar = (FrameLayout) findViewById(R.id.adbar);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		editedImageView = (ImageView) findViewById(R.id.edited_image);
		effectSeekBar = (SeekBar) findViewById(R.id.discreteSeekBar1);
		internetText = (TextView) findViewById(R.id.internet);
		internetText.setVisibility(View.GONE);

		slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.from_toptobottom);

		applyLayoutParams();

		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		saveButton.setEnabled(false);
		saveButton.setAlpha(0.5F);
		effectSeekBar.setVisibility(View.GONE);

		if(AppConfig.useEffectIds()){
			populateFrameListFromEffectIds();
		}else{
			populateFrameListFromUrls();
		}

		effectSeekBar.setOnSeekBarChangeListener(new EffectSeekBarListener(this));


	}

	
	/**
	 * Sizes views as fractions of a 720 x 1280 baseline. On a 1080 x 1920 screen the strip is 300
	 * pixels tall (200*1920/1280), the corner buttons 135, the progress spinner 180
	 * (120*1080/720), and the seek bar 1065 wide (710*1080/720).
	 */
	private void applyLayoutParams() {

		int bottomHeight = (200 * config.screenHeight) / 1280;
		LayoutParams bottomLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, bottomHeight);
		horizontalScroll.setLayoutParams(bottomLayoutParams);

		int buttonsize = (90 * config.screenHeight) / 1280;

		FrameLayout.LayoutParams backLayoutParams =
		new FrameLayout.LayoutParams(buttonsize, buttonsize, Gravity.LEFT | Gravity.TOP);
		backButton.setLayoutParams(backLayoutParams);

		FrameLayout.LayoutParams saveLayoutParams =
		new FrameLayout.LayoutParams(buttonsize, buttonsize, Gravity.RIGHT | Gravity.TOP);
		saveButton.setLayoutParams(saveLayoutParams);

		int progressSize = (120 * config.screenWidth) / 720;
		FrameLayout.LayoutParams layoutParams =
		new FrameLayout.LayoutParams(progressSize, progressSize, Gravity.CENTER);
		progressBar.setLayoutParams(layoutParams);

		FrameLayout.LayoutParams frameLayoutParams = 
		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
		FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		photoFrame.setLayoutParams(frameLayoutParams);

		int seekBarWidth = (710 * config.screenWidth) / 720;
		FrameLayout.LayoutParams seekParams =
		new FrameLayout.LayoutParams(seekBarWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		seekParams.topMargin = (10 * config.screenHeight) / 1280;
		seekParams.bottomMargin = (10 * config.screenHeight) / 1280;
		effectSeekBar.setLayoutParams(seekParams);

		effectSeekBar.setPadding((30 * config.screenWidth) / 720, 0, (30 * config.screenWidth) / 720, 0);

		int internetHeight = (70 * config.screenHeight) / 1280;

		FrameLayout.LayoutParams internetParams =
		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, internetHeight, Gravity.TOP);
		internetText.setLayoutParams(internetParams);

		// Text size is given in raw pixels so it scales with the same 720-pixel baseline as the
		// layout.
		internetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (40 * config.screenWidth) / 720);

	}	

	/**
	 * Back shows an interstitial (passing false) and closes the screen. Save writes the image only
	 * when the network is reachable; otherwise it reveals the offline notice.
	 */
	@Override
	public void onClick(View v) {

		if (v == backButton) {

			config.showInterstitial(this, false);
			finish();

		} else if (v == saveButton) {

			if(config.isNetworkAvailable(getApplicationContext())){
				new SaveImageTask().execute();
			}else{
				// The visibility check keeps the slide-in animation from restarting on repeated
				// taps while the notice is already up.
				if(internetText.getVisibility()==View.GONE){
					internetText.setVisibility(View.VISIBLE);
					internetText.startAnimation(slideAnimation);
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The view tree must exist before initViews looks up its views.
		setContentView(R.layout.activity_main);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		config.showInterstitial(EditActivity.this, true);

		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		displayOptions = builder.build();




		initViews();
		
		// StrictMode with permitAll lets network and disk work run on the main thread without
		// errors on API levels above 9.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Extra "P" is the photo path and "orientation" its rotation. If anything here throws,
		// such as missing extras, the stack trace is printed, sourceBitmap and imageUri stay null
		// and the progress spinner stays visible.
		try{
			Bundle bundle = getIntent().getExtras();
			sourceBitmap = BitmapLoader.decodeBitmap(EditActivity.this, bundle.getString("P"), bundle.getInt("orientation"));
			editedImageView.setImageBitmap(sourceBitmap);
			progressBar.setVisibility(View.GONE);
			// imageUri points at the same file and is what shareImage and applyEffectAt reload the
			// photo from.
			imageUri = Uri.fromFile(new File(bundle.getString("P")));

		}catch(Exception e){
			e.printStackTrace();
		}

		horizontalScroll.setOnTouchListener(new ScrollTouchListener(this));
		
		initAdBanner();
		deviceInfo = new DeviceInfo(this);
		
		setupInterstitialAd();
		
		// At start the offline notice appears without the slide animation that onClick uses.
		if(!config.isNetworkAvailable(getApplicationContext())){
			internetText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The banner bar starts hidden; the handler is created before loadBannerAd because the ad
	 * listener is given that handler.
	 */
	private void initAdBanner() {

		adBar.setVisibility(View.GONE);
		handler = new Handler(new BannerHandlerCallback(this));

		loadBannerAd(adBar);


	}

	/**
	 * The interstitial is shown only once the counter passes interstitialLimit, and then the counter
	 * restarts from 0. With a limit of 3, it shows on the fourth call.
	 */
	final void incrementAdCounter(){
		// The counter lives in the shared config, so it keeps counting across instances of this
		// screen.
		config.interstitialCounter++;

		if(config.interstitialCounter>config.interstitialLimit){
			config.interstitialCounter=0;
			config.showInterstitial(this, false);
		}
	}
	
	/**
	 * Adds a smart-size banner, centred horizontally, to the given frame and starts loading it
	 * with a default request.
	 */
	private void loadBannerAd(FrameLayout frameLayout) {


		AdView adView = new AdView(this);

		adView.setAdUnitId(config.bannerAdUnitId);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdListener(new AdListenerWrapper(EditActivity.this, handler));


		frameLayout.addView(adView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL));

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		
	}
	
	
	private void setupInterstitialAd() {
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdListener(new InterstitialCallback(this));
	}

	/**
	 * Detects the package by asking PackageManager for it; NameNotFoundException is taken to mean
	 * it is absent.
	 */
	final boolean isWhatsAppInstalled(){
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	
	/**
	 * When config reports a result image, it is shown through Universal Image Loader with the
	 * memory and disk caching options built in onCreate; otherwise loadEditedImage asks for a
	 * share link instead.
	 */
	public void publishEditedImage() {

		if (config.hasResultImage()) {

			ImageLoader.getInstance().displayImage(config.resultImageUrl(), editedImageView, displayOptions,
					new ResultImageListener(this));
		} else {
			loadEditedImage();
		}

	}
	
	  /**
	   * Builds the non-cancelable native ad dialog on the first call and reuses it afterwards. The
	   * native ad area is screen-wide with a 720:500 ratio, so a 1080-pixel screen gives 750
	   * pixels of height. A new native ad is loaded only when the dialog is not already showing.
	   */
	  private void showNativeAdDialog() {

		if (adDialog == null) {

			adDialog = new Dialog(EditActivity.this, R.style.Theme_Transparent);

			adDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			adDialog.setContentView(R.layout.native_dialog);
			adDialog.setCancelable(false);

			LinearLayout mainLinear = (LinearLayout) adDialog.findViewById(R.id.main_linear);

			nativeAdContainer = (FrameLayout) adDialog.findViewById(R.id.native_frame);

			LinearLayout loaderLinear = (LinearLayout) adDialog.findViewById(R.id.loader_linear);
			adDescText = (TextView) adDialog.findViewById(R.id.desc);
			bannerAdView = (ImageView) adDialog.findViewById(R.id.banner_ad);


			bannerAdView.setVisibility(View.GONE);
			loaderLinear.setVisibility(View.VISIBLE);

			FrameLayout.LayoutParams mainLayoutParams =
					new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			mainLinear.setLayoutParams(mainLayoutParams);

			int loaderWidth = (80 * config.screenHeight) / 1280;

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(loaderWidth, loaderWidth);
			lParams.rightMargin = (15 * config.screenWidth) / 720;

			int loaderLinearHeight = (100 * config.screenHeight) / 1280;
			LinearLayout.LayoutParams loaderLinearLayoutParams =
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, loaderLinearHeight);
			loaderLinear.setLayoutParams(loaderLinearLayoutParams);

			
			// The existing layout params are changed in place, so the dialog layout must put
			// native_frame inside a LinearLayout or this cast fails.
			LinearLayout.LayoutParams nativeFrameLayoutParams = (LinearLayout.LayoutParams)nativeAdContainer.getLayoutParams();

			nativeFrameLayoutParams.width = config.screenWidth;
			nativeFrameLayoutParams.height = (nativeFrameLayoutParams.width*500)/720;
			nativeFrameLayoutParams.topMargin = (8*config.screenWidth)/720;

			adDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.scaledTextSize(40));

		}
		nativeAdContainer.setVisibility(View.VISIBLE);


		if (adDialog != null && !adDialog.isShowing()) {
			config.prepareNativeAd();
			config.loadNativeAd(getApplicationContext(), nativeAdContainer, R.layout.ads_install);
			adDialog.show();
		}
	}

	/**
	 * Builds the save dialog once and reuses it. Each call loads the file at savedPath into the
	 * preview, shows an interstitial, and, only while the dialog is hidden, loads a banner image
	 * and a native ad before showing it. savedPath must be non-null; SaveImageTask calls this only
	 * after a successful write.
	 */
	private void showSaveDialog() {

		if (saveDialog == null) {

			saveDialog = new Dialog(EditActivity.this, R.style.Theme_Transparent);

			saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			saveDialog.setContentView(R.layout.save_dialog);
			saveDialog.setCancelable(false);

			LinearLayout mainLinear = (LinearLayout) saveDialog.findViewById(R.id.main_linear);
			FrameLayout topLinear = (FrameLayout) saveDialog.findViewById(R.id.top_linear);
			ImageView homeButton = (ImageView) saveDialog.findViewById(R.id.home);
			TextView headerText = (TextView) saveDialog.findViewById(R.id.title);
			ImageView closeButton = (ImageView) saveDialog.findViewById(R.id.close);
			FrameLayout imageFrame = (FrameLayout) saveDialog.findViewById(R.id.image_frame);
			saveImageView = (ImageView) saveDialog.findViewById(R.id.image);
			saveProgressBar = (ProgressBar) saveDialog.findViewById(R.id.progressBar1);
			saveAdBar = (FrameLayout) saveDialog.findViewById(R.id.adbar);
			nativeAdFrame = (FrameLayout) saveDialog.findViewById(R.id.native_frame);

			LinearLayout buttonLinear = (LinearLayout) saveDialog.findViewById(R.id.button_linear);

			LinearLayout whatsappButton = (LinearLayout) saveDialog.findViewById(R.id.whatsapp_btn);
			ImageView whatsappImage = (ImageView) saveDialog.findViewById(R.id.whatsappicon);
			TextView whatsappText = (TextView) saveDialog.findViewById(R.id.whatsapptext);

			LinearLayout shareButton = (LinearLayout) saveDialog.findViewById(R.id.share_btn);
			ImageView shareImage = (ImageView) saveDialog.findViewById(R.id.shareicon);
			TextView shareText = (TextView) saveDialog.findViewById(R.id.sharetext);

			LinearLayout rateButton = (LinearLayout) saveDialog.findViewById(R.id.rate_btn);
			ImageView rateImage = (ImageView) saveDialog.findViewById(R.id.rateicon);
			TextView rateText = (TextView) saveDialog.findViewById(R.id.ratetext);



			headerText.setPadding((15 * config.screenWidth) / 720, 0, 0, 0);

			int topLinearHeight = (90 * config.screenHeight) / 1280;
			LinearLayout.LayoutParams topLayoutParams =
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, topLinearHeight);
			topLinear.setLayoutParams(topLayoutParams);

			LinearLayout.LayoutParams buttonParams =
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			buttonLinear.setLayoutParams(buttonParams);

			buttonLinear.setPadding(0, (5 * config.screenHeight) / 1280, 0, (8 * config.screenHeight) / 1280);

			int whatsappIconSize = (80 * config.screenWidth) / 720;
			int bottomMargin = (3 * config.screenWidth) / 720;

			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(whatsappIconSize, whatsappIconSize);
			iconParams.bottomMargin = bottomMargin;
			whatsappImage.setLayoutParams(iconParams);
			shareImage.setLayoutParams(iconParams);
			rateImage.setLayoutParams(iconParams);

			int closeSize = (80 * (config.screenHeight)) / 1280;
			FrameLayout.LayoutParams cparams =
					new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			cparams.rightMargin = (15 * config.screenWidth) / 720;

			closeButton.setLayoutParams(cparams);

			int homeSize = (90 * config.screenHeight) / 1280;

			FrameLayout.LayoutParams hparams =
					new FrameLayout.LayoutParams(homeSize, homeSize, Gravity.CENTER_VERTICAL | Gravity.LEFT);
			hparams.leftMargin = (15 * config.screenWidth) / 720;

			homeButton.setLayoutParams(hparams);

			FrameLayout.LayoutParams layoutParams =
					new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			mainLinear.setLayoutParams(layoutParams);


			FrameLayout.LayoutParams imageframeparams =
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
			saveImageView.setLayoutParams(imageframeparams);

			// The progress spinner is a square one tenth of the screen width, for example 108
			// pixels on a 1080-pixel screen.
			int size = (config.screenWidth / 10);


			FrameLayout.LayoutParams frameLayoutParams =
					new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
			saveProgressBar.setLayoutParams(frameLayoutParams);


			// As in showNativeAdDialog, native_frame's params are edited in place and must be
			// LinearLayout params.
			LinearLayout.LayoutParams nativeFrameLayoutParams = (LinearLayout.LayoutParams)nativeAdFrame.getLayoutParams();

			nativeFrameLayoutParams.width = config.screenWidth;
			nativeFrameLayoutParams.height = (nativeFrameLayoutParams.width*500)/720;


			headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.scaledTextSize(40));
			whatsappText.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.scaledTextSize(27));
			shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.scaledTextSize(30));
			rateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.scaledTextSize(30));


			rateButton.setOnClickListener(new RateClickListener(this));

			closeButton.setOnClickListener(new CloseClickListener(this));

			homeButton.setOnClickListener(new HomeClickListener(this));

			whatsappButton.setOnClickListener(new WhatsAppClickListener(this));


			shareButton.setOnClickListener(new ShareClickListener(this));
		}
		progressBar.setVisibility(View.GONE);
		saveProgressBar.setVisibility(View.VISIBLE);

		Picasso.with(getApplicationContext()).load(new File(savedPath)).into(saveImageView, new SavedImageCallback(this));

		config.showInterstitial(this, true);

		if (saveDialog != null && !saveDialog.isShowing()) {
			config.prepareNativeAd();
			config.loadBannerImage((ImageView)saveDialog.findViewById(R.id.banner_ad), getApplicationContext());
			config.loadNativeAd(getApplicationContext(), nativeAdFrame, R.layout.ads_install);
			saveDialog.show();
		}
	}

	final void setProgressFull(){
		effectSeekBar.setProgress(100);
	}

	Uri imageUri;

	/**
	 * The size limit shareImage hands to UriBitmapLoader: 1920 on devices DeviceInfo reports as
	 * high resolution, otherwise 1080.
	 */
	private int getMaxImageSize() {
		if (deviceInfo.isHighResolution()) {
			return 1920;
		} else {
			return 1080;
		}
	}

	/**
	 * The ad dialog is shown first so it covers the screen while the upload runs; showEditControls
	 * dismisses it.
	 */
	public void sendCaptionedImage() {

		showNativeAdDialog();
		startUploadTask();

	}

	/**
	 * Any earlier upload is cancelled, and the attempt counter is reset to 1 so the first try uses
	 * the largest sizes.
	 */
	private void startUploadTask() {

		if (uploadTask != null) {
			uploadTask.cancel(true);
		}

		uploadAttempt = 1;
		uploadTask = new ImageUploadTask();
		uploadTask.execute();
	}

	/**
	 * Runs one upload attempt off the main thread and passes the outcome back through the
	 * shareLink field, not the return value.
	 */
	class ImageUploadTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {


			// The frame id is the part after the first underscore with ".jpg" removed;
			// "frame_12.jpg" gives "12". replaceAll takes a regular expression, so the dot matches
			// any character. selectedIndex must be a valid index, and the name must contain an
			// underscore.
			String frameId = config.frameNames.get(selectedIndex).split("_")[1].replaceAll(".jpg", "");

			if (uploadFromFile) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("fileToUpload", base64Image));
				shareLink = new HttpUploader().makeHttpRequest(AppConfig.baseUrl + frameId, "POST", params);
			} else {

				// First pass only: the border width is 100*screenHeight/1280. For a 600 x 800
				// source on a 1280-high screen the border is 100, the top and bottom strips are
				// 600 x 100, the stacked centre is 600 x 1000, the side strips are 100 x 1000, and
				// the result is 800 x 1000.
				if (tempImagePath.equals("")) {

					Bitmap whiteBitmap = createWhiteBitmap(100 * config.screenHeight / 1280, sourceBitmap.getHeight() + (100 * config.screenHeight / 1280) * 2);

					Bitmap topHorWhite = createWhiteBitmap(sourceBitmap.getWidth(), 100 * config.screenHeight / 1280);

					Bitmap horCenter = joinVertical(topHorWhite, sourceBitmap);
					horCenter = joinVertical(horCenter, topHorWhite);
					// The same side strip is drawn on both the left and the right; its height
					// equals the stacked centre's height, which joinHorizontal relies on.
					Bitmap temp = joinHorizontal(whiteBitmap, horCenter, whiteBitmap);

					resultWidth = temp.getWidth();
					resultHeight = temp.getHeight();

					// A fixed name in the app's private "tempSave" directory, so each new padded
					// image overwrites the last.
					tempImagePath = getDir("tempSave", MODE_PRIVATE).getPath() + File.separator + "tempImage" + ".png";

					try {
						FileOutputStream out = new FileOutputStream(tempImagePath);
						temp.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
						out.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Only the file is used from here on, so the joined bitmap's memory is
					// released right after the write.
					temp.recycle();

				Bitmap result = decodeSampledBitmap(tempImagePath, uploadAttempt);

				base64Image = encodeBitmapBase64(result, uploadAttempt);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("fileToUpload", base64Image));
				shareLink = new HttpUploader().makeHttpRequest(AppConfig.baseUrl + frameId, "POST", params);
			} else {

				Bitmap result = decodeSampledBitmap(tempImagePath, uploadAttempt);
				base64Image = encodeBitmapBase64(result, uploadAttempt);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("fileToUpload", base64Image));
				shareLink = new HttpUploader().makeHttpRequest(AppConfig.baseUrl + frameId, "POST", params);
			}
			}

			// The return value is always null; onPostExecute reads shareLink instead.
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);

			// Success is recognised only by the text "file_link" appearing in the response. Any
			// other response starts a new task with the attempt number raised, up to attempt 3;
			// after that the effect fails.
			if (shareLink.contains("file_link")) {
				try {
					JSONObject linkobj = new JSONObject(shareLink);
					// The JSON response's file_link value is appended to baseUrl + "output/"; a
					// file_link of "a.png" becomes baseUrl + "output/a.png". If the text is
					// present but JSON parsing fails, only a stack trace is printed, with no retry
					// and no failure call.
					shareLink = AppConfig.baseUrl + "output/"+linkobj.getString("file_link");
					runOnUiThread(new UploadDoneRunnable(EditActivity.this));

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (uploadAttempt < 3) {
				// Retry with a smaller image on each failed attempt.
				uploadAttempt++;
				// uploadAttempt is raised before the new task runs, so its decode and encode use
				// the smaller sizes; tempImagePath is kept, so the bordered file is reused.
				uploadTask = new ImageUploadTask();
				uploadTask.execute();
			} else {
				ResultImageListener.fail(EditActivity.this);
			}

		}

	}

	/**
	 * The photo is reloaded from imageUri at the device's size limit, and the effect id at
	 * selectedIndex is sent as a long, so a thumbnail must already be selected.
	 */
	public void shareImage() {

		showNativeAdDialog();
		Bitmap bmp = UriBitmapLoader.loadBitmap(imageUri, getContentResolver(), getMaxImageSize());

		ShareHelper.requestShare(getApplicationContext(), bmp, caption, imageUri, null, 16L, null,
				(long) config.effectIds.get(selectedIndex), EffectType.NORMAL, deviceInfo.getDeviceId(),
				new ShareResultCallback(this));
	}

	/**
	 * Left empty so the hardware back key does nothing; the on-screen back button is the way out.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Scales to fit inside width x height while keeping the aspect ratio. A 400 x 300 bitmap
	 * (ratio 1.33) in a 200 x 200 box: 200/200 = 1.0 is not above 1.33, so it becomes 200 x 150. A
	 * zero or negative bound returns the input unchanged.
	 */
	final Bitmap scaleBitmapToFit(Bitmap sampleBitmap, int width, int height) {
		if (height > 0 && width > 0) {
			float aspectRatio = (float)sampleBitmap.getWidth() / (float)sampleBitmap.getHeight();
			if ((float)width / (float)height > aspectRatio)
				sampleBitmap = Bitmap.createScaledBitmap(sampleBitmap, (int) ((float)height * aspectRatio), height,
						true);
			else
				sampleBitmap = Bitmap.createScaledBitmap(sampleBitmap, width, (int) ((float)width / aspectRatio), true);
		}
		return sampleBitmap;
	}

	/**
	 * Each call reloads the photo from imageUri at 1920 and blends the selected thumbnail's bitmap
	 * into it, passing index straight to BitmapEffects.blend. Any exception is swallowed, so the
	 * view keeps the previous image.
	 */
	void applyEffectAt(int index) {
		try {
			if (selectedIndex == -1 || frameBitmaps[selectedIndex] == null) return;
			Bitmap photo = UriBitmapLoader.loadBitmap(imageUri, getContentResolver(), 1920);
			Bitmap blend = frameBitmaps[selectedIndex];
			editedBitmap = BitmapEffects.blend(photo, blend, index);
			editedImageView.setImageBitmap(editedBitmap);

		} catch (Exception e) {
		}

	}

	public void loadEditedImage() {
		// The id must be numeric, since Long.valueOf throws NumberFormatException otherwise.
		String frameId = config.currentEffectId();

		ShareHelper.requestShareLink(caption, Long.valueOf(frameId), new ShareLinkCallback(this));
	}

	/**
	 * Attempts 1 and 2 encode the bitmap as it is at PNG quality 100. Attempt 3 depends on
	 * allocation size: under 512000 bytes, such as a 400 x 300 ARGB_8888 bitmap (480000 bytes), it
	 * is fitted to a 1024 box, so 400 x 300 grows to 1024 x 768; otherwise it is fitted to a 512
	 * box.
	 */
	private String encodeBitmapBase64(Bitmap image, int attempt) {

		ByteArrayOutputStream baos;
		byte[] b;
		if (attempt == 3) {

			int estimatedBitmapSize = BitmapCompat.getAllocationByteCount(image);
			if (estimatedBitmapSize < 512000) {
				baos = new ByteArrayOutputStream();
				Bitmap scaledImage = fitBitmapToSize(image, 1024, 1024);
				scaledImage.compress(Bitmap.CompressFormat.PNG, 50, baos);
				b = baos.toByteArray();
				return Base64.encodeToString(b, Base64.DEFAULT);
			}

			// Quality is 25,600,000 divided by the allocation size; for example, a result of
			// 1,024,000 gives 25. A result above 25,600,000 would give 0, so it is raised to 1.
			int quality = 25600000 / estimatedBitmapSize;
			if (quality == 0) {
				quality = 1;
			}

			baos = new ByteArrayOutputStream();
			Bitmap scaledImage = fitBitmapToSize(image, 512, 512);
			scaledImage.compress(Bitmap.CompressFormat.PNG, quality, baos);
			b = baos.toByteArray();
			return Base64.encodeToString(b, Base64.DEFAULT);
		} else {
			baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, baos);
			b = baos.toByteArray();
			String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
			return encodedImage;
		}

	}

	/**
	 * The box is given height first and then width, unlike most helpers here; the callers pass
	 * equal values, so the order does not change their results.
	 */
	public static Bitmap fitBitmapToSize(Bitmap bitmap, int boundingHeight, int boundingWidth) {
		// Determine how much to scale: the dimension requiring less scaling is
		// closer to the its side. This way the image always stays inside your
		// bounding box AND either x/y axis touches it.
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, boundingWidth,
				boundingHeight), Matrix.ScaleToFit.CENTER);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}

	/**
	 * The result's height comes from a alone; a taller b or c is cut off at the bottom, and a
	 * shorter one leaves transparent pixels below it.
	 */
	public Bitmap joinHorizontal(Bitmap a, Bitmap b, Bitmap c) {

		Bitmap result = Bitmap.createBitmap(a.getWidth() + b.getWidth() + c.getWidth(), a.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(a, 0f, 0f, null);
		canvas.drawBitmap(b, a.getWidth(), 0f, null);
		canvas.drawBitmap(c, a.getWidth() + b.getWidth(), 0f, null);
		return result;
	}

	/**
	 * A new ARGB_8888 bitmap filled fully with opaque white.
	 */
	public Bitmap createWhiteBitmap(int width, int height) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#FFFFFF"));
		canvas.drawRect(0f, 0f, width, height, paint);
		return result;
	}

	/**
	 * The result's width comes from a alone, so a wider b is cut off on the right.
	 */
	public Bitmap joinVertical(Bitmap a, Bitmap b) {

		Bitmap result = Bitmap.createBitmap(a.getWidth(), a.getHeight() + b.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(a, 0f, 0f, null);
		canvas.drawBitmap(b, 0f, a.getHeight(), null);
		return result;
	}

	/**
	 * Finds the file's size without decoding it, picks a target box of 800 x 1280 on attempt 1 or
	 * 480 x 800 later, decodes with a matching sample size, draws onto an exact-size canvas,
	 * applies EXIF rotation, then passes the result through JPEG at quality 70. Example: 800 x
	 * 1000 fits the first box and stays as is; on attempt 2 its ratio 0.8 exceeds 0.6, so it
	 * becomes 480 x 600.
	 */
	public Bitmap decodeSampledBitmap(String pathName, int attempt) {

		Bitmap scaledBitmap = null;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;

		// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns
		// null, so bitmap holds nothing until the second decode.
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, bounds);

		int originalHeight = bounds.outHeight;
		int originalWidth = bounds.outWidth;

		int compressedWidth = originalWidth;
		int compressedHeight = originalHeight;

		float maxHeight = (attempt == 1 ? 1280.0f : 800.0f);
		float maxWidth = (attempt == 1 ? 800.0f : 480.0f);

		float imgRatio = originalWidth / (float)originalHeight;
		float requiredRatio = maxWidth / maxHeight;

		// shrink to the maximum size for this attempt, keeping the aspect ratio
		if (originalHeight > maxHeight || originalWidth > maxWidth) {

			// taller than the target ratio: fit the height
			if (imgRatio < requiredRatio) {
				compressedHeight = (int)(maxHeight);
				compressedWidth = (int)(maxHeight / originalHeight * originalWidth);

				// wider than the target ratio: fit the width
			} else if (imgRatio > requiredRatio) {
				compressedHeight = (int)(maxWidth / originalWidth * originalHeight);
				compressedWidth = (int)maxWidth;

				// same ratio: use the maximum size
			} else {
				compressedHeight = (int)maxHeight;
				compressedWidth = (int)maxWidth;
			}
		}

		// For 800 x 1000 with a 480 x 600 target, both ratios round to 2, and 800000/4 = 200000
		// pixels is under the 576000 cap, so the sample size is 2.
		bounds.inSampleSize = calculateInSampleSize(bounds, compressedWidth, compressedHeight);

		//Now decode bitmap with inSampleSize set
		bounds.inJustDecodeBounds = false;

		////this options allow android to claim the bitmap memory if it runs low on memory
		bounds.inDither = false;
		bounds.inPurgeable = true;
		bounds.inInputShareable = true;
		bounds.inTempStorage = new byte[16 * 1024];

		try {
			bitmap = BitmapFactory.decodeFile(pathName, bounds);
		} catch (OutOfMemoryError exception) {
			exception.printStackTrace();

		}
		try {

			scaledBitmap = Bitmap.createBitmap(compressedWidth, compressedHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError exception) {
			exception.printStackTrace();
		}

		// After the full decode, outWidth and outHeight hold the sampled size, so these ratios map
		// the decoded bitmap onto the target: 400 x 500 onto 480 x 600 gives 1.2 on each axis.
		float ratioX = compressedWidth / (float)bounds.outWidth;
		float ratioY = compressedHeight / (float)bounds.outHeight;
		float middleX = compressedWidth / 2.0f;
		float middleY = compressedHeight / 2.0f;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		// The bitmap is centred at the middle point and scaled about it; with the numbers above, x
		// = 240 - 200 = 40, which the 1.2 scale around 240 moves to 0, so the image fills the
		// canvas exactly.
		canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2, new Paint(
				Paint.FILTER_BITMAP_FLAG));

		//check the rotation of the image and display it properly
		ExifInterface exif;
		try {
			exif = new ExifInterface(pathName);

			// Only the 90, 180 and 270 orientations are rotated; other values leave an identity
			// matrix, and an IOException keeps the unrotated bitmap.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			Matrix matrix = new Matrix();
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
			}
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
		} catch (IOException e) {
			e.printStackTrace();
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The returned bitmap is the JPEG round trip of the scaled and rotated one, so it carries
		// JPEG compression and no alpha.
		scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
		byte[] byteArray = out.toByteArray();
		bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

		return bitmap;
	}

	/**
	 * Starts from the smaller of the rounded height and width ratios, then raises the sample size
	 * one at a time until the sampled pixel count is at most twice the requested area. Example:
	 * 3000 x 4000 into 600 x 800 gives ratios of 5 and 5; 12000000/25 = 480000 is under 960000, so
	 * 5 is kept.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float)height / (float)reqHeight);
			final int widthRatio = Math.round((float)width / (float)reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		final float totalPixels = width * height;
		final float totalReqPixelsCap = reqWidth * reqHeight * 2;
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}

		return inSampleSize;
	}

	/**
	 * Shows the spinner on the main thread, writes the file in the background, then on the main
	 * thread either reports failure or asks for a media scan and opens the save dialog.
	 */
	class SaveImageTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... args) {

			saveImageToGallery();

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);

			if (savedPath == null) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(EditActivity.this, "Save failed, please try again!", Toast.LENGTH_SHORT).show();
				return;
			}

			try{
				// From KitKat on, only the new file is scanned; earlier versions broadcast
				// MEDIA_MOUNTED for the whole Pictures directory. A failure here is printed and
				// the dialog still opens.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					File file = new File(savedPath);
					Uri contentUri = Uri.fromFile(file);
					mediaScanIntent.setData(contentUri);
					sendBroadcast(mediaScanIntent);
				} else {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
							Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			progressBar.setVisibility(View.GONE);
			showSaveDialog();
		}

	}

	/**
	 * Writes editedBitmap as a full-quality PNG into a fixed folder under the public Pictures
	 * directory, creating it if needed. The name carries a timestamp to the second, so two saves
	 * within the same second use the same path and the second overwrites the first.
	 */
	private void saveImageToGallery() {
		File picturesDirectory =
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File qartDirectory = new File(picturesDirectory, "Photo Effect - Photo Editor");

		if (!qartDirectory.exists()) {
			qartDirectory.mkdirs();
		}

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

		String fileName = "photo_art_" + timeStamp + ".png";

		// savedPath is set before writing so that SaveImageTask can read it; both caught write
		// failures put it back to null.
		savedPath = qartDirectory.getPath() + File.separator + fileName;

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(savedPath);
			editedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			savedPath = null;
		} catch (IOException e) {
			e.printStackTrace();
			savedPath = null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		super.onActivityResult(requestCode, resultCode, data);


		// Request 701 with RESULT_OK unlocks the item at unlockIndex: its entry in the shared
		// lockStates array becomes "0", the whole array is saved in Arrays.toString form such as
		// "[0, 1, 1]", and its lock badge is hidden.
		if (requestCode == 701) {
			if (resultCode == RESULT_OK) {

				Toast.makeText(EditActivity.this, "Congratulations! You have unlocked new Effect!", Toast.LENGTH_SHORT)
				.show();

				String[] lockStates = config.lockStates;
				lockStates[unlockIndex] = "0";

				AppConfig.saveLockStates(Arrays.toString(lockStates));

				lockIcons[unlockIndex].setVisibility(View.GONE);

			}
		}
	}
}
