/*
 * Plain stand-in for the ad SDK's ad requests, which are not rebuilt here. It answers "no ad"
 * unless a test's own call has set the ad it serves.
 */
package com.sant.api;

import android.content.Context;

import com.sant.api.common.ADData;

public class AdApi {
    private static final AdApi INSTANCE = new AdApi();
    private static ADData ad;

    public static AdApi getInstance(Context context) {
        return INSTANCE;
    }

    /** For tests: the ad that requestAd serves from now on, or null for none. */
    public static void serveAd(ADData served) {
        ad = served;
    }

    public void requestAd(String position, String types, ApiCallback<ADData> callback) {
        callback.onResult(ad != null, ad, null, null);
    }
}
