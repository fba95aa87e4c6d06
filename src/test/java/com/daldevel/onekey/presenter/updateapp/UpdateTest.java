/*
 * Exercises the settings store and the APK update helper under Robolectric. Settings are first
 * checked at their defaults, then written and read back after init. Download requests are
 * inspected through the shadow DownloadManager. A finished download is simulated in three steps,
 * in this order: queue the request, create the file in the public Downloads directory, then
 * broadcast the download-complete action to this package. Host.nextActivity then shows which
 * installer activity, if any, was started.
 */
package com.daldevel.onekey.presenter.updateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.daldevel.onekey.Host;
import com.daldevel.onekey.processor.impl.settings.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * MIME type that both the download request and the installer intent must carry.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The first test reads every value before writing any, so its default checks depend on nothing
     * having been set earlier in that test.
     */
    private final SettingsStore settings = SettingsStore.getInstance();

    /**
     * Resolves a name inside the public Downloads directory, where the helper is expected to save
     * APKs, for example downloads("OneKey-12.apk").
     */
    private static File downloads(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
    }

    private static File create(File file) throws IOException {
        // The parent directory may not exist yet in the test storage; the mkdirs result is ignored
        // because the directory may already be there.
        file.getParentFile().mkdirs();
        // Asserting that the file is new makes a leftover file from an earlier step fail the test
        // instead of passing silently.
        assertTrue(file.createNewFile());
        return file;
    }

    private ShadowDownloadManager downloadManager() {
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * setPackage limits the completion broadcast to this app's own receivers.
     */
    private void downloadComplete() {
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(context.getPackageName()));
    }

    @Test
    public void settingsReadBackAfterInitAndUnsetOnesReadTheirDefaults() {
        // Defaults: no token or APK name, storage path at the external storage root, flag C off,
        // flags I, K and T on, count zero and no restart pending.
        assertNull(settings.getToken());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), settings.getStoragePath());
        assertFalse(settings.isFlagC());
        assertTrue(settings.isFlagI());
        assertTrue(settings.isFlagK());
        assertTrue(settings.isFlagT());
        assertEquals(0, settings.getCount());
        assertNull(settings.getApkFileName());
        assertFalse(settings.isNeedRestart());

        settings.setToken("t-1");
        settings.setStoragePath("/sdcard/onekey");
        settings.setFlagC(true);
        settings.setFlagI(false);
        // Flag K is only ever reset, which turns it from its default true to false.
        settings.resetFlagK();
        settings.setFlagT(false);
        settings.setCount(3);
        settings.setPushActive(true);
        // init runs after the setters, and every value must still read back afterwards, so init
        // must not replace values already stored with defaults.
        settings.init(context);
        assertEquals("t-1", settings.getToken());
        assertEquals("/sdcard/onekey", settings.getStoragePath());
        assertTrue(settings.isFlagC());
        assertFalse(settings.isFlagI());
        assertFalse(settings.isFlagK());
        assertFalse(settings.isFlagT());
        assertEquals(3, settings.getCount());
        assertTrue(settings.isPushActive());
    }

    @Test
    public void versionedApkIsDownloadedWhenMissingAndInstalledWhenThere() throws IOException {
        // OneKey-12.apk is absent, so exactly one request is queued, for the given URL, with a
        // destination named from version 12, and nothing is launched.
        DownloadHelper.downloadVersionedApk(context, "http://updates.example/onekey-12.apk", 12);
        assertEquals(1, downloadManager().getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloadManager().getRequest(0));
        assertEquals("http://updates.example/onekey-12.apk", request.getUri().toString());
        assertEquals(downloads("OneKey-12.apk"), new File(request.getDestination().getPath()));
        assertEquals(APK_TYPE, request.getMimeType());
        assertNull(Host.nextActivity(context));

        // With OneKey-13.apk already present, no second request is queued (the count stays 1) and
        // the installer starts at once with ACTION_VIEW on that file.
        File apk = create(downloads("OneKey-13.apk"));
        DownloadHelper.downloadVersionedApk(context, "http://updates.example/onekey-13.apk", 13);
        assertEquals(1, downloadManager().getRequestCount());
        Intent installer = Host.nextActivity(context);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
        assertEquals(APK_TYPE, installer.getType());
    }

    @Test
    public void downloadCompleteInstallsTheApkUnlessARestartIsPending() throws IOException {
        // downloadApk uses the unversioned name OneKey.apk; creating the file after the request
        // stands for the finished download.
        DownloadHelper.downloadApk(context, "http://updates.example/onekey.apk");
        File apk = create(downloads("OneKey.apk"));
        downloadComplete();
        assertEquals(apk.getAbsolutePath(), Host.nextActivity(context).getData().getPath());

        // With the last argument true, completion of OneKey-14.apk starts no installer, which is
        // the pending-restart case named by the test.
        DownloadHelper.fetchVersionedApk(context, "http://updates.example/onekey-14.apk", 14, true);
        create(downloads("OneKey-14.apk"));
        downloadComplete();
        assertNull(Host.nextActivity(context));
    }

    @Test
    public void downloadApkReplacesAnOldFile() throws IOException {
        // An existing OneKey.apk must be deleted before the new request is queued.
        File old = create(downloads("OneKey.apk"));
        DownloadHelper.downloadApk(context, "http://updates.example/onekey.apk");
        assertFalse(old.exists());
        assertEquals(1, downloadManager().getRequestCount());
        // The old file was removed and never recreated, so completion finds nothing to install.
        downloadComplete();
        assertNull(Host.nextActivity(context));
    }
}
