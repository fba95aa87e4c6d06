/*
 * Checks NotifyUtil's link openers: direct deep and web links, the link of a served notify-alive
 * ad, the link in the "yj_dpl" config entry, and a pinned desktop shortcut that later opens its
 * deep link. Viewers for onekey, https and http are installed before each test. After each test
 * the ad and config stubs are cleared so a served value does not leak into the next one. opened()
 * reads the data string of the next started activity, or null when nothing started.
 */
package com.daldevel.onekey.presenter.yunospush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.daldevel.onekey.Host;
import com.ksyt.handlers.ODBI;
import com.sant.api.ApiClient;
import com.sant.api.common.ADNotifyAlive;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifyUtilLinksTest {
    private static final String[] DEEP = {"onekey://transfer", "onekey://share?to=b"};
    /**
     * The second web link uses plain http so that scheme's viewer is also exercised.
     */
    private static final String[] WEB = {"https://a.example/", "http://b.example/page"};
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installViewers() {
        Host.installViewer(context, "onekey");
        Host.installViewer(context, "https");
        Host.installViewer(context, "http");
    }

    @After
    public void serveNothing() {
        ApiClient.serveNotifyAlive(null);
        ODBI.serve("yj_dpl", null);
    }

    private String opened() {
        Intent intent = Host.nextActivity(context);
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void linksOpenThroughDplManager() {
        for (String link : DEEP) {
            // With true the opener starts the link, and handleDplLink opens either kind of link
            // without a flag.
            NotifyUtil.openDeepLink(context, link, true);
            assertEquals(link, opened());
            NotifyUtil.handleDplLink(context, link);
            assertEquals(link, opened());
        }
        for (String link : WEB) {
            NotifyUtil.openWebLink(context, link, true);
            assertEquals(link, opened());
            NotifyUtil.handleDplLink(context, link);
            assertEquals(link, opened());
        }
        // With false neither opener starts anything, and an empty link or one with no viewer opens
        // nothing; one null check covers all four because any start would be returned first.
        NotifyUtil.openDeepLink(context, DEEP[0], false);
        NotifyUtil.openWebLink(context, WEB[0], false);
        NotifyUtil.handleDplLink(context, "");
        NotifyUtil.handleDplLink(context, "nobody://x");
        assertNull(opened());
    }

    @Test
    public void notifyAliveAdOpensItsLink() {
        // Before any ad is served, dispatch opens nothing.
        NotifyUtil.dispatchAdNotifyAlive(context, true);
        assertNull(opened());
        for (int i = 0; i < 2; i++) {
            ADNotifyAlive ad = new ADNotifyAlive();
            ad.link = DEEP[i];
            ApiClient.serveNotifyAlive(ad);
            NotifyUtil.dispatchAdNotifyAlive(context, true);
            assertEquals(DEEP[i], opened());
            // The same served ad object is reused, so changing its link changes what the next
            // dispatch opens, whichever flag is passed.
            ad.link = WEB[i];
            NotifyUtil.dispatchAdNotifyAlive(context, false);
            assertEquals(WEB[i], opened());
        }
        // An ad with no link opens nothing.
        ApiClient.serveNotifyAlive(new ADNotifyAlive());
        NotifyUtil.dispatchAdNotifyAlive(context, true);
        assertNull(opened());
    }

    @Test
    public void linkConfigOpensTheLinkItNames() throws Exception {
        // With no config served, nothing opens.
        NotifyUtil.loadDplConfig(context, true);
        assertNull(opened());
        for (int i = 0; i < 2; i++) {
            ODBI.serve("yj_dpl", new JSONObject().put("link", DEEP[i]));
            NotifyUtil.loadDplConfig(context, true);
            assertEquals(DEEP[i], opened());
            ODBI.serve("yj_dpl", new JSONObject().put("link", WEB[i]));
            NotifyUtil.loadDplConfig(context, false);
            assertEquals(WEB[i], opened());
        }
        // A config without "link" opens nothing for either flag.
        ODBI.serve("yj_dpl", new JSONObject());
        NotifyUtil.loadDplConfig(context, true);
        NotifyUtil.loadDplConfig(context, false);
        assertNull(opened());
    }

    @Test
    public void desktopIconIsPinnedAndOpensItsDeepLink() throws Exception {
        // Serves the app's launcher icon read from the resource tree, with a path relative to the
        // working directory.
        HttpServer server = Host.serve("/icon.png", Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_yijianhuanji.png")));
        try {
            NotifyUtil.loadDesktopIcon(context, Host.url(server, "/icon.png"), "Transfer", DEEP[1]);
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> pinned = manager.getPinnedShortcuts();
            // The icon is fetched off the main thread, so each pass sleeps and then idles the main
            // looper to run posted work, for up to 100 tries.
            for (int i = 0; i < 100 && pinned.isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                pinned = manager.getPinnedShortcuts();
            }
            assertEquals(1, pinned.size());
            assertEquals("Transfer", pinned.get(0).getShortLabel().toString());
            Intent shortcut = pinned.get(0).getIntent();
            // The shortcut targets DesktopIconActivity and carries the deep link in the "dplink"
            // extra.
            assertEquals(DesktopIconActivity.class.getName(), shortcut.getComponent().getClassName());
            assertEquals(DEEP[1], shortcut.getStringExtra("dplink"));

            // Launching that activity with the shortcut's own intent must open the link.
            Robolectric.buildActivity(DesktopIconActivity.class, shortcut).setup();
            assertEquals(DEEP[1], opened());
        } finally {
            server.stop(0);
        }
    }
}
