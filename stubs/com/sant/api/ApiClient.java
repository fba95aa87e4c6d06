/*
 * Plain stand-in for the ad SDK's client, which is not rebuilt here. It logs tokens and reports,
 * and answers "no ad" to requestNotifyAlive unless a test's own call has set the ad it serves.
 */
package com.sant.api;

import android.content.Context;
import android.util.Log;

import com.sant.api.common.ADNotifyAlive;
import com.sant.api.common.TokenType;

public class ApiClient {
    private static final String TAG = "ApiClient";
    private static final ApiClient INSTANCE = new ApiClient();
    private static ADNotifyAlive notifyAlive;

    public static ApiClient getInstance(Context context) {
        return INSTANCE;
    }

    /** For tests: the ad that requestNotifyAlive serves from now on, or null for none. */
    public static void serveNotifyAlive(ADNotifyAlive ad) {
        notifyAlive = ad;
    }

    public void uploadToken(String token, TokenType type, String uuid) {
        Log.d(TAG, "uploadToken " + type + " " + uuid);
    }

    public void report(String[] reports, ApiCallback<Void> callback, Object userData) {
        if (reports != null) {
            for (String report : reports) {
                Log.d(TAG, "report " + report);
            }
        }
    }

    public void requestNotifyAlive(ApiCallback<ADNotifyAlive> callback) {
        callback.onResult(notifyAlive != null, notifyAlive, null, null);
    }
}
