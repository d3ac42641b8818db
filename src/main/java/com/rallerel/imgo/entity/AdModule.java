/*
 * Holds three 1/0 pre-roll ad switches and passes them between Android components as a Parcelable.
 * writeToParcel writes the three ints, and the Parcel constructor that CREATOR calls reads them
 * back in the same order.
 */
package com.rallerel.imgo.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenor.json.JsonInterface;

/**
 * 片前广告数据
 */
public class AdModule implements Parcelable, JsonInterface {

    /**
     * 片前广告开关 是1 否 0
     */
    public int videoPPStatus;

    /**
     * 是否广告缓存池有广告 是1 否0
     */
    public int isADCache;

    /**
     * 资源方缓存 是1 否0
     */
    public int useADSdk;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.videoPPStatus);
        dest.writeInt(this.isADCache);
        dest.writeInt(this.useADSdk);
    }

    /**
     * Reads must follow writeToParcel's order exactly, since a Parcel keeps no field names.
     */
    protected AdModule(Parcel in) {
        this.videoPPStatus = in.readInt();
        this.isADCache = in.readInt();
        this.useADSdk = in.readInt();
    }

    public static final Creator<AdModule> CREATOR = new Creator<AdModule>() {
        @Override
        public AdModule createFromParcel(Parcel source) {
            return new AdModule(source);
        }

        @Override
        public AdModule[] newArray(int size) {
            return new AdModule[size];
        }
    };
}
