/*
 * Stand-in for the ad SDK's link types of a notify-alive ad.
 */
package com.sant.api.common;

public enum ADNotifyAliveLinkType {
    DEEPLINK,
    WEB,
    APK
}
