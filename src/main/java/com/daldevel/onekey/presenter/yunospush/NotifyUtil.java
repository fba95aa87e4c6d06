/*
 * Keeps the push state shared by the receivers in static fields and turns a push payload into a
 * system notification. Receivers first call setActiveState and enableDp, then handlePushPayload.
 * That method stores the parsed message in pendingMessage and calls showNotification, which copies
 * the current isActive, isDeepLink and isDp values into the broadcast NotifyClickReceiver reads on
 * tap. Other helpers pass links and link configuration to DplManager. loadDesktopIcon fetches an
 * icon on a worker thread and hands it to a Handler that adds a home-screen shortcut.
 */
package com.daldevel.onekey.presenter.yunospush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.h.core.Latch;
import com.holder.core.ObjectHolder;
import com.ksyt.handlers.ODBI;
import com.ksyt.handlers.ResultCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sant.api.APIError;
import com.sant.api.ApiCallback;
import com.sant.api.ApiClient;
import com.sant.api.common.ADNotifyAlive;
import com.sant.api.common.TokenType;
import com.daldevel.onekey.presenter.yunospush.dpl.DplManager;
import com.daldevel.onekey.processor.impl.settings.SettingsStore;
import com.daldevel.onekey.ui.EventStat;
import com.daldevel.onekey.ui.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 云推送辅助类
 */
public final class NotifyUtil {
    private static final String TAG = "NotifyUtil";
    /**
     * Key of the extra carrying a fixed code that the wrapped click intent gets for the two
     * transfer actions.
     */
    protected static final String ACTION_EXTRA_KEY = "EQ6E5R4A2S1E3Q";

    /**
     * Holds the last parsed message, replaced by each payload; showNotification posts nothing
     * while it is null.
     */
    private static PushMsg pendingMessage;
    private static boolean isActive;
    private static boolean isDeepLink;
    private static boolean isDp;
    /**
     * Context saved by loadDesktopIcon, because iconHandler has no other way to reach one.
     */
    private static Context appContext;

