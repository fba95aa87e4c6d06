/*
 * Receives the broadcast fired when a notification is tapped and acts on whichever payloads the
 * intent carries. These are: an active-state flag, an ADNotifyAlive ad, a PluginNotificationInfo,
 * a "tag" that selects a movie page or an in-app browser, and the wrapped "click" intent built by
 * NotifyUtil.showNotification. The checks are independent, so one tap can trigger several of them
 * in the order written. Each path sends its click report through ApiClient before opening its
 * target.
 */
package com.daldevel.onekey.presenter.yunospush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.h.core.Latch;
import com.holder.core.ObjectHolder;
import com.sant.api.ApiClient;
import com.sant.api.common.ADNotifyAlive;
import com.sant.api.common.ADNotifyAliveLinkType;
import com.sant.api.moives.MVITVideo;
import com.sant.chafer.ChaferBrowser;
import com.sant.movie.MovieDetailActivity;
import com.daldevel.onekey.presenter.ui.headline.ActivityHeadline;
import com.daldevel.onekey.ui.EventStat;

import java.io.Serializable;
import java.util.List;

/**
 * 通知点击事件的接收者
 */
public final class NotifyClickReceiver extends BroadcastReceiver {

    private static String TAG = "HandleBusinessService";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Intent real = intent.getParcelableExtra("click");
            // Defaults to true, so only an explicit false reaches the block below.
            boolean isActive = intent.getBooleanExtra("isActive", true);
            if (!isActive) {
                // Stores a disabled Latch under "latch" and then sends the PHONE_NETWORK_CHANGE
                // broadcast; NotifyUtil.setActiveState sends that broadcast only when enabling.
                Latch latch = new Latch();
                latch.enable = isActive;
                ObjectHolder.put(context, "latch", latch);
                if (!isActive) {
                    context.sendBroadcast(new Intent("android.intent.action.PHONE_NETWORK_CHANGE"));
                }
            }
            Parcelable adNotifyAlive = intent.getParcelableExtra("adNotifyAlive");
            // The instanceof check rejects null and any other Parcelable type before the cast.
            if (adNotifyAlive != null && adNotifyAlive instanceof ADNotifyAlive) {
                handleAdNotify((ADNotifyAlive) adNotifyAlive, context);
            }
            if (intent.getSerializableExtra("pluginnotificationinfo") != null &&
                    intent.getSerializableExtra("pluginnotificationinfo") instanceof PluginNotificationInfo) {
                // The click report is sent first; the link then opens by type, "web" or
                // "deeplink", and any other type is only reported.
                PluginNotificationInfo notificationInfo = (PluginNotificationInfo) intent.getSerializableExtra
                        ("pluginnotificationinfo");
                ApiClient.getInstance(context).report(new String[]{notificationInfo.getC_rpt()}, null, null);
                Log.d(TAG, "插件通知点击上传");
                if (TextUtils.equals(notificationInfo.getLinkType(), "web")) {
                    NotifyUtil.openWebLink(context, notificationInfo.getLink(), true);
                    Log.d(TAG, "插件通知open web");
                } else if (TextUtils.equals(notificationInfo.getLinkType(), "deeplink")) {
                    NotifyUtil.openDeepLink(context, notificationInfo.getLink(), true);
                    Log.d(TAG, "插件通知open deeplink");
                }
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("tag"))) {
                // "KSP" opens the movie detail page and "JGZ" opens the browser; other tags are
                // ignored. Both helpers return quietly when their extras are missing or of the
                // wrong type.
                switch (intent.getStringExtra("tag")) {
                    case "KSP":
                        openKspMovie(context, intent.getStringExtra("url"), intent.getSerializableExtra
                                        ("screenoninfo"),
                                intent.getParcelableExtra("mvitvideo"));
                        break;
                    case "JGZ":
                        openJgzBrowser(context, intent.getStringExtra("href"), intent.getSerializableExtra
                                ("screenoninfo"));
                        break;
                    default:
                        break;
                }
            }
            if (real != null) {
                PackageManager manager = context.getPackageManager();
                if (manager == null) return;
                // Clearing the selector and every URI-grant flag means the wrapped intent is
                // resolved only by its own action or component and passes no URI permissions to
                // its target.
                real.setSelector(null);
                real.setFlags(real.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                List<ResolveInfo> infos = manager.queryIntentActivities(real, 0);
                // Nothing starts when no activity matches.
                if (infos == null || infos.isEmpty()) return;
                // A single non-exported match cancels the whole launch.
                if (!allExported(infos)) return;
                context.startActivity(real);
                // The launch event is recorded only after startActivity returns without throwing.
                EventStat.showType = "PUSH";
                EventStat.onEvent("CM_EV_LAUNCH");
            }
        }
    }

    /**
     * Returns true for an empty list; onReceive rejects empty lists before calling it.
     */
    private static boolean allExported(List<ResolveInfo> infos) {
        for (ResolveInfo info : infos) {
            if (info.activityInfo == null || !info.activityInfo.exported) return false;
        }
        return true;
    }

    private void openKspMovie(Context context, String url, Serializable screenoninfo, Parcelable mvitvideo) {
        // Requires a non-empty url, a PluginNotificationScreenOnInfo and an MVITVideo; if any is
        // missing, it returns before sending a report.
        if (screenoninfo == null || !(screenoninfo instanceof PluginNotificationScreenOnInfo) ||
                TextUtils.isEmpty(url) || mvitvideo == null || !(mvitvideo instanceof MVITVideo)) {
            return;
        }
        PluginNotificationScreenOnInfo onInfo = (PluginNotificationScreenOnInfo) screenoninfo;
        MVITVideo video = (MVITVideo) mvitvideo;
        ApiClient.getInstance(context).report(onInfo.c_rpt, null, null);
        Log.d(TAG, "KSP上报成功");
        Intent in = new Intent(context, MovieDetailActivity.class);
        // NEW_TASK is required because a receiver's Context is not an Activity.
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("2B9523DAEA65E571", video);
        in.putExtra("7B4CACFB1C9E947E", url);
        in.putExtra("D5DCC8A49A2C5FFE", "");
        in.putExtra("DC768244CD3A74B8", 0);
        in.putExtra("rpClick", onInfo.c_rpt);
        // The ActivityHeadline intent is passed along as an extra and is not started here.
        in.putExtra("55CF6E0716248405", new Intent(context, ActivityHeadline.class));
        context.startActivity(in);
    }

    private void openJgzBrowser(Context context, String url, Serializable screenoninfo) {
        // Requires a non-empty url and a PluginNotificationScreenOnInfo; otherwise it neither
        // reports nor opens anything.
        if (screenoninfo == null || !(screenoninfo instanceof PluginNotificationScreenOnInfo) ||
                TextUtils.isEmpty(url)) {
            return;
        }
        PluginNotificationScreenOnInfo onInfo = (PluginNotificationScreenOnInfo) screenoninfo;
        ApiClient.getInstance(context).report(onInfo.c_rpt, null, null);
        Log.d(TAG, "JGZ上报成功");
        Intent intent = new Intent(context, ChaferBrowser.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("673B285E3A9802A6", url);
        intent.putExtra("rpClick", onInfo.c_rpt);
        Intent headlineIntent = new Intent(context, ActivityHeadline.class);
        // The headline intent carries "newDiscover" 0 and is handed to the browser as an extra
        // rather than being started.
        headlineIntent.putExtra("newDiscover", 0);
        intent.putExtra("14E884BB6DF02431", headlineIntent);
        context.startActivity(intent);
    }


    /**
     * Sends the click report first, then chooses by linkType: a deep link unless ignoreDeeplink is
     * set, a web link, or an APK download through CustomDownLoadService carrying the download and
     * install report lists. A DEEPLINK ad with ignoreDeeplink set matches none of the branches, so
     * only the click report is sent.
     */
    private void handleAdNotify(ADNotifyAlive ad, Context context) {
        ApiClient.getInstance(context).report(ad.clickReports, null, null);
        if (!ad.ignoreDeeplink && ad.linkType == ADNotifyAliveLinkType.DEEPLINK) NotifyUtil.openDeepLink(context, ad.link, true);
        else if (ad.linkType == ADNotifyAliveLinkType.WEB)
            NotifyUtil.openWebLink(context, ad.link, true);
        else if (ad.linkType == ADNotifyAliveLinkType.APK) {
            CustomDownLoadService.CustomDownloadInfo info = new CustomDownLoadService.CustomDownloadInfo(ad.link, null, ad
                    .appName, ad.downloadStartReports, ad.downloadEndReports, ad.installStartReports, ad.installEndReports);
            Intent service = new Intent(context, CustomDownLoadService.class);
            service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.putExtra("D54012286FECE209", info);
            context.startService(service);
        }
    }
}
