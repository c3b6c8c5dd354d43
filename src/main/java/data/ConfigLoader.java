/*
 * Fetches config.json from the server on a background thread that the constructor starts, then
 * copies its fields into the AppConfig singleton. It posts one Callback method to the main looper,
 * chosen in order: a new-app link, then a newer version code, then the normal start. Any
 * exception, whether from the network, JSON, a missing key or a bad address, becomes the
 * server-error answer. The constructor returns nothing useful, and the Callback is the only
 * result.
 */
package data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;

import appdata.AppConfig;
import network.HttpUploader;

/**
 * Fetches the remote config from the app's server off the main thread, stores it in AppConfig and
 * answers on the main thread through the Callback.
 */
public class ConfigLoader {
    public interface Callback {
        void showServerErrorDialog();

        void showNewVersionDialog(String link);

        void showUpdateDialog(boolean forced);

        void initAdsAndPermissions();
    }

    public ConfigLoader(Context context, Callback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Runnable answer;
            try {
                // getString, getBoolean, getInt and getJSONArray throw on a missing key or wrong
                // type, so each of these fields is required. Fields already written stay changed
                // if a later one throws.
                JSONObject json = new JSONObject(new HttpUploader().makeHttpRequest(AppConfig.baseUrl + "config.json", "GET", new ArrayList<>()));
                AppConfig config = AppConfig.getInstance();
                // Addresses in the config may be relative to the server's
                URL base = new URL(AppConfig.baseUrl);
                config.splashInterstitial = json.getBoolean("splash_interstitial");
                config.interstitialId = json.getString("interstitial_id");
                config.bannerAdUnitId = json.getString("banner_id");
                config.rewardedAdUnitId = json.getString("rewarded_id");
                config.unityGameId = json.getString("unity_game_id");
                config.interstitialLimit = json.getInt("ad_limit");
                // Resolved against baseUrl by URL rules: a relative path replaces baseUrl's last
                // path segment, while an absolute address is kept as it is.
                config.frameBaseUrl = new URL(base, json.getString("frame_base_url")).toString();
                JSONArray ids = json.getJSONArray("effect_ids");
                // Cleared before filling, so a repeated load replaces the list instead of
                // appending. An empty effect_ids array makes AppConfig.useEffectIds return false.
                config.effectIds.clear();
                for (int i = 0; i < ids.length(); i++)
                    config.effectIds.add(ids.getInt(i));
                JSONArray ads = json.getJSONArray("house_ads");
                config.houseAds.clear();
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.getJSONObject(i);
                    config.houseAds.add(new String[]{new URL(base, ad.getString("image")).toString(), ad.getString("package")});
                }
                // optString and optBoolean give an empty string and false when the key is absent,
                // so these two keys are optional.
                String link = json.optString("new_app_link");
                boolean forced = json.optBoolean("force_update");
                int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                // A non-empty link wins over the version check, and version_code is read only when
                // there is no link. A server version above the installed one, such as 12 against
                // 11, asks for an update. An equal or lower one continues to the normal start.
                if (!link.isEmpty())
                    answer = () -> callback.showNewVersionDialog(link);
                else if (json.getInt("version_code") > versionCode)
                    answer = () -> callback.showUpdateDialog(forced);
                else
                    answer = callback::initAdsAndPermissions;
            } catch (Exception e) {
                answer = callback::showServerErrorDialog;
            }
            // Posted so the chosen callback runs on the main thread, where it can show dialogs.
            mainHandler.post(answer);
        }).start();
    }
}
