/*
 * Decodes an image from a content Uri in two passes, first reading only its size, then decoding it
 * at a power-of-two sample size.
 */
package imaging;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class UriBitmapLoader {
    /** Decodes the image, halved as often as needed for its longer side to fit maxSide; null on failure. */
    public static Bitmap loadBitmap(Uri uri, ContentResolver resolver, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // For a 4000x3000 image and maxSide 1024: 4000 and 2000 exceed it, 1000 fits, so
            // inSampleSize ends at 4.
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            // The stream is opened a second time because the bounds pass has already read the
            // first one.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
