/*
 * Handles a push broadcast whose settings arrive as separate string extras. It updates the push
 * state in NotifyUtil, optionally sends a "push_handle" message to the server role through
 * AgentMessage, and finally passes the "push" JSON text to NotifyUtil.handlePushPayload to post a
 * notification. The order matters because showNotification copies NotifyUtil's current flags into
 * the click intent. Those flags must therefore be set before the payload is handled.
 */
package com.daldevel.onekey.presenter.yunospush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obnevio.agentcore.ReceiverRole;
import com.obnevio.agentcore.AgentMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class LegacyPushReceiver extends BroadcastReceiver {
    /**
     * 日志输出的TAG
     */
    private static final String TAG = "CMNSMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        for (String key : intent.getExtras().keySet()) {
        }
        // 提取推送下来的消息
        String pushText = intent.getStringExtra("push");
        String leOrFt = intent.getStringExtra("le");
        String dpLinkSwitch = intent.getStringExtra("dp");
        String html = intent.getStringExtra("html");
        boolean isHandleFt = intent.getBooleanExtra("ishandle", true);
        intent.getStringExtra("message");
        // A non-empty value other than "true" turns the state off; an empty or missing value
        // leaves it unchanged.
        if (!TextUtils.isEmpty(leOrFt)) {
            NotifyUtil.setActiveState(context, leOrFt.equals("true"));
        }
        if (!TextUtils.isEmpty(dpLinkSwitch)) {
            NotifyUtil.enableDp(context, true);
        }
        // When both "dp" and "html" are present, this call runs second and leaves isDp false.
        if (!TextUtils.isEmpty(html)) {
            NotifyUtil.enableDp(context, false);
        }
        // "ishandle" defaults to true, so the server message is sent unless the sender explicitly
        // passes false.
        if (isHandleFt) {
            JSONObject object = new JSONObject();
            try {
                object.put("method", "server");
                object.put("param", "push_handle");
                new AgentMessage.Builder()
                        .setReceiverRole(ReceiverRole.SERVER)
                        .setContent(object.toString())
                        .setAction("yt2")
                        .build2()
                        .send(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        NotifyUtil.handlePushPayload(context, pushText);
    }
}
