// Stand-in for the Unity Ads SDK (not available here): a plain, deterministic replacement that lets the app run.
package com.unity3d.ads.metadata;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class MetaData {
    public static final Map<String, Object> committed = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {}

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        // Values only collect in committed here; Unity hands them to its SDK.
        committed.putAll(values);
    }
}
