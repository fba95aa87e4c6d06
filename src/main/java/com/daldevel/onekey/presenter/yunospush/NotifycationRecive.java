/*
 * Forwards each broadcast to the server role as an AgentMessage with action "yt2", whose JSON
 * content holds method "server" and the intent's int "param" extra.
 */
package com.daldevel.onekey.presenter.yunospush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnevio.agentcore.ReceiverRole;
import com.obnevio.agentcore.AgentMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifycationRecive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("method", "server");
            // A missing "param" extra is sent as -1.
            paramJson.put("param", intent.getIntExtra("param", -1));

            new AgentMessage.Builder()
                    .setReceiverRole(ReceiverRole.SERVER)
                    .setContent(paramJson.toString())
                    .setAction("yt2").build2().send(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
