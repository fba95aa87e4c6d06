package com.daldevel.onekey.presenter.yunospush;

import java.io.Serializable;

/**
 * The push message that NotifyUtil shows as a notification.
 */
public class PushMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
