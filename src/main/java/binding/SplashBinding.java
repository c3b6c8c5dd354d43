/*
 * Holds the splash layout's logo view, looked up once by id in the given root.
 */
package binding;

import android.view.View;
import android.widget.ImageView;

import com.selnedex.picart.R;

/** The data-binding class of activity_splash. */
public class SplashBinding {
    public final ImageView logo;

    public SplashBinding(View root) {
        logo = root.findViewById(R.id.logo);
    }
}