    public static void showNotification(Context context) {
        Random random = new Random();
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        int small_icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap
                .ic_yijianhuanji : R.mipmap.ic_yijianhuanji;
        mBuilder.setSmallIcon(small_icon);
        // Nothing is posted until handlePushPayload has stored a message.
        if (pendingMessage == null) {
            return;
        }
        mBuilder.setPriority(3);
        mBuilder.setTicker(pendingMessage.getContent());
        mBuilder.setContentTitle(pendingMessage.getTitle());
        mBuilder.setContentText(pendingMessage.getContent());
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.build();
        EventStat.showType = "PUSH";
        EventStat.onEvent("CM_NOTIFY_SHOW");

        // Reads a system property through PropertyUtil (default null) and uploads it as a YUNOS
        // token each time a notification is shown.
        String uuid = PropertyUtil.get("ro.aliyun.clouduuid", null);
        ApiClient.getInstance(context).uploadToken(null, TokenType.YUNOS, uuid);
        String action = pendingMessage.getAction();
        Intent realClick = new Intent(action);
        // The two transfer actions get a fixed code under ACTION_EXTRA_KEY; any other action is
        // sent without it.
        switch (action) {
            case "com.daldevel.onekey.action.TRANSFER_VIA_WIRELESS":
                realClick.putExtra(ACTION_EXTRA_KEY, "S2Q4E7Q9W5E7A5S4");
                break;
            case "com.daldevel.onekey.action.TRANSFER_VIA_SDCARD":
                realClick.putExtra(ACTION_EXTRA_KEY, "S8E7R6Q3W2E4A7S");
                break;
            default:
                break;
        }
        realClick.putExtra("AEHUR1335D4SW1", true);
        realClick.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The real intent travels inside this broadcast as "click", alongside the three state
        // flags, so that NotifyClickReceiver can check the target before launching it.
        Intent clickIntent = new Intent("com.daldevel.onekey.notify.clicked");
        clickIntent.putExtra("click", realClick);
        clickIntent.putExtra("isActive", isActive);
        clickIntent.putExtra("isdeepLink", isDeepLink);
        clickIntent.putExtra("isDp", isDp);
        // The request code and the notification id are each drawn from 0 to 999, so separate
        // pushes normally get separate notifications and pending intents instead of updating one.
        notification.contentIntent = PendingIntent.getBroadcast
                (context, random.nextInt(1000), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotificationManager.notify(random.nextInt(1000), notification);
    }

    /**
     * Keeps the state in three places: the static field read by showNotification, SettingsStore,
     * and a Latch stored under "latch" in ObjectHolder; the PHONE_NETWORK_CHANGE broadcast is sent
     * only when enabling.
     */
    public static void setActiveState(Context context, boolean state) {
        isActive = state;
        SettingsStore.getInstance().setPushActive(state);
        Latch latch = new Latch();
        latch.enable = state;
        ObjectHolder.put(context, "latch", latch);
        if (state) {
            context.sendBroadcast(new Intent("android.intent.action.PHONE_NETWORK_CHANGE"));
        }
    }

    /**
     * Every call sets isDeepLink to true, and doReport only decides isDp; this class never resets
     * either value.
     */
    public static void enableDp(Context context, boolean doReport) {
        isDeepLink = true;
        isDp = doReport;
    }

    /**
     * Accepts two shapes. If "data" contains a double quote, it is parsed as JSON holding title,
     * content and action; otherwise those keys are read from the payload's "push" object. For
     * example, {"data":"{\"title\":\"A\",\"content\":\"B\",\"action\":\"X\"}"} takes the first
     * branch. A missing "data" key, or a missing title, content or action, throws JSONException,
     * which is printed, and no notification is shown.
     */
    public static void handlePushPayload(Context context, String payload) {
        if (!TextUtils.isEmpty(payload)) {
            try {
                JSONObject jsonObject = new JSONObject(payload);
                String data = jsonObject.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    if (data.contains("\"")) {
                        JSONObject realJson = new JSONObject(data);
                        pendingMessage = new PushMsg();
                        pendingMessage.setTitle(realJson.getString("title"));
                        pendingMessage.setContent(realJson.getString("content"));
                        pendingMessage.setAction(realJson.getString("action"));
                        showNotification(context);
                    } else {
                        JSONObject realJson = jsonObject.optJSONObject("push");
                        if (realJson != null) {
                            pendingMessage = new PushMsg();
                            pendingMessage.setTitle(realJson.getString("title"));
                            pendingMessage.setContent(realJson.getString("content"));
                            pendingMessage.setAction(realJson.getString("action"));
                            showNotification(context);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both link openers do nothing when doReport is false; every call in NotifyClickReceiver
     * passes true.
     */
    public static void openDeepLink(Context context, String url, boolean doReport) {
        if (doReport) {
            DplManager.getInstance().openDeepLink(context, url);
        }
    }

    public static void openWebLink(Context context, String url, boolean doReport) {
        if (doReport) {
            DplManager.getInstance().openWeb(context, url);
        }
    }


    /**
     * Asks ApiClient for an ADNotifyAlive and opens its link as a deep link or a web page
     * according to the flag. A failed request, a null entity or an empty link does nothing.
     */
    public static void dispatchAdNotifyAlive(
            final Context context,
            final boolean deepLink) {
        ApiClient.getInstance(context).requestNotifyAlive(new ApiCallback<ADNotifyAlive>() {
            @Override
            public void onResult(boolean success, ADNotifyAlive entity, APIError error, Object userData) {
                if (!success || entity == null) return;
                if (deepLink) {
                    if (!TextUtils.isEmpty(entity.link)) DplManager.getInstance().openDeepLink
                            (context, entity.link);
                } else {
                    if (!TextUtils.isEmpty(entity.link)) DplManager.getInstance().openWeb
                            (context, entity.link);
                }
            }
        });
    }

    /**
     * ODBI is initialized with Area.IN on every call before "yj_dpl" is requested. A successful
     * result goes to DplManager's deep-link or web handler by flag; a failed request is ignored.
     */
    public static void loadDplConfig(final Context context, final boolean deepLink) {
        ODBI.getInstance().init(context, ODBI.Area.IN);
        ODBI.getInstance().request("yj_dpl", new ResultCallback<JSONObject>() {

            @Override
            public void onResult(boolean result, JSONObject data, int code, Object args) {
                if (result) {
                    if (deepLink) DplManager.getInstance().handleDeepLinkConfig(context, data);
                    else DplManager.getInstance().handleWebConfig(context, data);
                }
            }
        });
    }

    public static void handleDplLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        DplManager.getInstance().handleLink(context, url);
    }

    /**
     * Handles only what 3, which loadDesktopIcon posts with the bitmap in obj and the name and
     * deep link in the data bundle; any other value is ignored.
     */
    private static Handler iconHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    ShortcutHelper.addShortcut(appContext, DesktopIconActivity.class,
                            msg.getData().getString("name"), (Bitmap) msg.obj, msg.getData()
                                    .getString("dplink"));
                    break;
                default:
                    break;
            }
        }
    };

    public static void loadDesktopIcon(Context context, final String iconUrl, final String name, final String
            deeplink) {
        appContext = context;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // loadImageSync blocks until the image is fetched, which is why it runs on this
                // separate thread rather than the caller's.
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(iconUrl);
                Message message = Message.obtain();
                // 3: load desktop icon
                message.what = 3;
                message.obj = bitmap;
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("dplink", deeplink);
                message.setData(bundle);
                iconHandler.sendMessage(message);
            }
        });
        thread.start();
    }
}
