/*
 * Carries one report as raw bytes, for passing between processes or saving to disk. toBytes writes
 * the three fields into a fresh Parcel and marshals it. fromBytes unmarshals the bytes, rewinds,
 * and rebuilds the object through CREATOR, which calls the private Parcel constructor. A Parcel
 * holds no field names, so writeToParcel and that constructor must keep the same order and types.
 * parts travels as one Java-serialized object.
 */
package com.rallerel.imgo.log.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvenor.task.http.MultiParts;

/**
 * One log report: the form parts to post, the zip that goes with them and how often it was
 * retried. It is the body of command 10 and the content of a saved ".report" file.
 */
public class ReportParamsData implements Parcelable {

    private String filePath;
    /**
     * 0 for a new instance; the bytes carry it as a plain int, so a count saved in a ".report"
     * file comes back as it was.
     */
    private int retryCount;
    private MultiParts parts;

    public ReportParamsData() {
    }

    /**
     * Fields are read in the order writeToParcel writes them: filePath, retryCount, parts.
     */
    private ReportParamsData(Parcel in) {
        filePath = in.readString();
        retryCount = in.readInt();
        parts = (MultiParts) in.readSerializable();
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * The form parts of the report; the sender puts its fields here before toBytes.
     */
    public MultiParts getParts() {
        // Created on first use so callers can add fields without a null check. A report read back
        // with null parts also gets an empty set here.
        if (parts == null) {
            parts = new MultiParts();
        }
        return parts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeInt(retryCount);
        dest.writeSerializable(parts);
    }

    public byte[] toBytes() {
        Parcel p = Parcel.obtain();
        p.setDataPosition(0);
        writeToParcel(p, 0);
        // The bytes are copied out before recycle returns the Parcel to the pool, so result stays
        // valid afterwards.
        byte[] result = p.marshall();
        p.recycle();
        return result;
    }

    public static ReportParamsData fromBytes(byte[] data) {
        // Null in gives null out, not an empty report.
        if (data == null) {
            return null;
        }
        Parcel p = Parcel.obtain();
        p.unmarshall(data, 0, data.length);
        // unmarshall leaves the position at the end of the data. Without rewinding to 0, every
        // read in the constructor would start past the data.
        p.setDataPosition(0);
        ReportParamsData r = CREATOR.createFromParcel(p);
        p.recycle();
        return r;
    }

    public static final Parcelable.Creator<ReportParamsData> CREATOR = new Parcelable.Creator<ReportParamsData>() {

        @Override
        public ReportParamsData createFromParcel(Parcel source) {
            return new ReportParamsData(source);
        }

        @Override
        public ReportParamsData[] newArray(int size) {
            return new ReportParamsData[size];
        }
    };
}
