/*
 * Stand-in for the remote config SDK's result callback.
 */
package com.ksyt.handlers;

public interface ResultCallback<T> {
    void onResult(boolean result, T data, int code, Object args);
}
