package com.daldevel.onekey.presenter.yunospush;

import java.io.Serializable;

/**
 * A notification that the plugin showed: its link, opened as "web" or "deeplink", and its click
 * report.
 */
public class PluginNotificationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String link;
    private final String linkType;
    private final String c_rpt;

    public PluginNotificationInfo(String link, String linkType, String c_rpt) {
        this.link = link;
        this.linkType = linkType;
        this.c_rpt = c_rpt;
    }

    public String getLink() {
        return link;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getC_rpt() {
        return c_rpt;
    }
}
