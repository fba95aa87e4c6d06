/*
 * Stand-in for the ad SDK's push token types.
 */
package com.sant.api.common;

public enum TokenType {
    YUNOS
}
