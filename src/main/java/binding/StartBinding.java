/*
 * Holds the start screen's views, each looked up once by id in the given root, so the screen reads
 * fields instead of calling findViewById again. Each of the six actions (gallery, camera, rate,
 * share, downloads, more apps) has a LinearLayout button, an icon and a label.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnedex.picart.R;

/** The data-binding class of start_new. */
public class StartBinding {
    public final FrameLayout adContainer;
    public final LinearLayout buttonRow, bottomBar, galleryButton, cameraButton, rateButton, shareButton, downloadsButton, moreAppsButton;
    public final ImageView galleryIcon, cameraIcon, rateIcon, shareIcon, downloadsIcon, moreAppsIcon;
    public final TextView galleryText, cameraText, rateText, shareText, downloadsText, moreAppsText;

    /**
     * findViewById returns null for an id that the root does not contain, so a layout lacking one
     * of these ids leaves that field null instead of failing here.
     */
    public StartBinding(View root) {
        adContainer = root.findViewById(R.id.ad_container);
        buttonRow = root.findViewById(R.id.button_row);
        bottomBar = root.findViewById(R.id.bottom_bar);
        galleryButton = root.findViewById(R.id.gallery_button);
        cameraButton = root.findViewById(R.id.camera_button);
        rateButton = root.findViewById(R.id.rate_button);
        shareButton = root.findViewById(R.id.share_button);
        downloadsButton = root.findViewById(R.id.downloads_button);
        moreAppsButton = root.findViewById(R.id.more_apps_button);
        galleryIcon = root.findViewById(R.id.gallery_icon);
        cameraIcon = root.findViewById(R.id.camera_icon);
        rateIcon = root.findViewById(R.id.rate_icon);
        shareIcon = root.findViewById(R.id.share_icon);
        downloadsIcon = root.findViewById(R.id.downloads_icon);
        moreAppsIcon = root.findViewById(R.id.more_apps_icon);
        galleryText = root.findViewById(R.id.gallery_text);
        cameraText = root.findViewById(R.id.camera_text);
        rateText = root.findViewById(R.id.rate_text);
        shareText = root.findViewById(R.id.share_text);
        downloadsText = root.findViewById(R.id.downloads_text);
        moreAppsText = root.findViewById(R.id.more_apps_text);
    }
}
