/*
 * Describes the device and app; ConfigManager serializes it to JSON as the body of the config
 * request, and it can also travel in a Parcel. writeToParcel and the Parcel constructor list all
 * thirteen fields in the same order, and that order is the only thing that lets a parcel be read
 * back, so a new field must go at the same position in both methods.
 */
package com.cyvenor.thirdsdk.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenor.json.JsonInterface;

import java.util.ArrayList;
import java.util.List;

public class PostData implements Parcelable, JsonInterface {
    public String osType;
    public String appVersion;
    public int versionCode;
    public String device;
    public String osVersion;
    public String userId;
    public String mac;
    public String ticket;
    public String channel;
    /**
     * Starts as an empty list rather than null, so a fresh instance serializes an empty list;
     * fetchConfig does not fill it.
     */
    public List<PostDataModel> models = new ArrayList<>();
    public String cpuinfo;
    public String imgoplayerVersion;
    public String chipMf;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.osType);
        dest.writeString(this.appVersion);
        dest.writeInt(this.versionCode);
        dest.writeString(this.device);
        dest.writeString(this.osVersion);
        dest.writeString(this.userId);
        dest.writeString(this.mac);
        dest.writeString(this.ticket);
        dest.writeString(this.channel);
        // writeTypedList stores a count and then each PostDataModel, which createTypedArrayList
        // rebuilds with PostDataModel.CREATOR; a null list is written as -1 and reads back as
        // null.
        dest.writeTypedList(this.models);
        dest.writeString(this.cpuinfo);
        dest.writeString(this.imgoplayerVersion);
        dest.writeString(this.chipMf);
    }

    public PostData() {
    }

    protected PostData(Parcel in) {
        this.osType = in.readString();
        this.appVersion = in.readString();
        this.versionCode = in.readInt();
        this.device = in.readString();
        this.osVersion = in.readString();
        this.userId = in.readString();
        this.mac = in.readString();
        this.ticket = in.readString();
        this.channel = in.readString();
        this.models = in.createTypedArrayList(PostDataModel.CREATOR);
        this.cpuinfo= in.readString();
        this.imgoplayerVersion= in.readString();
        this.chipMf= in.readString();
    }

    public static final Creator<PostData> CREATOR = new Creator<PostData>() {
        @Override
        public PostData createFromParcel(Parcel source) {
            return new PostData(source);
        }

        @Override
        public PostData[] newArray(int size) {
            return new PostData[size];
        }
    };
}
