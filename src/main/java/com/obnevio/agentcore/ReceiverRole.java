package com.obnevio.agentcore;

/**
 * Who a message is for: the plugin (SERVER) or the app (CLIENT).
 */
public enum ReceiverRole {
    SERVER,
    CLIENT
}
