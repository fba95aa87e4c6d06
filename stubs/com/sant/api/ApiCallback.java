/*
 * Stand-in for the ad SDK's result callback.
 */
package com.sant.api;

public interface ApiCallback<T> {
    void onResult(boolean success, T entity, APIError error, Object userData);
}
