/*
 * Small replacement for an outside UI utility library that no registry serves: only the call that
 * this app makes.
 */
package com.common.ui.util;

import android.content.Context;

public final class DisplayUtils {

    /** dp times the display's density, rounded to whole pixels. */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
