/*
 * On a broadcast, installs the APK whose file name DownloadHelper stored in SettingsStore,
 * resolved against the public Downloads directory.
 */
package com.daldevel.onekey.presenter.updateapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.daldevel.onekey.processor.impl.settings.SettingsStore;
import com.daldevel.onekey.ui.util.InstallUtil;

public class InstallReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String apkFileName = SettingsStore.getInstance().getApkFileName();
        // Nothing happens when no name was stored, or when the restart flag is set, so versioned
        // downloads requested with needRestart true are not installed here.
        if (apkFileName != null && !SettingsStore.getInstance().isNeedRestart()) {
            // For example, a stored "/OneKey-12.apk" becomes "<Downloads path>/OneKey-12.apk".
            InstallUtil.installApk(context, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() +
                    apkFileName);
        }
    }
}
