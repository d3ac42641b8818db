/*
 * Holds three integer CDN settings and carries them through an Android Parcel, while the
 * JsonInterface marker lets the JSON layer map it; writeToParcel and the Parcel constructor must
 * keep the same field order, because a Parcel stores values without names.
 */
package com.cyvenor.thirdsdk.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenor.json.JsonInterface;

public class CDNModuleConfig implements Parcelable, JsonInterface {

    public int hlsconfig;
    public int videoDownloadType;
    public int useMGHttpDns;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hlsconfig);
        dest.writeInt(this.videoDownloadType);
        dest.writeInt(this.useMGHttpDns);
    }

    public CDNModuleConfig() {
    }

    /**
     * Reads the three ints in exactly the order writeToParcel wrote them, so a new field has to be
     * added at the same position in both methods.
     */
    protected CDNModuleConfig(Parcel in) {
        this.hlsconfig = in.readInt();
        this.videoDownloadType = in.readInt();
        this.useMGHttpDns = in.readInt();
    }

    public static final Creator<CDNModuleConfig> CREATOR = new Creator<CDNModuleConfig>() {
        @Override
        public CDNModuleConfig createFromParcel(Parcel source) {
            return new CDNModuleConfig(source);
        }

        @Override
        public CDNModuleConfig[] newArray(int size) {
            return new CDNModuleConfig[size];
        }
    };
}
