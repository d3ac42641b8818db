/*
 * Bundles the host-retry settings, the retry settings and the CDN settings that the config request
 * returns, and parcels each of them as a nested Parcelable.
 */
package com.cyvenor.thirdsdk.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenor.json.JsonInterface;
import com.cyvenor.task.http.host.HostConfig;
import com.cyvenor.task.http.retry.RetryConfig;

public class ConfigData implements Parcelable, JsonInterface{
    public HostConfig n_netRetry;
    public RetryConfig netRetry;
    public CDNModuleConfig cdnModule;

    public ConfigData() {
    }

    public static final Creator<ConfigData> CREATOR = new Creator<ConfigData>() {
        @Override
        public ConfigData createFromParcel(Parcel source) {
            return new ConfigData(source);
        }

        @Override
        public ConfigData[] newArray(int size) {
            return new ConfigData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each nested object is read with its own class loader, in the order writeToParcel writes
     * them; a null written by writeParcelable reads back as null, so any of the three may be
     * absent.
     */
    protected ConfigData(Parcel in) {
        this.n_netRetry = in.readParcelable(HostConfig.class.getClassLoader());
        this.netRetry = in.readParcelable(RetryConfig.class.getClassLoader());
        this.cdnModule = in.readParcelable(CDNModuleConfig.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.n_netRetry, flags);
        dest.writeParcelable(this.netRetry, flags);
        dest.writeParcelable(this.cdnModule, flags);
    }
}
