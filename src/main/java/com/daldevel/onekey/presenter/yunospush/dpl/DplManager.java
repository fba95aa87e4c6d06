package com.daldevel.onekey.presenter.yunospush.dpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Opens deep links and web links.
 */
public final class DplManager {
    private static final DplManager INSTANCE = new DplManager();

    public static DplManager getInstance() {
        return INSTANCE;
    }

    public void openDeepLink(Context context, String url) {
        view(context, url);
    }

    public void openWeb(Context context, String url) {
        view(context, url);
    }

    /**
     * http and https links open as web pages, others as deep links.
     */
    public void handleLink(Context context, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            openWeb(context, url);
        } else {
            openDeepLink(context, url);
        }
    }

    /**
     * Opens the config's "link" as a deep link.
     */
    public void handleDeepLinkConfig(Context context, JSONObject config) {
        openDeepLink(context, config.optString("link"));
    }

    /**
     * Opens the config's "link" as a web page.
     */
    public void handleWebConfig(Context context, JSONObject config) {
        openWeb(context, config.optString("link"));
    }

    /**
     * Starts an ACTION_VIEW of the link in a new task, when an activity resolves it.
     */
    private void view(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
