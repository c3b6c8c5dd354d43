package imaging;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapEffects {
    /** Draws the effect over the photo, stretched to its size, at strength percent opacity. */
    public static Bitmap blend(Bitmap photo, Bitmap effect, int strength) {
        // Works on a mutable copy, so the caller's photo is not changed.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Percent to alpha: 60 gives 153 of 255. strength is expected to be 0 to 100.
        paint.setAlpha(strength * 255 / 100);
        // A null source rect draws the whole effect, stretched to the photo even when the aspect
        // ratios differ.
        new Canvas(result).drawBitmap(effect, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        return result;
    }
}
