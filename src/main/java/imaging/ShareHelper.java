/*
 * Each request starts its own thread, posts form fields to a path under AppConfig.baseUrl, reads
 * one key from the JSON answer and hands it to the callback on the main thread. requestShare keeps
 * the returned share id in a static field, and requestShareLink sends that field, so a link
 * request refers to whichever share last finished. Any failure along the way reaches the callback
 * as null.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import appdata.AppConfig;
import model.EffectType;
import network.HttpUploader;

/**
 * The client of the app's server for effects listed by id: uploads the photo for an effect id,
 * then asks for the link of its result.
 */
public class ShareHelper {
    /** Answered on the main thread; null when the server gave no answer. */
    public interface Callback {
        /**
         * Gets the share id for requestShare, or the full output link for requestShareLink.
         */
        void onResult(String answer);
    }

    /** The server's id of the last upload. */
    private static String shareId;

    /**
     * Posts the bitmap as Base64 PNG together with the effect, device, caption, version and type
     * fields to the share path.
     */
    public static void requestShare(Context context, Bitmap bitmap, String caption, Uri imageUri, String title, long version,
                                    String tags, long effectId, EffectType type, String deviceId, Callback callback) {
        // The request runs off the main thread, where Android does not allow network calls.
        new Thread(() -> {
            List<NameValuePair> params = new ArrayList<>();
            try {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
                // PNG at quality 100 is lossless, and Base64.DEFAULT wraps lines; HttpUploader
                // URL-encodes the whole field, line breaks included.
                params.add(new BasicNameValuePair("fileToUpload", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)));
            } catch (RuntimeException e) {
                // No photo: the server answers without a share id
            }
            params.add(new BasicNameValuePair("effect_id", String.valueOf(effectId)));
            params.add(new BasicNameValuePair("device_id", deviceId));
            params.add(new BasicNameValuePair("caption", caption));
            params.add(new BasicNameValuePair("version", String.valueOf(version)));
            params.add(new BasicNameValuePair("type", type.name()));
            // A failed request or an answer without share_id stores null here, replacing any
            // earlier id.
            shareId = ask("share", params, "share_id");
            answer(callback, shareId);
        }).start();
    }

    /**
     * Asks for the output file name of the last share and joins it to baseUrl, e.g. an answer of
     * x.jpg gives baseUrl + "output/x.jpg".
     */
    public static void requestShareLink(String caption, Long effectId, Callback callback) {
        new Thread(() -> {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("share_id", shareId));
            params.add(new BasicNameValuePair("effect_id", String.valueOf(effectId)));
            params.add(new BasicNameValuePair("caption", caption));
            String link = ask("share_link", params, "file_link");
            answer(callback, link == null ? null : AppConfig.baseUrl + "output/" + link);
        }).start();
    }

    /**
     * Any failure, from the request to a body that is not JSON or lacks the key, becomes null;
     * HttpUploader's empty answer on failure fails parsing and ends here too.
     */
    private static String ask(String path, List<NameValuePair> params, String key) {
        try {
            return new JSONObject(new HttpUploader().makeHttpRequest(AppConfig.baseUrl + path, "POST", params)).getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    private static void answer(Callback callback, String answer) {
        // Posting to the main looper lets the callback touch views; a Handler made per answer is
        // enough since it only posts once.
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(answer));
    }
}
