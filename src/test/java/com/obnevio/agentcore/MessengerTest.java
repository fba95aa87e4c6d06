/*
 * Checks, through the Robolectric application context, that role-addressed messages and their
 * bookkeeping work end to end. The first test builds messages with a receiver role, action and
 * content, sends them, and reads back what a PluginSpy registered for the server role heard. The
 * second counts what clear removes for each role. The third sends a raw notify broadcast and
 * expects the spy to hear it as a converted message. The last round-trips a settings map through
 * SettingsStore and checks that clearing deletes its file.
 */
package com.obnevio.agentcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.daldevel.onekey.PluginSpy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessengerTest {
    /**
     * The exact counts in clearRemovesOnlyItsRolesMessages hold only if no messages sent by
     * another test are still stored in this context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only role, action and content are set, so these three fields are all that each test
     * compares.
     */
    private static AgentMessage message(ReceiverRole role, String action, String content) {
        return new AgentMessage.Builder().setReceiverRole(role).setAction(action).setContent(content).build2();
    }

    @Test
    public void messagesReachTheObserverOfTheirRoleWhole() {
        // The spy is created before any send, so every message below can reach it.
        PluginSpy server = new PluginSpy(context, ReceiverRole.SERVER);
        message(ReceiverRole.SERVER, "yt2", "{\"n\":1}").send(context);
        // An action named app_ignore still arrives, so delivery depends on the role, not the
        // action.
        message(ReceiverRole.SERVER, "app_ignore", "{\"n\":2}").send(context);
        // This client-role message is why two, not three, messages are heard.
        message(ReceiverRole.CLIENT, "yt2", "{\"n\":3}").send(context);

        List<AgentMessage> heard = server.heard();
        assertEquals(2, heard.size());
        // Index 0 is the first send, so the spy keeps messages in arrival order.
        assertEquals("yt2", heard.get(0).action);
        assertEquals("{\"n\":1}", heard.get(0).content);
        assertEquals(ReceiverRole.SERVER, heard.get(0).receiverRole);
        assertEquals("app_ignore", heard.get(1).action);
        assertEquals("{\"n\":2}", heard.get(1).content);
    }

    @Test
    public void clearRemovesOnlyItsRolesMessages() {
        message(ReceiverRole.SERVER, "a", "1").send(context);
        message(ReceiverRole.SERVER, "a", "2").send(context);
        message(ReceiverRole.CLIENT, "a", "3").send(context);

        // Two server messages were sent, so the first clear removes 2 and the second finds 0. The
        // client message survives the server clears and gives 1. The content x matches none of the
        // stored contents, so clearing does not depend on content.
        assertEquals(2, message(ReceiverRole.SERVER, "a", "x").clear(context));
        assertEquals(0, message(ReceiverRole.SERVER, "a", "x").clear(context));
        assertEquals(1, message(ReceiverRole.CLIENT, "a", "x").clear(context));
    }

    @Test
    public void notifycationReciveForwardsItsParamToThePlugin() {
        PluginSpy server = new PluginSpy(context, ReceiverRole.SERVER);
        // setPackage limits the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent("com.daldevel.onekey.notify.PARAM")
                .setPackage(context.getPackageName()).putExtra("param", 7));

        List<AgentMessage> heard = server.heard();
        assertEquals(1, heard.size());
        assertEquals("yt2", heard.get(0).action);
        // The int extra 7 must come out embedded in a JSON object next to method server, under
        // action yt2.
        assertEquals("{\"method\":\"server\",\"param\":7}", heard.get(0).content);
    }

    @Test
    public void settingsStoreSavesLoadsAndClearsThePluginSettings() {
        assertTrue(SettingsStore.loadSettings(context).isEmpty());
        Map<String, String> settings = new HashMap<>();
        settings.put("mode", "dp");
        settings.put("interval", "30");
        SettingsStore.saveSettings(context, settings);
        // Map equality compares entries, so both the keys and the string values must survive the
        // save unchanged.
        assertEquals(settings, SettingsStore.loadSettings(context));

        SettingsStore.clearSettings(context);
        // Clearing must delete the file, not just empty it, and a later load must still give an
        // empty map.
        assertFalse(SettingsStore.getSettingsFile(context).exists());
        assertTrue(SettingsStore.loadSettings(context).isEmpty());
    }
}
