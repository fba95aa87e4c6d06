package com.daldevel.onekey.presenter.yunospush;

import java.io.Serializable;

/**
 * The screen-on ad that the plugin shows: its source and its show and click reports.
 */
public class PluginNotificationScreenOnInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String source;
    public String[] s_rpt;
    public String[] c_rpt;
}
