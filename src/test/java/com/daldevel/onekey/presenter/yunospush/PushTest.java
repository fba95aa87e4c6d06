/*
 * Feeds push messages into two receivers and checks the notification posted, the intent its click
 * carries, the stored active state, the latch and the report sent to the plugin. A new-style push
 * goes via "com.daldevel.onekey.push.RECEIVE", whose work then runs in a service; a legacy push
 * goes via "com.daldevel.onekey.push.LEGACY". After each broadcast the main looper is idled so
 * queued work finishes before the asserts. Both paths read title, content and action from a "data"
 * object; the new path sends the whole JSON plus a "show" flag, and the legacy path wraps only the
 * data.
 */
package com.daldevel.onekey.presenter.yunospush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.daldevel.onekey.Host;
import com.daldevel.onekey.PluginSpy;
import com.daldevel.onekey.processor.impl.settings.SettingsStore;
import com.h.core.Latch;
import com.obnevio.agentcore.ReceiverRole;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Known transfer actions each get a marker value under NotifyUtil.ACTION_EXTRA_KEY, while an
     * unknown action gets none.
     */
    private static final String WIRELESS = "com.daldevel.onekey.action.TRANSFER_VIA_WIRELESS";
    private static final String SDCARD = "com.daldevel.onekey.action.TRANSFER_VIA_SDCARD";
    private final Context context = RuntimeEnvironment.getApplication();

    private static JSONObject data(String title, String content, String action) throws Exception {
        return new JSONObject().put("title", title).put("content", content).put("action", action);
    }

    /** A push to NewCMNSMessageReceiver, whose service Android then runs. */
    private void newPush(JSONObject push, boolean show) {
        context.sendBroadcast(new Intent("com.daldevel.onekey.push.RECEIVE").setPackage(context.getPackageName())
                .putExtra("push", push.toString()).putExtra("show", show));
        // Idling runs the receiver, which must have started exactly one service;
        // Host.runStartedServices runs it and returns the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Host.runStartedServices(context).size());
    }

    private void legacyPush(JSONObject data, Intent extras) {
        // Only the data goes into the JSON string; fields such as "le" and "ishandle" travel as
        // intent extras on this path instead.
        context.sendBroadcast(extras.setAction("com.daldevel.onekey.push.LEGACY").setPackage(context.getPackageName())
                .putExtra("push", "{\"data\":" + data + "}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Checks the one notification posted, and gives the real intent its click brings. It is then
     * cancelled, so that the next one, whose random id may be the same, is seen alone.
     */
    private Intent clickOf(String title, String content) {
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals(title, posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(content, posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent gives the intent wrapped by the PendingIntent, which must be the click
        // broadcast; the real intent is its "click" extra.
        Intent click = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("com.daldevel.onekey.notify.clicked", click.getAction());
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        return click.getParcelableExtra("click");
    }

    private Latch latch() throws Exception {
        return (Latch) Host.held(context, "latch");
    }

    @Test
    public void newCmnsPushPostsItsNotification() throws Exception {
        // A title with a comma, colon and quotes checks that the text survives JSON and the
        // notification unchanged.
        newPush(new JSONObject().put("data", data("Wireless, now: \"fast\"", "Tap to send", WIRELESS)), true);
        Intent wireless = clickOf("Wireless, now: \"fast\"", "Tap to send");
        assertEquals(WIRELESS, wireless.getAction());
        // The wireless action gets the marker value asserted here; the unknown action below gets
        // none.
        assertEquals("S2Q4E7Q9W5E7A5S4", wireless.getStringExtra(NotifyUtil.ACTION_EXTRA_KEY));
        newPush(new JSONObject().put("data", data("Other", "Open", "com.example.OPEN")), true);
        Intent other = clickOf("Other", "Open");
        assertEquals("com.example.OPEN", other.getAction());
        assertNull(other.getStringExtra(NotifyUtil.ACTION_EXTRA_KEY));
    }

    @Test
    public void legacyPushPostsItsNotification() throws Exception {
        legacyPush(data("First: one, two", "One", SDCARD), new Intent());
        Intent sdcard = clickOf("First: one, two", "One");
        assertEquals(SDCARD, sdcard.getAction());
        assertEquals("S8E7R6Q3W2E4A7S", sdcard.getStringExtra(NotifyUtil.ACTION_EXTRA_KEY));
        legacyPush(data("Second", "Two", "com.example.OPEN"), new Intent());
        assertEquals("com.example.OPEN", clickOf("Second", "Two").getAction());
    }

    @Test
    public void activeStateIsStoredAndHandledPushesAreReported() throws Exception {
        // The spy records messages sent to the server-role receiver.
        PluginSpy plugin = new PluginSpy(context, ReceiverRole.SERVER);
        // "le" "true" stores the push as active and enables the latch; show false keeps this push
        // from posting a notification.
        newPush(new JSONObject().put("le", "true").put("data", data("A", "a", WIRELESS)), false);
        assertTrue(SettingsStore.getInstance().isPushActive());
        assertTrue(latch().enable);
        // The handled push is reported once, with action "yt2" and content naming method server,
        // param push_handle.
        assertEquals(1, plugin.heard().size());
        assertEquals("{\"method\":\"server\",\"param\":\"push_handle\"}", plugin.heard().get(0).content);
        assertEquals("yt2", plugin.heard().get(0).action);

        // On the legacy path, "le" false turns both the setting and the latch off, and "ishandle"
        // false skips the report.
        legacyPush(data("B", "b", WIRELESS), new Intent().putExtra("le", "false").putExtra("ishandle", false));
        assertFalse(SettingsStore.getInstance().isPushActive());
        assertFalse(latch().enable);
        // "ishandle" false inside the new push's JSON also skips the report, so the count stays at
        // 1.
        newPush(new JSONObject().put("ishandle", false).put("data", data("C", "c", WIRELESS)), false);
        assertEquals(1, plugin.heard().size());
        // The single notification is the legacy push's, since both new pushes here passed show
        // false.
        assertEquals(1, notifications().size());
    }

    @Test
    public void aPushWithoutATitleOrDataPostsNothing() throws Exception {
        // A push with only "le" still stores the active state but posts nothing, and data without
        // a title posts nothing on either path.
        newPush(new JSONObject().put("le", "true"), true);
        assertTrue(SettingsStore.getInstance().isPushActive());
        newPush(new JSONObject().put("data", new JSONObject().put("content", "x").put("action", WIRELESS)), true);
        legacyPush(new JSONObject().put("content", "x").put("action", WIRELESS), new Intent());
        assertTrue(notifications().isEmpty());
        // A complete push afterwards posts exactly one notification, so the earlier ones were
        // dropped, not delayed.
        newPush(new JSONObject().put("data", data("After", "y", WIRELESS)), true);
        assertEquals(1, notifications().size());
    }
}
