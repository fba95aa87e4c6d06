package com.daldevel.onekey.ui;

import android.util.Log;

/**
 * The app's event counter. With no analytics service it logs each event with its showType.
 */
public final class EventStat {
    private static final String TAG = "EventStat";

    public static String showType;

    public static void onEvent(String event) {
        Log.d(TAG, event + " showType=" + showType);
    }
}
