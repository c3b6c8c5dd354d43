/*
 * Shows the images listed in AppConfig.imagePaths one per page, starting at the page given by the
 * INDEX extra. onCreate binds and sizes the views, refreshes the path list, attaches
 * ImagePagerAdapter, and loads a banner that stays hidden until its listener posts message 1 to
 * the handler. Swipes are swallowed, so pages change only through the previous and next buttons,
 * which also advance the shared interstitial counter in AppConfig. The index field follows the
 * selected page and picks the file that the share and WhatsApp actions pass out through the app's
 * FileProvider.
 */
package com.selnedex.picart;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;

import ads.AdListenerWrapper;
import appdata.AppConfig;

/**
 * Pager over AppConfig.imagePaths that opens at the position passed in the INDEX extra, with share,
 * WhatsApp and previous/next controls plus a banner.
 */
public class DownloadImageActivity extends Activity implements View.OnClickListener {
    ViewPager viewPager;
    /**
     * Position of the shown image. It is set from the INDEX extra and then by onPageSelected, and
     * share and WhatsApp read it to choose the file in imagePaths.
     */
    int index = 0;

    FrameLayout topFrame;
    ImagePagerAdapter pagerAdapter;
    ImageView backButton,shareIcon,whatsappIcon;

    TextView shareText,whatsappText;
    LinearLayout bottomLayout, shareButton, whatsappButton;

    TextView titleText;
    ImageView previousButton, nextButton;

    Handler handler;
    FrameLayout adContainer;

