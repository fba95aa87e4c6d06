/*
 * Listens for system state broadcasts, forwards selected ones to a plugin channel as a JSON
 * message, and on screen-off asks an ad API for a bright-screen ad. onReceive drops sticky replays
 * and then dispatches on the action. Connectivity changes are forwarded only when the active
 * network is a connected Wi-Fi. Screen-off requests an ad only in the main process, and the other
 * listed actions are forwarded unchanged. A successful ad result is reduced to three fields,
 * serialized with Gson and handed to HandleBusinessService.showScreenOnInfo.
 */
package com.daldevel.onekey.presenter.yunospush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.obnevio.agentcore.AgentMessage;
import com.obnevio.agentcore.ReceiverRole;
import com.google.gson.Gson;
import com.sant.api.APIError;
import com.sant.api.AdApi;
import com.sant.api.ApiCallback;
import com.sant.api.common.ADDBrightScreen;
import com.sant.api.common.ADData;
import com.daldevel.onekey.presenter.impl.mildoperate.MildOperateManager;
import com.daldevel.onekey.presenter.impl.mildoperate.MildperateConstant;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统广播接收者（处理系统状态类广播）
 */
public class SystemBroadcastReceiver extends BroadcastReceiver {
    /**
     * Tag for this receiver's own log lines; the ad path below logs under other tags.
     */
    private String logTag = "HandleBusinessService";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // A new empty JSON object is made for each broadcast and passed as the payload; no case
        // adds fields to it, so every forwarded message carries an empty data object.
        JSONObject data = new JSONObject();
            // isInitialStickyBroadcast is true when the platform replays the last sticky intent
            // (battery and connectivity ones are sticky) as the receiver registers; returning here
            // means only changes after registration are handled.
            if (isInitialStickyBroadcast()) {
                return;
            }
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // 由手机网络与wifi切换
                    Log.d(logTag, "wifi变化................");
                    // The null checks cover a device with no connectivity service and the
                    // no-network state, where getActiveNetworkInfo returns null; in both cases
                    // nothing is forwarded.
                    ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (null != mConnectivityManager) {
                        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                        if (null != mNetworkInfo) {
                            //如果当前WiFi Type为WIFI 则连接+state
                            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI
                                    && NetworkInfo.State.CONNECTED == mNetworkInfo.getState()) {
                                Log.d(logTag, "wifi连接:" + mNetworkInfo.getState()+"成功");
                                sendBroadcastToPlugin(context, action, data);
                            }
                        }
                    }
                    break;
                case Intent.ACTION_SCREEN_ON:
                    // The broad catch keeps a failure in building or sending the message from
                    // propagating out of onReceive.
                    try {
                        sendBroadcastToPlugin(context, action, data);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // Screen-off is the only case gated on the process: in a secondary process, or
                    // when the process name cannot be resolved, no ad is requested.
                    if (isMainProcess(context)) {
                        requestScreenOnAd(context);
                    }
                    break;
                case Intent.ACTION_USER_PRESENT:
                // These four actions fall through to one branch and are forwarded with no further
                // checks.
                case Intent.ACTION_POWER_CONNECTED:
                case Intent.ACTION_POWER_DISCONNECTED:
                case Intent.ACTION_BATTERY_CHANGED:
                    sendBroadcastToPlugin(context, action, data);
                    break;
            }

    }

    /**
     * Builds the envelope method = "android_broadcast", param = the action, data = the payload,
     * then sends it as an agent message to the server role with action "app_ignore"; e.g. plugging
     * in a charger yields
     * {"method":"android_broadcast","param":"android.intent.action.ACTION_POWER_CONNECTED","data":{}}.
     */
    private void sendBroadcastToPlugin(Context context, String action, JSONObject data) {
        try {
            JSONObject pluginJson = new JSONObject();
            pluginJson.put("method", "android_broadcast");
            pluginJson.put("param", action);
            pluginJson.put("data", data);
            AgentMessage.Builder builder =  new AgentMessage.Builder();
            AgentMessage message = builder.
                    setReceiverRole(ReceiverRole.SERVER).
                    setContent(pluginJson.toString()).
                    setAction("app_ignore").
                    build2();
            message.send(context);
            Log.d(logTag, "发送给插件成功"+action);
        } catch (JSONException e) {
            // 永远不可能发生的事情
            e.printStackTrace();
        }
    }



    /**
     * Two gates apply: the local operation rules for the ACTION_LSL slot must allow display before
     * any network request is made, and the result then arrives only through the callback.
     */
    private void requestScreenOnAd(Context context) {
        //第一步先判断能不能显示广告
        boolean shouldShow = MildOperateManager.getmInstance().ShouldShow(context.getApplicationContext(), MildperateConstant.ACTION_LSL);
        if (!shouldShow) {
            Log.d("ldl", "#本地配置不符合轻度运营显示条件");
            return;
        }
        Log.d("AOA", "调用信息流...***");
        //请求亮屏信息流
        AdApi.getInstance(context).requestAd(MildperateConstant.ACTION_LSL,
                "JGZ,KSP",
                new ApiCallback<ADData>() {
                    @Override
                    public void onResult(boolean isSuccess, ADData adData, APIError error, Object op) {
                        if (isSuccess) {
                            // Only a successful result whose data is an ADDBrightScreen is used; a
                            // success with another ADData subtype is dropped without a log.
                            if (adData != null && adData instanceof ADDBrightScreen) {
                                try {
                                    ADDBrightScreen mAdData = (ADDBrightScreen) adData;
                                    // Only source and the two report fields are copied into the
                                    // info object before it is serialized.
                                    PluginNotificationScreenOnInfo screenOnInfo = new PluginNotificationScreenOnInfo();
                                    screenOnInfo.source = mAdData.source;
                                    screenOnInfo.s_rpt = mAdData.sRpt;
                                    screenOnInfo.c_rpt = mAdData.cRpt;
                                    String adInfoJson = new Gson().toJson(screenOnInfo);
                                    // The application context is passed on instead of the
                                    // receiver's context, so nothing tied to this single broadcast
                                    // is held.
                                    HandleBusinessService.showScreenOnInfo(context.getApplicationContext(), adInfoJson);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("ldl", "#解析数据失败出异常了#" + e.getMessage());
                                }
                            }
                        } else {
                            Log.d("ldl", "#请求失败不符合显示条件");
                        }
                    }
                });
    }

    /**
     * 判断当前进程是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        // The main process is the one whose name equals the package name; a process declared with
        // android:process gets another name, such as one ending in ":push". A null process name
        // yields false.
        String packageName = context.getPackageName();
        String processName = getCurrentProcessName(context);
        return packageName.equals(processName);
    }

    /**
     * Finds the current process by matching its pid in the running-process list; returns null when
     * the list is unavailable or no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesss = mActivityManager
                .getRunningAppProcesses();
        if (runningAppProcesss == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo mRunningAppProcessInfo : runningAppProcesss) {
            if (mRunningAppProcessInfo.pid == android.os.Process.myPid() && mRunningAppProcessInfo.processName != null) {
                return mRunningAppProcessInfo.processName;
            }
        }
        return null;
    }
}
