/*
 * Retry settings parsed from the server config, made Parcelable so they can travel in a Parcel.
 * Each Entry maps one host to an ordered list of backup hosts with optional per-backup schemes.
 * Both classes rebuild themselves by reading fields back in exactly the order writeToParcel wrote
 * them.
 */
package com.cyvenor.task.http.retry;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenor.json.JsonInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The "netRetry" part of the server config: backup hosts per host for non-POST requests.
 */
public class RetryConfig implements Parcelable, JsonInterface {
    private static final long serialVersionUID = 1L;
    public int retryStatus;     // 为 0 时不重试
    public int mainHostTimeout;     // 单位：秒
    public int backupHostTimeout;   // 单位：秒
    public int retryInterval;   // 单位：秒
    public List<String> specialPath = new ArrayList<>();   // "host/path"，命中时不重试
    public List<Entry> retryHosts = new ArrayList<>();

    public RetryConfig() {
    }

    public static class Entry implements Parcelable, JsonInterface {
        private static final long serialVersionUID = 1L;
        public String host;     // bare host name
        public List<String> backup = new ArrayList<>();     // bare host names
        /**
         * Matched to backup by index, so the scheme at position i belongs to backup host i.
         */
        public List<String> scheme = new ArrayList<>();     // scheme for each backup, may be empty

        public Entry() {
        }

        /**
         * Reads must mirror writeToParcel: host, then backup, then scheme. A list written as null
         * comes back as null.
         */
        protected Entry(Parcel in) {
            this.host = in.readString();
            this.backup = in.createStringArrayList();
            this.scheme = in.createStringArrayList();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.host);
            dest.writeStringList(this.backup);
            dest.writeStringList(this.scheme);
        }

        /**
         * Used by createTypedArrayList in the outer Parcel constructor to rebuild each entry.
         */
        public static final Creator<Entry> CREATOR = new Creator<Entry>() {
            @Override
            public Entry createFromParcel(Parcel source) {
                return new Entry(source);
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };
    }

    /**
     * Reads mirror writeToParcel field for field: four ints, then specialPath, then the typed
     * Entry list. Swapping two int reads would silently swap their values.
     */
    protected RetryConfig(Parcel in) {
        this.retryStatus = in.readInt();
        this.mainHostTimeout = in.readInt();
        this.backupHostTimeout = in.readInt();
        this.retryInterval = in.readInt();
        this.specialPath = in.createStringArrayList();
        this.retryHosts = in.createTypedArrayList(Entry.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.retryStatus);
        dest.writeInt(this.mainHostTimeout);
        dest.writeInt(this.backupHostTimeout);
        dest.writeInt(this.retryInterval);
        dest.writeStringList(this.specialPath);
        dest.writeTypedList(this.retryHosts);
    }

    /**
     * Parcelable requires this public static CREATOR so Android can recreate the config from a
     * Parcel.
     */
    public static final Creator<RetryConfig> CREATOR = new Creator<RetryConfig>() {
        @Override
        public RetryConfig createFromParcel(Parcel source) {
            return new RetryConfig(source);
        }

        @Override
        public RetryConfig[] newArray(int size) {
            return new RetryConfig[size];
        }
    };
}
