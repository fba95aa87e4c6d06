package com.obnevio.agentcore;

/**
 * Keys and values shared by sender, observer and provider; CLIENT and SERVER are the URI path
 * segments.
 */
public interface MessengerConstants {
    String ACTION_KEY = "action";
    String MESSAGE_KEY = "message";
    String RECEIVER_ROLE_KEY = "receiver_role";
    String RECEIVER_SERVER_VALUE = "receiver_server";
    String RECEIVER_CLIENT_VALUE = "receiver_client";

    String AUTHORITY = "com.daldevel.dpl.messenger";
    String[] KEYS = {ACTION_KEY,MESSAGE_KEY,RECEIVER_ROLE_KEY};

    String CLIENT = "client";
    String SERVER = "server";
    int INVALID = -1;
    int CODE_ONE = 1;
    int CODE_TWO = 2;
}
