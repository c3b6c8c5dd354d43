/*
 * Maps a layout resource id to a new binding over an inflated view: activity_splash gives
 * SplashBinding, start_new gives StartBinding, and any other layout gives null.
 */
package androidx.databinding;

import android.view.View;

import com.selnedex.picart.R;

import binding.SplashBinding;
import binding.StartBinding;

/** The app's layout-to-binding mapping, which DataBindingUtil asks. */
public class DataBinderMapperImpl {
    public static Object getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.activity_splash)
            return new SplashBinding(view);
        if (layoutId == R.layout.start_new)
            return new StartBinding(view);
        return null;
    }
}
