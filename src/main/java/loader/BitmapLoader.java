/*
 * Decodes a photo file at a power-of-two sample size that still covers the screen, then scales it
 * down to fit and rotates it with one matrix.
 */
package loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

public class BitmapLoader {
    /** The photo at path, fitted to the screen and turned by orientation degrees. */
    public static Bitmap decodeBitmap(Activity activity, String path, int orientation) {
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Halving goes on only while both sides would still cover the screen, e.g. 4000x3000 on
        // 1080x1920: 2000x1500 is short in height, so the sample size stays 1.
        while (options.outWidth / (options.inSampleSize * 2) >= screen.widthPixels
                && options.outHeight / (options.inSampleSize * 2) >= screen.heightPixels)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Capped at 1 so small photos are not enlarged; for 4000x3000 on 1080x1920 it is min(0.27,
        // 0.64) = 0.27.
        float scale = Math.min(1f, Math.min((float) screen.widthPixels / bitmap.getWidth(), (float) screen.heightPixels / bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Rotation follows the scale, and createBitmap applies both with filtering, so a 90 degree
        // turn swaps the width and height.
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
