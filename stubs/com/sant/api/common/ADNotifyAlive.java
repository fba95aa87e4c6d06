/*
 * Stand-in for the ad SDK's notify-alive ad: its link, how to open it, and its reports.
 */
package com.sant.api.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ADNotifyAlive implements Parcelable {
    public String link;
    public ADNotifyAliveLinkType linkType;
    public boolean ignoreDeeplink;
    public String appName;
    public String[] clickReports;
    public String[] downloadStartReports;
    public String[] downloadEndReports;
    public String[] installStartReports;
    public String[] installEndReports;

    public ADNotifyAlive() {
    }

    protected ADNotifyAlive(Parcel in) {
        link = in.readString();
        linkType = (ADNotifyAliveLinkType) in.readSerializable();
        ignoreDeeplink = in.readInt() != 0;
        appName = in.readString();
        clickReports = in.createStringArray();
        downloadStartReports = in.createStringArray();
        downloadEndReports = in.createStringArray();
        installStartReports = in.createStringArray();
        installEndReports = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeSerializable(linkType);
        dest.writeInt(ignoreDeeplink ? 1 : 0);
        dest.writeString(appName);
        dest.writeStringArray(clickReports);
        dest.writeStringArray(downloadStartReports);
        dest.writeStringArray(downloadEndReports);
        dest.writeStringArray(installStartReports);
        dest.writeStringArray(installEndReports);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ADNotifyAlive> CREATOR = new Creator<ADNotifyAlive>() {
        @Override
        public ADNotifyAlive createFromParcel(Parcel in) {
            return new ADNotifyAlive(in);
        }

        @Override
        public ADNotifyAlive[] newArray(int size) {
            return new ADNotifyAlive[size];
        }
    };
}
