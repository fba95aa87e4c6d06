/*
 * Stand-in for the ad SDK's base ad type.
 */
package com.sant.api.common;

public class ADData {
}
