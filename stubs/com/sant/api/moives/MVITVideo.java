/*
 * Stand-in for the ad SDK's video item, handed to MovieDetailActivity.
 */
package com.sant.api.moives;

import android.os.Parcel;
import android.os.Parcelable;

public class MVITVideo implements Parcelable {

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MVITVideo> CREATOR = new Creator<MVITVideo>() {
        @Override
        public MVITVideo createFromParcel(Parcel in) {
            return new MVITVideo();
        }

        @Override
        public MVITVideo[] newArray(int size) {
            return new MVITVideo[size];
        }
    };
}
