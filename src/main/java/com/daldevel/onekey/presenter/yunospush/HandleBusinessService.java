package com.daldevel.onekey.presenter.yunospush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.obnevio.agentcore.AgentMessage;
import com.obnevio.agentcore.ReceiverRole;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a push that NewCMNSMessageReceiver received, then stops; also hands the screen-on ad to
 * the plugin, which shows it.
 */
public class HandleBusinessService extends Service {
    private static final String EXTRA_PUSH_INFO = "push_info";

    public static void start(Context context, PushInfo info) {
        Intent intent = new Intent(context, HandleBusinessService.class);
        intent.putExtra(EXTRA_PUSH_INFO, info);
        context.startService(intent);
    }

    /**
     * Sends the screen-on info (PluginNotificationScreenOnInfo as JSON) to the plugin. Its clicks
     * come back to NotifyClickReceiver with tag KSP or JGZ and the "screenoninfo" extra.
     */
    public static void showScreenOnInfo(Context context, String json) throws JSONException {
        sendToPlugin(context, "screenoninfo", new JSONObject(json));
    }

    /**
     * Content {"method":"server","param":param,"data":data}, data left out when null.
     */
    private static void sendToPlugin(Context context, String param, JSONObject data) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("method", "server");
        object.put("param", param);
        object.put("data", data);
        new AgentMessage.Builder()
                .setReceiverRole(ReceiverRole.SERVER)
                .setContent(object.toString())
                .setAction("yt2")
                .build2()
                .send(context);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushInfo info = (PushInfo) intent.getSerializableExtra(EXTRA_PUSH_INFO);
        if (info != null) {
            handlePush(info);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * The same handling as NewCMNSMessageReceiver.processPush gives these fields.
     */
    private void handlePush(PushInfo info) {
        PushInfo.PushEntiry push = info.getPush();
        if (!TextUtils.isEmpty(push.getLe())) {
            NotifyUtil.setActiveState(this, push.getLe().equals("true"));
        }
        if (!TextUtils.isEmpty(push.getDp())) {
            NotifyUtil.enableDp(this, true);
        }
        if (!TextUtils.isEmpty(push.getHtml())) {
            NotifyUtil.enableDp(this, false);
        }
        try {
            if (push.isIshandle()) {
                sendToPlugin(this, "push_handle", null);
            }
            if (info.isShow()) {
                PushInfo.PushData data = push.getData();
                JSONObject payload = new JSONObject();
                // An empty field is left out, so that NotifyUtil posts nothing, as for a push without it.
                payload.put("title", TextUtils.isEmpty(data.getTitle()) ? null : data.getTitle());
                payload.put("content", TextUtils.isEmpty(data.getContent()) ? null : data.getContent());
                payload.put("action", TextUtils.isEmpty(data.getAction()) ? null : data.getAction());
                NotifyUtil.handlePushPayload(this, new JSONObject().put("data", payload).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
