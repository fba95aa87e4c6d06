package com.daldevel.onekey.presenter.yunospush;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.daldevel.onekey.ui.util.InstallUtil;
import com.h.core.HttpUtil;
import com.sant.api.ApiClient;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * Downloads an ad's APK into the app's download folder and hands it to the installer, reporting
 * each step, then stops.
 */
public class CustomDownLoadService extends Service {
    private static final String EXTRA_INFO = "D54012286FECE209";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final CustomDownloadInfo info = (CustomDownloadInfo) intent.getSerializableExtra(EXTRA_INFO);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    downloadAndInstall(info);
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void downloadAndInstall(CustomDownloadInfo info) {
        ApiClient client = ApiClient.getInstance(this);
        client.report(info.downloadStartReports, null, null);
        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), info.appName + ".apk");
        try {
            HttpUtil.download(info.link, HttpUtil.getProxyAddress(this), apk);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        client.report(info.downloadEndReports, null, null);
        client.report(info.installStartReports, null, null);
        InstallUtil.installApk(this, apk.getAbsolutePath());
        client.report(info.installEndReports, null, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class CustomDownloadInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String link;
        public final String packageName;
        public final String appName;
        public final String[] downloadStartReports;
        public final String[] downloadEndReports;
        public final String[] installStartReports;
        public final String[] installEndReports;

        public CustomDownloadInfo(String link, String packageName, String appName, String[] downloadStartReports,
                                  String[] downloadEndReports, String[] installStartReports,
                                  String[] installEndReports) {
            this.link = link;
            this.packageName = packageName;
            this.appName = appName;
            this.downloadStartReports = downloadStartReports;
            this.downloadEndReports = downloadEndReports;
            this.installStartReports = installStartReports;
            this.installEndReports = installEndReports;
        }
    }
}
