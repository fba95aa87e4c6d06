/*
 * Drives the notification-click receiver with different extras and checks which activity, if any,
 * it starts. Each click is a broadcast with action "com.daldevel.onekey.notify.clicked" limited to
 * this package, and Host.nextActivity returns the next started activity or null. Viewers for https
 * and onekey are installed before each test so links of those schemes resolve. The payloads
 * covered are a wrapped real intent, an ADNotifyAlive ad, a PluginNotificationInfo, and tagged
 * movie or browser screen-on clicks; one test serves an APK from a local HTTP server.
 */
package com.daldevel.onekey.presenter.yunospush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.daldevel.onekey.Host;
import com.daldevel.onekey.presenter.ui.headline.ActivityHeadline;
import com.h.core.Latch;
import com.sant.api.common.ADNotifyAlive;
import com.sant.api.common.ADNotifyAliveLinkType;
import com.sant.api.moives.MVITVideo;
import com.sant.chafer.ChaferBrowser;
import com.sant.movie.MovieDetailActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NotifyClickReceiverTest {
    /**
     * A single click-report URL shared by the ad and the screen-on info, so the tests can check
     * that it is passed through.
     */
    private static final String[] CLICK = {"http://report.example/click"};
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void installViewers() {
        Host.installViewer(context, "https");
        Host.installViewer(context, "onekey");
    }

    /**
     * Returns null when the click started no activity.
     */
    private Intent click(Intent extras) {
        context.sendBroadcast(extras.setAction("com.daldevel.onekey.notify.clicked").setPackage(context.getPackageName()));
        return Host.nextActivity(context);
    }

    /**
     * The app name "Game" is what names the downloaded file in the APK test, which expects
     * "Game.apk".
     */
    private static ADNotifyAlive ad(ADNotifyAliveLinkType type, String link) {
        ADNotifyAlive ad = new ADNotifyAlive();
        ad.linkType = type;
        ad.link = link;
        ad.appName = "Game";
        ad.clickReports = CLICK;
        return ad;
    }

    private static PluginNotificationScreenOnInfo screenOnInfo() {
        PluginNotificationScreenOnInfo info = new PluginNotificationScreenOnInfo();
        info.c_rpt = CLICK;
        return info;
    }

    @Test
    public void eachKindOfClickOpensWhatItNames() {
        // Each deep link must open through three payloads: a wrapped intent (compared by data), an
        // ADNotifyAlive of type DEEPLINK, and a PluginNotificationInfo of type "deeplink".
        for (String link : new String[]{"onekey://transfer", "onekey://share?to=b"}) {
            Intent real = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            assertEquals(real.getData(), click(new Intent().putExtra("click", real)).getData());
            assertEquals(link, click(new Intent().putExtra("adNotifyAlive", ad(ADNotifyAliveLinkType.DEEPLINK, link)))
                    .getDataString());
            assertEquals(link, click(new Intent().putExtra("pluginnotificationinfo",
                    new PluginNotificationInfo(link, "deeplink", "rpt"))).getDataString());
        }
        for (String link : new String[]{"https://a.example/", "https://b.example/page"}) {
            assertEquals(link, click(new Intent().putExtra("adNotifyAlive", ad(ADNotifyAliveLinkType.WEB, link)))
                    .getDataString());
            assertEquals(link, click(new Intent().putExtra("pluginnotificationinfo",
                    new PluginNotificationInfo(link, "web", "rpt"))).getDataString());

            // Tag "KSP" with a url, screen-on info and a video routes to MovieDetailActivity; the
            // link, the video, the click reports and a back intent to ActivityHeadline ride as
            // extras under the keys asserted below.
            Intent movie = click(new Intent().putExtra("tag", "KSP").putExtra("url", link)
                    .putExtra("screenoninfo", screenOnInfo()).putExtra("mvitvideo", new MVITVideo()));
            assertEquals(MovieDetailActivity.class.getName(), movie.getComponent().getClassName());
            assertEquals(link, movie.getStringExtra("7B4CACFB1C9E947E"));
            assertNotNull(movie.getParcelableExtra("2B9523DAEA65E571"));
            assertArrayEquals(CLICK, movie.getStringArrayExtra("rpClick"));
            assertEquals(ActivityHeadline.class.getName(),
                    ((Intent) movie.getParcelableExtra("55CF6E0716248405")).getComponent().getClassName());

            // Tag "JGZ" with an href routes to ChaferBrowser; its back intent to ActivityHeadline
            // must carry newDiscover 0, and the default -1 would expose a missing extra.
            Intent browser = click(new Intent().putExtra("tag", "JGZ").putExtra("href", link)
                    .putExtra("screenoninfo", screenOnInfo()));
            assertEquals(ChaferBrowser.class.getName(), browser.getComponent().getClassName());
            assertEquals(link, browser.getStringExtra("673B285E3A9802A6"));
            Intent back = browser.getParcelableExtra("14E884BB6DF02431");
            assertEquals(ActivityHeadline.class.getName(), back.getComponent().getClassName());
            assertEquals(0, back.getIntExtra("newDiscover", -1));
        }
    }

    @Test
    public void clicksThatMustNotOpenAnything() {
        // A wrapped intent for the "hidden" scheme, whose viewer is installed with false, and one
        // for a scheme with no viewer both start nothing.
        Host.installViewer(context, "hidden", false);
        assertNull(click(new Intent().putExtra("click", new Intent(Intent.ACTION_VIEW, Uri.parse("hidden://x")))));
        assertNull(click(new Intent().putExtra("click", new Intent(Intent.ACTION_VIEW, Uri.parse("nobody://x")))));
        // ignoreDeeplink suppresses the open even though the onekey link would resolve.
        ADNotifyAlive ignored = ad(ADNotifyAliveLinkType.DEEPLINK, "onekey://x");
        ignored.ignoreDeeplink = true;
        assertNull(click(new Intent().putExtra("adNotifyAlive", ignored)));
        // A KSP click with an empty url opens nothing, and so does a JGZ click without screen-on
        // info, even with a valid href.
        assertNull(click(new Intent().putExtra("tag", "KSP").putExtra("url", "")
                .putExtra("screenoninfo", screenOnInfo()).putExtra("mvitvideo", new MVITVideo())));
        assertNull(click(new Intent().putExtra("tag", "JGZ").putExtra("href", "https://a.example/")));
    }

    @Test
    public void inactiveClickStoresTheLatchOffAndTellsTheNetwork() throws Exception {
        // isActive false starts nothing and leaves the latch that the host holds under "latch"
        // disabled; the network-change broadcast is at index 1 because the click broadcast itself
        // is recorded first.
        assertNull(click(new Intent().putExtra("isActive", false)));
        assertFalse(((Latch) Host.held(context, "latch")).enable);
        assertEquals("android.intent.action.PHONE_NETWORK_CHANGE",
                shadowOf(context).getBroadcastIntents().get(1).getAction());
    }

    @Test
    public void apkAdIsDownloadedAndInstalled() throws Exception {
        byte[] apk = "apk bytes".getBytes();
        // Host.serve publishes the bytes at that path on a local server, which is stopped in the
        // finally block.
        HttpServer server = Host.serve("/game.apk", apk);
        try {
            assertNull(click(new Intent().putExtra("adNotifyAlive", ad(ADNotifyAliveLinkType.APK, Host.url(server, "/game.apk")))));
            // The APK ad starts exactly one service, which Host.runStartedServices runs here; the
            // download finishes off the test thread, hence the polling below.
            assertEquals(1, Host.runStartedServices(context).size());
            Intent installer = null;
            // Polls up to 100 times at 100 ms, about ten seconds; if no installer appears, the
            // next line fails on a null installer.
            for (int i = 0; i < 100 && installer == null; i++) {
                Thread.sleep(100);
                installer = Host.nextActivity(context);
            }
            assertEquals("application/vnd.android.package-archive", installer.getType());
            File file = new File(installer.getData().getPath());
            // The file is named from the ad's appName and holds exactly the served bytes.
            assertEquals("Game.apk", file.getName());
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
