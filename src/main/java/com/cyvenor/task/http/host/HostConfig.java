/*
 * Holds the host-switching settings as a Parcelable: status flags, timeouts in seconds, a retry
 * interval and per-host entries that list backup hosts and a master host. HostRetryPolicy reads it
 * from a static field, and a chemestatus of 0 makes that policy ignore the whole config. Parceling
 * writes and reads the fields in one fixed order, and both sides must stay in step.
 */
package com.cyvenor.task.http.host;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenor.json.JsonInterface;

import java.util.ArrayList;
import java.util.List;

public class HostConfig implements Parcelable, JsonInterface {
    private static final long serialVersionUID = 672946727726805596L;
    /**
     * HostRetryPolicy retries only when this is 1.
     */
    public int retryStatus;
    public int chemestatus;     // 为 0 时整个配置不生效
    /**
     * HostRetryPolicy.getMasterUrl returns a URL only when this is 1.
     */
    public int masterStatus;
    public List<Entry> retryHosts = new ArrayList<>();
    /**
     * Seconds: the policy multiplies by 1000 for the first attempt, and a value of 0 or less makes
     * it use its own timeout.
     */
    public int mainHostTimeout;
    public int backupHostTimeout;
    public int retryInterval;   // 单位：秒

    public HostConfig() {
    }

    public static class Entry implements Parcelable, JsonInterface {
        private static final long serialVersionUID = -3815332132623834397L;
        public String host;
        public List<String> backup = new ArrayList<>();
        public String master;

        public Entry() {
            // no-op
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.host);
            dest.writeString(this.master);
            dest.writeStringList(this.backup);
        }

        protected Entry(Parcel in) {
            this.host = in.readString();
            this.master = in.readString();
            // Reads in the order host, master, backup, which must match writeToParcel.
            this.backup = in.createStringArrayList();
        }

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
        dest.writeInt(this.chemestatus);
        dest.writeInt(this.masterStatus);
        dest.writeTypedList(this.retryHosts);
    }

    public HostConfig(Parcel in) {
        this.retryStatus = in.readInt();
        this.mainHostTimeout = in.readInt();
        this.backupHostTimeout = in.readInt();
        this.retryInterval = in.readInt();
        this.chemestatus = in.readInt();
        this.masterStatus = in.readInt();
        // retryHosts is read last, as written, and each entry is rebuilt through Entry.CREATOR.
        this.retryHosts = in.createTypedArrayList(HostConfig.Entry.CREATOR);
    }

    public static final Creator<HostConfig> CREATOR = new Creator<HostConfig>() {
        @Override
        public HostConfig createFromParcel(Parcel source) {
            return new HostConfig(source);
        }

        @Override
        public HostConfig[] newArray(int size) {
            return new HostConfig[size];
        }
    };
}
