/*
 * Plain stand-in for the ad operator's remote config SDK, which is not rebuilt here. It answers
 * false to every request unless a test's own call has set the JSON it serves for that key.
 */
package com.ksyt.handlers;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ODBI {
    private static final ODBI INSTANCE = new ODBI();
    private static final Map<String, JSONObject> configs = new HashMap<>();

    public enum Area {
        IN
    }

    public static ODBI getInstance() {
        return INSTANCE;
    }

    /** For tests: the config that request serves for key from now on, or null for none. */
    public static void serve(String key, JSONObject config) {
        configs.put(key, config);
    }

    public void init(Context context, Area area) {
    }

    public void request(String key, ResultCallback<JSONObject> callback) {
        JSONObject config = configs.get(key);
        callback.onResult(config != null, config, config != null ? 0 : -1, null);
    }
}
