/*
 * Stand-in for the ad SDK's screen-on ad: its source and its show and click reports.
 */
package com.sant.api.common;

public class ADDBrightScreen extends ADData {
    public String source;
    public String[] sRpt;
    public String[] cRpt;
}
