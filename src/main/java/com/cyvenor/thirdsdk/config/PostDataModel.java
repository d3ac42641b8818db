/*
 * Pairs a model name with an integer version and is carried in PostData.models. It is parcelled as
 * a string followed by an int, and the Parcel constructor must read them back in that same order
 * for the fields to line up.
 */
package com.cyvenor.thirdsdk.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenor.json.JsonInterface;

public class PostDataModel implements Parcelable, JsonInterface {
    public String model;
    public int version;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.model);
        dest.writeInt(this.version);
    }

    public PostDataModel() {
    }

    protected PostDataModel(Parcel in) {
        this.model = in.readString();
        this.version = in.readInt();
    }

    public static final Creator<PostDataModel> CREATOR = new Creator<PostDataModel>() {
        @Override
        public PostDataModel createFromParcel(Parcel source) {
            return new PostDataModel(source);
        }

        @Override
        public PostDataModel[] newArray(int size) {
            return new PostDataModel[size];
        }
    };
}
