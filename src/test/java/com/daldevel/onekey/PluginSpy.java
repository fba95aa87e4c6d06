package com.daldevel.onekey;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.obnevio.agentcore.AgentMessage;
import com.obnevio.agentcore.AgentObserver;
import com.obnevio.agentcore.ReceiverRole;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens on a role's path as the plugin does, and reads back each message it hears.
 */
public final class PluginSpy extends AgentObserver {
    private final Context context;
    private final List<AgentMessage> heard = new ArrayList<>();

    public PluginSpy(Context context, ReceiverRole role) {
        this.context = context;
        ObserverRegistry.register(context, role, this);
    }

    @Override
    public void onUriChanged(Uri uri) {
        heard.add(queryMessage(context, uri));
    }

    /** What was heard so far, once the main looper has run what is due. */
    public List<AgentMessage> heard() {
        shadowOf(Looper.getMainLooper()).idle();
        return heard;
    }
}
