/*
 * Turns a push broadcast, whose fields arrive nested in one "push" JSON string, into a PushInfo
 * object and passes it to HandleBusinessService. onReceive takes the dispatchPush path.
 * processPush reads the same fields but acts on them directly through NotifyUtil, in the same
 * order LegacyPushReceiver uses: state flags first, then the optional server message, then the
 * notification payload.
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

public class NewCMNSMessageReceiver extends BroadcastReceiver {
    /**
     * 日志输出的TAG
     */
    private static final String TAG = "CMNSMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        for (String key : intent.getExtras().keySet()) {
        }
        //处理推送的消息
        dispatchPush(context, intent);
    }

    private void dispatchPush(Context context, Intent intent) {
        PushInfo info = new PushInfo();
        // "show" defaults to false when the extra is absent.
        boolean show = intent.getBooleanExtra("show", false);
        info.setShow(show);
        PushInfo.PushEntiry push = new PushInfo.PushEntiry();
        String pushJson = intent.getStringExtra("push");
        try {
            // A malformed "push" string throws JSONException here; it is printed and the service
            // is not started.
            JSONObject pushObject = new JSONObject(pushJson);
            // optString returns "" for absent keys, so the PushEntiry fields become empty strings
            // rather than null, while ishandle defaults to true.
            String le = pushObject.optString("le");
            String dp = pushObject.optString("dp");
            String html = pushObject.optString("html");
            boolean ishandle = pushObject.optBoolean("ishandle", true);
            String message = pushObject.optString("message");
            push.setDp(dp);
            push.setHtml(html);
            push.setIshandle(ishandle);
            push.setLe(le);
            push.setMessage(message);
            // Without a "data" object, a PushData with no values set is still attached, so the
            // push entity never lacks a data object.
            JSONObject data = pushObject.optJSONObject("data");
            PushInfo.PushData pushData = new PushInfo.PushData();
            if (data != null) {
                pushData.setAction(data.optString("action"));
                pushData.setContent(data.optString("content"));
                pushData.setTitle(data.optString("title"));
            }
            push.setData(pushData);
            info.setPush(push);
            HandleBusinessService.start(context, info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a push immediately instead of handing it to the service. Unlike LegacyPushReceiver,
     * the whole "push" JSON string goes to handlePushPayload, which then looks for a "data" key
     * inside it.
     */
    private void processPush(Context context, Intent intent) {
        String pushJson = intent.getStringExtra("push");
        try {
            JSONObject pushObject = new JSONObject(pushJson);
            String le = pushObject.optString("le");
            String dp = pushObject.optString("dp");
            String html = pushObject.optString("html");
            boolean ishandle = pushObject.optBoolean("ishandle", true);
            pushObject.optString("message");
            if (!TextUtils.isEmpty(le)) {
                NotifyUtil.setActiveState(context, le.equals("true"));
            }
            if (!TextUtils.isEmpty(dp)) {
                NotifyUtil.enableDp(context, true);
            }
            if (!TextUtils.isEmpty(html)) {
                NotifyUtil.enableDp(context, false);
            }
            if (ishandle) {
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
            // handlePushPayload parses this string again. If "data" is a nested object, getString
            // returns its JSON text, which contains quotes, so the title, content and action are
            // read from that object.
            NotifyUtil.handlePushPayload(context, pushJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
