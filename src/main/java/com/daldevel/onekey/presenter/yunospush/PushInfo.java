package com.daldevel.onekey.presenter.yunospush;

import java.io.Serializable;

/**
 * A push as NewCMNSMessageReceiver hands it to HandleBusinessService: whether to show it, and
 * its fields.
 */
public class PushInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean show;
    private PushEntiry push;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public PushEntiry getPush() {
        return push;
    }

    public void setPush(PushEntiry push) {
        this.push = push;
    }

    public static class PushEntiry implements Serializable {
        private static final long serialVersionUID = 1L;

        private String le;
        private String dp;
        private String html;
        private boolean ishandle;
        private String message;
        private PushData data;

        public String getLe() {
            return le;
        }

        public void setLe(String le) {
            this.le = le;
        }

        public String getDp() {
            return dp;
        }

        public void setDp(String dp) {
            this.dp = dp;
        }

        public String getHtml() {
            return html;
        }

        public void setHtml(String html) {
            this.html = html;
        }

        public boolean isIshandle() {
            return ishandle;
        }

        public void setIshandle(boolean ishandle) {
            this.ishandle = ishandle;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public PushData getData() {
            return data;
        }

        public void setData(PushData data) {
            this.data = data;
        }
    }

    /**
     * The push's title, content and action, as NotifyUtil shows them.
     */
    public static class PushData extends PushMsg {
        private static final long serialVersionUID = 1L;
    }
}
