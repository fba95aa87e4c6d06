package com.obnevio.agentcore;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Observer whose callbacks always run on the main thread, through one shared MainHandler.
 */
public abstract class AgentObserver extends ContentObserver implements MessengerConstants{
    private static final String TAG = "AgentObserver";
    private static final boolean DEBUG = false;
    /**
     * Static, so every observer posts to the same main-looper handler.
     */
    private static MainHandler handler = new MainHandler();

    public AgentObserver() {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        onUriChanged(uri);
    }

    public abstract void onUriChanged(Uri uri);

    /**
     * Reads only the first row. Returns null when the cursor is null or empty, and throws on an
     * unknown role value.
     */
    public AgentMessage queryMessage(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        AgentMessage message = null;
        if(cursor != null) {
            if(cursor.moveToNext()) {
                String content = cursor.getString(cursor.getColumnIndex(MESSAGE_KEY));
                String receiverRole_ = cursor.getString(cursor.getColumnIndex(RECEIVER_ROLE_KEY));
                String action = cursor.getString(cursor.getColumnIndex(ACTION_KEY));
                ReceiverRole receiverRole;
                if(receiverRole_.equals(RECEIVER_CLIENT_VALUE)){
                    receiverRole = ReceiverRole.CLIENT;
                }else if(receiverRole_.equals(RECEIVER_SERVER_VALUE)){
                    receiverRole = ReceiverRole.SERVER;
                }else{
                    throw new RuntimeException("message sendTo error");
                }
                // Closed before build2, which throws if any of the three columns came back null.
                cursor.close();
                message = new AgentMessage.Builder()
                        .setAction(action)
                        .setContent(content)
                        .setReceiverRole(receiverRole)
                        .build2();
            } else {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Main Thread
     */
    public static class MainHandler extends Handler{
        public MainHandler() {
            super(Looper.getMainLooper());
        }
    }

    public static class ObserverRegistry{

        public static void register(Context context, ReceiverRole role, AgentObserver observer) {
            String pathSegment = AgentMessage.pathFor(role);
            Uri myUri = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_CONTENT).authority(MessengerConstants.AUTHORITY)
                    .path(pathSegment)
                    .build();
            // notifyForDescendants is true, so changes to any URI below the role path are
            // delivered too.
            context.getContentResolver()
                    .registerContentObserver(myUri, true, observer);
        }

        public static void unregister(Context context, AgentObserver observer){
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }
}
