/*
 * Checks that system broadcasts reach the plugin as messages. Battery, power and connectivity
 * changes are forwarded with action "app_ignore" and JSON content naming the broadcast action,
 * while a sticky replay is not forwarded. Screen-off hands a served bright-screen ad to the plugin
 * as "screenoninfo" unless a preference turns that off. The ad stub is cleared after each test.
 */
package com.daldevel.onekey.presenter.yunospush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.daldevel.onekey.PluginSpy;
import com.daldevel.onekey.presenter.impl.mildoperate.MildperateConstant;
import com.obnevio.agentcore.AgentMessage;
import com.obnevio.agentcore.ReceiverRole;
import com.sant.api.AdApi;
import com.sant.api.common.ADDBrightScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per test method, so each test gets its own spy.
     */
    private final PluginSpy plugin = new PluginSpy(context, ReceiverRole.SERVER);

    @After
    public void serveNoAd() {
        AdApi.serveAd(null);
    }

    private static void assertForwarded(AgentMessage message, String action) {
        assertEquals("app_ignore", message.action);
        // The content must match exactly, with an empty "data" object.
        assertEquals("{\"method\":\"android_broadcast\",\"param\":\"" + action + "\",\"data\":{}}", message.content);
    }

    private void network(int type) {
        // Sets the active network to a connected one of the given type, then broadcasts the
        // connectivity action and idles the main looper so the receiver runs.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void systemStateChangesReachThePlugin() {
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        network(ConnectivityManager.TYPE_MOBILE);
        // Two network changes, mobile then wifi, yield only one forwarded message, so three are
        // heard in all.
        network(ConnectivityManager.TYPE_WIFI);

        List<AgentMessage> heard = plugin.heard();
        assertEquals(3, heard.size());
        assertForwarded(heard.get(0), Intent.ACTION_BATTERY_CHANGED);
        assertForwarded(heard.get(1), Intent.ACTION_POWER_CONNECTED);
        assertForwarded(heard.get(2), ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Test
    public void aStickyReplayIsNotForwarded() {
        // Sending the sticky broadcast forwards it once; registering a fresh receiver replays the
        // sticky intent, and that replay must not add a message.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals(1, plugin.heard().size());
        context.registerReceiver(new SystemBroadcastReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        assertEquals(1, plugin.heard().size());
    }

    @Test
    public void screenOffHandsTheScreenOnAdToThePlugin() throws Exception {
        ADDBrightScreen ad = new ADDBrightScreen();
        ad.source = "KSP";
        ad.sRpt = new String[]{"http://report.example/show"};
        ad.cRpt = new String[]{"http://report.example/click"};
        // The served ad has a source plus show and click reports, which must reappear as source,
        // s_rpt and c_rpt in the message data.
        AdApi.serveAd(ad);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));

        List<AgentMessage> heard = plugin.heard();
        assertEquals(1, heard.size());
        assertEquals("yt2", heard.get(0).action);
        JSONObject content = new JSONObject(heard.get(0).content);
        assertEquals("screenoninfo", content.getString("param"));
        JSONObject info = content.getJSONObject("data");
        assertEquals("KSP", info.getString("source"));
        assertEquals("http://report.example/show", info.getJSONArray("s_rpt").getString(0));
        assertEquals("http://report.example/click", info.getJSONArray("c_rpt").getString(0));

        // Setting ACTION_LSL to false in the default shared preferences stops the second
        // screen-off from sending anything.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(MildperateConstant.ACTION_LSL, false).apply();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(1, plugin.heard().size());
    }

    @Test
    public void screenOffWithNoAdSendsNothing() {
        // With no ad served, screen-off sends nothing.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals(0, plugin.heard().size());
    }
}