    /**
     * Shared singleton that holds the screen size, the image path list, ad unit ids and the
     * interstitial counter used throughout this activity.
     */
    AppConfig helper = AppConfig.getInstance();
    private void initViews() {
        this.topFrame = findViewById(R.id.top_frame);
        this.backButton = findViewById(R.id.back);

        this.titleText = findViewById(R.id.title_text);
        this.viewPager = findViewById(R.id.pager);
        this.previousButton = findViewById(R.id.previous);
        this.nextButton = findViewById(R.id.next);
        this.adContainer = findViewById(R.id.ad_bar);
        this.bottomLayout = findViewById(R.id.bottom_linear);

        this.shareText = findViewById(R.id.sharetext);
        this.whatsappText = findViewById(R.id.whatsapptext);

        this.shareButton = findViewById(R.id.share_btn);
        this.whatsappButton = findViewById(R.id.whatsapp_btn);

        this.shareIcon = findViewById(R.id.shareicon);
        this.whatsappIcon = findViewById(R.id.whatsappicon);

        // Text sizes are in raw pixels scaled from a 720-wide design. On a 1080 px screen the
        // title gets 1080 * 40 / 720 = 60 px and the labels get 52 px (integer division drops the
        // half).
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.helper.screenWidth * 40) / 720);
        this.shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.helper.screenWidth * 35) / 720);
        this.whatsappText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.helper.screenWidth * 35) / 720);
        // Must run after every findViewById above, because it replaces the layout params of those
        // views.
        layoutViews();
        this.backButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.previousButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.whatsappButton.setOnClickListener(this);
    }

    /**
     * Shows an interstitial on every (interstitialLimit + 1)th button navigation. With a limit of
     * 3, the fourth press shows it and resets the shared counter to 0. The counter lives in the
     * AppConfig singleton, so the count carries across activities.
     */
    final void updateAdCounter() {
        this.helper.interstitialCounter++;
        // Strict greater-than, so the counter has to pass the limit, not just reach it, before an
        // interstitial shows.
        if (this.helper.interstitialCounter > this.helper.interstitialLimit) {
            this.helper.interstitialCounter = 0;
            this.helper.showInterstitial(this,false);
        }
    }

    private void layoutViews() {
        // Heights scale from a 1280-tall design. On a 1920 px screen the top bar is 1920 * 100 /
        // 1280 = 150 px.
        int lHeight = (this.helper.screenHeight * 100) / 1280;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lHeight);
        this.topFrame.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.bottomLayout.setLayoutParams(layoutParams);
        this.bottomLayout.setPadding(0,(this.helper.screenHeight * 10) / 1280,0,(this.helper.screenHeight * 10) / 1280);

        // On a 1920 px screen the arrow buttons are 180 px tall and 180 * 80 / 120 = 120 px wide,
        // keeping a 2:3 shape at every size.
        lHeight = (120 * this.helper.screenHeight) / 1280;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((lHeight * 80) / 120, lHeight, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.previousButton.setLayoutParams(params);

        params = new FrameLayout.LayoutParams((lHeight * 80) / 120, lHeight, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        this.nextButton.setLayoutParams(params);

        final int lIconHeight = (80 * this.helper.screenHeight) / 1280;

        // One params object is shared by both icons, so they always get the same 80/1280-scaled
        // square and 5/1280 bottom margin.
        layoutParams = new LinearLayout.LayoutParams(lIconHeight, lIconHeight);
        layoutParams.bottomMargin = (5 * this.helper.screenHeight) / 1280;
        this.shareIcon.setLayoutParams(layoutParams);
        this.whatsappIcon.setLayoutParams(layoutParams);

        final int lBackButtonHeight = (80 * this.helper.screenHeight) / 1280;

        params = new FrameLayout.LayoutParams(lBackButtonHeight, lBackButtonHeight, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The left margin scales with screen height, not width, like the other sizes in this
        // method.
        params.leftMargin = (10 * this.helper.screenHeight) / 1280;
        this.backButton.setLayoutParams(params);

    }

    private boolean isWhatsappInstalled() {
        PackageManager pm = getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only signal used for "not installed".
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the path list is then refreshed and an interstitial
        // requested on the way out.
        super.onBackPressed();
        this.helper.refreshImagePaths();
        this.helper.showInterstitial(this,false);
    }

    @Override
    public void onClick(View v) {
        final Intent shareIntent;
        if (v == this.shareButton) {
            shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.setType("image/text");
            shareIntent.putExtra("android.intent.extra.TEXT", "http://play.google.com/store/apps/details?id=" + getPackageName());
            // FileProvider.getUriForFile needs the authority declared for the provider and a file
            // under one of its configured paths, otherwise it throws.
            shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, "com.selnedex.picart.fileprovider", new File(this.helper.imagePaths.get(this.index))));
            startActivity(Intent.createChooser(shareIntent, "Share Image by..."));
        } else if (v == this.previousButton) {
            // The counter advances even on the first or last page. ViewPager clamps the target
            // item, so at page 0 the request for -1 stays on page 0 but can still trigger an
            // interstitial.
            updateAdCounter();
            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() - 1);
        } else if (v == this.nextButton) {
            updateAdCounter();
            this.viewPager.setCurrentItem(this.viewPager.getCurrentItem() + 1);
        } else if (v == this.backButton) {
            // Goes through onBackPressed so the back button also refreshes paths and requests an
            // interstitial, just like the hardware key.
            onBackPressed();
        } else if (v == this.whatsappButton) {
            // Stays false if any step below throws, so every failure ends in the same toast as a
            // missing app.
            boolean allok = false;
            if (isWhatsappInstalled()) {
                try {
                    String filePath = this.helper.imagePaths.get(this.index);
                    shareIntent = new Intent("android.intent.action.ATTACH_DATA");
                    // The extension is the text after the last dot, e.g. "/pics/a.jpg" gives
                    // "jpg". A path with no dot gives lastIndexOf -1, so the whole path is looked
                    // up.
                    final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf('.') + 1));
                    shareIntent.setDataAndType(FileProvider.getUriForFile(this, "com.selnedex.picart.fileprovider", new File(filePath)), mimeType);
                    shareIntent.putExtra("mimeType", mimeType);
                    shareIntent.setPackage("com.whatsapp");
                    // Lets the receiving app read the content URI produced by FileProvider.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Set As"));
                    allok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!allok) {
                    Toast.makeText(getApplicationContext(), "Whatsapp is not installed", Toast.LENGTH_SHORT).show();
                }

            }
            else {
                Toast.makeText(getApplicationContext(), "Whatsapp is not installed", Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_screen);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views are bound before anything else uses them, including setupAds, which reads
        // adContainer.
        this.initViews();
        // Refreshed before the adapter is created, because getCount and instantiateItem read
        // imagePaths directly.
        this.helper.refreshImagePaths();
        pagerAdapter = new ImagePagerAdapter();

        this.viewPager.setAdapter(pagerAdapter);
        // getExtras() must be non-null here, so the caller has to supply extras. If the INDEX key
        // alone is missing, getInt returns 0 and the pager opens at the first image.
        this.index = getIntent().getExtras().getInt("INDEX");

        // Called after setAdapter, so the position is applied against the loaded item count.
        this.viewPager.setCurrentItem(this.index);

        setupAds();

        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps index in step with the pager, since the share actions read index and not
                // getCurrentItem.
                index = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Requests an interstitial on opening with true, where the back and counter paths pass
        // false.
        this.helper.showInterstitial(this, true);
        this.viewPager.setOnTouchListener(new View.OnTouchListener() {


            // Consumes swipe gestures so pages change only through the buttons.
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN, MOVE, POINTER_DOWN and POINTER_UP are swallowed. UP, CANCEL and the rest are
                // passed on.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (!(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
                    switch (action) {
                        case MotionEvent.ACTION_POINTER_DOWN:
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        default:
                            return false;
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the banner image each time the activity returns to the foreground, not just on
        // first creation.
        this.helper.loadBannerImage((ImageView) this.findViewById(R.id.banner_ad),getApplicationContext());
    }

    /**
     * Builds one page per path on demand. Each page is a full-size frame holding the image, inset
     * by a scaled margin, with a progress bar centred over it while Picasso loads.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return helper.imagePaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false because the view is added to the container by hand further
            // down.
            View itemView = getLayoutInflater().inflate(R.layout.image_list_item, container, false);

            FrameLayout mainFrame = itemView.findViewById(R.id.main_frame);
            ImageView imgLarge = itemView.findViewById(R.id.image);
            ProgressBar progressBar = itemView.findViewById(R.id.progressBar1);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);

            mainFrame.setLayoutParams(params);

            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            // All four margins use the height scale, so on a 1920 px screen the image is inset
            // 1920 * 7 / 1280 = 10 px on every side.
            params.topMargin = (7 * helper.screenHeight) / 1280;
            params.bottomMargin = (7 * helper.screenHeight) / 1280;
            params.leftMargin = (7 * helper.screenHeight) / 1280;
            params.rightMargin = (7 * helper.screenHeight) / 1280;

            imgLarge.setLayoutParams(params);
            // Square progress bar one seventh of the screen width, e.g. 1080 / 7 = 154 px.
            params = new FrameLayout.LayoutParams(helper.screenWidth/7, helper.screenWidth/7,
                    Gravity.CENTER);
            progressBar.setLayoutParams(params);

            // fit() sizes the decoded bitmap to the ImageView and centerInside() keeps the whole
            // image visible. The callback receives the progress bar to update when loading ends.
            Picasso.with(getApplicationContext()).load(new File(helper.imagePaths.get(position))).fit().centerInside()
                    .into(imgLarge, new ImageLoadCallback(this, progressBar));

            container.addView(itemView, 0);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity with the view
            // is the match test.
            return view.equals(object);
        }
    }

    private void setupAds() {
        // Hidden up front so no empty bar takes up space before an ad arrives; message 1 reveals
        // it.
        this.adContainer.setVisibility(View.GONE);
        // The handler is created before loadBanner because AdListenerWrapper is built with it.
        this.handler = new Handler(new Handler.Callback() {

            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.requestLayout();
                        // The parent is also asked to lay out again so the now visible bar gets
                        // space.
                        adContainer.getParent().requestLayout();
                        break;
                }
                return false;
            }
        });
        loadBanner(this.adContainer);
    }

    private void loadBanner(FrameLayout container) {
        AdView adView = new AdView(this);
        adView.setAdUnitId(helper.bannerAdUnitId);
        // SMART_BANNER sets the banner height from the device, and WRAP_CONTENT below lets the
        // container follow it.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new AdListenerWrapper(this, this.handler));
        container.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
