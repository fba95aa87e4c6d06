package com.obnevio.agentcore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Message passed through the content provider at AUTHORITY. It is only created through Builder,
 * which requires role, action and content.
 */
public class AgentMessage implements MessengerConstants{
    public ReceiverRole receiverRole;
    public String action;
    public String content;

    @Override
    public String toString() {
        return "AgentMessage{" +
                "receiverRole='" + receiverRole + '\'' +
                ", action='" + action + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    private AgentMessage(){}

    public Uri send(Context context){
        String pathSegment = pathFor(receiverRole);
        String receiverRole_ = receiverRoleValue(receiverRole);
        Uri myUri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT).authority(MessengerConstants.AUTHORITY)
                .path(pathSegment)
                .build();
        ContentValues values = new ContentValues();
        values.put(ACTION_KEY,action);
        values.put(MESSAGE_KEY, content);
        values.put(RECEIVER_ROLE_KEY,receiverRole_);
        return context.getContentResolver().insert(myUri,values);
    }

    /**
     * Maps a role to its path segment. ObserverRegistry uses the same mapping, so senders and
     * observers meet on the same URI.
     */
    static String pathFor(ReceiverRole role) {
        String pathSegment;
        switch (role){
            case SERVER:
                pathSegment = SERVER;
                break;
            case CLIENT:
                pathSegment = CLIENT;
                break;
            default:
                throw new RuntimeException("sendTo set error");
        }
        return pathSegment;
    }

    /**
     * This is the value stored under RECEIVER_ROLE_KEY. AgentObserver.queryMessage parses it back,
     * so both sides must keep the same strings.
     */
    static String receiverRoleValue(ReceiverRole role) {
        String receiverRole_;
        switch (role){
            case SERVER:
                receiverRole_ = RECEIVER_SERVER_VALUE;
                break;
            case CLIENT:
                receiverRole_ = RECEIVER_CLIENT_VALUE;
                break;
            default:
                throw new RuntimeException("sendTo set error");
        }
        return receiverRole_;
    }

    /**
     * Deletes with no selection, so everything under this role's path goes. Returns the resolver's
     * count.
     */
    public int clear(Context context) {
        String pathSegment = pathFor(receiverRole);
        Uri myUri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(MessengerConstants.AUTHORITY)
                .path(pathSegment)
                .build();
        return context.getContentResolver().delete(myUri, null, null);
    }

    public static class Builder{
        private AgentMessage message;

        public Builder() {
            message = new AgentMessage();
        }

        public Builder setReceiverRole(ReceiverRole receiverRole) {
            message.receiverRole = receiverRole;
            return this;
        }

        public Builder setAction(String action) {
            message.action = action;
            return this;
        }

        public Builder setContent(String content) {
            message.content = content;
            return this;
        }

        /**
         * Returns the same instance on every call, so later setter calls still change a message
         * already built.
         */
        public AgentMessage build2() {
            if(message.receiverRole == null){
                throw new RuntimeException("set server or client");
            }
            if(message.action == null){
                throw new RuntimeException("set action");
            }
            if(message.content == null){
                throw new RuntimeException("set content");
            }
            return message;
        }
    }
}
