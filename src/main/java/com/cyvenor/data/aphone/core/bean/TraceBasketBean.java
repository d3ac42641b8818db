/*
 * A trace log entry with a tag, a message and a timestamp that can be passed through an Android
 * Parcel. toString renders it as a bracketed time and tag followed by the message.
 */
package com.cyvenor.data.aphone.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class description：
 * 指定格式化的 添加到 轨迹集合的类
 */

public class TraceBasketBean implements Parcelable {

    private String tag;
    private String message;
    private long timestamp;

    /**
     * Reads the strings in the same order writeToParcel writes them: tag, then message. Changing
     * one order without the other swaps the fields.
     */
    protected TraceBasketBean(Parcel in) {
        tag = in.readString();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TraceBasketBean> CREATOR = new Creator<TraceBasketBean>() {
        @Override
        public TraceBasketBean createFromParcel(Parcel in) {
            return new TraceBasketBean(in);
        }

        @Override
        public TraceBasketBean[] newArray(int size) {
            return new TraceBasketBean[size];
        }
    };

    private CharSequence formatTime() {
        // Pattern gives month-day and a 24-hour time with milliseconds. A new formatter is made
        // per call, so no formatter state is shared between threads.
        return new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(timestamp));
    }

    @Override
    public String toString() {
        StringBuilder log = new StringBuilder();
        // Output shape is "[time: tag]  message", with two spaces before the message.
        log.append("[").append(formatTime()).append(": ").append(tag).append("]  ").append(message);
        return log.toString();
    }
}
