/*
 * Starts APK downloads through the system DownloadManager into the public Downloads folder. It
 * records the chosen file name in SettingsStore so that InstallReceive can later build the full
 * path. downloadApk always uses one fixed name and deletes any earlier copy first.
 * fetchVersionedApk names the file after the version code and first tries to install a copy
 * already on disk, queuing a download only when that attempt returns false. The stored name starts
 * with a slash because it is appended directly to the Downloads directory path.
 */
package com.daldevel.onekey.presenter.updateapp;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.daldevel.onekey.processor.impl.settings.SettingsStore;
import com.daldevel.onekey.ui.util.InstallUtil;

import java.io.File;

public class DownloadHelper {

    public static void downloadApk(Context context, String url) {
        // An earlier OneKey.apk is removed so that only the newly downloaded file sits at the path
        // whose name is stored below.
        File existFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), "/OneKey" + ".apk");
        if (existFile.exists()) {
            existFile.delete();
        }
        // The name is saved before the request is queued, so it is already in SettingsStore when
        // InstallReceive reads it.
        SettingsStore.getInstance().setApkFileName("/OneKey.apk");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/OneKey" + ".apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        downloadManager.enqueue(request);
    }

    /**
     * 下载特定版本号的应用
     */
    public static void downloadVersionedApk(Context context, String url, int versionCode) {
        fetchVersionedApk(context, url, versionCode, false);
    }

    /**
     * 下载特定版本号的应用
     *
     * @param context     上下文
     * @param url         下载地址
     * @param versionCode 版本号
     */
    public static void fetchVersionedApk(Context context, String url, int versionCode, boolean needRestart) {
        // For example, versionCode 12 gives "/OneKey-12.apk", so each version has its own file in
        // Downloads.
        String apkFileName = "/OneKey-" + versionCode + ".apk";
        File existFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), apkFileName);
        // Both the name and the restart flag are stored even when an existing file is installed
        // right away, so SettingsStore always reflects the latest request.
        SettingsStore.getInstance().setApkFileName(apkFileName);
        SettingsStore.getInstance().setNeedRestart(needRestart);
        // If installApk reports success for a file already at that path, nothing is downloaded;
        // otherwise, for example when no such file exists, the method falls through and queues the
        // download.
        if (InstallUtil.installApk(context, existFile.getAbsolutePath())) return;
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        downloadManager.enqueue(request);
    }

}
